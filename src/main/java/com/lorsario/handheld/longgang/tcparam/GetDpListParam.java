/*
 * Write-only request holder for a paged list query: group index, token, key, classify id, type,
 * GPS coordinates, page and page size.
 */
package com.lorsario.handheld.longgang.tcparam;

public class GetDpListParam {
    private int NewsPaperCodeIdx;
    private String Token;
    private String Key;
    private int ClassifyID;
    private String Type;
    /**
     * The coordinates are strings, so callers format the numbers themselves before setting them.
     */
    private String GPS_X;
    private String GPS_Y;
    private int Page;
    private int PageSize;

    public void setNewsPaperCodeIdx(int NewsPaperCodeIdx) { this.NewsPaperCodeIdx = NewsPaperCodeIdx; }
    public void setToken(String Token) { this.Token = Token; }
    public void setKey(String Key) { this.Key = Key; }
    public void setClassifyID(int ClassifyID) { this.ClassifyID = ClassifyID; }
    public void setType(String Type) { this.Type = Type; }
    public void setGPS_X(String GPS_X) { this.GPS_X = GPS_X; }
    public void setGPS_Y(String GPS_Y) { this.GPS_Y = GPS_Y; }
    /**
     * Page and PageSize together choose which slice of the results to request.
     */
    public void setPage(int Page) { this.Page = Page; }
    public void setPageSize(int PageSize) { this.PageSize = PageSize; }
}
