/*
 * Robolectric tests drive MyActivity against a local ApiServer that is started before each test
 * and stopped after it. They cover the logged-out and logged-in profile views, session expiry,
 * daily sign-in, pull to refresh, weather by city, third-party login, the screen each entry opens,
 * and scan results. Login state is set through UserInfo or TestSupport.login() before start(), so
 * the activity's first load already sees it. Every view helper reads from the field a, so start()
 * must run before any of them. Asynchronous results are awaited with TestSupport.idleUntil on a
 * condition, or with drain() for AsyncTask work.
 */
package com.lorsario.handheld.longgang.page.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.ByteArrayFetcher;
import com.bumptech.glide.load.model.*;
import com.lorsario.handheld.longgang.*;
import com.lorsario.handheld.longgang.app.*;
import com.lorsario.handheld.longgang.common.*;
import com.lorsario.handheld.longgang.page.*;
import com.lorsario.handheld.longgang.pullto.PullToRefreshLayout;
import com.lorsario.handheld.longgang.tcact.MyOrderListActivity;
import com.lorsario.handheld.longgang.yintan.life.MySubmitActivity;
import com.umeng.socialize.UMShareAPI;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.concurrent.TimeUnit;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private ActivityController<MyActivity> controller;
    private MyActivity a;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // This static field outlives a single test, and expiredSession sets it to 1; putting it
        // back to 0 here makes the relogin dialog's cancel button start from the same behaviour in
        // every test.
        AheadNews2Application.logcode = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so the views exist and the
        // first load has been issued when this returns.
        controller = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)).setup();
        a = controller.get();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void eq(String expected, int id) {
        assertEquals(expected, text(id));
    }

    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Waits on the view's current text, so it passes as soon as an asynchronous load writes the
     * expected string; a load that never produces it keeps the wait going.
     */
    private void until(int id, String text) {
        TestSupport.idleUntil(() -> text.equals(text(id)));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call uses up one started
     * screen; if nothing was started, the intent is null and getComponent throws.
     */
    private Intent next(Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Gives the resource id the view's drawable was inflated from, so tests can compare against
     * R.drawable constants; a bitmap loaded by Glide has no such id.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // Waits until every AsyncTask queued so far has delivered its result.
    private static void drain() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one after another in the order they were handed over, so this
        // marker runs only after every earlier AsyncTask has finished its background part.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestSupport.idleUntil(done::get);
        // A finished background part posts onPostExecute to the main looper, and idling it
        // delivers those results to the activity.
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        // The app's toasts use a custom view, so the message is rebuilt by joining the text of
        // each direct TextView child and adding nothing for other children.
        ViewGroup v = (ViewGroup) ShadowToast.getLatestToast().getView();
        String s = "";
        for (int i = 0; i < v.getChildCount(); i++) {
            s += v.getChildAt(i) instanceof TextView ? ((TextView) v.getChildAt(i)).getText() : "";
        }
        return s;
    }

    private void result(Intent started, int code, String scan) {
        // The result code picks the activity's branch in these tests: 2 opens a link, 3 shows
        // text, 1 requests the scanned link, and 4, 5 and 6 reload weather or data. The scanned
        // string travels under INTENT_SCAN_CODE_RESULT.
        shadowOf(a).receiveResult(started, code, new Intent().putExtra("INTENT_SCAN_CODE_RESULT", scan));
    }

    private void offline() {
        // Clearing the active network makes the activity see no connection until a saved
        // NetworkInfo is set back.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void loggedOutGuardsEntries() {
        start();
        // Lets the initial AsyncTask load finish, so the logged-out layout is final before it is
        // checked.
        drain();
        assertTrue(shown(R.id.linear_showlogin));
        assertFalse(shown(R.id.relative_showuser));
        assertEquals(R.drawable.pic, icon(R.id.iv_mypic));
        assertNull(ShadowDialog.getLatestDialog());
        for (int id : new int[]{R.id.iv_mypic, R.id.my_name, R.id.my_collection, R.id.my_orders, R.id.my_comments,
                R.id.my_points_exchange, R.id.tv_my_publish, R.id.tv_my_activity, R.id.linear_my_recommend}) {
            // Each guarded entry must open exactly one LoginActivity; next() uses it up, so the
            // next click is checked on its own.
            click(id);
            next(LoginActivity.class);
        }
    }

    @Test
    public void loggedInLoadsUser() throws Exception {
        String[] url = new String[1];
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Image type 1 is BufferedImage.TYPE_INT_RGB, giving a 40 by 20 PNG. The test later waits
        // for a 20 by 20 bitmap, so the activity's image request turns the wide source into a
        // square.
        ImageIO.write(new java.awt.image.BufferedImage(40, 20, 1), "png", png);
        // Registering a loader for GlideUrl keeps Glide off the network. Every avatar request gets
        // the same PNG bytes, and url[0] records the address Glide was asked for.
        Glide.get(app).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            public ModelLoader<GlideUrl, InputStream> build(Context c, GenericLoaderFactory f) {
                return (u, w, h) -> new ByteArrayFetcher(png.toByteArray(), url[0] = u.toStringUrl());
            }

            public void teardown() {
            }
        });
        // No real name: the user name shows; an absolute image link is kept.
        new UserInfo(app).setLoginInfo("demo", "", 1002, "tok-demo", "");
        start();
        until(R.id.my_name, "demo");
        eq("42 积分", R.id.my_coins);
        eq("邀请码：D3M9XA", R.id.tv_my_invitecode);
        // The login load also shows the daily-login points toast, read here through the
        // custom-view helper.
        assertEquals("每日登录+2 积分", toast());
        ImageView pic = a.findViewById(R.id.iv_mypic);
        TestSupport.idleUntil(() -> pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 20);
        assertEquals(20, ((BitmapDrawable) pic.getDrawable()).getBitmap().getHeight());
        assertEquals("https://img.newsapp.example/avatar/1002.png", url[0]);
    }

    private Dialog expire() {
        // The previous dialog is kept so the wait below ends only when a different dialog appears,
        // even if one is already showing.
        Dialog old = ShadowDialog.getLatestDialog();
        new UserInfo(app).setLoginInfo("gone", "", 1, "tok-gone", "");
        // The first call builds the activity; later calls use pause and resume, which in these
        // tests is enough to make the activity load the stale session again.
        if (a == null) {
            start();
        } else {
            controller.pause().resume();
        }
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != old);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void expiredSession() {
        Dialog d = expire();
        assertEquals(a.getString(R.string.relogin), ((TextView) d.findViewById(R.id.device_up)).getText().toString());
        // An expired session clears the stored session id and switches the screen back to the
        // login layout.
        assertEquals("", AppContents.getUserInfo().getSessionId());
        assertTrue(shown(R.id.linear_showlogin));
        d.findViewById(R.id.warn_sure).performClick();
        assertFalse(d.isShowing());
        next(LoginActivity.class);
        // With logcode 0, the cancel button only closes the dialog and opens no screen.
        expire().findViewById(R.id.warn_cell).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // With logcode 1, the same cancel button leads to LoginActivity, so this flag changes what
        // cancel does.
        AheadNews2Application.logcode = 1;
        expire().findViewById(R.id.warn_cell).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void signInOncePerDay() {
        TestSupport.login();
        start();
        // 122 is the balance before signing in; the sign-in adds 5, giving the 127 waited for
        // below.
        until(R.id.my_coins, "122 积分");
        // A double tap: the second request comes after the first is recorded.
        click(R.id.tv_gotosign);
        click(R.id.tv_gotosign);
        until(R.id.my_coins, "127 积分");
        eq("已签到", R.id.tv_gotosign);
        assertFalse(a.findViewById(R.id.tv_gotosign).isEnabled());
        assertEquals("今天已签到", ShadowToast.getTextOfLatestToast());
        // The toast total for the whole run is pinned at three, so an extra message caused by the
        // second tap would fail here.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void pullToRefresh() {
        TestSupport.login();
        start();
        until(R.id.my_coins, "122 积分");
        // Signing in directly on the server first means the refresh must pick up 127 points and
        // the signed state from the server, not from a tap.
        new com.totyu.lib.communication.http.HttpRequest(app, 2)
                .request("https://api.newsapp.example/api/User/SignIn?Token=tok-test", null, Object.class);
        PullToRefreshLayout layout = a.findViewById(R.id.refresh_view);
        // Dragging downward from y 100 to 500 on the layout triggers pull to refresh.
        TestSupport.drag(layout, 100, 500);
        until(R.id.tv_weather_temperature, "22℃~29℃");
        until(R.id.my_coins, "127 积分");
        eq("深圳", R.id.tv_weather_city);
        assertEquals(R.drawable.cloudy_icon2, icon(R.id.iv_weather_icon));
        eq("已签到", R.id.tv_gotosign);
        // The header text is only checked after two seconds of main-looper time, once the refresh
        // result has been shown.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("刷新成功", ((TextView) layout.getChildAt(1)).getText().toString());
        // Dragging upward from near the bottom triggers load more, and its result appears in the
        // footer at child index 2.
        TestSupport.drag(layout, layout.getHeight() - 10, 10);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("加载成功", ((TextView) layout.getChildAt(2)).getText().toString());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is saved so it can be restored after the offline case.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        AppContents.getUserInfo().setSessionId("");
        TestSupport.drag(layout, 100, 500);
        // Offline, a pull gives a no-network toast at once; the login layout shows because the
        // session was cleared, while the old name text stays.
        assertEquals("网络不给力！", toast());
        assertTrue(shown(R.id.linear_showlogin));
        eq("test", R.id.my_name);
        assertEquals("刷新失败", ((TextView) layout.getChildAt(1)).getText().toString());
        // This lets the failed header finish before the next pull, so that pull is accepted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Back online, the next pull is taken and reloads the user.
        shadowOf(cm).setActiveNetworkInfo(online);
        AppContents.getUserInfo().setSessionId("tok-test");
        TestSupport.drag(layout, 100, 500);
        until(R.id.my_name, "测试用户");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("刷新成功", ((TextView) layout.getChildAt(1)).getText().toString());
    }

    @Test
    public void weatherByCity() {
        start();
        // Result code 4 takes its city from the LocationCity preference written here.
        app.getSharedPreferences("PrefsFile", 0).edit().putString("LocationCity", "上海").commit();
        click(R.id.tv_weather_city);
        Intent city = next(SwitchWeatherCityActivity.class);
        result(city, 4, null);
        until(R.id.tv_weather_temperature, "17℃~22℃");
        eq("上海", R.id.tv_weather_city);
        assertEquals(R.drawable.light_rain_icon, icon(R.id.iv_weather_icon));
        // A city not in res/raw/city gets the default id; a type not listed, the sunny icon.
        AppContents.getParameters().setWeatherCity("某地");
        // Result code 5 takes the city from the app parameters, so each setWeatherCity call
        // changes what the next reload fetches.
        result(city, 5, null);
        until(R.id.tv_weather_temperature, "22℃~29℃");
        AppContents.getParameters().setWeatherCity("北京");
        result(city, 5, null);
        until(R.id.tv_weather_temperature, "12℃~24℃");
        assertEquals(R.drawable.sunny_icon, icon(R.id.iv_weather_icon));
    }

    @Test
    public void thirdPartyLogin() {
        start();
        drain();
        click(R.id.login_WX);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // Auth data with only an access token leads to the incomplete-info toast, and no session
        // is stored.
        UMShareAPI.setAuthData(Map.of("access_token", "AT-1"));
        click(R.id.login_QQ);
        // The loading popup opens synchronously on the click and is closed once drain() lets the
        // auth task deliver.
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        assertTrue(first.isShowing());
        drain();
        assertFalse(first.isShowing());
        assertEquals("1授权信息不完整", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppContents.getUserInfo().getSessionId());
        UMShareAPI.setAuthData(Map.of("access_token", "AT-2", "openid", "QQ-OPENID-TEST"));
        click(R.id.login_QQ);
        // Each attempt shows the loading popup again, until the server answers.
        PopupWindow second = shadowOf(app).getLatestPopupWindow();
        assertTrue(second != first && second.isShowing());
        until(R.id.my_name, "测试用户");
        assertFalse(second.isShowing());
        assertTrue(ShadowToast.showedToast("0登录成功"));
        assertTrue(shown(R.id.relative_showuser));
        // A new weibo user is temporary: registration, then the invite entry asks to bind a phone.
        UMShareAPI.setAuthData(Map.of("access_token", "AT-3", "uid", "WB-NEW"));
        click(R.id.login_sina);
        // Registration opens asynchronously, so the test waits until a started screen is queued
        // before taking it.
        TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(2, next(RegisterH5Activity.class).getIntExtra("INTENT_REGISTER_FLAG", 0));
        // Two pause and resume rounds make the activity reload the user, after which the stored
        // user is marked temporary.
        controller.pause().resume().pause().resume();
        drain();
        assertEquals(1, AppContents.getUserInfo().getIsTemp());
        click(R.id.linear_my_recommend);
        // For a temporary user the invite entry opens no screen and shows a dialog instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void entriesOpenScreens() {
        TestSupport.login();
        start();
        until(R.id.my_name, "测试用户");
        // Loading the logged-in user stores the QQ binding flag in the PrefsFile preferences.
        assertTrue(app.getSharedPreferences("PrefsFile", 0).getBoolean("IsBindQQ", false));
        // ids and screens are parallel arrays: the entry at index i must open the screen at index
        // i.
        int[] ids = {R.id.my_collection, R.id.my_orders, R.id.my_comments, R.id.my_points_exchange, R.id.tv_my_publish,
                R.id.tv_my_activity, R.id.tv_my_report, R.id.tv_my_setting, R.id.login_phone};
        Class<?>[] screens = {MineCollectActivity.class, MyOrderListActivity.class, TalkaboutActivity.class,
                ShangChenbiActivity.class, MySubmitActivity.class, MyHuoActivity.class, InteractiveActivity.class,
                SettingActivity.class, LoginActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            next(screens[i]);
        }
        click(R.id.my_coins);
        // The points entry opens the task screen with type 4.
        assertEquals(4, next(MineTaskToActivity.class).getIntExtra("type", 0));
        click(R.id.iv_mypic);
        Intent user = next(UserSettingActivity.class);
        assertEquals("测试用户", user.getStringExtra("REALNAME"));
        assertEquals("https://cms.newsapp.example/upload/avatar/1001.jpg", user.getStringExtra("IMAGEURL"));
        click(R.id.linear_my_recommend);
        Bundle invite = next(AppInvitationActivity.class).getExtras();
        // The four invite extras are joined with spaces so one comparison checks the code, the
        // link, the activity name and the description together.
        assertEquals("T8K2QD https://cms.newsapp.example/invite?code=T8K2QD 测试用户邀请您加入 填写邀请码 T8K2QD 领积分",
                invite.get("VITECODE") + " " + invite.get("FINEURL") + " " + invite.get("ACTIVITYNAME") + " " + invite.get("DESCRIPTION"));
    }

    @Test
    public void scanResults() {
        TestSupport.login();
        start();
        until(R.id.my_coins, "122 积分");
        click(R.id.tv_my_scan);
        Intent scan = next(CaptureActivity.class);
        // Result 2 opens the scanned link in the web screen with a fixed title.
        result(scan, 2, "https://m.example/a");
        Intent web = next(WebServiceActivity.class);
        assertEquals("https://m.example/a", web.getStringExtra("INTENT_LINK_URL"));
        assertEquals("浏览器", web.getStringExtra("INTENT_LINK_TITLE"));
        result(scan, 3, "扫到的文字");
        assertEquals("扫到的文字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Result 1 GETs the scanned (sign-in) link, seen after the reload that result 6 asks for.
        result(scan, 1, "https://api.newsapp.example/api/User/SignIn?Token=tok-test");
        click(R.id.tv_weather_city);
        // Result 6 asks for a reload, which shows the sign-in sent by result 1 as the signed
        // state.
        result(next(SwitchWeatherCityActivity.class), 6, null);
        until(R.id.tv_gotosign, "已签到");
    }
}
