/*
 * Checks the headline carousel built by MyGalleryAdapter and the article router SkipNewsDetail
 * under Robolectric. Each carousel test lays the adapter's view out as a ListView header through
 * show. It then advances the main looper with idle so the gallery's timer can fire, and reads the
 * highlighted dot back through redDot. The routing test feeds Gson-built articles to
 * SkipNewsDetail and compares each started intent with one summary string per case.
 * Constants.isCircle is static, so it is reset after every test.
 */
package com.lorsario.handheld.longgang.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.common.Constants;
import com.lorsario.handheld.longgang.data.Article;
import com.lorsario.handheld.longgang.view.MyGallery;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MyGalleryAdapterTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and started
     * intents do not carry across tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        Constants.isCircle = false;
    }

    private static Article article(String json) {
        return new Gson().fromJson(json, Article.class);
    }

    /**
     * Builds the carousel for item 0 with column name 要闻 and id 5, which the routing cases later
     * expect back as intent extras. It is hosted as a list header so it gets a real layout, and
     * the 100 ms idle lets layout and the first image binding run before any assertion.
     */
    private View show(List<Article> list) {
        View view = new MyGalleryAdapter(list, activity, activity.getLayoutInflater(), "要闻", 5L).initView(0);
        // As a news list holds it: the header of a ListView.
        ListView news = new ListView(activity);
        news.addHeaderView(view);
        news.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
        activity.setContentView(news);
        idle(100);
        return view;
    }

    private int dp(int dp) {
        // Converts dp to pixels, rounding half up: at density 1.5, dp(5) is 5*1.5+0.5 = 8.0,
        // truncated to 8.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the index of the one dot drawn from point_red, or -1 if there is none; the inner
     * assert fails the test if a second red dot turns up.
     */
    private static int redDot(GridView dots) {
        int red = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.point_red) {
                assertEquals(-1, red);
                red = i;
            }
        }
        return red;
    }

    @Test
    public void carouselAdvancesOnTimerAndOpensArticle() throws Exception {
        List<Article> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add(article("{\"Id\":" + i + ",\"Title\":\"头条\",\"ImgSrc\":\"/upload/" + i + ".jpg\"}"));
        }
        View view = show(list);
        MyGallery gallery = view.findViewById(R.id.headline_gallery);
        GridView dots = view.findViewById(R.id.dot_grid);
        assertEquals(dp(200), view.getHeight());
        assertEquals(dp(200), gallery.getSelectedView().findViewById(R.id.headline_image).getHeight());
        // The gallery starts deep inside a large virtual range so it can scroll both ways, and the
        // lit dot is the position modulo the article count: 2499 mod 3 = 0.
        assertEquals(2499, gallery.getSelectedItemPosition());
        assertEquals(3, dots.getChildCount());
        assertEquals(0, redDot(dots));
        // The transform id carries a corner radius of 0.0 here because Constants.isCircle is
        // false.
        assertEquals("OptionTransform0.0falsefalsefalsefalse",
                TestSupport.glideTransformId(gallery.getSelectedView().findViewById(R.id.headline_image)));
        // One timer tick within 4.5 s moves the gallery to 2500, and 2500 mod 3 = 1 lights dot 1.
        idle(4500);
        assertEquals(1, redDot(dots));
        gallery.stopTimer();
        // With the timer stopped, ten seconds pass and the gallery stays at 2500.
        idle(10000);
        assertEquals(2500, gallery.getSelectedItemPosition());
        gallery.startTimer();
        idle(4500);
        assertEquals(2, redDot(dots));
        // Position 2501 maps to article 2501 mod 3 = 2, and that exact instance travels in the
        // NEWS_DATA_LIST extra.
        gallery.performItemClick(gallery.getSelectedView(), 2501, 2);
        assertSame(list.get(2), shadowOf(activity).getNextStartedActivity().getSerializableExtra("NEWS_DATA_LIST"));
    }

    @Test
    public void singleArticleHidesDotsAndEmptyGivesNull() throws Exception {
        // With isCircle set, the image gets 5 dp of padding and a 12 dp corner radius, which shows
        // up in the transform id as 12*density pixels.
        Constants.isCircle = true;
        List<Article> list = new ArrayList<>();
        list.add(article("{\"Title\":\"头条\",\"ImgSrc\":\"http://img.example/1.jpg\"}"));
        View view = show(list);
        MyGallery gallery = view.findViewById(R.id.headline_gallery);
        // A single article has nothing to page through, so the dots are hidden and the gallery
        // holds one item instead of the virtual range.
        assertEquals(View.GONE, view.findViewById(R.id.dot_grid).getVisibility());
        assertEquals(1, gallery.getCount());
        ImageView image = gallery.getSelectedView().findViewById(R.id.headline_image);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(dp(5), image.getPaddingLeft());
        assertEquals("OptionTransform" + 12 * density + "falsefalsefalsefalse", TestSupport.glideTransformId(image));
        list.clear();
        // An empty list and a null list both make initView return null instead of a view.
        assertNull(new MyGalleryAdapter(list, activity, activity.getLayoutInflater(), "", 0L).initView(0));
        assertNull(new MyGalleryAdapter(null, activity, activity.getLayoutInflater(), "", 0L).initView(0));
    }

    @Test
    public void articleRoutesByTypeThenTypeValueThenMediaType() {
        // Each expected string reads: simple name of the target class, whether the article itself
        // is passed, SubjectId, title, column name and column id. A Type of 7 or -7 wins over
        // TypeValue and MediaType, and TypeValue 18 goes to a different target depending on
        // whether MediaType is 8.
        String[][] cases = {
                {"{\"Id\":42,\"Title\":\"专题\",\"Type\":7,\"TypeValue\":15,\"MediaType\":8}", "ZhuangTiNew true 42 专题 null 0"},
                {"{\"Id\":43,\"Title\":\"专题\",\"Type\":-7}", "ZhuangTiNew true 43 专题 null 0"},
                {"{\"TypeValue\":15,\"MediaType\":8}", "AdtailWebView true 0 null null 0"},
                {"{\"TypeValue\":18,\"MediaType\":8}", "ZhiboWebActivity true 0 null 要闻 5"},
                {"{\"TypeValue\":18}", "YingtanLeaderActivity false 0 null null 0"},
                {"{\"Type\":1,\"TypeValue\":1}", "WebNewsHasCommentActivity true 0 null 要闻 5"},
        };
        for (String[] c : cases) {
            Article article = article(c[0]);
            new SkipNewsDetail(article, activity, "要闻", 5L).skipNewsDetailActivity();
            Intent i = shadowOf(activity).getNextStartedActivity();
            String name = i.getComponent().getClassName();
            // Absent extras fall back to the defaults used here, so a 0 or null in a case means
            // the router did not set that extra.
            assertEquals(c[1], name.substring(name.lastIndexOf('.') + 1) + " " + (i.getSerializableExtra("NEWS_DATA_LIST") == article) + " "
                    + i.getIntExtra("SubjectId", 0) + " " + i.getStringExtra("title") + " " + i.getStringExtra("INTENT_COLUMN_NAME") + " " + i.getLongExtra("INTENT_COLUMN_ID", 0));
        }
    }
}
