/*
 * Two static helpers: the device's ANDROID_ID string, and a minutes:seconds label for a count of
 * seconds.
 */
package com.lorsario.handheld.longgang.util;

import android.app.Activity;
import android.provider.Settings;

public class CommonMethod {

    /**
     * 设备唯一标识
     */
    public static String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 音频时长（秒）显示为 分:秒
     */
    public static String AudioTimeToShow(int time) {
        // 125 gives 02:05. Minutes are not wrapped into hours, so 3725 gives 62:05.
        return String.format("%02d:%02d", time / 60, time % 60);
    }
}
