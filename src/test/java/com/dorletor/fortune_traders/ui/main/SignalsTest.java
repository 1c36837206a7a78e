/*
 * Checks MainActivity's Futures and Spots tabs against the seeded signals in the database. Each
 * test opens its tab and reads the title count and the row texts. Tapping a row must open its
 * targets and tapping the other row must close them, and the results link must open ResultActivity
 * with the matching kind. Setting signal_opened to false empties the list, and on Futures a
 * replaced view must stop following the signals. A separate test moves current prices to show the
 * percentage rule and its colour. The activity is built fresh in setUp for each test.
 */
package com.dorletor.fortune_traders.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SignalsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("trader@example.com", "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void futuresListOpenSignalsWithLeveragedGainsAndTargets() {
        RecyclerView list = open(R.id.futuresFragment, R.id.rv_future);
        // The title count is the number of open signals in the list.
        assertEquals("Futures (2)", title());
        assertEquals("ETH / USDT SHORT 9.94%", row(list, 0, R.id.txt_market_pair, R.id.txt_direction, R.id.txt_percentage));
        assertEquals("BTC / USDT LONG 14.95%", row(list, 1, R.id.txt_market_pair, R.id.txt_direction, R.id.txt_percentage));
        // Row 0 has three targets; tapping row 1 must close it.
        assertTargetsOnTap(list, 0, 3, 1);
        assertResults("FUTURE");

        FirebaseDatabase.getInstance().getReference("future_signals/fs_01/signal_opened").setValue(false);
        FirebaseDatabase.getInstance().getReference("future_signals/fs_02/signal_opened").setValue(false);
        AppHost.run(0);
        assertEquals("Futures (0)", title());
        // With no open signals, the warning layout shows and the list has no children.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_warning_).getVisibility());
        assertEquals(0, list.getChildCount());

        // Once another tab replaces Futures, its old view no longer follows the signals.
        TextView title = main.findViewById(R.id.txt_title);
        open(R.id.spotsFragment, R.id.rv_spots);
        FirebaseDatabase.getInstance().getReference("future_signals/fs_01/signal_opened").setValue(true);
        AppHost.run(0);
        // Still 0 although fs_01 reopened: the replaced view no longer updates.
        assertEquals("Futures (0)", title.getText().toString());
    }

    @Test
    public void futurePercentageFollowsDirectionTimesLeverageAndIsGreenOnlyAboveZero() {
        RecyclerView list = open(R.id.futuresFragment, R.id.rv_future);
        // Green marks a gain above zero; grey is used otherwise.
        int green = main.getColor(R.color.colorGreen), grey = main.getColor(R.color.dateColor);
        assertEquals(green, percentage(list, 0).getCurrentTextColor());
        assertEquals(green, percentage(list, 1).getCurrentTextColor());

        // The SHORT's price rises 80 over 3620 at 5x, the LONG's falls 970 over 97000 at 10x.
        FirebaseDatabase.getInstance().getReference("future_signals/fs_02/current_price").setValue(3700);
        FirebaseDatabase.getInstance().getReference("future_signals/fs_01/current_price").setValue(96030);
        AppHost.run(0);
        assertEquals("SHORT -11.05%", row(list, 0, R.id.txt_direction, R.id.txt_percentage));
        assertEquals("LONG -10.0%", row(list, 1, R.id.txt_direction, R.id.txt_percentage));
        // Both percentages are now negative, so both turn grey.
        assertEquals(grey, percentage(list, 0).getCurrentTextColor());
        assertEquals(grey, percentage(list, 1).getCurrentTextColor());
    }

    @Test
    public void spotsListOpenSignalsWithChangeSinceBuyAndTargets() {
        RecyclerView list = open(R.id.spotsFragment, R.id.rv_spots);
        assertEquals("Spots (2)", title());
        // Spot rows show the change since buy with no direction; a loss keeps its minus sign, and
        // a gain has no plus.
        assertEquals("ADA / USDT -1.89%", row(list, 0, R.id.txt_market_pair, R.id.txt_percentage));
        assertEquals("BNB / USDT 2.39%", row(list, 1, R.id.txt_market_pair, R.id.txt_percentage));
        // Row 1 has three targets; tapping row 0 must close it.
        assertTargetsOnTap(list, 1, 3, 0);
        assertResults("SPOT");

        FirebaseDatabase.getInstance().getReference("live_signals/ls_01/signal_opened").setValue(false);
        FirebaseDatabase.getInstance().getReference("live_signals/ls_02/signal_opened").setValue(false);
        AppHost.run(0);
        assertEquals("Spots (0)", title());
        assertEquals(0, list.getChildCount());
    }

    private RecyclerView open(int tab, int list) {
        main.findViewById(tab).performClick();
        AppHost.run(0);
        return main.findViewById(list);
    }

    /** Tapping the row shows its targets; tapping the other row then closes it. */
    private void assertTargetsOnTap(RecyclerView list, int position, int targets, int other) {
        // The item view is looked up again after each click, because the list can bind the
        // position to a different view after a change.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(View.GONE, item.findViewById(R.id.ln_bottom_chart).getVisibility());
        item.findViewById(R.id.relative_root_layout).performClick();
        AppHost.run(0);
        item = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(View.VISIBLE, item.findViewById(R.id.ln_bottom_chart).getVisibility());
        RecyclerView rows = item.findViewById(R.id.rv_targets);
        assertEquals(targets, rows.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(other).itemView.findViewById(R.id.relative_root_layout).performClick();
        AppHost.run(0);
        item = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(View.GONE, item.findViewById(R.id.ln_bottom_chart).getVisibility());
    }

    private void assertResults(String kind) {
        // The results link on the open tab must start ResultActivity with the tab's kind as the
        // "result" extra.
        main.findViewById(R.id.txt_results).performClick();
        AppHost.run(500);
        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(kind, results.getStringExtra("result"));
    }

    private static TextView percentage(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_percentage);
    }

    /**
     * Joins the texts of the given views in one row with single spaces, in the order of ids.
     */
    private static String row(RecyclerView list, int position, int... ids) {
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder texts = new StringBuilder();
        for (int id : ids) texts.append(texts.length() > 0 ? " " : "").append(((TextView) item.findViewById(id)).getText());
        return texts.toString();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.txt_title)).getText().toString();
    }
}
