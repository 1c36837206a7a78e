/*
 * Exercises the profile, plan-list and free-trial screens under Robolectric. Each test first calls
 * signIn, which creates Ann's account, writes her profile with 30 coins to users/<uid> and puts
 * the same object in App.USER_PROFILE_GLOBAL. The test then clicks views and either lets queued
 * work run or polls through AppHost. Results are checked in views, toasts and started activities,
 * and through stored in the database itself, so a test sees what the app wrote rather than the
 * in-memory global.
 */
package com.dorletor.fortune_traders.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.SubsChecker;
import com.dorletor.fortune_traders.firebase.db.model.Subscription;
import com.dorletor.fortune_traders.firebase.db.model.UserProfile;
import com.dorletor.fortune_traders.ui.login.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Subscriptions and the profile, for a signed-in user with 30 coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SubscriptionTest {
    /**
     * One day in milliseconds, 86,400,000. Because it is long, 30 * DAY = 2,592,000,000 does not
     * overflow int, whose maximum is 2,147,483,647.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Set by signIn and used to build every users/<uid> path, so signIn must run before stored or
     * any such path.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    /** The profile from Home's upgrade; on return MainActivity reloads it; sign out leads to login. */
    @Test
    public void profile() throws Exception {
        signIn(0);
        // setup takes the activity through create, start and resume; the controller is kept so the
        // activity can be destroyed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // the day's first login is written before the profile changes below
        assertTrue(AppHost.await(() -> App.CURRENT_TIME != 0));
        main.findViewById(R.id.ln_upgrade).performClick();
        AppHost.run(500);
        // Robolectric records startActivityForResult instead of launching it, so the request and
        // its code are read from the shadow and the profile screen is built by hand from the same
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4000, request.requestCode);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, request.intent).setup().get();
        // texts joins the name, email, coins and premium views. The 30 coins and the free state
        // follow from signIn(0), which wrote expire_date 0.
        assertEquals("Ann ann@example.com Coins: 30 Free member", texts(profile));

        // The coins change in the database before the result is delivered, so the wait for 10
        // shows that the reload reads users/<uid> rather than keeping the old global.
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/coins").setValue(10);
        // receiveResult finds the request by its intent, so MainActivity's result handler gets
        // code 4000 with RESULT_CANCELED.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AppHost.await(() -> App.USER_PROFILE_GLOBAL.getCoins() == 10));
        // read once: a later change doesn't run the reload and its validation again
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/coins").setValue(11);
        // Any callback caused by the write of 11 runs here, so the 10 checked next is a real
        // result and not a race.
        AppHost.run(0);
        assertEquals(10, App.USER_PROFILE_GLOBAL.getCoins());

        profile.findViewById(R.id.btn_sign_out).performClick();
        // Auth state listeners are posted to the main looper, so the queue must run before the
        // toast and the LoginActivity start can be seen.
        AppHost.run(0);
        assertEquals("Signed Out!!", ShadowToast.getTextOfLatestToast());
        // The LoginActivity start is recorded on main, not on profile, so it is MainActivity that
        // reacts to the sign-out.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // once destroyed, MainActivity no longer hears sign-outs
        controller.pause().stop().destroy();
        // Clearing first stops the earlier LoginActivity start from satisfying the null check.
        shadowOf(main).clearNextStartedActivities();
        // Signing in again is needed because signOut does nothing when no user is signed in;
        // without it, no listener would be notified and the check would prove nothing.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ann@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        AppHost.run(0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The plans from the profile's upgrade, and the one-day free trial from trusted time. */
    @Test
    public void freeTrial() throws Exception {
        signIn(0);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.btn_upgrade).performClick();
        Activity activity = AppHost.follow(profile);
        AppHost.run(100);
        RecyclerView plans = activity.findViewById(R.id.rv_products);
        // The rows are the plans under subscriptions in the database, and the first is titled
        // Weekly.
        assertEquals(3, plans.getAdapter().getItemCount());
        assertEquals("Weekly", ((TextView) plans.getChildAt(0).findViewById(R.id.txt_product_title)).getText().toString());

        activity.findViewById(R.id.txt_free_trial).performClick();
        // The toast comes only after the trusted time is fetched, so the test polls for it instead
        // of running the queue once.
        assertTrue(AppHost.await(() -> "Premium Activated!!".equals(ShadowToast.getTextOfLatestToast())));
        Subscription trial = stored().getSubscription();
        assertEquals("ID_FREE_TRIAL", trial.getId());
        assertTrue(trial.isPremium_member());
        // start_date comes from the fetched time rather than this device clock, so it only has to
        // lie within 60,000 ms of it.
        assertTrue(Math.abs(trial.getStart_date() - System.currentTimeMillis()) < 60_000);
        // The trial lasts exactly one DAY: expire_date minus start_date is 86,400,000.
        assertEquals(DAY, trial.getExpire_date() - trial.getStart_date());
    }

    /** A plan dearer than the balance is refused; one within it is written for its days and paid. */
    @Test
    public void planBoughtWithCoins() throws Exception {
        signIn(0);
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class).setup();
        SubscriptionActivity activity = controller.get();
        AppHost.run(100);
        RecyclerView plans = activity.findViewById(R.id.rv_products);
        // Row 2 is the third plan, at 50 coins against a balance of 30, so the purchase is refused
        // and the stored balance stays 30.
        plans.getChildAt(2).findViewById(R.id.linear_top).performClick(); // 50 coins
        assertTrue(AppHost.await(() -> "Your balance is low!!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(30, stored().getCoins());

        // Row 1 costs 20 of the 30 coins, which leaves 10, and runs for 30 days.
        plans.getChildAt(1).findViewById(R.id.linear_top).performClick(); // 20 coins, 30 days
        assertTrue(AppHost.await(() -> "Premium Activated!!".equals(ShadowToast.getTextOfLatestToast())));
        UserProfile paid = stored();
        assertEquals(10, paid.getCoins());
        assertEquals("plan_2", paid.getSubscription().getId());
        assertTrue(paid.getSubscription().isPremium_member());
        // 30 * DAY is 2,592,000,000 ms, computed in long because DAY is long.
        assertEquals(30 * DAY, paid.getSubscription().getExpire_date() - paid.getSubscription().getStart_date());

        // closed, the screen no longer follows the plans
        controller.pause().stop().destroy();
        // Removing plan_3 after destroy must not shrink the list; a listener that was still
        // attached would deliver only two plans.
        FirebaseDatabase.getInstance().getReference("subscriptions/plan_3").setValue(null);
        AppHost.run(0);
        assertEquals(3, plans.getAdapter().getItemCount());
    }

    /** A used trial: the offer is disabled and a click writes nothing. */
    @Test
    public void freeTrialOnlyOnce() throws Exception {
        // A trial that ended one day ago. signIn then sets start_date two days ago, so both dates
        // are in the past.
        long expired = System.currentTimeMillis() - DAY;
        signIn(expired);
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        TextView offer = activity.findViewById(R.id.txt_free_trial);
        assertFalse(offer.isEnabled());
        // performClick calls the click listener even on a disabled view, so this still tests that
        // the handler itself writes nothing.
        offer.performClick();
        // a time fetch the click started would answer before this one
        List<Boolean> answers = new ArrayList<>();
        SubsChecker.validateUserSubscription(answers::add);
        assertTrue(AppHost.await(() -> !answers.isEmpty()));
        // The stored expire_date is still the one signIn wrote, so no new trial was recorded.
        assertEquals(expired, stored().getSubscription().getExpire_date());
    }

    /** Signs Ann in with her profile at users/<uid>, loaded as SplashActivity leaves it. */
    private void signIn(long trialExpire) {
        // The returned task is ignored. Account creation signs the user in before it returns, so
        // getCurrentUser can be read at once.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Subscription subscription = new Subscription();
        subscription.setId("");
        // A trialExpire of 0 means no trial was ever used, and both dates are 0. Otherwise the
        // trial spans one DAY ending at trialExpire; for example, now − DAY gives start_date = now
        // − 2·DAY.
        subscription.setStart_date(trialExpire == 0 ? 0 : trialExpire - DAY);
        subscription.setExpire_date(trialExpire);
        UserProfile profile = new UserProfile();
        profile.setUid(uid);
        profile.setUser_name("Ann");
        profile.setEmail("ann@example.com");
        profile.setCoins(30);
        profile.setSubscription(subscription);
        // The profile is written to users/<uid> for reads from the database, and is also set
        // directly as App.USER_PROFILE_GLOBAL, because the tests build screens without passing
        // through SplashActivity.
        FirebaseDatabase.getInstance().getReference("users/" + uid).setValue(profile);
        App.USER_PROFILE_GLOBAL = profile;
    }

    private UserProfile stored() {
        List<UserProfile> values = new ArrayList<>();
        // A value listener reports the current node once the main queue runs. run(0) lets that
        // first callback happen, and values.get(0) throws if none arrived.
        FirebaseDatabase.getInstance().getReference("users/" + uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                values.add(snapshot.getValue(UserProfile.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppHost.run(0);
        return values.get(0);
    }

    private static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.txt_name, R.id.txt_email, R.id.txt_coins, R.id.txt_premium}) {
            texts.append(texts.length() > 0 ? " " : "").append(((TextView) activity.findViewById(id)).getText());
        }
        return texts.toString();
    }
}
