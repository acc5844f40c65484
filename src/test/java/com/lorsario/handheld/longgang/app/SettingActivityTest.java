/*
 * Runs SettingActivity against a local API server with a logged-in user, reading results from the
 * server's tables, the PrefsFile preferences and the toasts shown. The helpers click a row and
 * return the latest dialog, type into it, and read text, toasts and started activities. waitToast
 * idles until a given toast appears, because saves go through the server.
 * AheadNews2Application.logcode is static and is reset after each test because the log-out test
 * changes it. The tests cover nickname, sex, password, feedback, the Wi-Fi photo switch, cache
 * clearing, log-out and the rows that depend on IsTemp.
 */
package com.lorsario.handheld.longgang.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorsario.handheld.longgang.AheadNews2Application;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.common.AppContents;
import com.lorsario.handheld.longgang.page.mine.MyActivity;
import com.lorsario.handheld.longgang.util.ScreenUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private ApiServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Logging in before each test gives the user 1001 that the server rows are checked
        // against.
        TestSupport.login();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
        AheadNews2Application.logcode = 0;
    }

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static Dialog click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns whatever dialog was shown last, which is the one the click opened if it opened
        // one.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) {
        TestSupport.idleUntil(() -> text.equals(toast()));
    }

    private JsonObject user() {
        // The server's first user row is the account that is logged in.
        return server.table("Users").get(0).getAsJsonObject();
    }

    @Test
    public void nicknameIsCheckedSavedAndShown() {
        // Opened from Mine, the 昵称 row shows the name Mine loaded.
        MyActivity mine = Robolectric.buildActivity(MyActivity.class).setup().get();
        TestSupport.idleUntil(() -> "测试用户".equals(text(mine, R.id.my_name)));
        mine.findViewById(R.id.tv_my_setting).performClick();
        // The intent Mine started carries the loaded name into SettingActivity.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("测试用户", text(a, R.id.nc_name));
        Dialog d = click(a, R.id.nichen_Layout);
        // Confirming an empty name only shows the nullnc toast and keeps the dialog open.
        d.findViewById(R.id.positiveButton).performClick();
        assertEquals(a.getString(R.string.nullnc), toast());
        assertTrue(d.isShowing());
        type(d, R.id.edt, "小龙");
        d.findViewById(R.id.positiveButton).performClick();
        // A valid name is saved on the server, in PREF_KEY_USERNAME and on screen.
        waitToast("修改成功");
        assertEquals("小龙", text(a, R.id.nc_name));
        assertEquals("小龙", prefs.getString("PREF_KEY_USERNAME", null));
        assertEquals("小龙", user().get("User_RealName").getAsString());

        // An expired session makes the save fail with two toasts and opens LoginActivity.
        AppContents.getUserInfo().setSessionId("expired");
        d = click(a, R.id.nichen_Layout);
        type(d, R.id.edt, "别名");
        d.findViewById(R.id.positiveButton).performClick();
        waitToast("登录已过期，请重新登录");
        assertTrue(ShadowToast.showedToast(a.getString(R.string.need_login)));
        assertEquals(LoginActivity.class.getName(), started(a));
    }

    @Test
    public void sexIsChosenFromBottomList() {
        // Sex set to true shows 男, and the bottom list offers 女 on its second button.
        AppContents.getUserInfo().setSex(true);
        SettingActivity a = open();
        assertEquals("男", text(a, R.id.need_six));
        Dialog d = click(a, R.id.sex_layout);
        assertEquals("女", ((TextView) d.findViewById(R.id.twice_btn)).getText());
        d.findViewById(R.id.twice_btn).performClick();
        waitToast("修改成功");
        assertEquals("女", text(a, R.id.need_six));
        // The choice is stored as Boolean.FALSE locally and as false on the server.
        assertEquals(Boolean.FALSE, AppContents.getUserInfo().getSex());
        assertFalse(user().get("Sex").getAsBoolean());
    }

    private Dialog passwordDialog(SettingActivity a, String old, String pass, String confirm) {
        Dialog d = click(a, R.id.xgpass_word);
        type(d, R.id.pre_pass, old);
        type(d, R.id.xing_pass, pass);
        type(d, R.id.setfirm_pass, confirm);
        // psure_img submits the form; the dialog is returned so callers can check whether it
        // closed.
        d.findViewById(R.id.psure_img).performClick();
        return d;
    }

    @Test
    public void passwordRulesAreCheckedInOrder() {
        SettingActivity a = open();
        // The cases follow the order the checks apply: missing old password, blank new password, a
        // five-character new password, empty confirmation, and a confirmation that differs. Each
        // one shows its own toast and leaves the dialog open.
        String[][] cases = {{"", "abcdef", "abcdef", a.getString(R.string.qiyumima)},
                {"123456", " ", "", a.getString(R.string.innewmma)},
                {"123456", "12345", "12345", "密码格式不正确，请重新输入！"},
                {"123456", "abcdef", "", a.getString(R.string.infirmpass)},
                {"123456", "abcdef", "abcdeg", a.getString(R.string.warn_inpass)}};
        for (String[] c : cases) {
            assertTrue(passwordDialog(a, c[0], c[1], c[2]).isShowing());
            assertEquals(c[3], toast());
        }
    }

    @Test
    public void passwordIsChangedAtServerAsMd5() {
        SettingActivity a = open();
        // A wrong old password passes the local checks and closes the dialog, then gets the
        // server's error toast, but the activity stays open.
        assertFalse(passwordDialog(a, "654321", "abcdef", "abcdef").isShowing());
        waitToast("原密码错误");
        assertFalse(a.isFinishing());
        passwordDialog(a, "123456", "abcdef", "abcdef");
        waitToast("密码修改成功");
        assertTrue(a.isFinishing());
        // The server stores the MD5 hex of the new password, and a successful change also finishes
        // the activity.
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2", user().get("Password").getAsString());
    }

    @Test
    public void feedbackSendsDeviceInfoAndText() {
        // ANDROID_ID is set first so that the feedback sent later registers this device id.
        Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Secure.ANDROID_ID, "dev-42");
        SettingActivity a = open();
        // Sending with no text only shows the needcentpn toast.
        click(a, R.id.yijian_layout).findViewById(R.id.videosend_comments).performClick();
        assertEquals(a.getString(R.string.needcentpn), toast());
        Dialog d = click(a, R.id.yijian_layout);
        type(d, R.id.comment_getcontent, "希望增加夜间模式");
        d.findViewById(R.id.videosend_comments).performClick();
        waitToast("感谢您的反馈");
        JsonObject f = server.table("Feedback").get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", f.get("Detail").getAsString());
        assertEquals("1001", f.get("Uid").getAsString());
        // The feedback is stored with user id 1001, and the device row with the ANDROID_ID.
        assertEquals("dev-42", server.table("Devices").get(0).getAsJsonObject().get("DeviceToken").getAsString());
    }

    @Test
    public void wifiOnlyPhotosToggleIsPersisted() {
        SettingActivity a = open();
        ImageView sw = a.findViewById(R.id.setting_network);
        assertEquals(R.drawable.btn_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
        sw.performClick();
        assertTrue(AppContents.getPreferences().isLoadPhotoOnlyWifi());
        // A new activity reads the saved flag and shows btn_on with a colour filter.
        ImageView again = open().findViewById(R.id.setting_network);
        assertEquals(R.drawable.btn_on, shadowOf(again.getDrawable()).getCreatedFromResId());
        assertNotNull(again.getColorFilter());
        sw.performClick();
        assertFalse(AppContents.getPreferences().isLoadPhotoOnlyWifi());
        assertEquals(R.drawable.btn_off, shadowOf(sw.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void clearCacheDeletesFilesAndShowsNewSize() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
        f.getParentFile().mkdirs();
        // 1536 KiB is shown as 1536/1024 = 1.5 M.
        Files.write(f.toPath(), new byte[1536 * 1024]);
        SettingActivity a = open();
        TextView size = a.findViewById(R.id.view_messmag);
        assertEquals("1.5 M", size.getText().toString());
        ((AlertDialog) click(a, R.id.clear_mess)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.exists());
        assertEquals("0 M", size.getText().toString());
    }

    @Test
    public void logOutClearsLoginRevokesAndOpensLogin() {
        // Saved credentials and the SinaFlag, which log-out is expected to clear or reset.
        prefs.edit().putString("dataname", "test").putString("datapwd", "123456").putInt("SinaFlag", 1).commit();
        SharedPreferences sina = RuntimeEnvironment.getApplication().getSharedPreferences("SinaAccessToken", 0);
        sina.edit().putString("access_token", "weibo-tok").commit();
        // A listener that ignores every callback, since only the stored authorisation matters
        // here.
        UMAuthListener none = (UMAuthListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UMAuthListener.class}, (p, m, args) -> null);
        for (SHARE_MEDIA m : new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN}) {
            // Each verify call takes the auth data primed just before it, which marks QQ and
            // WEIXIN as authorised.
            UMShareAPI.setAuthData(Collections.singletonMap("openid", "x"));
            UMShareAPI.get(null).doOauthVerify(null, m, none);
        }
        // logcode 1 takes the full log-out path; with 0, as below, the Sina token is kept and no
        // login screen opens.
        AheadNews2Application.logcode = 1;
        SettingActivity a = open();
        click(a, R.id.exit_finish);
        assertEquals("", AppContents.getUserInfo().getSessionId());
        assertFalse(prefs.contains("dataname") || prefs.contains("datapwd"));
        assertFalse(UMShareAPI.isAuthorized(SHARE_MEDIA.QQ) || UMShareAPI.isAuthorized(SHARE_MEDIA.WEIXIN));
        assertTrue(sina.getAll().isEmpty());
        assertEquals(0, prefs.getInt("SinaFlag", -1));
        assertEquals(LoginActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());

        sina.edit().putString("access_token", "weibo-tok").commit();
        AheadNews2Application.logcode = 0;
        SettingActivity b = open();
        click(b, R.id.exit_finish);
        assertNull(shadowOf(b).getNextStartedActivity());
        assertFalse(sina.getAll().isEmpty());
    }

    @Test
    public void entriesFollowIsTempAndStatusBarIsTinted() {
        prefs.edit().putString("PREF_KEY_TEL", "13800138000").putString("ThemeColor", "#3366cc").commit();
        SettingActivity a = open();
        int top = a.findViewById(R.id.layout_All).getPaddingTop();
        // The root layout is padded by the status bar height, so the content sits below the tinted
        // bar.
        assertTrue(top > 0 && top == ScreenUtils.getStatusHeight(a));
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // The last child of the decor view is the status bar tint view, coloured with ThemeColor.
        assertEquals(0xff3366cc, ((ColorDrawable) decor.getChildAt(decor.getChildCount() - 1).getBackground()).getColor());
        assertEquals("13800138000", text(a, R.id.linkPhone));
        click(a, R.id.link_phoneNum);
        // With a phone number bound, the phone row only shows a toast.
        assertEquals("已绑定手机号", toast());
        click(a, R.id.bind_otherPlatform);
        assertEquals(SettingBindPlatform.class.getName(), started(a));
        click(a, R.id.about_layout);
        assertEquals(AboutActivity.class.getName(), started(a));

        // With IsTemp set to 1, the phone row opens SettingLinkPhone, and the other-platform and
        // password rows each open a dialog that has a positiveButton.
        prefs.edit().putInt("IsTemp", 1).commit();
        SettingActivity t = open();
        assertEquals("关联手机号", text(t, R.id.linkPhone));
        click(t, R.id.link_phoneNum);
        assertEquals(SettingLinkPhone.class.getName(), started(t));
        for (int id : new int[]{R.id.bind_otherPlatform, R.id.xgpass_word}) {
            Dialog d = click(t, id);
            assertTrue(d.isShowing());
            assertNotNull(d.findViewById(R.id.positiveButton));
            d.dismiss();
        }
    }
}
