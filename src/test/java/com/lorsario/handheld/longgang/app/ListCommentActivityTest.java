/*
 * Runs ListCommentActivity against a local API server that is started and stopped around every
 * test. open builds the activity from an intent and waits until comments arrive or the empty
 * prompt shows. waitFor idles until a condition holds and then 200 ms more. submit types into the
 * latest comment dialog and sends it, and pull fakes a drag on the refresh layout. The tests cover
 * the first page, deep links, replies, paging, posting and failures.
 */
package com.lorsario.handheld.longgang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.common.UserInfo;
import com.lorsario.handheld.longgang.net.data.NewsCommentResult;
import com.lorsario.handheld.longgang.newparam.BigComment;
import com.lorsario.handheld.longgang.newparam.EditCommentParam;
import com.totyu.lib.communication.http.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ListCommentActivityTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ListCommentActivity open(Intent intent) {
        ListCommentActivity a = Robolectric.buildActivity(ListCommentActivity.class, intent).setup().get();
        // Either outcome ends loading: rows have arrived, or the empty prompt has been made
        // visible.
        waitFor(() -> list(a).getCount() > 0 || a.findViewById(R.id.text_comment).getVisibility() == View.VISIBLE);
        return a;
    }

    private ListCommentActivity open(int id, String type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), ListCommentActivity.class)
                .putExtra("Id", id).putExtra("TypeValue_key", type));
    }

    private static ListView list(ListCommentActivity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    private static BigComment row(ListCommentActivity a, int i) {
        return (BigComment) list(a).getAdapter().getItem(i);
    }

    private static void waitFor(BooleanSupplier done) {
        TestSupport.idleUntil(done);
        // The extra 200 ms lets UI work posted after the condition finish before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void submit(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.comment_getcontent)).setText(text);
        d.findViewById(R.id.videosend_comments).performClick();
    }

    /** A drag on the refresh layout (list scrolled to the end it pulls from); the list's offset right after. */
    private static float pull(ListCommentActivity a, int dy) {
        ListView lv = list(a);
        // The list is scrolled to the end the drag pulls from: a drag up needs the last row in
        // view to load more, and a drag down needs the first row in view to refresh.
        lv.setSelection(dy < 0 ? lv.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = a.findViewById(R.id.smartRefreshLayout);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Four events 20 ms apart move y by dy in thirds with integer division; with dy -400
            // the y values are 200, 67, -66 and -200.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, actions[i], 100, 200 + dy * i / 3, 0);
            layout.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // A negative offset after a pull up means loading started, a positive one after a pull
        // down means a refresh started, and zero means the layout did not move the list.
        return lv.getTranslationY();
    }

    @Test
    public void opensPage1AndEmptyPromptOpensCommentDialog() {
        ListCommentActivity a = open(9001, null);
        // Article 9001 holds two comments on the server, listed newest first.
        assertEquals(2, list(a).getCount());
        assertEquals("感谢志愿者们的付出！", row(a, 0).getDetail());
        assertEquals(View.GONE, a.findViewById(R.id.text_comment).getVisibility());

        ListCommentActivity empty = open(9002, null);
        assertEquals(0, list(empty).getCount());
        // With no comments the prompt is visible, and tapping it opens the comment dialog titled
        // 评论.
        empty.findViewById(R.id.text_comment).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("评论", ((TextView) d.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void viewIntentCarriesIdAndTypeValue() {
        // The deep link passes ID and TypeValue as query parameters, and resolveActivity confirms
        // that this link reaches ListCommentActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("longgang://comment?ID=9001&TypeValue=4"));
        assertEquals(ListCommentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        assertEquals(2, list(open(view)).getCount());
        // With lower-case keys and type 5, the same article loads no comments.
        view.setData(Uri.parse("longgang://comment?id=9001&typevalue=5"));
        assertEquals(0, list(open(view)).getCount());
    }

    @Test
    public void threadShowsRepliesAndTappingOneRepliesToIt() {
        TestSupport.login();
        ListCommentActivity a = open(9001, null);
        ListView lv = list(a);
        View item = lv.getChildAt(0);
        ViewGroup layers = (ViewGroup) item.findViewById(R.id.comment_layers);
        // The first comment carries one nested reply layer.
        assertEquals(1, layers.getChildCount());
        assertTrue(((TextView) layers.getChildAt(0)).getText().toString().contains("一起加油！"));
        assertEquals("感谢志愿者们的付出！", ((TextView) item.findViewById(R.id.comment_detail)).getText().toString());

        // Tapping a reply layer opens the dialog to answer it. The new reply becomes a second
        // layer of the same comment, so the top-level count stays at 2.
        layers.getChildAt(0).performClick();
        submit("同意");
        waitFor(() -> row(a, 0).getLayers().size() == 2);
        assertEquals("同意", row(a, 0).getLayers().get(1).getDetail());
        assertEquals(2, lv.getCount());
    }

    @Test
    public void pullRefreshesAndPullUpPagesUntilAllPage() {
                // Seeds twenty comments, numbered 1 to 20, on article 9003 with type 4, sent
                // straight through the HTTP client.
                HttpRequest client = new HttpRequest(RuntimeEnvironment.getApplication(), 1);
        for (int i = 1; i <= 20; i++) {
            EditCommentParam p = new EditCommentParam();
            p.setDetail("第" + i + "条");
            p.setToken("tok-test");
            p.setArticleId(9003);
            p.setTypeValue(4);
            client.request("https://cms.example/api/Article/Comment", p, NewsCommentResult.class);
        }
        ListCommentActivity a = open(9003, "4");
        ListView lv = list(a);
        // The first page holds 15 comments, newest first, so row 0 is 第20条.
        assertEquals(15, lv.getCount());
        assertEquals("第20条", row(a, 0).getDetail());
        assertTrue(pull(a, -400) < 0);
        // Pulling up loads the remaining 5, which puts the oldest comment last.
        waitFor(() -> lv.getCount() == 20);
        assertEquals("第1条", row(a, 19).getDetail());
        // With all 20 loaded, a further pull up leaves the list where it is.
        assertEquals(0f, pull(a, -400), 0);
        // Pulling down refreshes back to the first page of 15, and paging works again afterwards.
        assertTrue(pull(a, 400) > 0);
        waitFor(() -> lv.getCount() == 15);
        assertTrue(pull(a, -400) < 0);
        waitFor(() -> lv.getCount() == 20);
    }

    @Test
    public void postingChecksLoginAndTextThenStoresAndReloads() {
        ListCommentActivity a = open(9001, null);
        a.findViewById(R.id.pn).performClick();
        // Without a session, the post button opens LoginActivity instead of the dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login();
        a.findViewById(R.id.pn).performClick();
        submit("");
        // Empty text is refused before any request is sent.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.pn).performClick();
        submit("第一条新评论");
        waitFor(() -> list(a).getCount() == 3);
        assertEquals("第一条新评论", row(a, 0).getDetail());
        ViewGroup card = (ViewGroup) ShadowToast.getLatestToast().getView();
        // The first post earns a points card whose third child reads +2; the second post below
        // shows only a plain success toast.
        assertEquals("+2 积分", ((TextView) card.getChildAt(2)).getText().toString());

        a.findViewById(R.id.pn).performClick();
        submit("第二条");
        waitFor(() -> list(a).getCount() == 4);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postUsesPageTypeAndShowsServerFailures() {
        TestSupport.login();
        ListCommentActivity a = open(9001, "5");
        a.findViewById(R.id.pn).performClick();
        submit("五类评论");
        // The post uses the page's type 5, so it shows on this page while the page with no type
        // still holds 2.
        waitFor(() -> list(a).getCount() == 1);
        assertEquals(2, list(open(9001, null)).getCount());

        // An invalid session makes the server refuse the post, which shows as a login prompt
        // toast.
        new UserInfo(a).setSessionId("expired");
        a.findViewById(R.id.pn).performClick();
        submit("过期");
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped the request fails, a toast reports it, and the list keeps its
        // one row.
        server.stop();
        a.findViewById(R.id.pn).performClick();
        submit("断网");
        waitFor(() -> "服务器请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list(a).getCount());
        // A failed refresh empties the list on screen too.
        pull(a, 400);
        waitFor(() -> list(a).getChildCount() == 0);
    }
}
