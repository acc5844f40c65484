/*
 * Response carrying a code, points and a nested user record. Data holds profile, sharing and
 * binding details, and its Expand holds sign-in figures. Any nested object is null when absent
 * from the input.
 */
package com.lorsario.handheld.longgang.data;

public class GetUserInfoResult {
    private int Code;
    private int Integral;
    /**
     * Null when the response has no user data; callers must check before reading profile fields.
     */
    private Data Data;

    public int getCode() { return Code; }
    public int getIntegral() { return Integral; }
    public Data getData() { return Data; }

    public static class Data {
        /**
         * Boxed, so a missing value stays null, matching UserInfo's tri-state sex where null means
         * unset.
         */
        private Boolean Sex;
        private String User_RealName;
        private String User_Name;
        private String InviteCode;
        private String Image;
        /**
         * Primitive booleans read as false when absent.
         */
        private boolean IsBindQQ;
        private boolean IsBindWeChat;
        private boolean IsBindWeiBo;
        /**
         * An int flag; UserInfo documents 1 as a temporary account.
         */
        private int IsTemp;
        private String ShareUrl;
        private String ShareTitle;
        private String ShareDescription;
        private Expand Expand;

        public Boolean getSex() { return Sex; }
        public String getUser_RealName() { return User_RealName; }
        public String getUser_Name() { return User_Name; }
        public String getInviteCode() { return InviteCode; }
        public String getImage() { return Image; }
        public boolean getIsBindQQ() { return IsBindQQ; }
        public boolean getIsBindWeChat() { return IsBindWeChat; }
        public boolean getIsBindWeiBo() { return IsBindWeiBo; }
        public int getIsTemp() { return IsTemp; }
        public String getShareUrl() { return ShareUrl; }
        public String getShareTitle() { return ShareTitle; }
        public String getShareDescription() { return ShareDescription; }
        public Expand getExpand() { return Expand; }

        public static class Expand {
            private int IntegralCount;
            private int IsSignIn;

            public int getIntegralCount() { return IntegralCount; }
            public int getIsSignIn() { return IsSignIn; }
        }
    }
}
