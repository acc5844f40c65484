/*
 * Robolectric tests for the sign-up screen opened from a volunteer activity. open() builds
 * SignInfoActivity from an intent carrying an applicant parsed with Gson, the activity id and
 * claim ids. Each test runs against a freshly started ApiServer with a logged-in user. One test
 * checks the prefill, submits, reads the Signups table and confirms the activity appears in
 * VolunteerParticipateInActivity. The other checks the client-side toasts and that a refusal from
 * the server leaves the form open and filled.
 */
package com.lorsario.handheld.longgang.yanbian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.yanbian.bean.ImmediatelyClaimBean.DataBean.ActivityApplyPersonBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SignInfoActivityTest {
    private ApiServer server;
    private SignInfoActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(int activityId) {
        // The applicant has Sex 1, yet the form is expected to show "女". The lower-case x ending
        // the ID number is expected to show unchanged.
        ActivityApplyPersonBean person = new Gson().fromJson("{\"ApplyName\":\"张三\",\"Sex\":1,\"Age\":30,\"Tel\":\"13912345678\","
                + "\"IDNumber\":\"44030719900101123x\",\"CompanyName\":\"龙岗志愿队\"}", ActivityApplyPersonBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInfoActivity.class)
                .putExtra("PersonInfo", person).putExtra("VolunteerActivityId", activityId).putExtra("ClaimIDs", "12");
        activity = Robolectric.buildActivity(SignInfoActivity.class, intent).setup().get();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void prefilledSignUpIsRecordedAndCloses() {
        open(305);
        String shown = "";
        for (int id : new int[]{R.id.et_name, R.id.et_sex, R.id.et_age, R.id.et_phone, R.id.et_id, R.id.et_team}) {
            shown += view(id).getText() + "|";
        }
        assertEquals("张三|女|30|13912345678|44030719900101123x|龙岗志愿队|", shown);
        view(R.id.tv_true).performClick();
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals("认领成功!", ShadowToast.getTextOfLatestToast());
        JsonArray signups = server.table("Signups");
        // The last row is read because ApiServer appends each sign-up to Signups.
        assertEquals("12", signups.get(signups.size() - 1).getAsJsonObject().get("ClaimIDs").getAsString());
        ListView mine = Robolectric.buildActivity(VolunteerParticipateInActivity.class).setup().get().findViewById(R.id.lv_myVolunteer);
        // Exactly one row is expected, and its getIdx must be the 305 passed as
        // VolunteerActivityId.
        TestSupport.idleUntil(() -> mine.getAdapter().getCount() == 1);
        assertEquals(305, ((NeedHelp.Needhelpbean) mine.getAdapter().getItem(0)).getIdx());
    }

    @Test
    public void checksFieldsAndKeepsFormWhenRefused() {
        // The server refuses activity 303 with "该活动已认领完"; ApiServer returns that when sign-ups for
        // the activity already reach its Need.
        open(303);
        view(R.id.et_team).setText("");
        view(R.id.tv_true).performClick();
        // This toast ends in "！", unlike the server's "请完善报名信息", so it comes from the screen's own
        // check before any request.
        assertEquals("请完善报名信息！", ShadowToast.getTextOfLatestToast());
        view(R.id.et_team).setText("龙岗志愿队");
        // Ten digits fail the phone check; reaching it at all shows the team field passed.
        view(R.id.et_phone).setText("1391234567");
        view(R.id.tv_true).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        view(R.id.et_phone).setText("13912345678");
        view(R.id.tv_true).performClick();
        // A valid tap disables the button while the request runs, and the refusal enables it again
        // without closing the screen.
        assertFalse(view(R.id.tv_true).isEnabled());
        TestSupport.idleUntil(() -> view(R.id.tv_true).isEnabled());
        assertEquals("该活动已认领完", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("张三", view(R.id.et_name).getText().toString());
    }
}
