/*
 * String keys for fragment intent extras, plus two mutable static fields that hold process-wide
 * state.
 */
package com.lorsario.handheld.longgang.common;

import android.support.v4.app.Fragment;

public class Constants {

    /**
     * These three values are used as extra names, so sender and receiver must use the same
     * constants.
     */
    public static final String INTENT_FRAGMENT_TITLE = "INTENT_FRAGMENT_TITLE";
    public static final String INTENT_FRAGMENT_SHOWBACK = "INTENT_FRAGMENT_SHOWBACK";
    public static final String INTENT_FRAGMENT_TITLEBAR = "INTENT_FRAGMENT_TITLEBAR";

    // 轮播图是否为圆角样式
    public static boolean isCircle;

    // BaseFragmentActivity 要显示的界面
    public static Fragment usefragment;
}
