package com.lorsario.handheld.longgang.yanbian.bean;

/**
 * Write-only form for a claim: the same six applicant fields as the claim bean's applicant record,
 * plus ClaimIDs, a single String that must hold every claimed id.
 */
public class UpImmediatelyClainParam {
    private String ApplyName;
    private int Sex;
    private int Age;
    private String Tel;
    private String IDNumber;
    private String CompanyName;
    private String ClaimIDs;

    public void setApplyName(String ApplyName) { this.ApplyName = ApplyName; }
    public void setSex(int Sex) { this.Sex = Sex; }
    public void setAge(int Age) { this.Age = Age; }
    public void setTel(String Tel) { this.Tel = Tel; }
    public void setIDNumber(String IDNumber) { this.IDNumber = IDNumber; }
    public void setCompanyName(String CompanyName) { this.CompanyName = CompanyName; }
    public void setClaimIDs(String ClaimIDs) { this.ClaimIDs = ClaimIDs; }
}
