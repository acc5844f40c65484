/*
 * Read-only paged product list: a Code, then a Data holding the total page count and a list of
 * ProductData. Each entry has an index, name, images, link, address, distance, grade and average
 * consumption.
 */
package com.lorsario.handheld.longgang.result;

import java.util.List;

public class ProductResult {
    private int Code;
    private Data Data;

    public int getCode() { return Code; }
    public Data getData() { return Data; }

    public static class Data {
        private int AllPage;
        /**
         * Can be null when nothing filled it, so check it before iterating.
         */
        private List<ProductData> Data;

        public int getAllPage() { return AllPage; }
        public List<ProductData> getData() { return Data; }

        public static class ProductData {
            private int Idx;
            private String Name;
            private String Image;
            private String Url;
            private String Address;
            /**
             * Distance and AvgConsumption are doubles, unlike the int fields beside them, so
             * formatting them for display needs rounding.
             */
            private double Distance;
            private int Grade;
            private double AvgConsumption;
            private String ImageIco;

            public int getIdx() { return Idx; }
            public String getName() { return Name; }
            public String getImage() { return Image; }
            public String getUrl() { return Url; }
            public String getAddress() { return Address; }
            public double getDistance() { return Distance; }
            public int getGrade() { return Grade; }
            public double getAvgConsumption() { return AvgConsumption; }
            public String getImageIco() { return ImageIco; }
        }
    }
}
