/*
 * Checks that UPMarqueeView shows the first view passed to setViews with a TranslateAnimation as
 * its in-animation. It moves to the second view after three seconds of main-looper time. Null or
 * an empty list leaves its children and current view as they were.
 */
package com.lorsario.handheld.longgang.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UPMarqueeViewTest {

    @Test
    public void setViewsFlipsWithMarqueeAnimsAndKeepsThemOnEmpty() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UPMarqueeView marquee = new UPMarqueeView(a, null);
        a.setContentView(marquee);
        // the window turning visible, which Robolectric's activity window does not report
        marquee.dispatchWindowVisibilityChanged(View.VISIBLE);
        View one = new TextView(a), two = new TextView(a);
        marquee.setViews(Arrays.asList(one, two));
        assertSame(one, marquee.getCurrentView());
        assertTrue(marquee.getInAnimation() instanceof TranslateAnimation);
        // Advancing the looper by 3000 ms is enough for one flip to the second view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertSame(two, marquee.getCurrentView());
        // Neither null nor an empty list clears the two children or moves the current view.
        marquee.setViews(null);
        marquee.setViews(new ArrayList<View>());
        assertEquals(2, marquee.getChildCount());
        assertSame(two, marquee.getCurrentView());
    }
}
