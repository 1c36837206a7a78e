/*
 * Shows performance figures and a list of closed signals read from the Firebase path
 * result/live_signals, limited to those whose close_date falls within a chosen number of days
 * before now. onCreateView binds the views and starts a 7-day query. It then attaches a
 * radio-group listener that maps each period button to 7, 30, 90, 180 or 365 days, and checks the
 * 3-month button. updateSpotResult drops the previous listener before registering a new one, and
 * each data change recomputes trade counts, total profit and win rate before passing the list to
 * the adapter. onDestroyView removes whichever listener is current.
 */
package com.dorletor.fortune_traders.ui.main;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.Signal;
import com.dorletor.fortune_traders.ui.main.adapter.SpotsResultAdapter;
import com.dorletor.fortune_traders.utils.JavaUtils;

import java.util.ArrayList;
import java.util.List;

public class SpotResultFragment extends Fragment {
    private static final String TAG = "SpotResultFragment";
    private TextView txt_total_profit, txt_win_rate, txt_total_loss_trades, txt_total_win_trades, txt_total_trades;
    private RadioGroup radio_group_time;
    private RadioButton rb_1W, rb_1M, rb_3M, rb_6M, rb_1Y;
    private RecyclerView rv_list;
    private SpotsResultAdapter resultAdapter;

    /**
     * One list instance serves the whole view: each onDataChange clears and refills it, then hands
     * the same object to the adapter.
     */
    private List<Signal> spotResult;
    /**
     * The current query and its listener are stored together so that updateSpotResult and
     * onDestroyView can remove exactly that registration.
     */
    private Query resultQuery;
    private ValueEventListener resultListener;

    public SpotResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_spot_result, container, false);
        txt_total_profit = view.findViewById(R.id.txt_total_profit);
        txt_win_rate = view.findViewById(R.id.txt_win_rate);
        txt_total_loss_trades = view.findViewById(R.id.txt_total_loss_trades);
        txt_total_win_trades = view.findViewById(R.id.txt_total_win_trades);
        txt_total_trades = view.findViewById(R.id.txt_total_trades);

        radio_group_time = view.findViewById(R.id.radio_group_time);

        rv_list = view.findViewById(R.id.rv_list);

        // Execute method to see if the user have internet connection or not
        JavaUtils.noInternetDialog(getContext());
        spotResult = new ArrayList<>();

        // Starts with the 1-week window; the check of rb_3M further down replaces it when that
        // check changes the selected button.
        updateSpotResult(7);

        radio_group_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button id maps to a window in days; an id not listed leaves the current
                // query in place.
                switch (checkedId){
                    case R.id.rb_1W:
                        updateSpotResult(7);
                        break;
                    case R.id.rb_1M:
                        updateSpotResult(30);
                        break;
                    case R.id.rb_3M:
                        updateSpotResult(90);
                        break;
                    case R.id.rb_6M:
                        updateSpotResult(180);
                        break;
                    case R.id.rb_1Y:
                        updateSpotResult(365);
                        break;
                }
            }
        });
        // Called after the listener is attached so that, when this changes the selection,
        // onCheckedChanged runs updateSpotResult(90) and the 7-day query is replaced.
        radio_group_time.check(R.id.rb_3M);

        // Initiate the layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_list.setLayoutManager(layoutManager);

        // Initiate the adapter and set it to the recycler view
        resultAdapter = new SpotsResultAdapter(getActivity(), new ArrayList<>());
        rv_list.setAdapter(resultAdapter);

        // Check if the app in dark mode
        JavaUtils.isDarkMode(getContext());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // resultQuery is always set by the updateSpotResult call in onCreateView, so a listener
        // exists to remove here; removing it stops further updates to this view's widgets.
        resultQuery.removeEventListener(resultListener);
    }

    /**
     * Replaces the active query with one covering the last numberDay days up to the moment of the
     * call, and recomputes all figures on every change.
     */
    private void updateSpotResult(int numberDay) {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("result/live_signals");
        Log.d(TAG, "updateSpotResult: "+ 24 * 60 * 60 * 1000L);
        // One day is 86,400,000 ms, and the L suffix keeps the product a long: 365 days gives
        // 31,536,000,000 ms, which is beyond the int range, and that amount is subtracted from the
        // current time.
        long dayAgo = System.currentTimeMillis() - (numberDay * (24 * 60 * 60 * 1000L));
        Log.d(TAG, "updateSpotResult: "+ dayAgo);
        // Only the chosen window listens: the previous window's listener is removed first, and
        // onDestroyView removes the last one.
        if (resultQuery != null) resultQuery.removeEventListener(resultListener);
        // Orders children by close_date and keeps those from dayAgo to now inclusive, so
        // close_date values are compared as epoch milliseconds. The end point is fixed at call
        // time, so a later close appears only after a window is chosen again.
        resultQuery = reference.orderByChild("close_date").startAt(dayAgo).endAt(System.currentTimeMillis());
        // addValueEventListener returns the listener it was given, which is kept for later
        // removal.
        resultListener = resultQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                // An empty window shows zero figures and an empty list.
                spotResult.clear();
                // Children arrive in close_date order, so the list runs oldest first.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Signal result = snapshot.getValue(Signal.class);
                    spotResult.add(result);
                }
                int totalTrades = spotResult.size();
                txt_total_trades.setText(totalTrades+"");

                int totalLoss = 0, totalWin = 0;
                double totalProfit = 0.00;
                for (int i = 0; i < spotResult.size(); i++) {
                    // Losses add their negative profit too.
                    totalProfit += spotResult.get(i).getProfit();
                    // A profit of exactly 0.00 counts as a loss, so every trade is either a win or
                    // a loss. Example: profits 4.0, -1.5 and 0.0 give a total of 2.5, with 1 win
                    // and 2 losses.
                    if (spotResult.get(i).getProfit() > 0.00){
                        totalWin++;
                    }else {
                        totalLoss++;
                    }
                }
                txt_total_win_trades.setText(totalWin+"");
                txt_total_loss_trades.setText(totalLoss+"");
                txt_total_profit.setText(JavaUtils.getTwoDecimalFraction(totalProfit, 2) + "%");

                // Wins plus losses always equal totalTrades, so the guard only matters for an
                // empty window, where it avoids 0/0 giving NaN. With 1 win out of 3 trades the
                // rate is 33.33...%.
                double winRate = totalTrades == 0 ? 0 : (totalWin * 100.0)/(totalWin + totalLoss);
                Log.d(TAG, "winRate: "+ winRate);
                txt_win_rate.setText(JavaUtils.getTwoDecimalFraction(winRate, 2) + "%");

                // The same list object is passed on every update, so the adapter receives the
                // refilled contents.
                resultAdapter.setSpotsList(spotResult);
                Log.d(TAG, "######onDataChange: "+ spotResult.size());
            }

            // On failure only a warning is logged, and the figures and list keep their previous
            // values.
            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
            }
        });
    }
}
