/*
 * Seeds four closed trades at a results path, opens ResultActivity for that kind, and checks the
 * five summary figures for each time window, the "Tp n Hit" label, one expanded row at a time, and
 * the empty window. futureResults and spotResults run the same checks, differing only in the
 * result extra and the database path. Both the seeding and the window switches go through the
 * database and the radio buttons, so each step runs queued work before it reads the figures.
 */
package com.dorletor.fortune_traders.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletor.fortune_traders.AppHost;
import com.dorletor.fortune_traders.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Closed results in ResultActivity, with the window, totals and "Tp n Hit" rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ResultsTest {
    /**
     * Milliseconds in one day, used to date each record relative to now.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void futureResults() {
        checkResults("FUTURE", "result/future_signals");
    }

    @Test
    public void spotResults() {
        checkResults("SPOT", "result/live_signals");
    }

    /**
     * Closed 2, 20, 60 and 200 days ago with profits 10.5, 5.25, 0 and -3. Three months: 3 trades,
     * 2 wins (0 is a loss), 15.75%, 66.67%; one year adds the loss of 3. Newest row first: hits [1, 1, 0, 1] give
     * "Tp 2 Hit"; a first target missed hides the label.
     */
    private void checkResults(String result, String path) {
        long now = System.currentTimeMillis();
        // setValue replaces the whole node with these four records, so nothing left over from
        // another run is counted.
        FirebaseDatabase.getInstance().getReference(path).setValue(Map.of(
                "r1", record(now - 2 * DAY, 10.5, true, true, false, true),
                "r2", record(now - 20 * DAY, 5.25, false, true),
                "r3", record(now - 60 * DAY, 0, true),
                "r4", record(now - 200 * DAY, -3, true)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("result", result);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        AppHost.run(100);
        // Figures are trades, wins, losses, total profit and win rate. r1, r2 and r3 fall within
        // three months: 10.5 + 5.25 + 0 = 15.75, and 2 wins of 3 gives 66.67%.
        assertEquals("3 2 1 15.75% 66.67%", figures(activity));
        RecyclerView list = activity.findViewById(R.id.rv_list);
        TextView tp = list.getChildAt(0).findViewById(R.id.tvTp);
        assertEquals("Tp 2 Hit", tp.getText().toString());
        assertEquals(View.VISIBLE, tp.getVisibility());
        // Row 1 is r2, whose first target is false, so its label is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tvTp).getVisibility());
        // One row expanded at a time: opening the second closes the first.
        for (int row : new int[]{0, 1}) {
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.root_layout).performClick();
            AppHost.run(0);
        }
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ln_bottom_chart).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ln_bottom_chart).getVisibility());

        activity.findViewById(R.id.rb_1W).performClick();
        AppHost.run(100);
        // One week holds only r1, closed 2 days ago: one trade, one win, 10.5%, 100.0%.
        assertEquals("1 1 0 10.5% 100.0%", figures(activity));
        activity.findViewById(R.id.rb_1Y).performClick();
        AppHost.run(100);
        // One year adds r4: 15.75 - 3 = 12.75, and 2 wins of 4 gives 50.0%.
        assertEquals("4 2 2 12.75% 50.0%", figures(activity));

        // A change outside the chosen window leaves its figures: the older windows no longer listen.
        activity.findViewById(R.id.rb_1M).performClick();
        AppHost.run(100);
        // One month holds r1 and r2, at 2 and 20 days: 10.5 + 5.25 = 15.75, and both are wins.
        assertEquals("2 2 0 15.75% 100.0%", figures(activity));
        // r3 was closed 60 days ago, outside the month, so this change must not reach the shown
        // figures.
        FirebaseDatabase.getInstance().getReference(path + "/r3/profit").setValue(1);
        AppHost.run(100);
        assertEquals("2 2 0 15.75% 100.0%", figures(activity));

        // A window with nothing closed shows zeros and no rows.
        FirebaseDatabase.getInstance().getReference(path + "/r1").setValue(null);
        activity.findViewById(R.id.rb_1W).performClick();
        AppHost.run(100);
        assertEquals("0 0 0 0.0% 0.0%", figures(activity));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Each hit flag becomes one target with both m_chk and hits set to that flag, in the order
     * given.
     */
    private static Map<String, Object> record(long closeDate, double profit, boolean... hits) {
        List<Map<String, Boolean>> targets = new ArrayList<>();
        for (boolean hit : hits) targets.add(Map.of("m_chk", hit, "hits", hit));
        return Map.of("symbol", "BTC", "close_date", closeDate, "profit", profit, "targets", targets);
    }

    /**
     * Joins the five summary texts with single spaces, in the order that the expected strings use.
     */
    private static String figures(ResultActivity activity) {
        StringBuilder figures = new StringBuilder();
        for (int id : new int[]{R.id.txt_total_trades, R.id.txt_total_win_trades, R.id.txt_total_loss_trades,
                R.id.txt_total_profit, R.id.txt_win_rate}) {
            figures.append(figures.length() > 0 ? " " : "").append(((TextView) activity.findViewById(id)).getText());
        }
        return figures.toString();
    }
}
