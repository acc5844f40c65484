/*
 * Robolectric tests of SuareAct, a search screen with a products grid and a merchants list, run
 * against a local ApiServer and a GPS fix placed near one merchant so that distances come out
 * fixed. The launch intent carries a search key and four index-aligned category lists, and start()
 * launches with it and waits for a given grid row count. The static helpers hold no state: they
 * read adapter rows, send a synthetic drag, open popups and inspect Glide or resource-backed
 * images, so the tests build their checks from them. Each test gets a fresh server, which
 * merchantsTabListsShopsByDistance stops partway through to test a failed reload.
 */
package com.lorsario.handheld.longgang.tcact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.app.SeachItemActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SuareActTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Near merchant 504 (lat 22.65, lng 114.10)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(22.65);
        l.setLongitude(114.10);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadow hands back this fix as the last known GPS location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static Intent extras(Intent i, String key) {
        // The key goes into both edittext and Seachname; a null key leaves both extras null, which
        // in these tests gives the unfiltered 15 rows. names, Idxs, Urls and imgs line up by
        // index, and imgs mixes relative and absolute paths.
        return i.putExtra("edittext", key).putExtra("Seachname", key)
                .putStringArrayListExtra("names", new ArrayList<>(Arrays.asList("美食", "住宿", "文化")))
                .putIntegerArrayListExtra("Idxs", new ArrayList<>(Arrays.asList(1, 2, 3)))
                .putStringArrayListExtra("Urls", new ArrayList<>(Arrays.asList("u1", "u2", "u3")))
                .putStringArrayListExtra("imgs", new ArrayList<>(Arrays.asList("/i/1.png", "http://x/2.png", "/i/3.png")));
    }

    private SuareAct start(String key, int rows) {
        SuareAct a = Robolectric.buildActivity(SuareAct.class, extras(new Intent(), key)).setup().get();
        // Waits until the adapter count equals rows, so the first asynchronous search has reached
        // the grid before the test goes on.
        TestSupport.idleUntil(() -> count(a, R.id.gridview) == rows);
        return a;
    }

    public static int count(Activity a, int id) {
        return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
    }

    public static View row(Activity a, int id, int i) {
        AdapterView<?> v = a.findViewById(id);
        // Passing a null convertView makes the adapter inflate a new row, so the check reads
        // adapter data whether or not that row is on screen.
        return v.getAdapter().getView(i, null, v);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // The four events go to from, the midpoint, then to twice, each 10 ms apart, at x 100. For
        // example, drag(v, 50, 400) sends y 50, 225, 400 and 400, a downward pull.
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, acts[i], 100, ys[i], 0));
        }
    }

    public static ListView popupPick(Activity a, int anchor) {
        a.findViewById(anchor).performClick();
        // The anchor's click must have opened a popup; its content view is cast to ListView, which
        // throws if the popup holds something else.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return (ListView) p.getContentView();
    }

    /** The address the Glide request of this image view loads. */
    public static Object glideModel(View image) throws ReflectiveOperationException {
        // The view's tag is taken as the request object, and its field named model is read
        // reflectively; getDeclaredField only sees fields declared on the tag's own class, so a
        // tag of another class throws NoSuchFieldException.
        Object req = image.getTag();
        Field model = req.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(req);
    }

    public static int drawable(Activity a, int id) {
        // Gives the resource id the drawable was inflated from, so the arrow icons can be compared
        // to R.drawable constants.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void productsTabShowsCellsOrNoContent() throws Exception {
        SuareAct a = start("客家", 5);
        assertEquals("客家", text(a.getWindow().getDecorView(), R.id.putin_cont));
        View cell = row(a, R.id.gridview, 0);
        assertEquals("客家小吃拼盘", text(cell, R.id.xian_name));
        TextView now = cell.findViewById(R.id.xian_xianprise), was = cell.findViewById(R.id.xian_yuanprise);
        assertEquals("￥25", now.getText().toString());
        // The current price is drawn in the orange given here, and the original price is checked
        // for the strike-through paint flag.
        assertEquals(Color.parseColor("#e76414"), now.getCurrentTextColor());
        assertEquals("￥32", was.getText().toString());
        assertTrue((was.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("已售510", text(cell, R.id.xian_souchu));
        assertEquals("https://cms.example/upload/goods/604.jpg", glideModel(cell.findViewById(R.id.xian_image)));
        // A key with no matches shows the no-content view and hides the grid.
        SuareAct none = Robolectric.buildActivity(SuareAct.class, extras(new Intent(), "无此商品")).setup().get();
        TestSupport.idleUntil(() -> none.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.gridview).getVisibility());
        // An answer with an error code and no data block shows no-content.
        HttpServer error = TestSupport.answerAll("{\"Code\":1,\"Message\":\"查询失败\"}");
        SuareAct failed = Robolectric.buildActivity(SuareAct.class, extras(new Intent(), "客家")).setup().get();
        TestSupport.idleUntil(() -> failed.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
        // stop(0) shuts the error server down at once, without a delay.
        error.stop(0);
    }

    @Test
    public void merchantsTabListsShopsByDistance() throws Exception {
        SuareAct a = start(null, 15);
        // Switching to the merchants tab hides the grid; the shop list then loads four rows.
        a.findViewById(R.id.tao_product).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.gridview).getVisibility());
        TestSupport.idleUntil(() -> count(a, R.id.prouctlist_view) == 4);
        View near = row(a, R.id.prouctlist_view, 0), far = row(a, R.id.prouctlist_view, 2);
        assertEquals("甘坑客家小吃", text(near, R.id.shop_name));
        assertEquals(4f, ((RatingBar) near.findViewById(R.id.shop_score)).getRating(), 0);
        assertEquals("人均￥35", text(near, R.id.shop_consumption));
        // The fix is at merchant 504, so its distance shows the under-100-metre label; farther
        // shops show kilometres with one decimal, such as 5.4 and 17.0.
        assertEquals("<100米", text(near, R.id.shop_distance));
        assertEquals(View.VISIBLE, near.findViewById(R.id.discount_img).getVisibility());
        assertEquals(View.GONE, near.findViewById(R.id.recommend_img).getVisibility());
        assertEquals("https://cms.vendor.example/upload/shop/504_small.jpg", glideModel(near.findViewById(R.id.shop_icon)));
        assertEquals("5.4千米", text(row(a, R.id.prouctlist_view, 1), R.id.shop_distance));
        assertEquals("17.0千米", text(far, R.id.shop_distance));
        assertEquals("人均￥69", text(far, R.id.shop_consumption));
        assertEquals(View.VISIBLE, far.findViewById(R.id.recommend_img).getVisibility());
        // A reload that fails offline leaves no old rows on screen.
        server.stop();
        ListView list = a.findViewById(R.id.prouctlist_view);
        drag(a.findViewById(R.id.smartRefreshLayout), 50, 400);
        // The server is stopped before the pull, so the reload fails; the list must end up with no
        // child views.
        TestSupport.idleUntil(() -> list.getChildCount() == 0);
    }

    @Test
    public void popupsReloadWithCategoryAndSort() {
        SuareAct a = start(null, 15);
        ListView cats = popupPick(a, R.id.first_layout);
        // While the category popup is open, the arrow shows the pop_up icon.
        assertEquals(R.drawable.pop_up, drawable(a, R.id.first_im));
        assertEquals(4, cats.getAdapter().getCount());
        assertEquals("全部分类", text(cats.getAdapter().getView(0, null, cats), R.id.every_name));
        // Row 0 is the all-categories entry, so position 1 picks the first name, 美食, and the grid
        // reloads with eight rows for it.
        cats.performItemClick(null, 1, 1);
        assertEquals("美食", text(a.getWindow().getDecorView(), R.id.view_text));
        assertEquals(R.drawable.class2, drawable(a, R.id.first_im));
        TestSupport.idleUntil(() -> count(a, R.id.gridview) == 8);
        a.findViewById(R.id.tao_product).performClick();
        TestSupport.idleUntil(() -> count(a, R.id.prouctlist_view) == 2);
        assertEquals("甘坑客家小吃", text(row(a, R.id.prouctlist_view, 0), R.id.shop_name));
        // Position 1 of the sort popup is highest rating, which changes the first shop in the
        // reloaded list.
        popupPick(a, R.id.near_click).performItemClick(null, 1, 1);
        assertEquals("评价最高", text(a.getWindow().getDecorView(), R.id.linear_item));
        TestSupport.idleUntil(() -> count(a, R.id.prouctlist_view) > 0 && "客家老味道餐馆".equals(text(row(a, R.id.prouctlist_view, 0), R.id.shop_name)));
    }

    @Test
    public void pullUpAppendsAndPullDownReloads() {
        SuareAct a = start(null, 15);
        AdapterView<?> grid = a.findViewById(R.id.gridview);
        View layout = a.findViewById(R.id.smartRefreshLayout);
        // Selecting the last of 15 rows scrolls the grid to its end, so the upward drag below
        // counts as pull up and appends one row, giving 16.
        grid.setSelection(14);
        TestSupport.idleUntil(() -> !grid.canScrollVertically(1));
        drag(layout, 400, 50);
        TestSupport.idleUntil(() -> count(a, R.id.gridview) == 16);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After 200 ms of main-looper time the grid must have moved back to translation 0.
        assertEquals(0, grid.getTranslationY(), 0);
        grid.setSelection(0);
        TestSupport.idleUntil(() -> !grid.canScrollVertically(-1));
        // At the top, a downward drag reloads the first page, so the count falls back to 15
        // instead of growing.
        drag(layout, 50, 400);
        TestSupport.idleUntil(() -> count(a, R.id.gridview) == 15);
    }

    @Test
    public void rowsOpenShopSearchAndBackFinish() {
        SuareAct a = start(null, 15);
        ((AdapterView<?>) a.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(DianPuUrlActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://cms.example/upload/goods/604.jpg", i.getStringExtra("Image"));
        assertEquals("客家小吃拼盘", i.getStringExtra("Title"));
        assertEquals("604", i.getStringExtra("GoodsID"));
        assertEquals("https://cms.vendor.example/goods/604", i.getStringExtra("INTENT_LINK_URL"));
        // A product row opens the shop page with To 1, and a merchant row below opens it with To
        // 2.
        assertEquals(1, i.getIntExtra("To", 0));
        a.findViewById(R.id.tao_product).performClick();
        TestSupport.idleUntil(() -> count(a, R.id.prouctlist_view) == 4);
        ((AdapterView<?>) a.findViewById(R.id.prouctlist_view)).performItemClick(null, 0, 0);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("504", i.getStringExtra("GoodsID"));
        assertEquals(2, i.getIntExtra("To", 0));
        // The search box forwards the category lists to SeachItemActivity and finishes this
        // screen.
        a.findViewById(R.id.search_squerp).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(SeachItemActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Arrays.asList("美食", "住宿", "文化"), i.getStringArrayListExtra("names"));
        assertEquals(Arrays.asList(1, 2, 3), i.getIntegerArrayListExtra("Idxs"));
        assertTrue(a.isFinishing());
        SuareAct b = start(null, 15);
        b.findViewById(R.id.reback).performClick();
        assertTrue(b.isFinishing());
    }
}
