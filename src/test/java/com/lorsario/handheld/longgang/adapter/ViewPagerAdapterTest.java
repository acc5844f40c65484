/*
 * Checks two small adapters. ViewPagerAdapter adds and removes the pager's views, taking positions
 * modulo the list size. DiaryAdapter is a fixed nine-cell grid adapter that hands back its convert
 * views.
 */
package com.lorsario.handheld.longgang.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerAdapterTest {
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void pagesViewsAndWrapsPositionsPastTheEnd() {
        List<View> views = Arrays.<View>asList(new TextView(a), new TextView(a), new TextView(a));
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(pager, views.get(0).getParent());
        // Position 5 with three views maps to 5 mod 3 = 2, so the third view is returned and
        // attached to the pager.
        Object page = adapter.instantiateItem(pager, 5);
        assertSame(views.get(2), page);
        assertSame(pager, views.get(2).getParent());
        // Position 4 maps to view 1, which is detached from the pager.
        adapter.destroyItem(pager, 4, views.get(1));
        assertNull(views.get(1).getParent());
    }

    @Test
    public void diaryAdapterGivesNineDiaryCells() {
        GridView grid = new GridView(a);
        DiaryAdapter adapter = new DiaryAdapter(a);
        grid.setAdapter(adapter);
        assertEquals(9, adapter.getCount());
        for (int i = 0; i < 9; i++) {
            View cell = adapter.getView(i, null, grid);
            assertNotNull(cell.findViewById(R.id.iv_diary));
            // Passing the cell back as the convert view returns that same instance instead of
            // inflating a new one.
            assertSame(cell, adapter.getView(i, cell, grid));
        }
    }
}
