/*
 * Exercises RebellionHistoryAdapter rows for submitted reports that carry pictures, video or
 * audio. Each row is built through getView and inspected with the helpers text, badge and cell,
 * which read a row's text fields, its status drawable and one cell of its inner media grid. The
 * test clicks cells to check the intents or media playback they start. It also reuses a row as a
 * convert view to check that stale content is reset.
 */
package com.lorsario.handheld.longgang.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsario.handheld.longgang.R;
import com.lorsario.handheld.longgang.TestSupport;
import com.lorsario.handheld.longgang.comment.AlbumActivity;
import com.lorsario.handheld.longgang.newparam.HistoryBean;
import com.lorsario.handheld.longgang.util.GlideRoundTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RebellionHistoryAdapterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int badge(View row) {
        // Resolves the status badge to the drawable resource it was created from, so statuses can
        // be compared by resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.imgexamine)).getDrawable()).getCreatedFromResId();
    }

    private static View cell(View row, int i) {
        GridView grid = row.findViewById(R.id.grid_view);
        // Builds the cell straight from the grid's adapter instead of from layout, so it works on
        // rows that were never attached to a window.
        return grid.getAdapter().getView(i, null, grid);
    }

    @Test
    public void rowsShowDetailsAndOpenTheirMedia() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Five items: pictures with an ISO timestamp; a playable video; a 65-second audio clip; a
        // type 1 row with an unparsable date; and a video with a thumbnail but no file address.
        // The Status values (absent, 1, -1, 2) choose the badges asserted below.
        List<HistoryBean> items = new Gson().fromJson("[{\"Subject\":\"路灯坏了\",\"Content\":\"不亮\",\"ApplyName\":\"张三\",\"ApplyTel\":\"138\","
                + "\"CreateDate\":\"2024-06-01T10:20:30\",\"FileType\":3,\"PictrueList\":[\"p0\",\"p1\",\"p2\",\"p3\",\"p4\",\"p5\",\"p6\"]},"
                + "{\"Status\":1,\"CreateDate\":\"2024-06-02 08:05:00\",\"FileType\":2,\"QiniuVideoThumbnailUrl\":\"v.jpg\",\"QiniuFile\":\"https://v.example/1.mp4\"},"
                + "{\"Status\":-1,\"CreateDate\":\"2024-06-03 09:00:00\",\"FileType\":4,\"QiniuVideoThumbnailUrl\":\"a.jpg\",\"QiniuFile\":\"https://v.example/a.mp3\",\"QiniuFileTime\":65},"
                + "{\"Status\":2,\"CreateDate\":\"bad\",\"FileType\":1},{\"CreateDate\":\"2024-06-04 09:00:00\",\"FileType\":2,\"QiniuVideoThumbnailUrl\":\"w.jpg\"}]", new TypeToken<List<HistoryBean>>() { }.getType());
        // The colour string passed here tints the title of each row.
        RebellionHistoryAdapter adapter = new RebellionHistoryAdapter(items, activity, "#1E88E5");
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        // The timestamp is shown cut to minutes, with the T separator replaced by a space.
        assertEquals("路灯坏了 不亮 张三 138 2024-06-01 10:20", text(row, R.id.texttitle) + " " + text(row, R.id.textcontext) + " "
                + text(row, R.id.textname) + " " + text(row, R.id.textphone) + " " + text(row, R.id.texttime));
        assertEquals(Color.parseColor("#1E88E5"), ((TextView) row.findViewById(R.id.texttitle)).getCurrentTextColor());
        assertEquals(R.drawable.notaudited, badge(row));
        GridView grid = row.findViewById(R.id.grid_view);
        // Seven pictures are given, but the grid offers only five cells.
        assertEquals(5, grid.getAdapter().getCount());
        // In a list row the grid takes the width set for five cells and shows them all.
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        GridView shown = list.getChildAt(0).findViewById(R.id.grid_view);
        // Once laid out in a ListView, the grid is exactly as wide as its layout params say, and
        // the fifth cell fits inside that width.
        assertEquals(shown.getLayoutParams().width, shown.getWidth());
        assertEquals(5, shown.getChildCount());
        assertTrue(shown.getChildAt(4).getWidth() > 0 && shown.getChildAt(4).getRight() <= shown.getWidth());
        View picture = cell(row, 2);
        assertTrue(TestSupport.glideTransformId((ImageView) picture.findViewById(R.id.iv_pic)).startsWith(GlideRoundTransform.class.getName()));
        // Clicking the third picture opens the album at index 2 with all seven addresses, not just
        // the five shown.
        picture.performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(2, album.getIntExtra("EXTRA_ALBUM_INDEX", -1));
        assertEquals(7, album.getStringArrayListExtra("EXTRA_ALBUM_DATA").size());

        View video = adapter.getView(1, null, parent);
        assertEquals(R.drawable.alreadypassed, badge(video));
        View played = cell(video, 0);
        played.findViewById(R.id.imgplay).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://v.example/1.mp4 video/*", play.getData() + " " + play.getType());
        // A played cell reused for a video without an address plays nothing.
        GridView noUrl = adapter.getView(4, null, parent).findViewById(R.id.grid_view);
        // Passing the played cell as the convert view checks that rebinding clears the old
        // address, so the click starts nothing.
        noUrl.getAdapter().getView(0, played, noUrl).findViewById(R.id.imgplay).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        View audio = adapter.getView(2, null, parent);
        assertEquals(R.drawable.notthrough, badge(audio));
        View audioCell = cell(audio, 0);
        // QiniuFileTime is in seconds and is shown as minutes and seconds: 65 = 1*60+5 gives
        // 01:05.
        assertEquals("01:05", text(audioCell, R.id.tv_audiotime));
        // Robolectric's media player needs duration info registered for the address before it can
        // prepare. The create listener captures the shadow of the player the click builds, so its
        // state can be read once the looper has run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://v.example/a.mp3"), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        audioCell.findViewById(R.id.imgplay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        // A recycled picture row takes the new item's badge and time, and hides the grid.
        View reused = adapter.getView(3, row, parent);
        assertEquals(R.drawable.notthrough, badge(reused));
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("bad", text(reused, R.id.texttime));
    }
}
