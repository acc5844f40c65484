/*
 * Drives AllTravelSuareAct against a local ApiServer started for each test. start launches it with
 * extras and waits until a given list shows an expected row count. The tests cover shop-only mode
 * hiding the tabs, popup filtering and sorting of the product grid, an error answer showing
 * no-content, pull gestures moving and reloading the list, and row, search and back navigation.
 * List helpers come from SuareActTest. TestSupport.hold and release bracket a stretch in which
 * loads are held back, so tests can choose when data lands.
 */
package com.lorsario.handheld.longgang.yanbian;

import static com.lorsario.handheld.longgang.tcact.SuareActTest.count;
import static com.lorsario.handheld.longgang.tcact.SuareActTest.drag;
import static com.lorsario.handheld.longgang.tcact.SuareActTest.extras;
import static com.lorsario.handheld.longgang.tcact.SuareActTest.glideModel;
import static com.lorsario.handheld.longgang.tcact.SuareActTest.popupPick;
import static com.lorsario.handheld.longgang.tcact.SuareActTest.row;
import static com.lorsario.handheld.longgang.tcact.SuareActTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.app.SeachItemActivity;
import com.lorsario.handheld.longgang.tcact.DianPuUrlActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AllTravelSuareActTest {
    private ApiServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, which tearDown stops.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AllTravelSuareAct start(boolean onlyShop, int id, int rows) {
        // IsOnlyShowShop picks merchant-only mode, and Title is what the title bar shows.
        Intent i = extras(new Intent(), null).putExtra("IsOnlyShowShop", onlyShop).putExtra("Title", "龙岗好店");
        AllTravelSuareAct a = Robolectric.buildActivity(AllTravelSuareAct.class, i).setup().get();
        // Loading is asynchronous, so this waits until the list holds exactly the expected number
        // of rows.
        TestSupport.idleUntil(() -> count(a, id) == rows);
        return a;
    }

    @Test
    public void onlyShopHidesTabsAndListsMerchantsWithoutDistance() {
        AllTravelSuareAct a = start(true, R.id.prouctlist_view, 4);
        assertEquals(View.GONE, a.findViewById(R.id.tao_shangquan).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tao_product).getVisibility());
        assertTrue(a.findViewById(R.id.title_center_tv).isShown());
        assertEquals("龙岗好店", text(a.getWindow().getDecorView(), R.id.title_center_tv));
        assertEquals(View.GONE, a.findViewById(R.id.gridview).getVisibility());
        View r = row(a, R.id.prouctlist_view, 0);
        assertEquals("客家老味道餐馆", text(r, R.id.shop_name));
        // Merchant rows in shop-only mode hide the distance field.
        assertEquals(View.GONE, r.findViewById(R.id.shop_distance).getVisibility());
    }

    @Test
    public void popupsFilterAndSortProducts() throws Exception {
        // Product mode fills the grid with 15 items. The first item's image is loaded from the
        // full upload URL.
        AllTravelSuareAct a = start(false, R.id.gridview, 15);
        assertEquals("https://cms.vendor.example/upload/goods/601.jpg", glideModel(row(a, R.id.gridview, 0).findViewById(R.id.xian_image)));
        assertEquals("特产", text(a.getWindow().getDecorView(), R.id.tao_product));
        // Item 3 of the first popup selects "文化", which narrows the grid to 4 items.
        popupPick(a, R.id.first_layout).performItemClick(null, 3, 3);
        assertEquals("文化", text(a.getWindow().getDecorView(), R.id.view_text));
        TestSupport.idleUntil(() -> count(a, R.id.gridview) == 4);
        assertEquals("油画体验课", text(row(a, R.id.gridview, 0), R.id.xian_name));
        popupPick(a, R.id.near_click).performItemClick(null, 1, 1);
        // The count is already 4 before the re-sort lands, so the wait also checks for the new
        // first name.
        TestSupport.idleUntil(() -> count(a, R.id.gridview) == 4 && "油画颜料套装".equals(text(row(a, R.id.gridview, 0), R.id.xian_name)));
        // An answer with an error code and no data block shows no-content.
        HttpServer error = TestSupport.answerAll("{\"Code\":1,\"Message\":\"查询失败\"}");
        // Without the mode extras the activity loads products, and the error answer leaves the
        // no-content view showing.
        AllTravelSuareAct failed = Robolectric.buildActivity(AllTravelSuareAct.class, extras(new Intent(), null)).setup().get();
        TestSupport.idleUntil(() -> failed.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
        // Zero delay closes the error server at once.
        error.stop(0);
    }

    @Test
    public void pullsMoveTheShownListAndReloadIt() {
        AllTravelSuareAct a = start(true, R.id.prouctlist_view, 4);
        AdapterView<?> list = a.findViewById(R.id.prouctlist_view);
        View layout = a.findViewById(R.id.smartRefreshLayout);
        list.setSelection(3);
        // The list must sit at its bottom so the upward drag reaches the refresh layout's
        // load-more pull instead of scrolling.
        TestSupport.idleUntil(() -> !list.canScrollVertically(1));
        // Dragging from y 400 to 50 pulls upward and shifts the list up by a negative translation.
        drag(layout, 400, 50);
        assertTrue(list.getTranslationY() < 0);
        // Each check advances 50 ms so the spring-back animation can finish. The list returns to
        // rest with its 4 rows kept.
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getTranslationY() == 0;
        });
        assertEquals(4, count(a, R.id.prouctlist_view));
        list.setSelection(0);
        TestSupport.idleUntil(() -> !list.canScrollVertically(-1));
        // Held loads let the test see the list emptied before the refresh answer arrives.
        List<Runnable> held = TestSupport.hold();
        // A downward drag at the top starts a refresh, which clears the rows at once.
        drag(layout, 50, 400);
        assertTrue(list.getTranslationY() > 0);
        assertEquals(0, count(a, R.id.prouctlist_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, list.getChildCount());
        // Releasing the held work delivers the reload's 4 rows.
        TestSupport.release(held);
        TestSupport.idleUntil(() -> count(a, R.id.prouctlist_view) == 4);
    }

    @Test
    public void rowsOpenShopSearchAndBackFinish() {
        // A page of items that lands after the switch to the merchant tab stays hidden.
        List<Runnable> held = TestSupport.hold();
        AllTravelSuareAct late = Robolectric.buildActivity(AllTravelSuareAct.class, extras(new Intent(), null)).setup().get();
        // The merchant tab is chosen while the product page is still held back.
        late.findViewById(R.id.tao_product).performClick();
        TestSupport.release(held);
        TestSupport.idleUntil(() -> count(late, R.id.prouctlist_view) == 4 && count(late, R.id.gridview) == 15);
        // The late product page still fills the grid, but the grid stays hidden.
        assertEquals(View.GONE, late.findViewById(R.id.gridview).getVisibility());
        AllTravelSuareAct a = start(false, R.id.gridview, 15);
        ((AdapterView<?>) a.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DianPuUrlActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("602", i.getStringExtra("GoodsID"));
        assertEquals("龙城宾馆大床房", i.getStringExtra("Title"));
        a.findViewById(R.id.tao_product).performClick();
        TestSupport.idleUntil(() -> count(a, R.id.prouctlist_view) == 4);
        ((AdapterView<?>) a.findViewById(R.id.prouctlist_view)).performItemClick(null, 3, 3);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("504", i.getStringExtra("GoodsID"));
        assertEquals(2, i.getIntExtra("To", 0));
        // Search starts SeachItemActivity with three indexes and finishes this activity.
        a.findViewById(R.id.search_squerp).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(SeachItemActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntegerArrayListExtra("Idxs").size());
        assertTrue(a.isFinishing());
        AllTravelSuareAct b = start(true, R.id.prouctlist_view, 4);
        // The back button finishes the activity.
        b.findViewById(R.id.reback).performClick();
        assertTrue(b.isFinishing());
    }
}
