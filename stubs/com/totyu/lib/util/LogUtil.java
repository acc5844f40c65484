// Stand-in for the maker's log helper: writes to the Android log.
package com.totyu.lib.util;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
