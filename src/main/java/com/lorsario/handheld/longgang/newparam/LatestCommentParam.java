/*
 * Write-only request holder for a page of latest comments. It takes an Id with a TypeValue, the
 * page number and page size, and a token.
 */
package com.lorsario.handheld.longgang.newparam;

public class LatestCommentParam {
    private int Id;
    private int TypeValue;
    private int Page;
    private int PageSize;
    private String Token;

    public void setId(int Id) { this.Id = Id; }
    public void setTypeValue(int TypeValue) { this.TypeValue = TypeValue; }
    public void setPage(int Page) { this.Page = Page; }
    public void setPageSize(int PageSize) { this.PageSize = PageSize; }
    public void setToken(String Token) { this.Token = Token; }
}
