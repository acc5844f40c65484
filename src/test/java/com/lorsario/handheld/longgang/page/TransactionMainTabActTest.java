/*
 * Robolectric tests for TransactionMainTabAct, the main screen with five tabs over a pager that
 * cannot be swiped. Each test calls launch() to build the activity fully, then works it by clicks,
 * broadcasts, key events or network and version state, and checks the pager position, tab tinting,
 * status bar colour, dialogs and started intents. State the activity reads while it is being set
 * up, such as the fields on the shared application, the stored theme colour and the network info,
 * must be set before launch(). assertTinted checks tab selection through each icon's colour filter
 * and each label's text colour.
 */
package com.lorsario.handheld.longgang.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsario.handheld.longgang.AheadNews2Application;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.comment.DefaultWeb;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.view.ViewPagerNoScroll;
import com.lorsario.handheld.longgang.yanbian.YanbianMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class TransactionMainTabActTest {

    /**
     * Theme colour expected when no other colour has been stored.
     */
    private static final int THEME = Color.parseColor("#e76414");
    /**
     * ICONS and LABELS are parallel: index i must be the tab at pager position i, or assertTinted
     * checks the wrong views.
     */
    private static final int[] ICONS = {R.id.transaction_main_tab0_iv, R.id.transaction_main_tab1_iv,
            R.id.transaction_main_tab3_iv, R.id.transaction_main_tab4, R.id.transaction_main_iv5};
    private static final int[] LABELS = {R.id.transaction_main_tab0_tv, R.id.transaction_main_tab1_tv,
            R.id.transaction_main_tab3_tv, R.id.transaction_main_tv4, R.id.transaction_main_tv5};

    /**
     * The same application object the activity sees, so fields set here before launch() are what
     * the activity reads.
     */
    private final AheadNews2Application app = (AheadNews2Application) RuntimeEnvironment.getApplication();

    private TransactionMainTabAct launch() {
        return Robolectric.buildActivity(TransactionMainTabAct.class).setup().get();
    }

    private static ViewPagerNoScroll pager(Activity a) {
        return a.findViewById(R.id.viewpager);
    }

    /** Only tab `selected` carries the given colour on its icon and label. */
    private static void assertTinted(Activity a, int selected, int color) {
        for (int i = 0; i < 5; i++) {
            ImageView icon = a.findViewById(ICONS[i]);
            TextView label = a.findViewById(LABELS[i]);
            // PorterDuffColorFilter compares by colour and mode; an unselected tab must have no
            // filter at all and a grey label.
            assertEquals(i == selected ? new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP) : null, icon.getColorFilter());
            assertEquals(i == selected ? color : Color.parseColor("#969696"), label.getCurrentTextColor());
        }
    }

    @Test
    public void launcherStartsWithFiveTabs() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof AheadNews2Application);
        // Resolves the launcher entry from the manifest, so this checks that the activity is the
        // app's start screen.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(TransactionMainTabAct.class.getName(), launch.getComponent().getClassName());
        TransactionMainTabAct activity = Robolectric.buildActivity(TransactionMainTabAct.class, launch).setup().get();
        int[] labels = {R.id.transaction_main_tab0_tv, R.id.transaction_main_tab1_tv, R.id.transaction_main_tab3_tv,
                R.id.transaction_main_tv4, R.id.transaction_main_tv5};
        for (int id : labels) {
            // isShown is true only if the label and every ancestor are visible and attached.
            assertTrue(((TextView) activity.findViewById(id)).isShown());
        }
    }

    @Test
    public void opensOnFirstOfFivePagesWithTab0InThemeColour() {
        TransactionMainTabAct activity = launch();
        assertEquals("#e76414", AppContents.getParameters().getThemeColor());
        FragmentPagersAdapter adapter = (FragmentPagersAdapter) pager(activity).getAdapter();
        assertEquals(5, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof YanbianMainActivity);
        assertEquals(0, pager(activity).getCurrentItem());
        // isAdded shows that the first page's fragment is actually attached, not just created by
        // the adapter.
        assertTrue(adapter.getItem(0).isAdded());
        assertTinted(activity, 0, THEME);
        // Online with no update pending, no dialog may appear at start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingTabShowsItsPageAndSwipesDoNotPage() {
        TransactionMainTabAct activity = launch();
        activity.findViewById(R.id.main_tabf).performClick();
        // The tab click also records the index in the application's tabHostId.
        assertEquals(3, app.tabHostId);
        assertEquals(3, pager(activity).getCurrentItem());
        assertTinted(activity, 3, THEME);
        assertEquals(THEME, activity.getWindow().getStatusBarColor());

        ViewPagerNoScroll pager = pager(activity);
        assertTrue(pager.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // A drag from near the right edge leftwards in ten steps of width/12, about 10/12 of the
        // width over 110 ms, would move a normal pager on to page 4; the position staying at 3
        // shows that swiping does not page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() - 5 - i * pager.getWidth() / 12f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void mainBroadcastSwitchesTabAndColumnButIgnoresOutOfRange() throws Exception {
        TransactionMainTabAct activity = launch();
        // Receivers run on the main looper, so the broadcast only takes effect after the idle
        // below.
        activity.sendBroadcast(new Intent(Intent.ACTION_MAIN).putExtra("msg", 0).putExtra("tabIndex", 2).putExtra("classifyid", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager(activity).getCurrentItem());
        assertTinted(activity, 2, THEME);
        // Reflection on private fields; renaming newsFragment or currentPage breaks this test, not
        // the app.
        Field news = TransactionMainTabAct.class.getDeclaredField("newsFragment");
        news.setAccessible(true);
        Field page = SecondtabActivity.class.getDeclaredField("currentPage");
        page.setAccessible(true);
        assertEquals(7, page.get(news.get(activity)));

        // For five tabs the valid indexes are 0 to 4; both 5 and -1 must leave the tab, tabHostId
        // and the column (7, not 9) unchanged.
        for (int tab : new int[]{5, -1}) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MAIN).putExtra("msg", 0).putExtra("tabIndex", tab).putExtra("classifyid", 9));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, app.tabHostId);
        assertEquals(2, pager(activity).getCurrentItem());
        assertEquals(7, page.get(news.get(activity)));
    }

    @Test
    public void statusBarFollowsStoredThemeColour() {
        // commit() writes synchronously, so the colour is stored before the activity reads it
        // during setup.
        app.getSharedPreferences("PrefsFile", 0).edit().putString("ThemeColor", "#1e90ff").commit();
        TransactionMainTabAct activity = launch();
        int blue = Color.parseColor("#1e90ff");
        assertEquals(blue, activity.getWindow().getStatusBarColor());
        assertEquals(blue, ((ColorDrawable) activity.findViewById(R.id.top_view).getBackground()).getColor());
        assertTinted(activity, 0, blue);
    }

    @Test
    public void offlineDialogOpensWirelessSettings() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TransactionMainTabAct activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The negative button carries the settings label, and clicking it must open the wireless
        // settings screen.
        TextView settings = dialog.findViewById(R.id.negativeButton);
        assertEquals("设置", settings.getText().toString());
        settings.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionOffersUpdateThatStartsDownload() {
        // Versions compare part by part as numbers: 1.0.0.0 is this version.
        app.appVersion = "1.0.0.0";
        launch();
        // A version equal to this one raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        app.appVersion = "1.0.1";
        // The text holds literal backslash-r backslash-n, and the dialog must show them as a real
        // line break.
        app.appUpdateInfo = "修复问题\\r\\n提升速度";
        app.appUrl = "http://127.0.0.1/longgang.apk";
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复问题\n提升速度", shadowOf(dialog).getMessage().toString());
        Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.update_now), update.getText().toString());
        update.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download is queued, and it is for appUrl.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(app.appUrl, shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesEveryActivity() throws Exception {
        Activity other = Robolectric.buildActivity(DefaultWeb.class).create().get();
        TransactionMainTabAct activity = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        boolean[] armed = {false};
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything so the rest of the test runs as usual, while checkExit
        // turns System.exit into an exception that carries the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The first press is consumed; sleeping 2100 ms, past the two-second window, makes the
            // next press count as a first press again.
            assertTrue(activity.dispatchKeyEvent(back));
            Thread.sleep(2100);
            ShadowToast.reset();
            activity.dispatchKeyEvent(back);
            assertEquals(app.getString(R.string.warn_exit_msg), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            armed[0] = true;
            // A second press inside the window must call System.exit(0), so the line after it is
            // reached only if no exit happened.
            activity.dispatchKeyEvent(back);
            throw new AssertionError("no exit");
        } catch (SecurityException expected) {
            assertTrue(armed[0]);
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The exit path must also finish the DefaultWeb activity built earlier, not just this one.
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void titleGoneAndVisibleToggleBars() {
        TransactionMainTabAct activity = launch();
        int[] bars = {R.id.home_bottom, R.id.top_view, R.id.line_main};
        // titleGone hides the bottom bar, top view and divider together, and titleVisible shows
        // all three again.
        activity.titleGone();
        for (int id : bars) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        activity.titleVisible();
        for (int id : bars) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
