/*
 * Lets the user activate premium access, either through a one-day free trial or by spending coins
 * on a plan listed under the Firebase path subscriptions/. Shared state lives in static fields of
 * App: USER_PROFILE_GLOBAL supplies the profile and coin balance, and CURRENT_TIME supplies the
 * start date of an activation. PREMIUM_MEMBER and IS_ONLINE are set by the validation and network
 * callbacks. A trial goes through CurrentTimeFetcher and onCurrentTimeFetched to
 * activateFreeTrial. A plan tap goes through an NTP lookup in onItemClicked to
 * activateListSubscription, which writes the subscription and then the reduced coin balance under
 * users/<uid>. onDestroy removes the plans listener and unregisters the network receiver.
 */
package com.dorletor.fortune_traders.ui.main;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.instacart.library.truetime.TrueTime;
import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.SubsChecker;
import com.dorletor.fortune_traders.firebase.db.model.Subscription;
import com.dorletor.fortune_traders.firebase.db.model.UserProfile;
import com.dorletor.fortune_traders.network.CurrentTimeFetcher;
import com.dorletor.fortune_traders.network.NetworkStateReceiver;
import com.dorletor.fortune_traders.ui.main.adapter.SubscriptionAdapter;
import com.dorletor.fortune_traders.utils.JavaUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements four callback interfaces, for time fetch, plan click, subscription validation and
 * network state, and each callback arrives in one of the overriding methods below.
 */
public class SubscriptionActivity extends AppCompatActivity
        implements CurrentTimeFetcher.TimeFetchListener,
        SubscriptionAdapter.OnClickedItemListener,
        SubsChecker.OnSubscriptionValidation,
        NetworkStateReceiver.OnInternetAccess{
    private static final String TAG = "SubscriptionActivity";
    private RecyclerView rv_products;
    private TextView txt_free_trial;
    private ImageView img_close;
    private SubscriptionAdapter subscriptionAdapter;
    /**
     * The user's stored subscription, read in onCreate; the free-trial click acts only when this
     * is set and its expire_date is 0.
     */
    private Subscription subscription;
    private List<Subscription> subscriptionList;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it reports through
     * onInternetStateChanged.
     */
    private NetworkStateReceiver networkStateReceiver;
    private DatabaseReference subscriptionsRef;
    private ValueEventListener subscriptionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        rv_products = (RecyclerView) findViewById(R.id.rv_products);
        txt_free_trial = (TextView) findViewById(R.id.txt_free_trial);
        img_close = (ImageView) findViewById(R.id.img_close);

        //Register the receiver
        // Create a new receiver and set the listener to this class
        networkStateReceiver = new NetworkStateReceiver(this);
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Initiate the layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_products.setLayoutManager(layoutManager);

        // Initiate the adapter and set it to the recycler view
        subscriptionAdapter = new SubscriptionAdapter(this, new ArrayList<>());
        rv_products.setAdapter(subscriptionAdapter);

        // Check if the user have internet connection or not
        JavaUtils.noInternetDialog(this);

        subscriptionsRef = FirebaseDatabase.getInstance().getReference("subscriptions/");
        subscriptionsListener = subscriptionsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // When the node is missing, the adapter keeps the list it already had.
                if (dataSnapshot.exists()) {
                    subscriptionList = new ArrayList<>();
                    for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                        Subscription subscription = dataSnapshot1.getValue(Subscription.class);
                        subscriptionList.add(subscription);
                    }
                    if (subscriptionList != null && subscriptionList.size() > 0) subscriptionAdapter.setSubscriptionList(subscriptionList);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        });

        // Without a loaded profile, the text and enabled state stay as the layout defines them and
        // subscription stays null, so the trial click does nothing.
        UserProfile userProfile = App.USER_PROFILE_GLOBAL;
        if (userProfile != null) {
            if (App.PREMIUM_MEMBER) {
                txt_free_trial.setText("Your subscription activated!!");
            } else {
                txt_free_trial.setText("Your subscription expired!!");
            }
            subscription = userProfile.getSubscription();
            // A nonzero expire_date means a subscription, trial or paid, was stored before, so the
            // trial offer is switched off. An expire_date of 0 keeps the offer and replaces the
            // status text set just above.
            if (subscription.getExpire_date() != 0L) {
                txt_free_trial.setEnabled(false);
            }else {
                txt_free_trial.setEnabled(true);
                txt_free_trial.setText("Activate One Day Free Trial");
            }
        }

        txt_free_trial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CurrentTimeFetcher reports back through onCurrentTimeFetched, which this
                // activity implements.
                if (subscription != null && subscription.getExpire_date() == 0L){
                    CurrentTimeFetcher.fetchCurrentTime(SubscriptionActivity.this);
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen using the superclass's default back handling.
                SubscriptionActivity.super.onBackPressed();
            }
        });

        // Check if the app in dark mode
        JavaUtils.isDarkMode(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the addValueEventListener call in onCreate so that plan updates stop once
        // the activity ends.
        subscriptionsRef.removeEventListener(subscriptionsListener);
        if(networkStateReceiver != null){
            //unregister the receiver
            unregisterReceiver(networkStateReceiver);
        }
    }

    /**
     * Writes a one-day trial to users/<uid>/subscription, starting at App.CURRENT_TIME. Nothing is
     * written when the profile or its uid is null.
     */
    private void activateFreeTrial(UserProfile userProfile) {
        Subscription subscription = new Subscription();
        subscription.setId("ID_FREE_TRIAL");
        subscription.setCoins(0);
        subscription.setPremium_member(true);
        subscription.setTitle("One Day Free Trial");
        subscription.setDescription("Premium for 1 day only.");
        subscription.setStart_date(App.CURRENT_TIME);
        // 24 * 60 * 60 * 1000L is 86,400,000 ms, so the trial ends exactly one day after its
        // start.
        subscription.setExpire_date(App.CURRENT_TIME + (24 * 60 * 60 * 1000L));

        if(userProfile != null && userProfile.getUid() != null) FirebaseDatabase.getInstance().getReference("users/"+userProfile.getUid()+"/subscription").setValue(subscription).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(SubscriptionActivity.this, "Premium Activated!!", Toast.LENGTH_SHORT).show();
                // Passes this activity as the validation listener, so onValidate can update
                // App.PREMIUM_MEMBER and the status text.
                SubsChecker.validateUserSubscription(SubscriptionActivity.this);
                SubscriptionActivity.super.onBackPressed();
                txt_free_trial.setEnabled(false);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(SubscriptionActivity.this, "Something going wrong!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCurrentTimeFetched(long timeNow) {
        // Both dates being 0 means no subscription has ever been stored, so the trial is granted
        // only then. The timeNow argument is not used; the trial takes its dates from
        // App.CURRENT_TIME.
        if (App.USER_PROFILE_GLOBAL.getSubscription().getStart_date() == 0L && App.USER_PROFILE_GLOBAL.getSubscription().getExpire_date() == 0L) {
            activateFreeTrial(App.USER_PROFILE_GLOBAL);
        }
    }

    @Override
    public void onItemClicked(Subscription subscription) {
        // TrueTime.initialize makes a network time request to time.google.com, so it runs in
        // doInBackground. onPostExecute then runs on the main thread, where App.CURRENT_TIME and
        // the toasts are updated.
        new AsyncTask<Void, Void, Date>() {
            @Override
            protected Date doInBackground(Void... voids) {
                try {
                    TrueTime.build().withNtpHost("time.google.com").initialize();
                    Log.d(TAG, "TrueTime initialized");
                    Log.d(TAG, "TrueTime: "+ TrueTime.now().getTime());
                    Log.d(TAG, "System Time: "+ System.currentTimeMillis());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null return means no network time is available, which onPostExecute reports as
                // a connection problem instead of activating.
                return TrueTime.isInitialized() ? TrueTime.now() : null;
            }

            @Override
            protected void onPostExecute(Date timeNow) {
                super.onPostExecute(timeNow);
                if (timeNow != null) {
                    App.CURRENT_TIME = timeNow.getTime();
                    // Here subscription is the clicked plan passed to onItemClicked, not the field
                    // holding the user's current subscription.
                    activateListSubscription(subscription);
                    Log.d(TAG, "Online timeNow: "+ timeNow.getTime());
                }else {
                    Toast.makeText(SubscriptionActivity.this, "Check Internet Connection!!", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Charges the plan's coins and records the plan as the user's subscription, after checking the
     * balance first. With 50 coins and a plan costing 100, only a toast is shown and nothing is
     * written.
     */
    private void activateListSubscription(Subscription subscription) {

        int chargedCoins = subscription.getCoins();
        if (App.USER_PROFILE_GLOBAL.getCoins() < chargedCoins) {
            Toast.makeText(this, "Your balance is low!!", Toast.LENGTH_SHORT).show();
            return;
        }

        int days = subscription.getDays();
        // The passed plan object is modified in place before it is written.
        subscription.setPremium_member(true);
        subscription.setStart_date(App.CURRENT_TIME);
        // The day count sets the end date. For 30 days, days*24*60*60 is computed in int as
        // 2,592,000, and the multiply by 1000L gives 2,592,000,000 ms after App.CURRENT_TIME.
        subscription.setExpire_date(App.CURRENT_TIME + (days * 24 * 60 * 60 * 1000L));

        FirebaseDatabase.getInstance().getReference("users/" + App.USER_PROFILE_GLOBAL.getUid() + "/subscription").setValue(subscription).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The deduction is computed and written only after the subscription write
                // succeeds, from the balance cached in App.USER_PROFILE_GLOBAL; for example, 150 -
                // 100 leaves 50.
                int balance = App.USER_PROFILE_GLOBAL.getCoins() - chargedCoins;
                FirebaseDatabase.getInstance().getReference("users/" + App.USER_PROFILE_GLOBAL.getUid() + "/coins").setValue(balance).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(SubscriptionActivity.this, "Premium Activated!!", Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        // Closes the screen 1000 ms after the success toast appears.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                SubscriptionActivity.super.onBackPressed();
                            }
                        }, 1000);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(SubscriptionActivity.this, "Something going wrong!!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onValidate(boolean premiumStatus) {
        // Stores the validation result globally and refreshes the status text that onCreate first
        // set.
        App.PREMIUM_MEMBER = premiumStatus;
        if (App.PREMIUM_MEMBER) {
            txt_free_trial.setText("Your subscription activated!!");
        } else {
            txt_free_trial.setText("Your subscription expired!!");
        }
    }

    @Override
    public void onInternetStateChanged(String NetworkType, boolean isOnline) {
        // Only records connectivity in App.IS_ONLINE; no code in this activity reacts to it
        // directly.
        App.IS_ONLINE = isOnline;
    }
}
