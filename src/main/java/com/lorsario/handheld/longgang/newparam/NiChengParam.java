/*
 * Write-only holder for user profile fields.
 */
package com.lorsario.handheld.longgang.newparam;

public class NiChengParam {
    private String User_RealName;
    private String User_Name;
    /**
     * These are boxed Integer fields that stay null until their int setter runs. When serialized,
     * an unset value can therefore be told apart from an explicit 0.
     */
    private Integer NewsPaperGroupId;
    private Integer NewsPaperIdx;
    private Integer Sex;

    public void setUser_RealName(String User_RealName) { this.User_RealName = User_RealName; }
    public void setUser_Name(String User_Name) { this.User_Name = User_Name; }
    public void setNewsPaperGroupId(int NewsPaperGroupId) { this.NewsPaperGroupId = NewsPaperGroupId; }
    public void setNewsPaperIdx(int NewsPaperIdx) { this.NewsPaperIdx = NewsPaperIdx; }
    public void setSex(int Sex) { this.Sex = Sex; }
}
