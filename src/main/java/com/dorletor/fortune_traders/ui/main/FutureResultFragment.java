/*
 * Shows statistics for trades read from the Firebase path result/future_signals whose close_date
 * falls within a chosen number of days before now. updateFutureResult replaces any earlier query
 * listener with a new live one for that window. Each onDataChange rebuilds futureResults,
 * recomputes totals, wins, losses, summed profit and win rate, and hands the list to the adapter.
 * The radio group picks 7, 30, 90, 180 or 365 days, and 90 is loaded first. onDestroyView removes
 * the live listener.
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
import com.dorletor.fortune_traders.firebase.db.model.Future;
import com.dorletor.fortune_traders.ui.main.adapter.FutureResultAdapter;
import com.dorletor.fortune_traders.utils.JavaUtils;

import java.util.ArrayList;
import java.util.List;

public class FutureResultFragment extends Fragment {

    private static final String TAG = FutureResultFragment.class.getSimpleName();
    private TextView txt_total_profit, txt_win_rate, txt_total_loss_trades, txt_total_win_trades, txt_total_trades;
    private RadioButton rb_1W, rb_1M, rb_3M, rb_6M, rb_1Y;
    private RadioGroup radio_group_time;
    private RecyclerView rv_list;
    private FutureResultAdapter resultAdapter;
    /**
     * Reused by every callback: it is cleared and refilled on each onDataChange.
     */
    private List<Future> futureResults;
    /**
     * The current window's query and listener, kept so the next updateFutureResult or
     * onDestroyView can detach exactly this registration.
     */
    private Query resultQuery;
    private ValueEventListener resultListener;

    public FutureResultFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_future_result, container, false);

        // Find Views
        txt_total_profit = view.findViewById(R.id.txt_total_profit);
        txt_win_rate = view.findViewById(R.id.txt_win_rate);
        txt_total_loss_trades = view.findViewById(R.id.txt_total_loss_trades);
        txt_total_win_trades = view.findViewById(R.id.txt_total_win_trades);
        txt_total_trades = view.findViewById(R.id.txt_total_trades);
        radio_group_time = view.findViewById(R.id.radio_group_time);
        rv_list = view.findViewById(R.id.rv_list);

        futureResults = new ArrayList<>();
        // Starts the 90-day query before the adapter below exists. onDataChange uses
        // resultAdapter, so this relies on Firebase delivering callbacks on the main thread after
        // onCreateView returns.
        updateFutureResult(90);

        // radio group listener
        radio_group_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids not listed here are ignored. updateFutureResult replaces the previous
                // window's listener, so only the latest choice feeds the views.
                switch (checkedId) {
                    case R.id.rb_1W:
                        updateFutureResult(7);
                        break;
                    case R.id.rb_1M:
                        updateFutureResult(30);
                        break;
                    case R.id.rb_3M:
                        updateFutureResult(90);
                        break;
                    case R.id.rb_6M:
                        updateFutureResult(180);
                        break;
                    case R.id.rb_1Y:
                        updateFutureResult(365);
                        break;

                }
            }
        });

        // If the layout does not already have rb_3M checked, this fires the listener above and
        // runs a second 90-day query that replaces the one started earlier. If it is already
        // checked, nothing fires.
        radio_group_time.check(R.id.rb_3M);

        // Recycler View
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rv_list.setLayoutManager(manager);
        resultAdapter = new FutureResultAdapter(getActivity(), new ArrayList<Future>());
        rv_list.setAdapter(resultAdapter);

        JavaUtils.isDarkMode(getContext());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // resultQuery is set by the updateFutureResult call in onCreateView, so it is not null
        // here. Removing the listener stops callbacks from writing into views of the destroyed
        // layout.
        resultQuery.removeEventListener(resultListener);
    }

    private void updateFutureResult(int day) {
        // FIREBASE DATABASE
        DatabaseReference dbRef = FirebaseDatabase.getInstance()
                .getReference("result/future_signals");

        Log.d(TAG, "updateSpotResult: " + (1000 * 60 * 60 * 24));
        // Window length in ms: 1000*60*24 is computed as an int (1,440,000), then *60L makes it a
        // long, 86,400,000 per day. For day = 365 the product is 31,536,000,000, which would
        // overflow an int.
        final long startTime = System.currentTimeMillis() - day * (1000 * 60 * 24 * 60L);
        Log.d(TAG, "updateSpotResult: " + startTime);
        final long endTime = System.currentTimeMillis();

        // The listener stays attached and fires again on every change in range, until the next
        // window's choice or onDestroyView removes it, so only the chosen window writes into the
        // list and views.
        if (resultQuery != null) resultQuery.removeEventListener(resultListener);
        // startAt and endAt are inclusive. With numeric bounds, only children whose close_date is
        // a number in milliseconds within [startTime, endTime] match.
        resultQuery = dbRef.orderByChild("close_date").startAt(startTime).endAt(endTime);
        resultListener = resultQuery.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // An empty window shows zero figures and an empty list.
                futureResults.clear();
                // Children arrive in ascending close_date order, and that is the order passed to
                // the adapter.
                for (DataSnapshot theResult : dataSnapshot.getChildren()) {
                    Future result = theResult.getValue(Future.class);

                    futureResults.add(result);
                }

                int total_trades = futureResults.size();
                txt_total_trades.setText("" + total_trades);

                double total_profit = 0d;
                int total_win_trades = 0, total_loss_trades = 0;

                for (int i = 0; i < futureResults.size(); i++) {
                    // A profit of exactly 0 counts as a loss, and every trade adds its profit to
                    // total_profit. For profits 2.5, -1 and 0 that gives 1 win, 2 losses and
                    // 1.50%.
                    total_profit += futureResults.get(i).getProfit();
                    if (futureResults.get(i).getProfit() > 0) {
                        total_win_trades++;
                    } else {
                        total_loss_trades++;
                    }

                }
                txt_total_win_trades.setText("" + total_win_trades);
                txt_total_loss_trades.setText("" + total_loss_trades);
                txt_total_profit.setText(JavaUtils.getTwoDecimalFraction(total_profit, 2) + "%");

                // The zero check avoids dividing by zero on an empty window. Otherwise wins plus
                // losses equals total_trades, so 3 wins in 4 trades gives 75.0.
                double winRate = total_trades == 0 ? 0 : (total_win_trades * 100.0) / (total_win_trades + total_loss_trades);
                Log.d(TAG, "winRate: " + winRate);
                txt_win_rate.setText(JavaUtils.getTwoDecimalFraction(winRate, 2) + "%");

                resultAdapter.setFutureList(futureResults);

                Log.d(TAG, "######onDataChange: " + futureResults.size());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", databaseError.toException());
            }
        });
    }
}
