/*
 * Shows the open futures signals from the Realtime Database "future_signals" node as a live list.
 * onCreateView wires the views and adapter, then UpdateFutureSignals attaches a value listener
 * whose callbacks refill futureList, the title count and the warning row. onDestroyView detaches
 * that same query and listener, so both fields must be set before the view is torn down. A
 * floating button opens a Telegram channel and hides while the list scrolls down. The results
 * label opens ResultActivity for futures.
 */
package com.dorletor.fortune_traders.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.Future;
import com.dorletor.fortune_traders.ui.main.adapter.FutureAdapter;
import com.dorletor.fortune_traders.utils.JavaUtils;

import java.util.ArrayList;
import java.util.List;

public class FuturesFragment extends Fragment {
    private static final String TAG = "FuturesFragment";
    TextView txt_title, txt_warning_;
    RecyclerView rv_future;
    /**
     * One list reused for every snapshot: each callback clears it, refills it and hands it to the
     * adapter again.
     */
    List<Future> futureList;
    FutureAdapter futureAdapter;
    private TextView txt_result;
    private FloatingActionButton fb_telegram;
    ImageView noSignal;
    LinearLayout ll_warning_;
    /**
     * Kept with signalListener so onDestroyView can remove exactly the listener that
     * UpdateFutureSignals registered.
     */
    private Query signalQuery;
    private ValueEventListener signalListener;

    public FuturesFragment() {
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
        View view = inflater.inflate(R.layout.fragment_futures, container, false);
        ll_warning_=view.findViewById(R.id.ll_warning_);
        txt_warning_=view.findViewById(R.id.txt_warning_);
        txt_title = view.findViewById(R.id.txt_title);
        rv_future = view.findViewById(R.id.rv_future);
        txt_result = view.findViewById(R.id.txt_results);
        fb_telegram = view.findViewById(R.id.fb_telegram);
        noSignal = view.findViewById(R.id.noSignal);
        JavaUtils.noInternetDialog(getContext());


            txt_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scale animation starts first and the activity opens 500 ms later, so the
                    // press feedback is seen before the screen changes; the "FUTURE" extra tells
                    // ResultActivity which results to show.
                    Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
                    v.startAnimation(myAnim);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getContext(), ResultActivity.class);
                            intent.putExtra("result", "FUTURE");
                            startActivity(intent);
                        }
                    }, 500);

                }
            });


        futureList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv_future.setLayoutManager(linearLayoutManager);
        // The adapter starts with its own empty list and gets futureList only when the first
        // snapshot arrives. getParentFragment() must be non-null here, so this fragment has to be
        // nested inside a parent fragment.
        futureAdapter = new FutureAdapter(getParentFragment().getActivity(), new ArrayList<>());
        rv_future.setAdapter(futureAdapter);

        UpdateFutureSignals();

        rv_future.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive while the user scrolls down, which hides the button; scrolling up
                // shows it again. The visibility checks mean hide and show run only when the state
                // actually changes.
                if (dy > 0 && fb_telegram.getVisibility() == View.VISIBLE) {
                    fb_telegram.hide();
                } else if (dy < 0 && fb_telegram.getVisibility() != View.VISIBLE) {
                    fb_telegram.show();
                }
            }
        });

        fb_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from opening Telegram, such as no app handling the link, is
                // swallowed, so a failed tap does nothing visible.
                try {
                    joinTelegram();
                } catch (Exception exception) {
                }

            }
        });

        // Picks the dark or light variant of the empty-list image to match the current theme.
        if (JavaUtils.isDarkMode(getContext())) {
            noSignal.setImageDrawable(getActivity().getDrawable(R.drawable.ic_nosignal_dark));
        } else {
            noSignal.setImageDrawable(getActivity().getDrawable(R.drawable.ic_nosignal));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView listens again when the view is built anew.
        signalQuery.removeEventListener(signalListener);
    }

    /**
     * addValueEventListener fires once with the current matching signals. After that it fires
     * again with the full matching set on every change, until onDestroyView removes it.
     */
    private void UpdateFutureSignals() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference("future_signals");

        // Only children whose signal_opened field is boolean true match; a missing field or the
        // string "true" does not.
        signalQuery = reference.orderByChild("signal_opened").equalTo(true);
        signalListener = signalQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // exists() is false when no child matches, giving an empty list, a visible warning
                // row and the title "Futures (0)".
                if (dataSnapshot.exists()) {

                    futureList.clear();
                    ll_warning_.setVisibility(View.GONE);
                    // Each matching child becomes one Future, ordered by key since all share the
                    // same signal_opened value; three open signals give the title "Futures (3)".
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Future value = snapshot.getValue(Future.class);

                        futureList.add(value);

                    }
                    txt_title.setText(String.format("Futures (%d)", futureList.size()));
                    futureAdapter.setFutureList(futureList);
                    Log.d(TAG, "onDataChange: " + futureList.size());
                } else {
                    futureList.clear();
                    futureAdapter.setFutureList(futureList);
                    ll_warning_.setVisibility(View.VISIBLE);
                    txt_title.setText(String.format("Futures (%d)", 0));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", databaseError.toException());
                // On a read failure the warning row shows the database message, while the list and
                // title keep what the last successful snapshot set.
                ll_warning_.setVisibility(View.VISIBLE);
                txt_warning_.setText("Warning: " + databaseError.getMessage());
            }
        });

    }

    private void joinTelegram() {
        Context context = getContext();
        Intent intent;
        try {
            context.getPackageManager().getPackageInfo("org.telegram.messenger", 0);
        } catch (PackageManager.NameNotFoundException e1) {
            try {
                context.getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
            } catch (PackageManager.NameNotFoundException e2) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.telegram.me/example_channel"));
                context.startActivity(intent);
                return;
            }
        }
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + "example_channel"));
        context.startActivity(intent);
    }
}
