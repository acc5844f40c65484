/*
 * Read-only list of product entries wrapped in two Data levels. Each entry has an id, title,
 * image, link, two prices and a sold count.
 */
package com.lorsario.handheld.longgang.result;

import java.util.List;

/**
 * There is no Code field, unlike ProductResult, so success can only be judged from whether Data
 * and its list are present.
 */
public class ShangpListResult {
    private Data Data;

    public Data getData() { return Data; }

    public static class Data {
        private List<JSONData> Data;

        public List<JSONData> getData() { return Data; }

        public static class JSONData {
            private int ProductId;
            private String Title;
            private String Image;
            private String Url;
            /**
             * Both prices are strings, so comparing or summing them requires parsing first.
             */
            private String PresentPrice;
            private String OriginalPrice;
            private int SaledCount;

            public int getProductId() { return ProductId; }
            public String getTitle() { return Title; }
            public String getImage() { return Image; }
            public String getUrl() { return Url; }
            public String getPresentPrice() { return PresentPrice; }
            public String getOriginalPrice() { return OriginalPrice; }
            public int getSaledCount() { return SaledCount; }
        }
    }
}
