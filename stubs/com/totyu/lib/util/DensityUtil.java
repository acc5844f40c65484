// Stand-in for the maker's size helper: dp to pixels for the current screen.
package com.totyu.lib.util;

import android.content.Context;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A corner radius given in dp, in pixels. */
    public static int radiusToPx(Context context, float radius) {
        return dpToPx(context, radius);
    }
}
