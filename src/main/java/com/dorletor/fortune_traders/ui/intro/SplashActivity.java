/*
 * Launch screen that waits about three seconds and then routes to the intro, the login chooser or
 * the main screen. On first launch it shows the intro. Otherwise it reads a signed-in user's
 * profile from the Firebase Realtime Database at users/<uid>, copies it into
 * App.USER_PROFILE_GLOBAL and App.PREMIUM_MEMBER, then opens MainActivity. A user with no stored
 * profile gets one created first. A NetworkStateReceiver, registered from onStart to onStop,
 * reports connectivity, which this activity shows as status text one second later.
 */
package com.dorletor.fortune_traders.ui.intro;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.PrefConfig;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.SubsChecker;
import com.dorletor.fortune_traders.firebase.db.model.Subscription;
import com.dorletor.fortune_traders.firebase.db.model.UserProfile;
import com.dorletor.fortune_traders.network.NetworkStateReceiver;
import com.dorletor.fortune_traders.network.UserTask;
import com.dorletor.fortune_traders.ui.login.LoginChooseActivity;
import com.dorletor.fortune_traders.ui.main.MainActivity;

public class SplashActivity extends AppCompatActivity implements SubsChecker.OnSubscriptionValidation, NetworkStateReceiver.OnInternetAccess {
    private static final String TAG = "SplashActivity";
    /**
     * Holds this activity as its OnInternetAccess callback, so connectivity results arrive in
     * onInternetStateChanged.
     */
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Read once in onCreate; null means no one is signed in, and setupNewAccount relies on it
     * being non-null.
     */
    private FirebaseUser user;
    TextView txt_status;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        txt_status = findViewById(R.id.txt_status);
        networkStateReceiver = new NetworkStateReceiver(SplashActivity.this);
        user = FirebaseAuth.getInstance().getCurrentUser();

        // On first launch this opens IntroActivity after 3000 ms and records the launch, so the
        // intro shows once.
        if (PrefConfig.isFirstLaunch(this)) {
            introActivity();
        } else {
            // check if user is authenticated via email or social
            if (user != null) {
                // get user data
                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                final String uid = user.getUid();
                DatabaseReference usersRefs = firebaseDatabase.getReference("users/" + uid);
                // addValueEventListener keeps listening, so later changes to this profile run
                // onDataChange again. The App.isMainActivityLaunched check in mainActivity stops
                // those repeats from opening MainActivity more than once.
                usersRefs.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // This method is called once with the initial value and again
                        // whenever data at this location is updated.
                        if (snapshot.exists() && snapshot.hasChildren()) {
                            // getValue maps the node onto UserProfile; a null result skips both
                            // the subscription step and navigation.
                            App.USER_PROFILE_GLOBAL = snapshot.getValue(UserProfile.class);
                            if (App.USER_PROFILE_GLOBAL != null) {
                                Subscription subscription = App.USER_PROFILE_GLOBAL.getSubscription();
                                if (subscription != null) {
                                    // The stored premium flag is copied first; onValidate later
                                    // overwrites it with whatever SubsChecker reports.
                                    App.PREMIUM_MEMBER = subscription.isPremium_member();
                                    SubsChecker.validateUserSubscription(SplashActivity.this);
                                }


                                // Runs whether or not the profile has a subscription, so
                                // navigation does not wait for validation.
                                mainActivity();
                            }
                        } else {
                            // set up user data (this account is new to database)
                            setupNewAccount(uid);
                        }

                    }

                    // A failed read is only logged, so the splash screen stays open and no
                    // navigation happens.
                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Failed to read value
                        Log.w(TAG, "Failed to read value.", error.toException());
                    }
                });

            } else {
                LogInActivity();

            }
        }
    }

    /**
     * Builds a starter profile from the signed-in user and writes it to users/<uid>, replacing the
     * whole node. The profile has 5 coins, the current time as join date, the photo URL when
     * present, and a non-premium subscription with an empty id and 5 coins. On success,
     * MainActivity opens after 5000 ms; on failure, only a log line is written. The write also
     * changes the node watched in onCreate, so that listener can call mainActivity too, and the
     * launched flag lets only the first call schedule navigation.
     */
    private void setupNewAccount(final String uid) {
        UserProfile userProfile = new UserProfile();
        userProfile.setUser_name(user.getDisplayName());
        userProfile.setEmail(user.getEmail());
        userProfile.setCoins(5);
        userProfile.setJoin_date(System.currentTimeMillis());

        if (user.getPhotoUrl() != null) {
            userProfile.setImage_url(user.getPhotoUrl().toString());
        }

        userProfile.setUid(user.getUid());
        Subscription subs = new Subscription();
        subs.setId("");
        subs.setCoins(5);
        subs.setPremium_member(false);
        userProfile.setSubscription(subs);


        String DB_UsersPath = "users/" + uid;
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference usersRefs = database.getReference(DB_UsersPath);
        usersRefs.setValue(userProfile)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "onSuccess: NEW ACCOUNT CREATED!!");
                        new Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        mainActivity();
                                    }
                                }, 5000);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
            }
        });
    }

    /**
     * Schedules MainActivity after 3000 ms, at most once while App.isMainActivityLaunched stays
     * true, because the flag is set before the delay. FLAG_ACTIVITY_CLEAR_TOP together with
     * finish() keeps this splash out of the back stack.
     */
    private void mainActivity() {
        if (!App.isMainActivityLaunched) {
            App.isMainActivityLaunched = true;
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            Intent main = new Intent(SplashActivity.this, MainActivity.class);
                            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(main);
                            finish();
                        }
                    }, 3000);
        }
    }

    private void introActivity() {
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // The first-launch flag is cleared only when this delayed runnable runs,
                        // right before the intro opens.
                        PrefConfig.setFirstLaunch(SplashActivity.this, false);
                        startActivity(new Intent(SplashActivity.this, IntroActivity.class));
                        finish();
                    }
                }, 3000);

    }

    /**
     * Opens the login chooser after 3000 ms with a slide-up transition; overridePendingTransition
     * has to follow startActivity to apply to it.
     */
    private void LogInActivity() {
        Log.e("test_dev", "LogInActivity");

        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, LoginChooseActivity.class));
                        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
                        finish();
                    }
                }, 3000);

    }

    @Override
    protected void onStart() {
        super.onStart();
        /* start network state receiver*/
        if (networkStateReceiver != null) {
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
        }
    }


    /**
     * SubsChecker calls this with the validated status, which replaces the flag copied from the
     * profile.
     */
    @Override
    public void onValidate(boolean isUserPremium) {
        App.PREMIUM_MEMBER = isUserPremium;
    }

    @Override
    public void onInternetStateChanged(final String action, boolean isOnline) {
        Log.d(TAG, "onInternetStateChanged: " + action);
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        txt_status.setText(action);
                        // Wifi without internet is shown as the plain no-internet message.
                        if (action.equals(UserTask.ACTION_WIFI_CONNECTION + UserTask.ACTION_NO_INTERNET_CONNECTION)) {
                            txt_status.setText(UserTask.ACTION_NO_INTERNET_CONNECTION);
                        }

                    }
                }, 1000);

    }
}
