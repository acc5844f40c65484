package com.lorsario.handheld.longgang.yanbian.bean;

import java.io.Serializable;

/**
 * Only the innermost class implements Serializable, so an applicant record can go into an Intent
 * extra or Bundle. The two outer classes declare no fields and only nest it.
 */
public class ImmediatelyClaimBean {

    public static class DataBean {

        public static class ActivityApplyPersonBean implements Serializable {
            private String ApplyName;
            private int Sex;
            private int Age;
            private String Tel;
            private String IDNumber;
            private String CompanyName;

            public String getApplyName() { return ApplyName; }
            public int getSex() { return Sex; }
            public int getAge() { return Age; }
            public String getTel() { return Tel; }
            public String getIDNumber() { return IDNumber; }
            public String getCompanyName() { return CompanyName; }
        }
    }
}
