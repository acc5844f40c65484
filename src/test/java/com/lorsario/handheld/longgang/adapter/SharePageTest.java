/*
 * Checks the share dialog and SharePage's share calls against a stubbed ShareAction that records
 * its latest request in the static field last. The dialog test presses each platform button in
 * turn and reads the recorded action and the toast that follows. The reporting test starts the API
 * server and logs in, then makes shares succeed through ShareAction.succeed. It checks the points
 * toast and the rows the server stores in its Shares table.
 */
package com.lorsario.handheld.longgang.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.view.ShowShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SharePageTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void dialogButtonsShareTheCard() {
        // The image path is relative; it is resolved against the scheme and host of the link,
        // which gives the thumbnail address checked below.
        ShowShareDialog share = new ShowShareDialog(activity, "/upload/a.jpg", "龙岗新闻", "https://cms.example/news/77", "", 3, "77");
        // The last button appears twice. The first press happens while the client package is
        // missing and must only show an install prompt; the package is then installed, so the
        // second press shares.
        int[] ids = {R.id.share_qq, R.id.share_qzone, R.id.share_wx, R.id.share_wxcircle, R.id.share_sina, R.id.share_dingding, R.id.share_dingding};
        SHARE_MEDIA[] media = {SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, null, SHARE_MEDIA.DINGTALK};
        for (int i = 0; i < ids.length; i++) {
            // Cleared before each press so that a button which shares nothing leaves null behind.
            ShareAction.last = null;
            share.showDialog();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(ids[i]).performClick();
            assertFalse(dialog.isShowing());
            if (media[i] == null) {
                assertNull(ShareAction.last);
                assertEquals("请安装钉钉客户端", ShadowToast.getTextOfLatestToast());
                PackageInfo dingTalk = new PackageInfo();
                dingTalk.packageName = "com.alibaba.android.rimet";
                shadowOf(activity.getPackageManager()).installPackage(dingTalk);
                continue;
            }
            ShareAction action = ShareAction.last;
            assertEquals(media[i], action.platform);
            assertEquals("https://cms.example/news/77", action.media.url);
            assertEquals("龙岗新闻", action.media.title);
            assertEquals("龙岗新闻", action.media.description);
            assertEquals("https://cms.example/upload/a.jpg", action.media.thumb.url);
            // Only the SINA share carries the title as extra text.
            assertEquals(media[i] == SHARE_MEDIA.SINA ? "龙岗新闻" : null, action.text);
            // No success was primed, so every share reports failure, named by its platform except
            // index 6, which uses its own label.
            assertEquals((i == 6 ? "钉钉" : media[i].toString()) + " 分享失败啦", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void successfulSharesAreReported() {
        ApiServer server = TestSupport.startServer();
        try {
            TestSupport.login();
            // A null image makes the share fall back to the launcher icon as its thumbnail.
            SharePage page = new SharePage(activity, "描述", "标题", "https://cms.example/news/77", null, 3, "77");
            ShareAction.succeed();
            page.sharewx();
            assertEquals(R.drawable.ic_launcher, ShareAction.last.media.thumb.drawableRes);
            TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 1);
            ViewGroup card = (ViewGroup) ShadowToast.getLatestToast().getView();
            // The first reported share shows a custom toast card, and its third child holds the
            // points, here +3.
            assertEquals("+3 积分", ((TextView) card.getChildAt(2)).getText().toString());
            ShareAction.succeed();
            page.shareqq();
            TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
            ShareAction.succeed();
            // This share has an empty description, an explicit image and an extra trailing
            // argument; its success toast appears without idling.
            new SharePage(activity, "", "标题", "https://cms.example/news/9", "http://img.example/9.jpg", 5, "9", 1).sharewxcircle();
            assertEquals("WEIXIN_CIRCLE 分享成功啦", ShadowToast.getTextOfLatestToast());
            TestSupport.idleUntil(() -> server.table("Shares").size() == 3);
            // Each row is Item then ShareType. Item joins the type and id given to SharePage, so 3
            // and 77 make 3:77; sharewx, shareqq and sharewxcircle report share types 2, 1 and 3.
            String[] expected = {"3:77 2", "3:77 1", "5:9 3"};
            for (int i = 0; i < 3; i++) {
                JsonObject row = server.table("Shares").get(i).getAsJsonObject();
                assertEquals(1001, row.get("UserId").getAsInt());
                assertEquals(expected[i], row.get("Item").getAsString() + " " + row.get("ShareType").getAsString());
            }
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
