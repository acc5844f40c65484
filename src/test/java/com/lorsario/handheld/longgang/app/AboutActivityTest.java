/*
 * Checks that AboutActivity paints its title bar, top view and status bar with the theme colour
 * saved under ThemeColor in PrefsFile, and that its back button finishes it.
 */
package com.lorsario.handheld.longgang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.lorsario.handheld.longgang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsAboutInThemeColourAndBackCloses() {
        // Saved with commit before the activity is built, so the value is already there when setup
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit()
                .putString("ThemeColor", "#3366cc").commit();
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The saved #3366cc comes back as the opaque colour 0xff3366cc.
        assertEquals(0xff3366cc, ((ColorDrawable) a.findViewById(R.id.title_bg).getBackground()).getColor());
        assertEquals(0xff3366cc, ((ColorDrawable) a.findViewById(R.id.top_view).getBackground()).getColor());
        assertEquals(0xff3366cc, a.getWindow().getStatusBarColor());
        a.findViewById(R.id.about_back).performClick();
        assertTrue(a.isFinishing());
    }
}
