/*
 * Robolectric tests for MyHomeScrollAdapter, the paged grid of home cells, and for
 * MyFollowZwhAdapter. tap() builds a one-cell adapter from a protocol URL, clicks the cell and
 * returns the next intent the host activity started, polling for it when the cell first fetches
 * from the server. The tests cover how cells are paged, which screen and extras each protocol URL
 * leads to, the login check and token append, column lookups, and the follow adapter's priority
 * button, saved ids and click-through.
 */
package com.lorsario.handheld.longgang.yintan.zst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.common.Constants;
import com.lorsario.handheld.longgang.page.BaseFragmentActivity;
import com.lorsario.handheld.longgang.yintan.result.*;
import com.lorsario.handheld.longgang.yintan.result.YingtanMainResult.Heads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

import apiserver.ApiServer;

/** MyHomeScrollAdapter, and MyFollowZwhAdapter in the last test. */
@RunWith(RobolectricTestRunner.class)
public class MyHomeScrollAdapterTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own host activity and
     * parent.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout parent = new FrameLayout(activity);
    private boolean loggedIn;

    /**
     * With fetch false, the "|| !fetch" ends the wait after one check, so tap returns null when
     * the click started nothing. With fetch true it polls until an intent appears. The assignment
     * runs on every check, before the || is tested.
     */
    private Intent tap(String url, boolean fetch) {
        List<Heads> heads = new Gson().fromJson("[{\"Name\":\"栏目\",\"ProtocolUrl\":\"" + url + "\"}]", new TypeToken<List<Heads>>() { }.getType());
        MyHomeScrollAdapter adapter = new MyHomeScrollAdapter(activity, heads, 0, 8);
        // The listener answers with the loggedIn field, so setting the field later changes how
        // login-gated URLs behave.
        adapter.setLoginListener((type, value) -> loggedIn);
        adapter.getCount();
        adapter.getView(0, null, parent).performClick();
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null || !fetch);
        return started[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsItsSliceOfCells() {
        List<Heads> heads = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            heads.add(new Gson().fromJson("{\"Name\":\"格" + i + "\"}", Heads.class));
        }
        // Page 2 of 8 covers indexes 16 to 23, but only 16 to 19 exist, so there are 4 cells and
        // cell 3 is "格19".
        MyHomeScrollAdapter adapter = new MyHomeScrollAdapter(activity, heads, 2, 8);
        assertEquals(4, adapter.getCount());
        assertEquals("格19", text(adapter.getView(3, null, parent), R.id.service_name));
    }

    @Test
    public void protocolUrlsOpenTheirScreens() {
        // Each case reads "url target key=value..." and is split on spaces, so values may hold no
        // space. The target is the started class's simple name or, for BaseFragmentActivity, the
        // class of Constants.usefragment. Scheme and path are matched without regard to case, and
        // classify takes its CLASSFYID from the id query value.
        String[] cases = {"aheading://mobilegovbiz/index YanBianZSTActivity", "aheading://servicehall/index YingtanServiceActivity",
                "aheading://lifepepsi/index YingtanLifeActivity", "aheading://reportnews/submit InteractiveActivity",
                "Aheading://SpecialistExplain/Index ExpertlectureActivity title=栏目", "aheading://lifepepsi/classify?id=5&x=1 LifeServiceListActivity CLASSFYID=5",
                "aheading://lifepepsi/classify?id=7 LifeServiceListActivity CLASSFYID=7",
                "https://cms.example/yanbian/LvYou?IsShowFullScreen=true AllTravelActivity url=https://cms.example/yanbian/lvyou flag=22 isshowfullscreen=true",
                "https://cms.example/p/1 YingtanWlwzActivity INTENT_LINK_URL=https://cms.example/p/1 title=栏目",
                "aheading://cityactivity/index CityPlayActivity", "aheading://taocity/index ReTaoChengFragment",
                "aheading://thepartymedia RmrbWebFragment INTENT_FRAGMENT_TITLE=栏目 INTENT_FRAGMENT_SHOWBACK=true"};
        Intent intent = null;
        for (String c : cases) {
            String[] parts = c.split(" ");
            intent = tap(parts[0], false);
            String name = intent.getComponent().getClassName();
            StringBuilder got = new StringBuilder(parts[0]).append(' ').append(name.endsWith(".BaseFragmentActivity")
                    ? Constants.usefragment.getClass().getSimpleName() : name.substring(name.lastIndexOf('.') + 1));
            for (int i = 2; i < parts.length; i++) {
                got.append(' ').append(parts[i].split("=")[0]).append('=').append(intent.getExtras().get(parts[i].split("=")[0]));
            }
            assertEquals(c, got.toString());
        }
        // This intent comes from the last case; the screen shows Constants.usefragment with "栏目"
        // as its title, and its back view finishes it.
        BaseFragmentActivity screen = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        assertSame(Constants.usefragment, screen.getSupportFragmentManager().findFragmentById(R.id.content));
        assertEquals("栏目", text(screen.findViewById(R.id.title_bg), R.id.title_center_tv));
        screen.findViewById(R.id.reback).performClick();
        assertTrue(screen.isFinishing());
        // An unknown protocol starts nothing and shows a toast built from the cell name.
        assertNull(tap("aheading://notimplemented", false));
        assertEquals("栏目正在开发移动数据接口，敬请期待！", ShadowToast.getTextOfLatestToast());
        // The IsLogin=1 URL starts nothing until login. After login, "&Token=tok-test" is
        // appended, while "#IsLogin" in a fragment is left as it is.
        assertNull(tap("https://cms.example/Vote?IsLogin=1", false));
        TestSupport.login();
        loggedIn = true;
        assertEquals("https://cms.example/Vote?IsLogin=1&Token=tok-test", tap("https://cms.example/Vote?IsLogin=1", false).getStringExtra("INTENT_LINK_URL"));
        assertEquals("https://cms.example/Vote#IsLogin", tap("https://cms.example/Vote#IsLogin", false).getStringExtra("INTENT_LINK_URL"));
    }

    @Test
    public void classifyEntriesFetchColumns() {
        // Only this test needs the server; finally stops it even when an assertion fails.
        ApiServer server = TestSupport.startServer();
        try {
            // The expected text is "flag names ids"; each URL leads to ModeNewActivity with the
            // fetched column names and ids.
            String[][] cases = {{"aheading://propagandaxistation/index", "20 [要闻, 民生] [201, 202]"},
                    {"aheading://travelxingzhou/index", "22 [景点, 美食] [221, 222]"}, {"Aheading://Etiquette/Index", "24 [文明礼仪] [241]"}};
            for (String[] c : cases) {
                Intent intent = tap(c[0], true);
                assertTrue(intent.getComponent().getClassName().endsWith(".ModeNewActivity"));
                String ids = intent.getIntegerArrayListExtra("ColumnIdlist").toString();
                assertEquals(c[1], intent.getIntExtra("flag", 0) + " " + intent.getStringArrayListExtra("namelist") + " " + ids);
                assertEquals(ids.replaceAll("(\\d+)", "https://cms.example/column/$1"), intent.getStringArrayListExtra("mUrls").toString());
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void followedHallPriorityButtonAndCell() {
        // Hall 5 is not top, so it gets an enabled "优先" button; hall 6 has IsTop 1, so it gets a
        // disabled "已优先" in grey.
        List<ViewClass> halls = new Gson().fromJson("[{\"Idx\":5,\"TypeValue\":3},{\"Idx\":6,\"IsTop\":1}]", new TypeToken<List<ViewClass>>() { }.getType());
        MyFollowZwhAdapter adapter = new MyFollowZwhAdapter(activity, halls);
        int[] relashed = {0};
        adapter.setRelashListener(() -> relashed[0]++);
        View first = adapter.getView(0, null, parent);
        TextView top = first.findViewById(R.id.service_follow);
        TextView done = adapter.getView(1, null, parent).findViewById(R.id.service_follow);
        assertEquals("优先 true", top.getText() + " " + top.isEnabled());
        assertEquals(Color.parseColor("#e76414"), top.getCurrentTextColor());
        assertEquals("已优先 false", done.getText() + " " + done.isEnabled());
        assertEquals(activity.getColor(R.color.deep_gray), done.getCurrentTextColor());
        top.performClick();
        top.performClick();
        assertEquals(2, relashed[0]);
        // Two taps fire the refresh listener twice, yet the id is saved once, wrapped in commas.
        assertEquals(",5,", activity.getSharedPreferences("PrefsFile", 0).getString("ZwhFollowIds", ""));
        first.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(YingtanZWHActivity.class.getName(), started.intent.getComponent().getClassName());
        // 0x7b is 123.
        assertEquals(0x7b, started.requestCode);
        // SERVICEID carries the hall's Idx, and EXTRA_ALBUM_INDEX carries its TypeValue as a
        // string.
        assertEquals("5 3", started.intent.getIntExtra("SERVICEID", 0) + " " + started.intent.getStringExtra("EXTRA_ALBUM_INDEX"));
    }
}
