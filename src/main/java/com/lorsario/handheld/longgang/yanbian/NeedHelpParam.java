/*
 * Write-only paging and filter parameters: page index and size, an Nid string, and Type, Status
 * and ClassifyId codes. Unset ints stay 0 and Nid stays null.
 */
package com.lorsario.handheld.longgang.yanbian;

public class NeedHelpParam {
    private int PageIndex;
    private int PageSize;
    private String Nid;
    private int Type;
    private int Status;
    private int ClassifyId;

    public void setPageIndex(int PageIndex) { this.PageIndex = PageIndex; }
    public void setPageSize(int PageSize) { this.PageSize = PageSize; }
    public void setNid(String Nid) { this.Nid = Nid; }
    public void setType(int Type) { this.Type = Type; }
    public void setStatus(int Status) { this.Status = Status; }
    public void setClassifyId(int ClassifyId) { this.ClassifyId = ClassifyId; }
}
