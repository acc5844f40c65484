/*
 * Robolectric tests for the help-request form. Each test starts a fresh ApiServer, logs in through
 * TestSupport and builds a SeekHelpActivity. The first test fills the form and submits it through
 * the sex dialog and the OK button. It then reads the stored row from the server's Helps table,
 * opens SeekHelpDetailActivity for that row and checks that a new form comes up prefilled with the
 * details just sent. The second test checks that validation toasts come one at a time in a fixed
 * field order and that the button stays enabled after each one. It also checks that resuming the
 * screen while a post is pending keeps the button disabled.
 */
package com.lorsario.handheld.longgang.yanbian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SeekHelpActivityTest {
    /**
     * FIELDS and VALUES are parallel arrays: VALUES[i] is typed into FIELDS[i], and the prefill
     * check compares them index by index, so both must keep the same length and order.
     */
    private static final int[] FIELDS = {R.id.et_name, R.id.et_sex, R.id.et_age, R.id.et_id_number, R.id.et_home_address,
            R.id.et_phone, R.id.et_community_phone};
    private static final String[] VALUES = {"李华", "女", "66", "44030719580101123X", "龙岗区龙城街道1号", "13812345678", "0755-28888888"};
    private ApiServer server;
    private SeekHelpActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login();
        activity = Robolectric.buildActivity(SeekHelpActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void set(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Types the request text, opens the sex dialog by tapping et_sex, picks sexButton in it, taps
     * OK and waits until the activity is finishing. Because it waits for finishing, it only suits
     * input that passes every check.
     */
    private void submit(int sexButton) {
        set(R.id.et_seek_help, "需要有人帮忙买药");
        activity.findViewById(R.id.et_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(sexButton).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the Idx of the row-th stored help, opens the detail screen with it as the "idx" extra
     * and joins eight detail fields, each followed by "|". For example, the expected string ends
     * "待审核|".
     */
    private String detail(int row) {
        int idx = server.table("Helps").get(row).getAsJsonObject().get("Idx").getAsInt();
        Activity d = Robolectric.buildActivity(SeekHelpDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SeekHelpDetailActivity.class).putExtra("idx", idx)).setup().get();
        // A non-empty status field is taken as the sign that the detail load has landed.
        TestSupport.idleUntil(() -> text(d, R.id.tv_statue).length() > 0);
        String out = "";
        for (int id : new int[]{R.id.tv_sex, R.id.tv_age, R.id.tv_phone, R.id.tv_cardid, R.id.tv_adress, R.id.tv_mobile, R.id.tv_contact, R.id.tv_statue}) {
            out += text(d, id) + "|";
        }
        return out;
    }

    @Test
    public void submitStoresPendingRequestShownInDetailAndNextPrefill() {
        for (int i = 0; i < FIELDS.length; i++) {
            set(FIELDS[i], i == 1 ? "" : VALUES[i]);
        }
        // et_sex was left blank, so the sex comes only from the dialog; twice_btn must give "女",
        // as the detail string expects.
        submit(R.id.twice_btn);
        JsonObject stored = server.table("Helps").get(0).getAsJsonObject();
        assertEquals("待审核", stored.get("Status").getAsString());
        // The order follows the ids in detail(): tv_phone shows the mobile typed into et_phone,
        // and tv_mobile shows the community phone.
        assertEquals("女|66|13812345678|44030719580101123X|龙岗区龙城街道1号|0755-28888888|需要有人帮忙买药|待审核|", detail(0));

        // A second form is built; the server keeps the last applicant details on the user, so
        // every field should come back equal to VALUES.
        activity = Robolectric.buildActivity(SeekHelpActivity.class).setup().get();
        TestSupport.idleUntil(() -> text(activity, R.id.et_name).length() > 0);
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(VALUES[i], text(activity, FIELDS[i]));
        }
        // first_btn overrides the prefilled "女", so the second stored row shows "男".
        submit(R.id.first_btn);
        assertTrue(detail(1).startsWith("男|"));
    }

    @Test
    public void checksFieldsInOrderAndKeepsButtonUsable() {
        // bad, wrong, fixed and toasts are parallel arrays. Every field is wrong at the first tap,
        // and only the field just reported is fixed before the next tap, so the toasts prove the
        // check order: request text, sex, age, phone, ID number.
        int[] bad = {R.id.et_seek_help, R.id.et_sex, R.id.et_age, R.id.et_phone, R.id.et_id_number};
        String[] wrong = {"", "不详", "121", "12812345678", "4403071958"};
        // These fixed values sit next to the rejected ones: age "120" passes while "121" fails,
        // and an 18-character ID number passes where the 10-digit one fails.
        String[] fixed = {"需要帮助", "男", "120", "13812345678", "440307195801011234"};
        String[] toasts = {"请完善求助信息！", "请输入正确的性别", "请输入正确年龄！", "请输入正确的手机号！", "请输入正确的身份证号码！"};
        for (int i = 0; i < FIELDS.length; i++) {
            set(FIELDS[i], VALUES[i]);
        }
        for (int i = 0; i < bad.length; i++) {
            set(bad[i], wrong[i]);
        }
        for (int i = 0; i < bad.length; i++) {
            activity.findViewById(R.id.btn_ok).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.findViewById(R.id.btn_ok).isEnabled());
            set(bad[i], fixed[i]);
        }
        // None of the five rejected taps finished the screen.
        assertFalse(activity.isFinishing());
        // Coming back to the screen while the post runs keeps submit off.
        List<Runnable> held = TestSupport.hold();
        activity.findViewById(R.id.btn_ok).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertFalse(activity.findViewById(R.id.btn_ok).isEnabled());
        // Releasing the held work lets the submit complete, so the screen then finishes.
        TestSupport.release(held);
        TestSupport.idleUntil(activity::isFinishing);
    }
}
