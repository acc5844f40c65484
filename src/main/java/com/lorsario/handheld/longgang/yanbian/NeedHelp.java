/*
 * Read-only response holder that reaches a list of Needhelpbean items through two Data levels.
 * Each item carries an int index and string title, type, time, image source, status and URL.
 */
package com.lorsario.handheld.longgang.yanbian;

import java.util.List;

public class NeedHelp {
    private Data Data;

    public Data getData() { return Data; }

    /**
     * Callers reach the items through getData().getData(), and either level is null when it was
     * never filled.
     */
    public static class Data {
        private List<Needhelpbean> Data;

        public List<Needhelpbean> getData() { return Data; }
    }

    public static class Needhelpbean {
        private int Idx;
        private String Title;
        private String ActivityType;
        private String ActivityTime;
        private String ImageSrc;
        private String Status;
        private String Url;

        public int getIdx() { return Idx; }
        public String getTitle() { return Title; }
        public String getActivityType() { return ActivityType; }
        public String getActivityTime() { return ActivityTime; }
        public String getImageSrc() { return ImageSrc; }
        public String getStatus() { return Status; }
        public String getUrl() { return Url; }
    }
}
