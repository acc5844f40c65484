/*
 * Write-only feedback request of five String fields; unset ones stay null.
 */
package com.lorsario.handheld.longgang.net.data;

public class FeedbackParam {
    private String Uid;
    private String Token;
    private String MobilePhone;
    private String Detail;
    private String NewspaperGroupIdx;

    public void setUid(String Uid) { this.Uid = Uid; }
    public void setToken(String Token) { this.Token = Token; }
    public void setMobilePhone(String MobilePhone) { this.MobilePhone = MobilePhone; }
    public void setDetail(String Detail) { this.Detail = Detail; }
    public void setNewspaperGroupIdx(String NewspaperGroupIdx) { this.NewspaperGroupIdx = NewspaperGroupIdx; }
}
