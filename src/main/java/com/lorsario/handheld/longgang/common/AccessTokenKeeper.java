/*
 * Deletes the stored Sina Weibo authorisation by wiping the whole SinaAccessToken preferences
 * file.
 */
package com.lorsario.handheld.longgang.common;

import android.content.Context;

/**
 * 新浪微博授权信息
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "SinaAccessToken";

    public static void clear(Context context) {
        // Removes every key in the file and writes synchronously with commit.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
