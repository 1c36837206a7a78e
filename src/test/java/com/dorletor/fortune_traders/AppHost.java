package com.dorletor.fortune_traders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import replacement.MarketServer;
import replacement.SntpResponder;

/**
 * The host's part of a run under Robolectric, shared by the start and the tests: the local
 * replacement servers with the settings that point the app at them, and what a device does that
 * Robolectric does not (manifest providers, the sticky connectivity broadcast, following intents).
 */
public final class AppHost {
    private static String marketBase;

    private AppHost() {
    }

    /**
     * Starts the market replacement and the SNTP responder once, points the app at them, and
     * gives every run a fresh stand-in database seeded from stubs/database.json and a fresh
     * sign-in service.
     */
    public static void prepare() throws Exception {
        if (marketBase == null) {
            marketBase = new MarketServer().start();
            System.setProperty("coingecko.base.url", marketBase + "api/v3/");
            System.setProperty("alternative.base.url", marketBase);
            System.setProperty("truetime.ntp.host", "127.0.0.1:" + new SntpResponder().start());
            System.setProperty("firebase.database.seed", "stubs/database.json");
        }
        for (Class<?> service : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // AppCompat keeps every live activity's delegate in a static set and recreates them all
        // when the night mode changes: activities of earlier runs must not come back.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        App.USER_PROFILE_GLOBAL = null;
        App.IS_LOGIN_ACTIVITY = false;
        App.CURRENT_TIME = 0;
        App.IS_ONLINE = false;
        App.PREMIUM_MEMBER = false;
        App.isMainActivityLaunched = false;
        Robolectric.setupContentProvider(PicassoProvider.class);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, while background work (NTP, HTTP) goes on
     * in real time; false after about ten seconds.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            run(20);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
