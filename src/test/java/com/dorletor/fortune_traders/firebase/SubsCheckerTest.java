/*
 * Asks SubsChecker for the premium answer on three subscriptions, each set on a fresh global
 * profile, and runs the looper until its callback answers. The expiry dates sit an hour on either
 * side of the local clock, with premium on or off, so only premium with a future expiry should
 * pass.
 */
package com.dorletor.fortune_traders.firebase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.firebase.db.model.Subscription;
import com.dorletor.fortune_traders.firebase.db.model.UserProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The premium check against trusted time from the SNTP responder. */
@RunWith(RobolectricTestRunner.class)
public class SubsCheckerTest {
    /**
     * One hour in milliseconds, 3,600,000. The 1000L literal makes the product a long.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Before
    public void setUp() throws Exception {
        // Resets the sign-in service, the database and the App globals, including
        // USER_PROFILE_GLOBAL, before each test.
        AppHost.prepare();
    }

    /** Premium and expiring after now: true; expired an hour ago, or not premium: false. */
    @Test
    public void premiumOnlyUntilExpiry() throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(validate(true, now + HOUR));
        assertFalse(validate(true, now - HOUR));
        assertFalse(validate(false, now + HOUR));
    }

    /**
     * Only the first answer is returned. The await fails the test if no answer comes within about
     * ten seconds.
     */
    private static boolean validate(boolean premium, long expireDate) throws InterruptedException {
        Subscription subscription = new Subscription();
        subscription.setPremium_member(premium);
        subscription.setExpire_date(expireDate);
        App.USER_PROFILE_GLOBAL = new UserProfile();
        App.USER_PROFILE_GLOBAL.setSubscription(subscription);
        List<Boolean> answers = new ArrayList<>();
        // The callback can run after this line returns, so answers are collected in a list and
        // polled for.
        SubsChecker.validateUserSubscription(answers::add);
        assertTrue(AppHost.await(() -> !answers.isEmpty()));
        return answers.get(0);
    }
}
