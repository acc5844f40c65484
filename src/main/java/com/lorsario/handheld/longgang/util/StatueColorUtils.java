package com.lorsario.handheld.longgang.util;

import android.app.Activity;

import com.a.a.f;
import com.lorsario.handheld.longgang.common.AppContents;

public class StatueColorUtils {

    /**
     * Holds the last instance built, so destory() can call g() on it.
     */
    private static f immersionBar;

    /**
     * 初始化状态栏颜色跟随主题色
     */
    public static String initStatueBarColor(Activity mDialog, int drawable) {

        //获取主题色
        String themeColor = AppContents.getParameters().getThemeColor();
        immersionBar = f.a(mDialog);
        immersionBar.a(themeColor).o(drawable).f(true).f();

        return themeColor;

    }

    /**
     * 以指定颜色初始化状态栏颜色
     */
    public static void initStatueBarColor(Activity mDialog, int drawable, String themeColor) {

        immersionBar = f.a(mDialog);
        immersionBar.a(themeColor).o(drawable).f(true).f();
    }

    /**
     * 清理资源
     */
    public static void destory() {
        if (immersionBar != null) {
            immersionBar.g();
        }

    }
}
