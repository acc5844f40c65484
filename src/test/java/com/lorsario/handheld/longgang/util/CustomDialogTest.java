/*
 * Robolectric tests of CustomDialog.Builder's dialog variants and of PopupWindowUtils, each shown
 * over a plain Activity host. JUnit makes a new instance for each test, so the host and the got
 * list start fresh every time. builder() registers a list-item listener that records "position
 * text", and the other callbacks also append to got, so the tests check both whether a dialog is
 * still showing and the exact order of recorded callbacks. The pay-way test uses Wx, an IWXAPI
 * stub whose two flags are flipped to step through the not-installed, unsupported and ready cases.
 */
package com.lorsario.handheld.longgang.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.app.FinalPayActivity;
import com.lorsario.handheld.longgang.app.ZhiFuBaoPayActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    private final Activity a = host();
    private final List<String> got = new ArrayList<>();

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static CustomDialog shown(CustomDialog d) {
        d.show();
        return d;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static boolean click(Dialog d, int id) {
        return d.findViewById(id).performClick();
    }

    private CustomDialog.Builder builder() {
        return new CustomDialog.Builder(a).setDialogListItemClickLister((pos, str) -> got.add(pos + " " + str));
    }

    @Test
    public void createShowsTitleMessageButtonsAndEditBox() {
        CustomDialog d = shown(builder().setTitle("温馨提示").setMessage("没有网络")
                .setNegativeButton("设置", (dl, w) -> got.add("neg " + w))
                .setPositiveButton("继续", (dl, w) -> dl.dismiss()).create(a));
        assertEquals("温馨提示", text(d, R.id.title));
        assertEquals("没有网络", text(d, R.id.text_message));
        // The dialog width is 80 percent of the display width, truncated by the int cast; for a
        // 480-pixel display that is 384.
        assertEquals((int) (a.getWindowManager().getDefaultDisplay().getWidth() * 0.8), d.getWindow().getAttributes().width);
        click(d, R.id.negativeButton);
        // The negative listener receives BUTTON_NEGATIVE as which and leaves the dialog open; only
        // the positive listener dismisses it.
        assertEquals(Arrays.asList("neg " + DialogInterface.BUTTON_NEGATIVE), got);
        assertTrue(d.isShowing());
        click(d, R.id.positiveButton);
        assertFalse(d.isShowing());

        TextView content = new TextView(a);
        CustomDialog e = shown(builder().setTitle("修改昵称").setShowEdt(true).setEdtText("旧名").setContentView(content)
                .setEditTextStrListener("确定", (dl, s) -> { got.add(s); dl.dismiss(); }).create(a));
        EditText edt = (EditText) e.findViewById(R.id.edt);
        assertEquals("旧名", edt.getText().toString());
        // The supplied content view is placed inside the line_message container.
        assertSame(e.findViewById(R.id.line_message), content.getParent());
        edt.setText("新名");
        click(e, R.id.positiveButton);
        // Index 1 because the first entry of got is the negative-button record from the first
        // dialog.
        assertEquals("新名", got.get(1));
        assertFalse(e.isShowing());
    }

    @Test
    public void createListReportsRowAndBottomButtonDismissesOrCalls() {
        SparseArray<String> rows = new SparseArray<>();
        rows.put(0, "0755-1234");
        rows.put(1, "0755-5678");
        // A null negative listener still shows the bottom button; clicking a row reports its
        // position and text, then closes the list.
        CustomDialog d = shown(builder().setNegativeButton("关闭", null).createList(a, rows));
        ListView list = (ListView) d.findViewById(R.id.callshop_listview);
        assertEquals("0755-5678", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        list.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("1 0755-5678"), got);
        assertFalse(d.isShowing());

        // With no negative button set, the bottom button just closes the dialog.
        click(d = shown(builder().createList(a, rows)), R.id.bu_tcell);
        assertFalse(d.isShowing());
        // With a negative listener, the bottom button calls it and the dialog stays open.
        d = shown(builder().setNegativeButton("其他", (dl, w) -> got.add("neg")).createList(a, rows));
        assertEquals("其他", text(d, R.id.bu_tcell));
        click(d, R.id.bu_tcell);
        assertEquals("neg", got.get(1));
        assertTrue(d.isShowing());
    }

    @Test
    public void feedBackDialogsShowHintCancelAndSubmitText() {
        CustomDialog d = shown(builder().setTitle("评论").setSubmitOnClickListener(got::add).createFeedBackDialog(a));
        assertEquals("评论", text(d, R.id.title));
        ((EditText) d.findViewById(R.id.comment_getcontent)).setText("很好");
        click(d, R.id.videosend_comments);
        assertEquals(Arrays.asList("很好"), got);
        assertFalse(d.isShowing());

        d = shown(builder().setSubmitOnClickListener(got::add).createFeedBackDialog(a, "写下你的意见"));
        assertEquals("写下你的意见", ((EditText) d.findViewById(R.id.comment_getcontent)).getHint().toString());
        // The cancel button closes the feedback dialog without submitting, so got keeps its single
        // entry.
        click(d, R.id.dia_fcell);
        assertFalse(d.isShowing());
        assertEquals(1, got.size());
    }

    @Test
    public void bottomListNamesUpToFourButtonsAndCancel() {
        int[] ids = {R.id.first_btn, R.id.twice_btn, R.id.third_btn, R.id.fourth_btn};
        List<String> names = Arrays.asList("拍照", "上传图片", "上传视频", "录音");
        // Each round shows a new dialog but got keeps growing, so button i's record is at index i.
        // The item text is null, so the record reads "i null".
        for (int i = 0; i < 4; i++) {
            CustomDialog d = shown(builder().createBottomList(a, names));
            assertEquals(names.get(i), text(d, ids[i]));
            click(d, ids[i]);
            assertEquals(i + " null", got.get(i));
            assertFalse(d.isShowing());
        }
        // With two names the third button is hidden, and cancel closes the dialog without adding a
        // record.
        CustomDialog d = shown(builder().createBottomList(a, names.subList(0, 2)));
        assertEquals(View.GONE, d.findViewById(R.id.third_btn).getVisibility());
        click(d, R.id.cancel_btn);
        assertFalse(d.isShowing());
        assertEquals(4, got.size());
    }

    @Test
    public void loadingDialogIgnoresOutsideTouch() {
        CustomDialog d = shown(builder().createLoadingDialg(a));
        assertEquals("加载中···", text(d, R.id.content));
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
    }

    @Test
    public void popupWindowUtilsShowsLoadingTitleAndYuQingViewAtBottom() {
        View parent = a.findViewById(android.R.id.content);
        PopupWindowUtils<String> utils = new PopupWindowUtils<>(a, parent, "正在登录···");
        PopupWindow pop = utils.showPop();
        assertTrue(pop.isShowing());
        assertEquals("正在登录···", ((TextView) pop.getContentView().findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, pop.getContentView().findViewById(R.id.uploadPercent).getVisibility());
        TextView view = new TextView(a);
        // The view is shown at the bottom centre with a y offset of 120, read from its root's
        // window layout params.
        assertTrue(utils.YuQingPoPupWindow(view, parent).isShowing());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
        assertEquals(120, lp.y);
    }

    static class Wx implements IWXAPI {
        boolean installed, supported;

        public boolean isWXAppInstalled() { return installed; }

        public boolean isWXAppSupportAPI() { return supported; }
    }

    private final Wx wx = new Wx();

    private CustomDialog pay(Activity act, CustomDialog.PayWayClickListener l, String... ways) {
        return shown(new CustomDialog.Builder(act).setPayWayClickListener(l).createPayWayDialog(act, wx, Arrays.asList(ways), "ORD1"));
    }

    private static int icon(Dialog d, int id) {
        return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Uses up the next started screen, checks the order id was passed on, and checks the host is
     * finishing.
     */
    private static void assertOpened(Activity act, Class<?> screen) {
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals("ORD1", i.getStringExtra("OrderID"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void payWayDialogPicksIconsChecksWeChatAndOpensPayScreens() {
        // Only zfb is offered, so the WeChat icon is the grey one.
        CustomDialog d = pay(a, null, "zfb");
        assertEquals(R.drawable.zhifubao, icon(d, R.id.zfb_pay));
        assertEquals(R.drawable.weixinhuise, icon(d, R.id.WXPay));
        // performClick returns false when no click listener is set, so the WeChat entry is inert
        // here.
        assertFalse(click(d, R.id.WXPay));
        click(d, R.id.zfb_pay);
        assertOpened(a, ZhiFuBaoPayActivity.class);

        // A new host is needed because a is already finishing.
        Activity b = host();
        View wxPay = pay(b, null, "zfb", "wx").findViewById(R.id.WXPay);
        wxPay.performClick();
        // Each click re-reads the stub's flags, so the same view gives the not-installed toast,
        // then the unsupported toast, and opens nothing until both flags are true.
        assertEquals("请检查是否安装微信", ShadowToast.getTextOfLatestToast());
        wx.installed = true;
        wxPay.performClick();
        assertEquals("当前版本不支持支付功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(b).getNextStartedActivity());
        wx.supported = true;
        wxPay.performClick();
        assertOpened(b, FinalPayActivity.class);

        // With a PayWayClickListener set, the clicks reach its callbacks, which record them in
        // click order.
        d = pay(host(), new CustomDialog.PayWayClickListener() {
            public void wxClick() { got.add("wx"); }

            public void zfbClick() { got.add("zfb"); }
        }, "zfb", "wx");
        click(d, R.id.WXPay);
        click(d, R.id.zfb_pay);
        assertEquals(Arrays.asList("wx", "zfb"), got);
    }
}
