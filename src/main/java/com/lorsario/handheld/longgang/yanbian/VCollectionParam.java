package com.lorsario.handheld.longgang.yanbian;

/**
 * Write-only paging parameters with an int Type, a Token string and an int Nid, where
 * NeedHelpParam keeps Nid as a String.
 */
public class VCollectionParam {
    private int PageIndex;
    private int PageSize;
    private int Type;
    private String Token;
    private int Nid;

    public void setPageIndex(int PageIndex) { this.PageIndex = PageIndex; }
    public void setPageSize(int PageSize) { this.PageSize = PageSize; }
    public void setType(int Type) { this.Type = Type; }
    public void setToken(String Token) { this.Token = Token; }
    public void setNid(int Nid) { this.Nid = Nid; }
}
