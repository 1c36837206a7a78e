/*
 * Checks where SplashActivity routes from each starting state: first launch, signed out after the
 * first launch, and signed in with or without a stored profile. route builds the splash, runs one
 * second and checks the status text, then runs nine more seconds and reads the screen it started.
 * Each test begins with AppHost.prepare, so the sign-in service, the seeded database and the App
 * globals are fresh.
 */
package com.dorletor.fortune_traders.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.PrefConfig;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.UserProfile;
import com.dorletor.fortune_traders.network.UserTask;
import com.dorletor.fortune_traders.ui.login.LoginChooseActivity;
import com.dorletor.fortune_traders.ui.main.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Where SplashActivity routes, and the connectivity text it shows meanwhile. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The application context gives access to the preferences that PrefConfig reads and writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    /** Builds the splash, runs its delays and returns the class name of the screen it opened. */
    private String route() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.run(1000);
        // The status is expected to be the mobile-data action, matching the network Robolectric's
        // connectivity shadow reports by default.
        assertEquals(UserTask.ACTION_MOBILE_DATA_CONNECTION, ((TextView) splash.findViewById(R.id.txt_status)).getText().toString());
        // Ten seconds in all cover the splash's delays before it opens the next screen and
        // finishes.
        AppHost.run(9000);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstLaunchOpensIntroOnceThenSignedOutOpensLoginChoose() {
        // The first route clears the first-launch flag, so the second route, still signed out,
        // opens the login choice instead of the intro.
        assertEquals(IntroActivity.class.getName(), route());
        assertFalse(PrefConfig.isFirstLaunch(context));
        assertEquals(LoginChooseActivity.class.getName(), route());
    }

    @Test
    public void signedInWithProfileLoadsItAndOpensMain() throws Exception {
        // Clearing the first-launch flag keeps the intro out of the way.
        PrefConfig.setFirstLaunch(context, false);
        // getResult is read without waiting, so the account task has already completed here, and
        // the account is signed in.
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "password1").getResult().getUser().getUid();
        // One day in milliseconds, 86,400,000.
        long day = 24 * 3600 * 1000L;
        // The stored profile has 40 coins and a premium plan that expires a day from now.
        FirebaseDatabase.getInstance().getReference("users/" + uid).setValue(Map.of("uid", uid, "email", "ann@example.com", "coins", 40,
                "subscription", Map.of("id", "plan_1", "premium_member", true, "expire_date", System.currentTimeMillis() + day)));
        assertEquals(MainActivity.class.getName(), route());
        assertEquals(40, App.USER_PROFILE_GLOBAL.getCoins());
        // CURRENT_TIME becomes non-zero once the time fetch finishes. PREMIUM_MEMBER is checked
        // only after that, since the premium check needs that time.
        assertTrue(AppHost.await(() -> App.CURRENT_TIME != 0));
        assertTrue(App.PREMIUM_MEMBER);
    }

    @Test
    public void signedInWithoutProfileWritesNewOneAndOpensMain() throws Exception {
        PrefConfig.setFirstLaunch(context, false);
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword("bob@example.com", "password1").getResult().getUser().getUid();
        // No record exists for this uid before routing, so the splash has to write one.
        assertEquals(MainActivity.class.getName(), route());
        // The splash's own listener reads the new record back into App.USER_PROFILE_GLOBAL.
        UserProfile stored = App.USER_PROFILE_GLOBAL;
        assertEquals(uid, stored.getUid());
        // A new profile is expected to start with 5 coins and a subscription that is not premium.
        assertEquals(5, stored.getCoins());
        assertFalse(stored.getSubscription().isPremium_member());
        assertTrue(AppHost.await(() -> App.CURRENT_TIME != 0));
    }
}
