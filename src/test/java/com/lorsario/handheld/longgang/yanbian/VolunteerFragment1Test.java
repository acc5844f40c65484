/*
 * Robolectric tests for the volunteer activity list, a VolunteerFragment1 inside
 * AllTravelActivity, reached the way the home grid reaches it. open() clicks a MyHomeScrollAdapter
 * cell holding the yanbvolunteer protocol URL and builds the activity from the intent that the
 * click started. It then waits for 15 rows, an idle AsyncTask pool and a filled type list. The
 * tests check row rendering, the three filter popups and their highlight state, pull-up paging and
 * pull-down refresh through TestSupport.drag, and navigation from a row and from the floating
 * button. Each test starts its own server, and only the last one logs in, partway through.
 */
package com.lorsario.handheld.longgang.yanbian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.app.LoginActivity;
import com.lorsario.handheld.longgang.yintan.result.YingtanMainResult;
import com.lorsario.handheld.longgang.yintan.zst.MyHomeScrollAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VolunteerFragment1Test {
    /**
     * Highlight colour expected on an open filter tab and on the selected entry of its popup.
     */
    private static final int THEME = Color.parseColor("#e76414");
    private ApiServer server;
    private AllTravelActivity activity;
    private View root;
    private ListView list;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the volunteer entry of the home grid, opens what it starts and waits for page 1. */
    private Intent open() {
        // A bare Activity hosts the grid cell; its shadow records the intent the click starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        YingtanMainResult.Heads[] heads = new Gson().fromJson("[{\"ProtocolUrl\":\"aheading://yanbian/yanbvolunteer\"}]", YingtanMainResult.Heads[].class);
        // The arguments 0 and 8 are the page index and page size: in MyHomeScrollAdapterTest, page
        // 2 of 8 shows 4 of 20 cells, so page 0 here shows the single head.
        MyHomeScrollAdapter grid = new MyHomeScrollAdapter(home, Arrays.asList(heads), 0, 8);
        grid.getCount();
        grid.getView(0, null, null).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(AllTravelActivity.class, intent).setup().get();
        root = activity.findViewById(R.id.all_layout);
        list = root.findViewById(R.id.lv_volunteer);
        // 15 is a full first page; ApiServer uses a page size of 15 when none, or a non-positive
        // one, is sent.
        TestSupport.idleUntil(() -> list.getCount() == 15);
        // lets the second page-1 load (k() and initData both start one) and the filter lists land
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The list count alone is not enough, because a second page-1 load and the filter lists
        // may still be running. Waiting until the AsyncTask pool is empty and typeList is filled,
        // then idling the main looper for a second, lets their UI work land first.
        TestSupport.idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && typeCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return intent;
    }

    /**
     * Reads the fragment's private typeList by reflection. If that field is renamed, the test
     * fails with an AssertionError instead of waiting on a count that never rises.
     */
    private int typeCount() {
        try {
            Field types = VolunteerFragment1.class.getDeclaredField("typeList");
            types.setAccessible(true);
            return ((List<?>) types.get(activity.getSupportFragmentManager().getFragments().get(0))).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int colour(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Gives the resource id the arrow's drawable was created from, so arrows are compared by
     * R.drawable id.
     */
    private int arrow(int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeGridOpensFragmentWithPageOne() {
        // The flag is read with getLongExtra, so the grid must put 21 in as a long.
        assertEquals(21L, open().getLongExtra("flag", 0));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.all_layout) instanceof VolunteerFragment1);
        View first = list.getChildAt(0), second = list.getChildAt(1);
        // iv_state is cast to TextView by text(); it shows the claim state, "未认领" in red here.
        assertEquals("轮椅老人出行陪护|个人求助|未认领", text(first, R.id.tv_volunteer_text) + "|" + text(first, R.id.tv_contact) + "|" + text(first, R.id.iv_state));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tv_time).getVisibility());
        assertEquals(Color.parseColor("#DF3031"), colour(first, R.id.iv_state));
        assertEquals("2024-06-01 15:00", text(second, R.id.tv_time));
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mNoContent).getVisibility());
    }

    /**
     * Taps a filter tab and returns the ListView that forms the content of the latest PopupWindow
     * recorded by the application's shadow.
     */
    private ListView popup(int tab) {
        root.findViewById(tab).performClick();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Clicks a popup entry by position (the id passed equals the position) and waits until the
     * list adapter holds rows entries, which may be 0.
     */
    private void choose(ListView menu, int index, int rows) {
        menu.performItemClick(null, index, index);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == rows);
    }

    @Test
    public void filtersReloadPageOne() {
        open();
        ListView menu = popup(R.id.zero_layout);
        // While the category popup is open, its tab turns orange with the selected arrow; choosing
        // entry 2 shows its name and sets the tab back to black with the unselected arrow.
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals(THEME, colour(root, R.id.tv_category));
        assertEquals(R.drawable.icon_triangle_selected, arrow(R.id.zero_im));
        assertEquals(THEME, ((TextView) menu.getAdapter().getView(0, null, menu)).getCurrentTextColor());
        choose(menu, 2, 2);
        assertEquals("个人求助", text(root, R.id.tv_category));
        assertEquals(Color.BLACK, colour(root, R.id.tv_category));
        assertEquals(R.drawable.icon_triangle_unselected, arrow(R.id.zero_im));

        // Filters combine: the state entry "已认领", on top of the "个人求助" category, leaves one row.
        choose(popup(R.id.first_layout), 3, 1);
        assertEquals("已认领", text(root, R.id.view_text));
        assertEquals("独居老人求助买药", text(list.getAdapter().getView(0, null, list), R.id.tv_volunteer_text));

        menu = popup(R.id.near_click);
        assertEquals("全部类型", text(menu.getAdapter().getView(0, null, menu), R.id.category_name));
        // The type filter "助残服务" leaves no rows, so mNoContent shows. Setting state back to entry
        // 0 gives one row, so category and type still apply.
        choose(menu, 2, 0);
        assertEquals("助残服务", text(root, R.id.linear_item));
        assertEquals(View.VISIBLE, root.findViewById(R.id.mNoContent).getVisibility());
        choose(popup(R.id.first_layout), 0, 1);
        assertEquals("轮椅老人出行陪护", text(list.getAdapter().getView(0, null, list), R.id.tv_volunteer_text));
    }

    @Test
    public void pullUpAppendsAndPullDownRefreshes() {
        open();
        View pull = root.findViewById(R.id.smartRefreshLayout);
        // Scrolling to row 14, the last of page 1, and waiting until the list can't scroll down
        // sets up the pull-up.
        list.setSelection(14);
        TestSupport.idleUntil(() -> !list.canScrollVertically(1));
        // A failed load-more is asked for again by the next one.
        TestSupport.failedLoadMore(pull, server);
        // A filter change started while that load-more waits does not change the page it asks for.
        List<Runnable> held = TestSupport.hold();
        // Drags run from 300 to 50 for pull-up here, and from 50 to 300 for pull-down below.
        TestSupport.drag(pull, 300, 50);
        popup(R.id.zero_layout).performItemClick(null, 0, 0);
        // Reversing the held list changes the order in which release hands the held work back.
        Collections.reverse(held);
        TestSupport.release(held);
        // 17 rows means the next page was appended to the 15 already shown, not put in their
        // place.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 17);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.setSelection(0);
        TestSupport.idleUntil(() -> !list.canScrollVertically(-1));
        TestSupport.drag(pull, 50, 300);
        // Pull-down reloads page 1 alone, dropping the appended rows.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 15);
    }

    @Test
    public void rowOpensDetailAndFabNeedsLogin() {
        open();
        // The second row's activity is 305; its id and link URL travel as the VolunteerId and
        // mLinkUrl extras.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VolunteerDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(305, detail.getIntExtra("VolunteerId", 0));
        assertEquals("https://cms.example/volunteer/305", detail.getStringExtra("mLinkUrl"));
        View fab = root.findViewById(R.id.fab_seek_help);
        // No login has happened yet, so the button opens LoginActivity. After TestSupport.login
        // the same view opens SeekHelpActivity, which shows the login check runs at tap time.
        fab.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.login();
        fab.performClick();
        assertEquals(SeekHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
