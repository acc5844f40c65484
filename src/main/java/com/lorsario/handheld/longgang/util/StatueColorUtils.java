/*
 * Colours the status bar through ImmersionBar, with either the app theme colour or a given colour.
 * The last bar built is kept in a static field so destory() can release it.
 */
package com.lorsario.handheld.longgang.util;

import android.app.Activity;

import com.gyf.barlibrary.ImmersionBar;
import com.lorsario.handheld.longgang.common.AppContents;

public class StatueColorUtils {

    /**
     * Holds the last instance built, so destory() can call destroy() on it.
     */
    private static ImmersionBar immersionBar;

    /**
     * 初始化状态栏颜色跟随主题色
     */
    public static String initStatueBarColor(Activity mDialog, int drawable) {

        //获取主题色
        String themeColor = AppContents.getParameters().getThemeColor();
        // Each call replaces the stored bar, so destory() releases only the newest one; drawable
        // is passed to titleBar.
        immersionBar = ImmersionBar.with(mDialog);
        immersionBar.statusBarColor(themeColor).titleBar(drawable).keyboardEnable(true).init();

        return themeColor;

    }

    /**
     * 以指定颜色初始化状态栏颜色
     */
    public static void initStatueBarColor(Activity mDialog, int drawable, String themeColor) {

        immersionBar = ImmersionBar.with(mDialog);
        immersionBar.statusBarColor(themeColor).titleBar(drawable).keyboardEnable(true).init();
    }

    /**
     * 清理资源
     */
    public static void destory() {
        // Does nothing when no bar has been built yet.
        if (immersionBar != null) {
            immersionBar.destroy();
        }

    }
}
