/*
 * Response with a code, message and token, plus an optional user record.
 */
package com.lorsario.handheld.longgang.net.data;

public class CheckThreePlatResult {
    private int Code;
    private String Message;
    private String Token;
    private Data Data;

    public int getCode() { return Code; }
    public String getMessage() { return Message; }
    public String getToken() { return Token; }
    public Data getData() { return Data; }

    /**
     * Nested user record; null when absent, and it carries its own Token alongside the top-level
     * one.
     */
    public static class Data {
        private long ID;
        private String User_Name;
        private String Token;
        private String Phone;
        /**
         * Same int flag as UserInfo.getIsTemp.
         */
        private int IsTemp;

        public long getID() { return ID; }
        public String getUser_Name() { return User_Name; }
        public String getToken() { return Token; }
        public String getPhone() { return Phone; }
        public int getIsTemp() { return IsTemp; }
    }
}
