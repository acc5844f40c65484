/*
 * Makes the status bar translucent and puts a colored view of the status bar's height at the top
 * of the decor view. The view starts hidden until setStatusBarTintEnabled(true) shows it.
 */
package com.lorsario.handheld.longgang.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 透明状态栏，在状态栏下方铺一层颜色
 */
public class SystemStatusManager {

    private final View statusBarView;

    public SystemStatusManager(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        statusBarView = new View(activity);
        // Looks up the platform status_bar_height dimension. If it is missing the id is 0 and the
        // view gets zero height.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setVisibility(View.GONE);
        ((ViewGroup) window.getDecorView()).addView(statusBarView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 状态栏颜色（颜色值）
     */
    public void setStatusBarTintResource(int color) {
        // Takes a color int such as 0xFF000000, not a resource id.
        statusBarView.setBackgroundColor(color);
    }
}
