/*
 * Checks isLoginToday against App.CURRENT_TIME using moments built in the default time zone, and
 * checks that a zero current time never counts as today.
 */
package com.dorletor.fortune_traders.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorletor.fortune_traders.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class AppPromotionConfigTest {

    /** Same calendar day as App.CURRENT_TIME: true; the evening before: false; no time fetched yet: false. */
    @Test
    public void isLoginToday() {
        // morning is 00:30 and lateEvening is 23:30 of the same day, 23 hours apart, and both must
        // count as today. dayBefore is only an hour before morning and must not, so the check goes
        // by calendar day rather than by elapsed hours.
        long morning = new GregorianCalendar(2024, 2, 5, 0, 30).getTimeInMillis();
        long lateEvening = new GregorianCalendar(2024, 2, 5, 23, 30).getTimeInMillis();
        long dayBefore = new GregorianCalendar(2024, 2, 4, 23, 30).getTimeInMillis();
        App.CURRENT_TIME = lateEvening;
        assertTrue(AppPromotionConfig.isLoginToday(RuntimeEnvironment.getApplication(), morning));
        assertFalse(AppPromotionConfig.isLoginToday(RuntimeEnvironment.getApplication(), dayBefore));
        // With no time fetched, false is expected even when the login time is also zero, so equal
        // values alone are not enough.
        App.CURRENT_TIME = 0;
        assertFalse(AppPromotionConfig.isLoginToday(RuntimeEnvironment.getApplication(), 0));
    }
}
