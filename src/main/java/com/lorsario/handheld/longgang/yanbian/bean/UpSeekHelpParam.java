package com.lorsario.handheld.longgang.yanbian.bean;

/**
 * Write-only form with the same applicant fields as GetSeekHelpBean.DataBean plus Content. Unset
 * ints stay 0 and strings stay null.
 */
public class UpSeekHelpParam {
    private String ApplyName;
    private int Sex;
    private int Age;
    private String IDNumber;
    private String Address;
    private String Tel;
    private String Content;
    private String Phone;

    public void setApplyName(String ApplyName) { this.ApplyName = ApplyName; }
    public void setSex(int Sex) { this.Sex = Sex; }
    public void setAge(int Age) { this.Age = Age; }
    public void setIDNumber(String IDNumber) { this.IDNumber = IDNumber; }
    public void setAddress(String Address) { this.Address = Address; }
    public void setTel(String Tel) { this.Tel = Tel; }
    public void setContent(String Content) { this.Content = Content; }
    public void setPhone(String Phone) { this.Phone = Phone; }
}
