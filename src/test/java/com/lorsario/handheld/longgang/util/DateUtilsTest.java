/*
 * Tests DateUtils on timestamps built relative to the current clock, so the expected labels hold
 * whatever day the run happens on. get turns a "yyyy-MM-dd HH:mm:ss" or T-separated time into a
 * Chinese label chosen by its distance from now. getRebellionTime cuts a T-separated time to
 * minutes. retriveVideoFrameFromVideo returns the retriever's frame or rethrows its failure with a
 * fixed prefix.
 */
package com.lorsario.handheld.longgang.util;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    private static final long MIN = 60 * 1000;

    /**
     * Formats now minus ms, truncated to whole seconds; a negative ms gives a time in the future.
     */
    private static String ago(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ms));
    }

    @Test
    public void getReadsTheGapAndRebellionTimeCutsToMinutes() throws Exception {
        assertEquals("刚刚", DateUtils.get(ago(10 * 1000)));
        // A time one hour in the future is also labelled "刚刚".
        assertEquals("刚刚", DateUtils.get(ago(-60 * MIN)));
        // get also accepts the T-separated form. The extra second keeps the gap at five full
        // minutes after formatting drops up to 999 ms.
        assertEquals("5分钟前", DateUtils.get(ago(5 * MIN + 1000).replace(" ", "T")));
        assertEquals("半小时前", DateUtils.get(ago(45 * MIN)));
        assertEquals("3小时前", DateUtils.get(ago(3 * 60 * MIN + MIN)));
        // Thirteen hours back still reads "12小时前".
        assertEquals("12小时前", DateUtils.get(ago(13 * 60 * MIN)));
        String old = ago(25 * 60 * MIN);
        boolean sameYear = old.startsWith(new SimpleDateFormat("yyyy").format(new Date()));
        // For a time more than a day back, get returns "MM-dd " in the current year and
        // "yyyy-MM-dd " otherwise, each with a trailing space. For example, "2019-05-03 10:00:00"
        // gives "2019-05-03 ".
        assertEquals(sameYear ? old.substring(5, 11) : old.substring(0, 11), DateUtils.get(old));
        assertEquals("2019-05-03 ", DateUtils.get("2019-05-03 10:00:00"));
        assertEquals("2024-06-01 10:20", DateUtils.getRebellionTime("2024-06-01T10:20:30"));
        // Text that is not a date makes getRebellionTime throw ParseException.
        assertThrows(ParseException.class, () -> DateUtils.getRebellionTime("昨天"));
    }

    @Test
    public void videoFrameComesFromTheRetrieverOrFails() throws Throwable {
        // Registers with the Robolectric shadow a 7x3 bitmap as the frame at time 1 for this path.
        ShadowMediaMetadataRetriever.addFrame("/sdcard/a.mp4", new HashMap<>(), 1, Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888));
        assertEquals(7, DateUtils.retriveVideoFrameFromVideo("/sdcard/a.mp4").getWidth());
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource("/sdcard/b.mp4", new HashMap<>()),
                new IllegalArgumentException("坏文件"));
        // The thrown message is the fixed prefix followed directly by the cause's message.
        assertEquals("Exception in retriveVideoFrameFromVideo(String videoPath)坏文件",
                assertThrows(Throwable.class, () -> DateUtils.retriveVideoFrameFromVideo("/sdcard/b.mp4")).getMessage());
    }
}
