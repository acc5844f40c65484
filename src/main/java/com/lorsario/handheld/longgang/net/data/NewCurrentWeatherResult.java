/*
 * Holds a code plus a nested Data with a type and low and high temperatures, all as strings. No
 * setter exists, so fields stay null or 0 unless written directly.
 */
package com.lorsario.handheld.longgang.net.data;

public class NewCurrentWeatherResult {
    private int Code;
    private Data Data;

    public int getCode() { return Code; }
    public Data getData() { return Data; }

    public static class Data {
        private String Type;
        private String TempLow;
        private String TempHigh;

        public String getType() { return Type; }
        public String getTempLow() { return TempLow; }
        public String getTempHigh() { return TempHigh; }
    }
}
