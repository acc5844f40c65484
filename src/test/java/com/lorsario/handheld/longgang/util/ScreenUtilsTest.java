/*
 * Robolectric tests for the status-bar helpers and the permission helper on a bare Activity.
 * setTranslucentStatus sets the translucent-status flag and pads a view by the bar height.
 * StatueColorUtils colours the bar and sizes and colours the view found by id.
 * RequestPermissionUtil runs its callback only once the permission is held.
 */
package com.lorsario.handheld.longgang.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import com.lorsario.handheld.longgang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh activity and view.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final View view = new View(a);

    @Test
    public void translucentStatusPadsTheViewUnderTheBar() {
        a.setContentView(view);
        ScreenUtils.setTranslucentStatus(a, view, "#e76414");
        // The height must be positive, or the padding check below would pass with zero.
        assertTrue(ScreenUtils.getStatusHeight(a) > 0);
        assertEquals(ScreenUtils.getStatusHeight(a), view.getPaddingTop());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    @Test
    public void statueColorUtilsColorsStatusBarAndTheViewUnderIt() {
        view.setId(R.id.title);
        a.setContentView(view);
        // The one-argument form applies and returns "#e76414". It gives the view that background
        // and sets its height to the status bar height.
        assertEquals("#e76414", StatueColorUtils.initStatueBarColor(a, R.id.title));
        assertEquals(Color.parseColor("#e76414"), a.getWindow().getStatusBarColor());
        assertEquals(Color.parseColor("#e76414"), ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(ScreenUtils.getStatusHeight(a), view.getLayoutParams().height);
        // The overload with an explicit colour replaces the bar colour.
        StatueColorUtils.initStatueBarColor(a, R.id.title, "#428EFF");
        assertEquals(Color.parseColor("#428EFF"), a.getWindow().getStatusBarColor());
        StatueColorUtils.destory();
    }

    @Test
    public void requestPermissionAsksForMissingOneAndCallsBackWhenGranted() {
        int[] calls = {0};
        // With CAMERA missing, the callback does not run and a request with code 7 is issued
        // instead.
        RequestPermissionUtil.request(a, 7, () -> calls[0]++, RequestPermissionUtil.CAMERA);
        assertEquals(0, calls[0]);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[]{RequestPermissionUtil.CAMERA}, asked.requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions(RequestPermissionUtil.CAMERA);
        // Once the permission is granted, the same call runs the callback exactly once.
        RequestPermissionUtil.request(a, 7, () -> calls[0]++, RequestPermissionUtil.CAMERA);
        assertEquals(1, calls[0]);
    }
}
