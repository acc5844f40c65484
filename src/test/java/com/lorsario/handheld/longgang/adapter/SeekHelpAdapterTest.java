/*
 * Checks SeekHelpAdapter rows inside a real VolunteerSeekHelpActivity: the status text and its
 * colour for each status value, the time and content fields, and the click on a row's parent
 * layout that opens SeekHelpDetailActivity with that row's Idx.
 */
package com.lorsario.handheld.longgang.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.yanbian.SeekHelpDetailActivity;
import com.lorsario.handheld.longgang.yanbian.VolunteerSeekHelpActivity;
import com.lorsario.handheld.longgang.yanbian.bean.VolunteerSeekBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeekHelpAdapterTest {

    @Test
    public void rowsShowStatusColoursAndOpenDetail() {
        VolunteerSeekHelpActivity activity = Robolectric.buildActivity(VolunteerSeekHelpActivity.class).setup().get();
        // Three rows, one per status, listed in the same order as the colours expected below; only
        // the first row has time and content.
        List<VolunteerSeekBean.DataBeanX.DataBean> rows = Arrays.asList(new Gson().fromJson("[{\"Idx\":7,\"Status\":\"已签发\","
                + "\"CreateDateTime\":\"2024-06-01 10:00\",\"Content\":\"买药\"},{\"Idx\":8,\"Status\":\"已查阅\"},{\"Idx\":9,\"Status\":\"待审核\"}]",
                VolunteerSeekBean.DataBeanX.DataBean[].class));
        SeekHelpAdapter adapter = new SeekHelpAdapter(activity, rows);
        FrameLayout parent = new FrameLayout(activity);
        String[] colours = {"#428EFF", "#999999", "#DF3031"};
        View row = null;
        // After the loop, row holds the view for the last item, Idx 9, which the click below uses.
        for (int i = 0; i < 3; i++) {
            row = adapter.getView(i, null, parent);
            TextView status = row.findViewById(R.id.tv_statue);
            assertEquals(rows.get(i).getStatus(), status.getText().toString());
            assertEquals(Color.parseColor(colours[i]), status.getCurrentTextColor());
        }
        // The first row is built again because row now points at the third one.
        View first = adapter.getView(0, null, parent);
        assertEquals("2024-06-01 10:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("买药", ((TextView) first.findViewById(R.id.tv_contact)).getText().toString());
        row.findViewById(R.id.ll_parent).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeekHelpDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets the row's Idx as the int extra idx.
        assertEquals(9, intent.getIntExtra("idx", 0));
    }
}
