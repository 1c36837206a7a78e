/*
 * Covers MainActivity's tabs and its daily-login handling. The first test walks all four tabs and
 * checks which fragment is shown and when the question card is visible. It then opens the card's
 * sheet and checks that opening one answer closes the other. The second test seeds the database
 * and App.USER_PROFILE_GLOBAL with a profile whose last login was two days ago, and expects the ad
 * counter reset, notifications kept, login_date set to App.CURRENT_TIME and a welcome toast. It
 * then repeats with a login dated today and expects no write and no toast. The read helpers take
 * one snapshot of a database path through a value listener.
 */
package com.dorletor.fortune_traders.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.UserProfile;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("trader@example.com", "secret1");
    }

    @Test
    public void tabsShowTheQuestionCardOnlyOnSignalTabsAndItsSheetAnswers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = main.findViewById(R.id.card_question);
        // tabs and screens are parallel arrays; the first two entries are the signal tabs, which
        // is why i < 2 expects the card to be VISIBLE.
        int[] tabs = {R.id.futuresFragment, R.id.spotsFragment, R.id.apiFragment, R.id.homeFragment};
        Class<?>[] screens = {FuturesFragment.class, SpotsFragment.class, ApiFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            AppHost.run(0);
            // The shown screen is the primary navigation fragment of the nav host's child fragment
            // manager.
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                    .getChildFragmentManager().getPrimaryNavigationFragment().getClass());
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, card.getVisibility());
        }

        main.findViewById(R.id.futuresFragment).performClick();
        card.performClick();
        AppHost.run(0);
        // getLatestDialog returns the sheet opened by the card click, and the questions list is
        // found inside it.
        RecyclerView questions = ShadowDialog.getLatestDialog().findViewById(R.id.rvInfo);
        assertEquals(10, questions.getAdapter().getItemCount());
        // Rows 0 and 2 are read with getChildAt, so those rows must be laid out as children of the
        // list.
        questions.getChildAt(0).findViewById(R.id.firstRow).performClick();
        AppHost.run(0);
        TextView answer = questions.getChildAt(0).findViewById(R.id.tvAnswer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(main.getString(R.string.a1), answer.getText().toString());
        // Opening question 3 closes question 1.
        questions.getChildAt(2).findViewById(R.id.firstRow).performClick();
        AppHost.run(0);
        assertEquals(View.GONE, questions.getChildAt(0).findViewById(R.id.tvAnswer).getVisibility());
        assertEquals(View.VISIBLE, questions.getChildAt(2).findViewById(R.id.tvAnswer).getVisibility());
    }

    @Test
    public void firstLoginOfTheDayResetsAdsAndWritesTheProfileOnce() throws Exception {
        long now = System.currentTimeMillis();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The profile as SplashActivity reads it, with a push stored under the user.
        FirebaseDatabase.getInstance().getReference("users/" + uid).setValue(profile(uid, now - 2 * 24 * 3600_000L));
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/notifications/n1")
                .setValue(Map.of("title", "BTC", "message", "open", "image", "", "timestamp", now));
        App.USER_PROFILE_GLOBAL = read("users/" + uid, UserProfile.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHost.await(() -> "Welcome to Future Traders".equals(ShadowToast.getTextOfLatestToast())));
        Map<String, Object> stored = read("users/" + uid);
        assertEquals(0, ((Number) stored.get("ad_counter")).intValue());
        // Exactly n1 remains, so the profile write neither dropped the stored notification nor
        // added another.
        assertEquals(Set.of("n1"), ((Map<?, ?>) stored.get("notifications")).keySet());
        assertEquals(App.CURRENT_TIME, ((Number) stored.get("login_date")).longValue());
        // CURRENT_TIME was set while the activity ran, so it is not earlier than now, which was
        // taken at the start.
        assertTrue(App.CURRENT_TIME >= now);

        // Already logged in today: nothing is written and no welcome.
        FirebaseDatabase.getInstance().getReference("users/" + uid).setValue(null);
        // Reset to 0 so the await below can tell when the activity has set it again.
        App.CURRENT_TIME = 0;
        int toasts = ShadowToast.shownToastCount();
        App.USER_PROFILE_GLOBAL = profile(uid, now);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHost.await(() -> App.CURRENT_TIME != 0));
        // One more run(0) gives any write a chance to land before the checks.
        AppHost.run(0);
        assertNull(read("users/" + uid));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Builds a profile with 5 coins and an ad_counter of 3; only the login date differs between
     * calls.
     */
    private static UserProfile profile(String uid, long loginDate) {
        UserProfile profile = new UserProfile();
        profile.setUid(uid);
        profile.setEmail("trader@example.com");
        profile.setCoins(5);
        profile.setAd_counter(3);
        profile.setLogin_date(loginDate);
        return profile;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(String path) {
        // Reads into a raw HashMap; the unchecked cast gives the caller string keys.
        return read(path, HashMap.class);
    }

    /**
     * Attaches a value listener, runs once so the listener is called, and returns the last value
     * it saw. The result is null when the path holds no data or the listener was not called.
     */
    private static <T> T read(String path, Class<T> type) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        AppHost.run(0);
        return type.cast(value[0]);
    }
}
