/*
 * Reads display metrics for an activity: a cached screen width and height, the largest display
 * size seen, and the navigation and status bar heights. It also applies a tinted status bar with
 * matching top padding on API 19 and later. The cached values are static, so they are shared by
 * every activity after the first read.
 */
package com.lorsario.handheld.longgang.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕管理工具类
 */
public class ScreenUtils {

    /**
     * Zero means the value has not been read yet; initScreen fills it together with screenH.
     */
    private static int screenW;

    private static int screenH;

    /**屏幕尺寸*/
    private static final Point screenSize = new Point();


    /**
     * Metrics are read only while the cached width is 0, so later rotations do not change the
     * value returned.
     */
    public static int getScreenW(Activity activity) {
        if (screenW == 0) {
            initScreen(activity);
        }
        return screenW;
    }

    public static int getScreenH(Activity activity) {
        if (screenH == 0) {
            initScreen(activity);
        }
        return screenH;
    }

    private static void initScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        screenW = metrics.widthPixels;
        screenH = metrics.heightPixels;

    }

    /**
     * 获取显示尺寸，只记录出现过的最大尺寸
     */
    public static Point getScreenSize(Activity activity) {

        // A null activity returns the last stored size, which is (0, 0) before any successful
        // reading.
        if (activity == null) {
            return screenSize;
        }

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display winDisplay = windowManager.getDefaultDisplay();
            if (winDisplay != null) {
                winDisplay.getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;
                // Zero readings are skipped. The stored size is replaced when either side grows: a
                // stored 1080x1920 followed by a reading of 1920x1080 becomes 1920x1080.
                if (width * height > 0) {
                    if (width > screenSize.x || height > screenSize.y) {
                        screenSize.set(width, height);
                    }
                }
            }
        }

        return screenSize;
    }

    /**获取虚拟按键的高度*/
    public static int getNavigationBarHeight(Activity activity) {
        Resources res = activity.getResources();
        // Looks up the platform's navigation_bar_height dimen by name; getDimensionPixelSize
        // throws Resources.NotFoundException if no such dimen exists.
        return res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStatusHeight(Context context) {
        // Stays -1 if both lookups fail.
        int statusHeight = -1;
        try {
            // Reads the resource id of status_bar_height from the internal dimen class by
            // reflection, then converts that id to pixels.
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object o = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(o).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
            // Where the internal class is closed to reflection, the public dimen id gives the same value.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                statusHeight = context.getResources().getDimensionPixelSize(id);
            }
        }
        return statusHeight;
    }

    /**
     * 设置4.4及以上版本状态透明背景
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setTranslucentStatus(Activity activity,View view,String color) {
        // Below API 19 nothing changes. The parsed colour value is handed to SystemStatusManager,
        // and padding the view by the status bar height keeps its content below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            SystemStatusManager tintManager = new SystemStatusManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(Color.parseColor(color));

            view.setPadding(0, getStatusHeight(activity), 0, 0);
        }
    }

}
