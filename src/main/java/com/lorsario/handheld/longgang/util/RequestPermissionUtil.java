/*
 * Checks runtime permissions and either asks the system for them or runs a callback when there is
 * nothing to ask.
 */
package com.lorsario.handheld.longgang.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class RequestPermissionUtil {
    public static String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static String CAMERA = "android.permission.CAMERA";
    public static String AUDIO = "android.permission.RECORD_AUDIO";
    public static String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static String CALL_PHONE = "android.permission.CALL_PHONE";


    public interface RequestListener {
        void callBack();
    }

    /**
     * Each permission is checked. If any is missing on API 23 or later, the whole perms array is
     * requested under requestCode and the callback is not run here. The answer then arrives in the
     * activity's permission result. For example, with CAMERA granted and AUDIO denied on API 26,
     * both are requested.
     */
    public static void request(Activity activity, int requestCode, RequestListener requestListener, String... perms) {
        boolean[] permissions = new boolean[perms.length];
        for (int i = 0; i < perms.length; i++) {
            String perm = perms[i];
            permissions[i] = ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED;
        }
        // An empty perms list leaves this true, so the callback runs at once.
        boolean hasPermission = true;
        for (boolean p : permissions) {
            if (!p) {
                hasPermission = false;
                break;
            }
        }
        //如果android版本大于等于23 就去获取权限 否则执行CallBack
        if (Build.VERSION.SDK_INT >= 23 && !hasPermission) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        } else if (requestListener != null) requestListener.callBack();
    }
}
