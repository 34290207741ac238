/*
 * Checks LYTimeUtil's chat labels and its parse/format pairs. chatLabels builds every time
 * relative to the current clock, so the expected labels hold on any run date. parseAndFormatPairs
 * round-trips fixed dates, checks day counts and their refusal of bad input, and tests same-day
 * detection under a fixed time zone it sets and restores.
 */
package com.dalsanex.arocklite.utils;

import static org.junit.Assert.*;

import android.app.Application;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain platform Application replaces the one in the manifest for these pure-utility checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LYTimeUtilTest {

    @Test
    public void chatLabels() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        // One second after today's midnight: the label shows minutes only, hence "00:00".
        c.set(Calendar.SECOND, 1);
        assertEquals("今天 凌晨00:00", LYTimeUtil.parseTime(c.getTimeInMillis()));
        int lastYear = c.get(Calendar.YEAR) - 1;
        // A date last year keeps seconds at 1 and gets the full year-month-day label.
        c.set(lastYear, Calendar.JANUARY, 15, 14, 30);
        assertEquals(lastYear + "年1月15日 下午14:30", LYTimeUtil.parseTime(c.getTimeInMillis()));

        long now = System.currentTimeMillis();
        // Worked ages: 5 s is "just now", 5 min 1 s is "5 minutes ago", 30 h is "yesterday", 3
        // days 1 s is "3 days ago".
        assertEquals("刚刚", LYTimeUtil.parseTimeChat(now - 5000));
        assertEquals("5分钟前", LYTimeUtil.parseTimeChat(now - 5 * 60000 - 1000));
        assertEquals("昨天", LYTimeUtil.parseTimeChat(now - 30 * 3600000L));
        assertEquals("3天前", LYTimeUtil.parseTimeChat(now - 3 * 86400000L - 1000));
        // c still holds last year's date, and a time that old falls back to the plain date.
        assertEquals(LYTimeUtil.ConverToString(c.getTime()), LYTimeUtil.parseTimeChat(c.getTimeInMillis()));

        // parseTimeChatTwo counts calendar days: the same day of last month is no "今天"
        c.setTimeInMillis(now);
        // Yesterday at 14:30 gets the "yesterday" prefix with the time.
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, 14);
        c.set(Calendar.MINUTE, 30);
        assertEquals("昨天 下午14:30", LYTimeUtil.parseTimeChatTwo(c.getTimeInMillis()));
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Today's date one month back must not count as today, and gets parseTime's full label
        // instead.
        c.add(Calendar.MONTH, -1);
        assertEquals(LYTimeUtil.parseTime(c.getTimeInMillis()), LYTimeUtil.parseTimeChatTwo(c.getTimeInMillis()));
    }

    @Test
    public void parseAndFormatPairs() throws Exception {
        assertEquals("2024-05-06", LYTimeUtil.ConverToString(LYTimeUtil.ConverToDate("2024-05-06")));
        long t = LYTimeUtil.ConversToDate("2024-05-06 07:08:09").getTime();
        assertEquals("2024-05-06 07:08", LYTimeUtil.ConverTimeToString(t));
        assertEquals("05-06 07:08", LYTimeUtil.getTime(t));
        assertEquals("07:08", LYTimeUtil.getHourAndMin(t));
        // Minute-precision parsing drops the 9 seconds, so the value is t minus 9000 ms.
        assertEquals(t - 9000, (long) LYTimeUtil.StringToConverTime("2024-05-06 07:08"));
        assertEquals("2024-05-06", LYTimeUtil.ConverToString((long) LYTimeUtil.StringToConver("2024-05-06")));
        assertEquals(LYTimeUtil.StringToConver("2024-05-06"), LYTimeUtil.dateStringToConver("2024-05-06"));
        // Text in another format parses to null.
        assertNull(LYTimeUtil.StringToConver("May 6"));

        // day counts: an unparsable date is refused, not answered with the previous call's count
        assertEquals(3, LYTimeUtil.dayBetween("2024-05-06", "2024-05-09"));
        // dayBetween counts 3 days from the 6th to the 9th, but an unparsable first date throws
        // instead.
        assertThrows(IllegalArgumentException.class, () -> LYTimeUtil.dayBetween("May 6", "2024-05-09"));
        assertThrows(IllegalArgumentException.class, () -> LYTimeUtil.daysBetween("May 6", "2024-05-09 07:08:09"));

        // same day counts local days: in UTC+8, 07:00 and 09:00 lie either side of UTC midnight
        TimeZone zone = TimeZone.getDefault();
        // Asia/Shanghai is a fixed UTC+8 offset, so the hours below are local times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            long seven = LYTimeUtil.ConversToDate("2024-05-06 07:00:00").getTime();
            assertTrue(LYTimeUtil.getInstance().isSameDayOfMillis(seven, seven + 2 * 3600000L));
            // 23:00 on the 5th and 07:00 on the 6th local time are 15:00 and 23:00 on the same UTC
            // day. They must still differ as local days.
            assertFalse(LYTimeUtil.getInstance().isSameDayOfMillis(seven - 8 * 3600000L, seven));
        } finally {
            // Restored in finally so later tests see the original zone.
            TimeZone.setDefault(zone);
        }
    }
}
