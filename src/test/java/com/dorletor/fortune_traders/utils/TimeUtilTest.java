/*
 * Checks TimeUtil's date formatting and parsing in the device's default time zone, and each branch
 * of prettifyDateTime against offsets from a single clock reading.
 */
package com.dorletor.fortune_traders.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    @Test
    public void datesInTheDeviceZone() {
        // GregorianCalendar months start at 0, so 2 is March: 5 March 2024 at 09:07 in the default
        // zone.
        long time = new GregorianCalendar(2024, 2, 5, 9, 7).getTimeInMillis();
        assertEquals("05/03/2024 09:07 AM", TimeUtil.convertLongTimeToDate(time));
        assertEquals("05/03/2024", TimeUtil.convertLongTimeToDateOnly(time));
        // Parsing the date and a time with seconds gives back the same millisecond value, because
        // the seconds and milliseconds are 0.
        assertEquals(time, TimeUtil.convertFormattedDateToMS("05/03/2024", "09:07:00"));
        // Text off the format (no seconds) gives 0.
        assertEquals(0, TimeUtil.convertFormattedDateToMS("05/03/2024", "09:07"));
    }

    /** How long ago, one branch each: months count as 30 days, past 360 days "0s". */
    @Test
    public void prettifyDateTime() {
        // now is read once and every offset is taken from it; for example, 90 minutes back must
        // read 1hrs 30min.
        long now = System.currentTimeMillis();
        assertEquals("Just Now", TimeUtil.prettifyDateTime(now));
        assertEquals("5sec. ago", TimeUtil.prettifyDateTime(now - 5000));
        assertEquals("5min ago", TimeUtil.prettifyDateTime(now - 5 * MINUTE));
        assertEquals("1hrs 30min ago", TimeUtil.prettifyDateTime(now - 90 * MINUTE));
        assertEquals("1days 1hrs ago", TimeUtil.prettifyDateTime(now - 25 * HOUR));
        assertEquals("1M 10 days ago", TimeUtil.prettifyDateTime(now - 40 * DAY));
        assertEquals("0s", TimeUtil.prettifyDateTime(now - 400 * DAY));
    }
}
