/*
 * Pins the text forms the feed and live lists show: relative publish times built from second-based
 * timestamps multiplied by 1000, calendar-day checks with their labels, and URL and string
 * helpers. Expected dates are built with SimpleDateFormat in the default locale, so they follow
 * the machine's time zone just as Tools does.
 */
package com.app.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The time and text forms the feed holders show (created_at in seconds, times 1000). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsFeedFormatTest {

    @Test
    public void feedTimeLabels() {
        // Timestamps are built in seconds and then multiplied by 1000, matching how created_at is
        // converted before formatting.
        long nowSecs = System.currentTimeMillis() / 1000;
        // 20 s ago gives 刚刚, and join appends the action text right after it.
        assertEquals("刚刚 发布了鲸图", Tools.Strings.join(Tools.Time.formatTimeStatus((nowSecs - 20) * 1000, "yyyy-MM-dd"), " 发布了鲸图"));
        // The extra 10 s keeps the result at 5 minutes (and at 3 hours below) even if the clock
        // moves during the test.
        assertEquals("5分钟前", Tools.Time.formatTimeStatus((nowSecs - 5 * 60 - 10) * 1000, "yyyy-MM-dd"));
        assertEquals("3小时前", Tools.Time.formatTimeStatus((nowSecs - 3 * 3600 - 10) * 1000, "yyyy-MM-dd"));
        // Three days ago is past the relative forms, so the given date pattern is used instead.
        long old = (nowSecs - 3 * 86400) * 1000;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(old)),
                Tools.Time.formatTimeStatus(old, "yyyy-MM-dd"));
    }

    /** The live rows: today / tomorrow / the day after, by calendar day. */
    @Test
    public void liveStartLabels() {
        long now = System.currentTimeMillis();
        // Exactly 24 h ahead is expected to count as tomorrow; 48 h ahead as the day after.
        long tomorrow = now + 86_400_000L;
        assertTrue(Tools.Time.isToday(now));
        assertTrue(Tools.Time.isTomorrow(tomorrow));
        assertTrue(Tools.Time.isAfterTomorrow(now + 2 * 86_400_000L));
        assertEquals("明天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(tomorrow)) + " 开始",
                Tools.Time.formatTime(tomorrow, "明天 HH:mm 开始"));
    }

    @Test
    public void urlAndTextForms() {
        // The query string is dropped, so the suffix is ".jpg" and the file name is "b.jpg".
        assertEquals(".jpg", Tools.Strings.getUrlSuffix("https://img.example/a/b.jpg?w=100"));
        assertEquals("b.jpg", Tools.Strings.getUrlFileName("https://img.example/a/b.jpg?w=100"));
        // Keeps the first 3 characters and appends "..." to them.
        assertEquals("abc...", Tools.Strings.limitString("abcdef", 3));
        // 185000 ms is 185 s, which is 3 min 5 s, shown as 03:05.
        assertEquals("03:05", Tools.Strings.formatMusicTime(185_000));
    }
}
