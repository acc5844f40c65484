/*
 * Robolectric test of the list of activities the user signed up for, against a fresh server with a
 * logged-in user. It first expects the empty state, then signs the user up for activities 301 to
 * 317 directly through HttpRequest and reopens the list. It then checks paging by pull-up after a
 * failed load-more, the row tap to VolunteerDetailsActivity, and that a failed refresh leaves the
 * list empty.
 */
package com.lorsario.handheld.longgang.yanbian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.yanbian.bean.UpImmediatelyClainParam;
import com.totyu.lib.communication.http.HttpRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VolunteerParticipateInActivityTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        TestSupport.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsNoContentThenSignUpsPagedByPullUpAndOpensDetail() {
        // The user has no sign-ups yet, so no_content shows once the first load completes.
        View empty = Robolectric.buildActivity(VolunteerParticipateInActivity.class).setup().get().findViewById(R.id.no_content);
        TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        UpImmediatelyClainParam param = new UpImmediatelyClainParam();
        param.setApplyName("李华");
        param.setTel("13812345678");
        // Sign-ups go straight to the server, with the token in the query and no screen involved;
        // ApiServer matches the path without regard to case.
        for (int id = 301; id <= 317; id++) {
            new HttpRequest(RuntimeEnvironment.getApplication(), 1).request("https://api.example/api/VolunteerActivity/ActivityApplyPersonSave?Token=tok-test"
                    + "&VolunteerActivityId=" + id, param, Addmodify.class);
        }
        VolunteerParticipateInActivity activity = Robolectric.buildActivity(VolunteerParticipateInActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_myVolunteer);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 15);
        // ApiServer lists a user's sign-ups newest first, so row 0 is the last one posted, which
        // is why tapping it below opens 317.
        assertEquals("菜市场秩序维护", ((TextView) list.getChildAt(0).findViewById(R.id.tv_volunteer_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.setSelection(14);
        TestSupport.idleUntil(() -> !list.canScrollVertically(1));
        View pull = activity.findViewById(R.id.smartRefreshLayout);
        // A failed load-more is asked for again by the next one.
        TestSupport.failedLoadMore(pull, server);
        TestSupport.drag(pull, 300, 50);
        // The count rises by one only after the failed load-more, as the one after it is asked for
        // again.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 16);
        assertEquals(View.GONE, activity.findViewById(R.id.no_content).getVisibility());
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VolunteerDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(317, detail.getIntExtra("VolunteerId", 0));
        assertEquals("https://cms.example/volunteer/317", detail.getStringExtra("mLinkUrl"));
        // A refresh that fails leaves no old rows on screen.
        server.stop();
        // With the server stopped, the refresh below must fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.setSelection(0);
        TestSupport.idleUntil(() -> !list.canScrollVertically(-1));
        TestSupport.drag(pull, 50, 300);
        TestSupport.idleUntil(() -> list.getChildCount() == 0);
    }
}
