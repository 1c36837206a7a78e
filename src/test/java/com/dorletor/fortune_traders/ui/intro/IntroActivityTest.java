/*
 * Steps through IntroActivity by tapping Next five times. Before each tap it checks that the pager
 * is on the expected page and that only the dot for that page is blue while the other four are
 * gray. No screen may start before the final tap; that tap must start LoginActivity and finish the
 * intro.
 */
package com.dorletor.fortune_traders.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Five intro pages, the dots follow the page, Next moves on and the last page opens LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void nextWalksFivePagesThenOpensLogin() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager2 pager = intro.findViewById(R.id.view_pager);
        LinearLayout dots = intro.findViewById(R.id.dots_container);
        assertEquals(5, pager.getAdapter().getItemCount());
        assertEquals(5, dots.getChildCount());
        // Both colours are resolved through the activity, so they come from the same configuration
        // the dots were coloured with.
        int blue = intro.getColor(R.color.colorBlue), gray = intro.getColor(R.color.colorGray);
        for (int page = 0; page < 5; page++) {
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 5; i++) {
                assertEquals(i == page ? blue : gray, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
            }
            // Checked before every tap, so a screen started early on any of the first four pages
            // fails here.
            assertNull(shadowOf(intro).getNextStartedActivity());
            intro.findViewById(R.id.btn_next).performClick();
            // One second of looper time lets the page change settle before the next round reads
            // the current item.
            AppHost.run(1000);
        }
        // The fifth tap, on the last page, is the one expected to open the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
