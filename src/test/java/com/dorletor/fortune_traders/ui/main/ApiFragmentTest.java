/*
 * Drives MainActivity's API tab under Robolectric. A signed-in user is created and the activity is
 * built, then the test clicks the tab and checks its list adapter. It clicks each link row and
 * reads the Intent that the click would start. Last, it flips the dark-mode switch on and then
 * off; after each flip, the stored preference, the night bits of the resource configuration and
 * the switch's own state must all agree.
 */
package com.dorletor.fortune_traders.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.ui.main.adapter.ApiAdaptor;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApiFragmentTest {
    /**
     * The controller is kept so the activity can be fetched again with controller.get() after each
     * dark-mode change.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        // The user is created before the activity is built, so the activity starts with a
        // signed-in account.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("trader@example.com", "secret1");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void linksOpenTheirPagesAndDarkModeIsStoredAndApplied() throws Exception {
        main.findViewById(R.id.apiFragment).performClick();
        AppHost.run(0);
        RecyclerView rows = main.findViewById(R.id.rv_api);
        assertTrue(rows.getAdapter() instanceof ApiAdaptor);
        assertEquals(3, rows.getAdapter().getItemCount());

        assertEquals("http://telegram.me/ExampleChannelA", view(R.id.rl_bct));
        assertEquals("https://instagram.com/example_profile?utm_medium=copy_link", view(R.id.rl_fi));
        assertEquals("https://play.google.com/store/apps/details?id=com.dorletor.fortune_traders", view(R.id.rl_rr));
        main.findViewById(R.id.rl_pr).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // the intent it started and no earlier one.
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("FUTURE", results.getStringExtra("result"));

        for (boolean dark : new boolean[]{true, false}) {
            ((Switch) main.findViewById(R.id.sw_darkmode)).setChecked(dark);
            AppHost.run(0);
            // main is read from the controller again, so the checks that follow use the instance
            // the controller now holds.
            main = controller.get();
            // The default passed to getBoolean is the opposite of the expected value, so this
            // fails if the key was never written.
            assertEquals(dark, main.getSharedPreferences("DarkMode", 0).getBoolean("isDarkMode", !dark));
            assertEquals(dark ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO,
                    main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
            assertEquals(dark, ((Switch) main.findViewById(R.id.sw_darkmode)).isChecked());
        }
    }

    /**
     * Clicks one link row and returns the data URI of the intent it started; the action check
     * fails the test if the intent is anything other than ACTION_VIEW.
     */
    private String view(int link) {
        main.findViewById(link).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
