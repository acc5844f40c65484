/*
 * Wraps the PrefsFile preferences for the logged-in user. Each setter commits synchronously.
 * Absent values read as empty strings, 0, or null for sex. clearLoginInfo removes only user keys,
 * leaving app settings in the same file untouched.
 */
package com.lorsario.handheld.longgang.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户信息，保存在 PrefsFile 中
 */
public class UserInfo {

    private static final String KEY_USERNAME = "PREF_KEY_USERNAME";
    private static final String KEY_PASSWORD = "PREF_KEY_PASSWORD";
    private static final String KEY_USERID = "PREF_KEY_USERID";
    private static final String KEY_SESSIONID = "PREF_KEY_SESSIONID";
    private static final String KEY_TEL = "PREF_KEY_TEL";
    private static final String KEY_SEX = "PREF_KEY_SEX";
    private static final String KEY_ISTEMP = "IsTemp";
    private static final String KEY_BIND_QQ = "IsBindQQ";
    private static final String KEY_BIND_WECHAT = "IsBindWeChat";
    private static final String KEY_BIND_WEIBO = "IsBindWeiBo";

    /**
     * Same PrefsFile that AppContents uses for theme, weather and location values.
     */
    private final SharedPreferences prefs;

    public UserInfo(Context context) {
        prefs = context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * All five login values are written in one commit, so they are stored together or not at all.
     */
    public void setLoginInfo(String userName, String password, long userId, String sessionId, String tel) {
        prefs.edit().putString(KEY_USERNAME, userName).putString(KEY_PASSWORD, password)
                .putLong(KEY_USERID, userId).putString(KEY_SESSIONID, sessionId)
                .putString(KEY_TEL, tel).commit();
    }

    /**
     * Removes the login values plus sex, the temp flag and the three binding flags; other
     * PrefsFile keys stay.
     */
    public void clearLoginInfo() {
        prefs.edit().remove(KEY_USERNAME).remove(KEY_PASSWORD).remove(KEY_USERID)
                .remove(KEY_SESSIONID).remove(KEY_TEL).remove(KEY_SEX).remove(KEY_ISTEMP)
                .remove(KEY_BIND_QQ).remove(KEY_BIND_WECHAT).remove(KEY_BIND_WEIBO).commit();
    }

    public String getSessionId() {
        // An empty string means no session; BaseActivity.isLogin treats it as logged out.
        return prefs.getString(KEY_SESSIONID, "");
    }

    public void setSessionId(String sessionId) {
        prefs.edit().putString(KEY_SESSIONID, sessionId).commit();
    }

    public String getUserName() {
        return prefs.getString(KEY_USERNAME, "");
    }

    public long getUserId() {
        return prefs.getLong(KEY_USERID, 0);
    }

    public String getTel() {
        return prefs.getString(KEY_TEL, "");
    }

    // true 男，false 女，null 未设置
    public Boolean getSex() {
        // contains makes sex tri-state; the default true is never returned for a missing key,
        // because null comes back first.
        return prefs.contains(KEY_SEX) ? prefs.getBoolean(KEY_SEX, true) : null;
    }

    public void setSex(Boolean sex) {
        // Passing null removes the key, so getSex returns null again.
        if (sex == null) {
            prefs.edit().remove(KEY_SEX).commit();
        } else {
            prefs.edit().putBoolean(KEY_SEX, sex).commit();
        }
    }

    // 1 临时账号（未绑定手机号）
    public int getIsTemp() {
        // 0 when never stored.
        return prefs.getInt(KEY_ISTEMP, 0);
    }

    public void setIsTemp(int isTemp) {
        prefs.edit().putInt(KEY_ISTEMP, isTemp).commit();
    }

    public void setIsBindQQ(boolean bind) {
        prefs.edit().putBoolean(KEY_BIND_QQ, bind).commit();
    }

    public void setIsBindWeChat(boolean bind) {
        prefs.edit().putBoolean(KEY_BIND_WECHAT, bind).commit();
    }

    public void setIsBindWeiBo(boolean bind) {
        prefs.edit().putBoolean(KEY_BIND_WEIBO, bind).commit();
    }
}
