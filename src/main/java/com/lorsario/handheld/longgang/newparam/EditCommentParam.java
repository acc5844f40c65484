/*
 * Request holder for editing a comment. Setters fill every field and nothing but getTypeValue
 * reads one back, so the object is used whole, for example by a serializer.
 */
package com.lorsario.handheld.longgang.newparam;

public class EditCommentParam {
    /**
     * Idx and TypeValue are long while the other ids are int, so only these two can hold values
     * beyond int range.
     */
    private long Idx;
    private String Title;
    private String Detail;
    private int U_Id;
    private String Token;
    private int Nid;
    private int ArticleId;
    private int FlowIdx;
    private int FloorIdx;
    private long TypeValue;

    public void setIdx(long Idx) { this.Idx = Idx; }
    public void setTitle(String Title) { this.Title = Title; }
    public void setDetail(String Detail) { this.Detail = Detail; }
    public void setU_Id(int U_Id) { this.U_Id = U_Id; }
    public void setToken(String Token) { this.Token = Token; }
    public void setNid(int Nid) { this.Nid = Nid; }
    public void setArticleId(int ArticleId) { this.ArticleId = ArticleId; }
    public void setFlowIdx(int FlowIdx) { this.FlowIdx = FlowIdx; }
    public void setFloorIdx(int FloorIdx) { this.FloorIdx = FloorIdx; }
    public long getTypeValue() { return TypeValue; }
    public void setTypeValue(long TypeValue) { this.TypeValue = TypeValue; }
}
