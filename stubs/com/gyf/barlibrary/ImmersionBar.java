// Stand-in for the status-bar helper: colours the status bar of an activity and gives the view
// that stands under it the bar's height and colour. One instance per activity until destroy().
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {

    private static final Map<Activity, ImmersionBar> bars = new WeakHashMap<Activity, ImmersionBar>();

    private final Activity activity;
    private int color;
    private boolean darkFont;
    private float alpha;
    private int viewId;
    private boolean keyboard;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        reset();
    }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = bars.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            bars.put(activity, bar);
        }
        return bar;
    }

    /** Bar colour as "#rrggbb". */
    public ImmersionBar statusBarColor(String color) {
        this.color = Color.parseColor(color);
        return this;
    }

    /** Bar colour from a colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        color = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Dark icons and text in the bar; where the system can't draw them dark, the colour is darkened by alpha. */
    public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
        this.darkFont = darkFont;
        this.alpha = alpha;
        return this;
    }

    /** The view that stands under the status bar. */
    public ImmersionBar titleBar(int viewId) {
        this.viewId = viewId;
        return this;
    }

    /** Whether the window resizes for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean keyboard) {
        this.keyboard = keyboard;
        return this;
    }

    /** Back to the defaults: transparent bar, light font, no view. */
    public ImmersionBar reset() {
        color = Color.TRANSPARENT;
        darkFont = false;
        alpha = 0;
        viewId = 0;
        keyboard = false;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        int barColor = color;
        if (darkFont && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            barColor = Color.argb(Color.alpha(color), (int) (Color.red(color) * (1 - alpha)),
                    (int) (Color.green(color) * (1 - alpha)), (int) (Color.blue(color) * (1 - alpha)));
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(barColor);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        View under = viewId == 0 ? null : activity.findViewById(viewId);
        if (under != null) {
            // The content goes up under the bar and this view fills the bar's place.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            under.getLayoutParams().height = id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
            under.setBackgroundColor(barColor);
            under.requestLayout();
        }
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboard) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Releases the activity's instance. */
    public void destroy() {
        bars.remove(activity);
    }
}
