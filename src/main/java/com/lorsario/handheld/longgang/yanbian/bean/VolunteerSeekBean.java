package com.lorsario.handheld.longgang.yanbian.bean;

/**
 * Two empty outer classes only nest DataBean, a read-only record of int Idx, content, creation
 * time and status.
 */
public class VolunteerSeekBean {

    public static class DataBeanX {

        public static class DataBean {
            private int Idx;
            private String Content;
            private String CreateDateTime;
            private String Status;

            public int getIdx() { return Idx; }
            public String getContent() { return Content; }
            public String getCreateDateTime() { return CreateDateTime; }
            public String getStatus() { return Status; }
        }
    }
}
