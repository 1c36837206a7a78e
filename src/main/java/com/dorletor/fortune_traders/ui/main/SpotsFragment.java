/*
 * Displays currently open trading signals from the Firebase path live_signals, filtered to
 * children whose signal_opened is true, and shows their count in the title. A warning layout
 * appears when there are none or when the read fails. onCreateView sets up the adapter before
 * UpdateLiveSignals registers the listener, then wires three interactions. Tapping the results
 * text plays a scale animation and opens ResultActivity; scrolling hides or shows the Telegram
 * button; tapping that button runs joinTelegram. The query and listener are kept in fields so that
 * onDestroyView can unregister them.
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
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.db.model.Signal;
import com.dorletor.fortune_traders.ui.main.adapter.SpotsAdapter;
import com.dorletor.fortune_traders.utils.JavaUtils;

import java.util.ArrayList;
import java.util.List;

public class SpotsFragment extends Fragment {
    private static final String TAG = "SpotsFragment";
    private TextView txt_result, txt_title;
    private ImageView noSignal;
    private RecyclerView rv_spots;
    private LinearLayout ll_warning_;
    private FloatingActionButton fb_telegram;
    private SpotsAdapter spotsAdapter;
    /**
     * Reused across updates: it is cleared and refilled in onDataChange, then handed to the
     * adapter.
     */
    private List<Signal> liveSignals;
    /**
     * Kept with signalListener so onDestroyView can remove exactly this registration.
     */
    private Query signalQuery;
    private ValueEventListener signalListener;

    public SpotsFragment() {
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
        View view = inflater.inflate(R.layout.fragment_spots, container, false);
        rv_spots = view.findViewById(R.id.rv_spots);
        ll_warning_ = view.findViewById(R.id.ll_warning_);
        txt_result = view.findViewById(R.id.txt_results);
        txt_title = view.findViewById(R.id.txt_title);
        fb_telegram = view.findViewById(R.id.fb_telegram);
        noSignal = view.findViewById(R.id.noSignal);

        // Check if the user have internet connection or not
        JavaUtils.noInternetDialog(getContext());

        liveSignals = new ArrayList<>();

        // Initiate the layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_spots.setLayoutManager(layoutManager);

        // Initiate the adapter and set it to the recycler view
        spotsAdapter = new SpotsAdapter(getParentFragment().getActivity(), new ArrayList<>());
        rv_spots.setAdapter(spotsAdapter);

        // Registered after the adapter is attached, since every data change calls
        // spotsAdapter.setSpotsList.
        UpdateLiveSignals();

        txt_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
                v.startAnimation(shake);

                Handler handler = new Handler();
                // Waits 500 ms so the scale animation can play before ResultActivity starts,
                // passing the extra result with the value SPOT.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getContext(), ResultActivity.class);
                        intent.putExtra("result", "SPOT");
                        startActivity(intent);
                    }
                }, 500);
            }
        });

        rv_spots.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the list moved toward its end. The visibility checks keep
                // hide or show from repeating while the button is already in that state.
                if (dy > 0 && fb_telegram.getVisibility() == View.VISIBLE) {
                    fb_telegram.hide();
                } else if (dy < 0 && fb_telegram.getVisibility() != View.VISIBLE) {
                    fb_telegram.show();
                }
            }
        });

        fb_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from joinTelegram is caught and ignored, including one from
                // startActivity when nothing can open the intent, so the tap then has no visible
                // effect.
                try {
                    joinTelegram();
                } catch (Exception e) {
                }

            }
        });

        // The result of isDarkMode picks the dark or light version of the empty-state image.
        if(JavaUtils.isDarkMode(getContext())){
            noSignal.setImageDrawable(getActivity().getDrawable(R.drawable.ic_nosignal_dark));
        }else {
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

    private void joinTelegram() {
        Intent intent = null;
        try {
            // get the Telegram app if installed
            getContext().getPackageManager().getPackageInfo("org.telegram.messenger",
                    0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_trading_channel"));
        } catch (PackageManager.NameNotFoundException ignore) {
        }

        if (intent == null) {
            try {
                // otherwise check for the alternative Telegram client
                getContext().getPackageManager().getPackageInfo("org.thunderdog.challegram",
                        0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_trading_channel"));
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }

        if (intent == null) { // no Telegram app is installed
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.telegram.me/example_trading_channel"));
        }

        getContext().startActivity(intent);
    }

    private void UpdateLiveSignals() {
        // Matches children whose signal_opened is the boolean true; a string "true" would not
        // match.
        signalQuery = FirebaseDatabase.getInstance().getReference("live_signals").orderByChild("signal_opened").equalTo(true);
        signalListener = signalQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                if (dataSnapshot.exists()){
                    ll_warning_.setVisibility(View.GONE);
                    // Cleared before refilling so each update replaces the previous set rather
                    // than appending to it.
                    liveSignals.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Signal signal = snapshot.getValue(Signal.class);
                        liveSignals.add(signal);
                    }
                    // For example, three open signals show as Spots (3).
                    txt_title.setText(String.format("Spots (%d)", liveSignals.size()));

                    spotsAdapter.setSpotsList(liveSignals);
                    Log.d(TAG, "onDataChange: "+ liveSignals.size());
                }else {
                    // With no matching child, the adapter gets the emptied list so stale signals
                    // disappear, and the warning is shown with a count of 0.
                    liveSignals.clear();
                    spotsAdapter.setSpotsList(liveSignals);
                    ll_warning_.setVisibility(View.VISIBLE);
                    txt_title.setText(String.format("Spots (%d)", 0));

                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
                // A failed read shows the warning but leaves the list and the title with their
                // last values.
                ll_warning_.setVisibility(View.VISIBLE);
            }
        });
    }
}
