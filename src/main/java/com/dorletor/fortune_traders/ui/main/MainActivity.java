/*
 * Hosts the bottom-navigation screens and reacts to sign-in state, profile edits, subscription
 * checks and the fetched time. onCreate sets up navigation, registers a Firebase auth listener
 * that sends signed-out users to LoginActivity, starts CurrentTimeFetcher and fills infoList for
 * the help sheet. The help card opens a bottom sheet with those questions and a Telegram contact.
 * Results arrive through callbacks: onCurrentTimeFetched resets the daily login data on the
 * profile, and onValidate stores the premium flag and returns to the home tab. The static fields
 * on App are the state shared with the rest of the app.
 */
package com.dorletor.fortune_traders.ui.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.R;
import com.dorletor.fortune_traders.firebase.SubsChecker;
import com.dorletor.fortune_traders.firebase.db.model.Info;
import com.dorletor.fortune_traders.firebase.db.model.Subscription;
import com.dorletor.fortune_traders.firebase.db.model.UserProfile;
import com.dorletor.fortune_traders.network.AppPromotionConfig;
import com.dorletor.fortune_traders.network.CurrentTimeFetcher;
import com.dorletor.fortune_traders.ui.login.LoginActivity;
import com.dorletor.fortune_traders.ui.main.adapter.infoAdapter;
import com.dorletor.fortune_traders.utils.JavaUtils;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements SubsChecker.OnSubscriptionValidation, CurrentTimeFetcher.TimeFetchListener {

    private static final String TAG = "MainActivity";
    private static final String TAG_HOME_FRAG = "TAG_HOME_FRAG";
    private static final String TAG_NOTIFICATION_FRAG = "TAG_NOTIFICATION_FRAG";

    //views
    NavController navController;
    BottomNavigationView bottomNav;

    /**
     * Floating help card, brought to the front so other views do not cover it, and shown only on
     * the Futures and Spots tabs.
     */
    RelativeLayout card_question;
    /**
     * Question and answer pairs filled once in onCreate and shown in the help bottom sheet.
     */
    private ArrayList<Info> infoList;
    private FirebaseAuth.AuthStateListener firebaseAuthListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast result is used at once, so the layout must contain a NavHostFragment with this
        // id.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();
        bottomNav = findViewById(R.id.bottom_navigation);
        card_question = findViewById(R.id.card_question);
        NavigationUI.setupWithNavController(bottomNav, navController);

        card_question.bringToFront();

        infoList = new ArrayList<>();


        // This activity is passed as the listener, so the result lands in onCurrentTimeFetched,
        // which reads App.USER_PROFILE_GLOBAL at that moment.
        CurrentTimeFetcher.fetchCurrentTime(this);

        // Firebase calls this once on registration and again on every sign-in or sign-out, until
        // onDestroy removes it. With no user, it sends the user to login unless
        // App.IS_LOGIN_ACTIVITY is set.
        firebaseAuthListener = firebaseAuth -> {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user == null && !App.IS_LOGIN_ACTIVITY) {
                Toast.makeText(MainActivity.this, "Signed Out!!", Toast.LENGTH_SHORT).show();
                logInActivity();
            }
        };
        FirebaseAuth.getInstance().addAuthStateListener(firebaseAuthListener);

        JavaUtils.isDarkMode(this);

        setInfoData();



        // This listener replaces the one NavigationUI.setupWithNavController installed, so
        // navigation to the tapped item's id is done by hand here. The help card is matched
        // against the menu titles "Futures" and "Spots", so renaming those labels changes where it
        // appears.
        bottomNav.setOnItemSelectedListener(item -> {
            navController.navigate(item.getItemId());
            if (item.getTitle().equals("Futures") || (item.getTitle().equals("Spots"))) {
                card_question.setVisibility(View.VISIBLE);
            } else card_question.setVisibility(View.GONE);

            // Returning false tells the view not to mark the tapped item as selected itself.
            return false;
        });
        card_question.setOnClickListener(view -> open_question_bottomSheetDialog());
    }



    /**
     * Ten fixed pairs from the string resources q1 to q10 and a1 to a10; they are appended, so a
     * second call would list each pair twice.
     */
    private void setInfoData() {
        infoList.add(new Info(getString(R.string.q1),getString(R.string.a1)));
        infoList.add(new Info(getString(R.string.q2), getString(R.string.a2)));
        infoList.add(new Info(getString(R.string.q3), getString(R.string.a3)));
        infoList.add(new Info(getString(R.string.q4), getString(R.string.a4)));
        infoList.add(new Info(getString(R.string.q5), getString(R.string.a5)));
        infoList.add(new Info(getString(R.string.q6), getString(R.string.a6)));
        infoList.add(new Info(getString(R.string.q7), getString(R.string.a7)));
        infoList.add(new Info(getString(R.string.q8), getString(R.string.a8)));
        infoList.add(new Info(getString(R.string.q9), getString(R.string.a9)));
        infoList.add(new Info(getString(R.string.q10), getString(R.string.a10)));
    }


    /**
     * Builds the help sheet: it opens collapsed and peeks at half the screen height, for example
     * 1000 px on a 2000 px tall display.
     */
    private void open_question_bottomSheetDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;

        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        View view = getLayoutInflater().inflate(R.layout.bottom_question_view, null);
        dialog.setContentView(view);
        // The behavior belongs to the container the dialog wraps the content in, which is why the
        // inflated view's parent is used, after setContentView.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        int height1 = (int) (height * 0.5);

        behavior.setPeekHeight(height1);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height1,
                getResources().getDisplayMetrics());

        dialog.show();

        // Both views are looked up on the dialog and used at once, so the sheet layout must
        // contain rvInfo and cardTelegram.
        RecyclerView rvInfo = dialog.findViewById(R.id.rvInfo);
        CardView cardTelegram = dialog.findViewById(R.id.cardTelegram);

        rvInfo.setLayoutManager(new LinearLayoutManager(this));
        rvInfo.setAdapter(new infoAdapter(MainActivity.this, infoList));

        // Same app-or-browser choice as FuturesFragment.joinTelegram, but for the helper account;
        // any exception is swallowed, so a failed launch does nothing visible.
        cardTelegram.setOnClickListener(v -> {
            try {
                Intent intent;
                try {
                    MainActivity.this.getPackageManager().getPackageInfo("org.telegram.messenger", 0);
                } catch (PackageManager.NameNotFoundException e1) {
                    try {
                        MainActivity.this.getPackageManager().getPackageInfo("org.thunderdog.challegram", 0);
                    } catch (PackageManager.NameNotFoundException e2) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/example_helper"));
                        MainActivity.this.startActivity(intent);
                        return;
                    }
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + "example_helper"));
                MainActivity.this.startActivity(intent);
            } catch (Exception exception) {
            }


        });
    }


    /**
     * CLEAR_TOP with NEW_TASK plus finish() removes this activity, so Back from the login screen
     * cannot return to it.
     */
    private void logInActivity() {
        Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.this.startActivity(loginIntent);
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The launched flag is cleared only when this is the last activity in its task; backing
        // out of a deeper screen leaves it set.
        if (isTaskRoot())
            App.isMainActivityLaunched = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including configuration changes; removing the auth listener here
        // keeps it from outliving this instance.
        App.isMainActivityLaunched = false;
        FirebaseAuth.getInstance().removeAuthStateListener(firebaseAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the profile screen, the profile is reloaded once from the database and
        // the subscription is validated again.
        if (requestCode == HomeFragment.RC_PROFILE_ACTIVITY) {
            // Needs a cached profile with a uid to build the "users/<uid>" path; otherwise nothing
            // is reloaded.
            if (App.USER_PROFILE_GLOBAL != null && App.USER_PROFILE_GLOBAL.getUid() != null) {
                FirebaseDatabase.getInstance().getReference("users/" + App.USER_PROFILE_GLOBAL.getUid())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // A missing or childless node leaves the cached profile untouched;
                                // a profile without a subscription replaces the cache but skips
                                // the premium update and validation.
                                if (dataSnapshot.exists() && dataSnapshot.hasChildren()) {
                                    App.USER_PROFILE_GLOBAL = dataSnapshot.getValue(UserProfile.class);
                                    if (App.USER_PROFILE_GLOBAL != null) {
                                        Subscription userSubscription = App.USER_PROFILE_GLOBAL.getSubscription();
                                        if (userSubscription != null) {
                                            App.PREMIUM_MEMBER = userSubscription.isPremium_member();
                                            // This activity, which implements
                                            // OnSubscriptionValidation, is what gets passed in.
                                            SubsChecker.validateUserSubscription(MainActivity.this);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Log.w(TAG, "Failed to read value.", databaseError.toException());
                            }
                        });
            }
        }
    }


    @Override
    public void onValidate(boolean isValid) {
        // Overwrites the flag taken from the stored profile with the validation result. Selecting
        // the home tab also runs the item listener set in onCreate, which hides the help card.
        App.PREMIUM_MEMBER = isValid;
        bottomNav.setSelectedItemId(R.id.homeFragment);
    }

    @Override
    public void onCurrentTimeFetched(long time) {

        // show welcome screen
        UserProfile userProfile = App.USER_PROFILE_GLOBAL;
        if (userProfile != null) {
            // Only when isLoginToday reports no login yet today is the ad counter reset to 0,
            // login_date set to App.CURRENT_TIME and the whole profile written back; a later
            // launch the same day writes nothing. The welcome toast shows only when that write
            // succeeds.
            boolean loginToday = AppPromotionConfig.isLoginToday(this, userProfile.getLogin_date());
            if (!loginToday) {      // new login today
                userProfile.setAd_counter(0);
                userProfile.setLogin_date(App.CURRENT_TIME);
                FirebaseDatabase.getInstance().getReference("users/" + userProfile.getUid())
                        .setValue(userProfile).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Toast.makeText(MainActivity.this, "Welcome to Future Traders", Toast.LENGTH_SHORT).show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d(TAG, "onFailure: Failed to Reward!! " + e.getMessage());
                    }
                });

            }
        }
    }
}
