package com.lorsario.handheld.longgang.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorsario.handheld.longgang.AheadNews2Application;
import com.lorsario.handheld.longgang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransactionMainTabActTest {

    @Test
    public void launcherStartsWithFiveTabs() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof AheadNews2Application);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(TransactionMainTabAct.class.getName(), launch.getComponent().getClassName());
        TransactionMainTabAct activity = Robolectric.buildActivity(TransactionMainTabAct.class, launch).setup().get();
        int[] labels = {R.id.transaction_main_tab0_tv, R.id.transaction_main_tab1_tv, R.id.transaction_main_tab3_tv,
                R.id.transaction_main_tv4, R.id.transaction_main_tv5};
        for (int id : labels) {
            assertTrue(((TextView) activity.findViewById(id)).isShown());
        }
    }
}
