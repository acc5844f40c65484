/*
 * Hides the soft keyboard for either an activity's window or a dialog's window, through one shared
 * helper.
 */
package com.lorsario.handheld.longgang.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏软键盘
 */
public class KeybordUtil {

    public static void hintKeyBoard(Activity activity) {
        hide(activity.getWindow());
    }

    public static void hintKeyBoard(Dialog dialog) {
        hide(dialog.getWindow());
    }

    private static void hide(Window window) {
        // Falls back to the decor view when nothing has focus, because any view in the window
        // gives the same window token.
        View view = window.getCurrentFocus() != null ? window.getCurrentFocus() : window.getDecorView();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
