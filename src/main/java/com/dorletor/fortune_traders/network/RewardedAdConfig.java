/*
 * Loads and shows one rewarded ad at a time and, when the user earns the reward, credits coins and
 * an ad count to the user's record in Firebase Realtime Database. load keeps the loaded ad in the
 * static mRewardedAd field and reports to an AdMobListener, while showRewardedAd uses that field
 * and returns early while it is null. Dismissal clears the field and tells the listener, so load
 * must run again before the next show. After a successful coin write, a time one minute ahead is
 * stored in shared preferences for readNextAdTime to return.
 */
package com.dorletor.fortune_traders.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.R;

import java.util.Map;

public class RewardedAdConfig {

    private static final String TAG = "RewardedAdConfig";
    /**
     * Same preferences file and key as UnityAdConfig, so both ad paths read and write one shared
     * next-ad time.
     */
    private static final String KEY_NEXT_TIME = "KEY_NEXT_TIME15";


    /**
     * Holds the single ad ready to show; null before a load succeeds, after a failed load and
     * after dismissal.
     */
    private static RewardedAd mRewardedAd;

    /**
     * Unlike the banner initialiser, this one logs each mediation adapter's name, description and
     * latency once initialisation completes.
     */
    public static void initAdMob(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });
    }

    public static void load(Context context, AdMobListener listener) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // The result arrives through the callback, so load returns before any ad is available.
        RewardedAd.load(context, context.getResources().getString(R.string.rewarded_unit_id),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.getMessage());
                        // A failed load only logs and clears the field; the listener hears
                        // nothing.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        Log.d(TAG, "Ad was loaded.");

                        listener.onAdLoaded();

                        // The content callback is attached to this ad so that its dismissal clears
                        // the field and is reported back.
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(TAG, "Ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(TAG, "Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                Log.d(TAG, "Ad was dismissed.");
                                mRewardedAd = null;

                                // The listener hears of dismissal only after the field is cleared,
                                // so it can start the next load.
                                listener.onAdDismissed();
                            }
                        });

                    }
                });
    }

    /**
     * Needs an activity for the full-screen ad; the ad must have come through load first.
     */
    public static void showRewardedAd(Activity activity) {
        // No ad is held before a load completes, after a failed load or after one was dismissed.
        if (mRewardedAd == null) {
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            return;
        }
        mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                Log.d(TAG, "The user earned the reward.");
                int rewardAmount = rewardItem.getAmount();
                Log.d(TAG, "The user earned the reward." + rewardAmount +
                        rewardItem.getType());

                // update-coins in firebase
                String uid = App.USER_PROFILE_GLOBAL.getUid();
                // The new total comes from the cached profile, not from the database, and is
                // written as an absolute value; 40 cached coins and a reward of 5 store 45.
                int coins = App.USER_PROFILE_GLOBAL.getCoins();
                int cValue = coins + rewardAmount;

                FirebaseDatabase.getInstance()
                        .getReference("users/" + uid + "/coins")
                        .setValue(cValue)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                // The next allowed ad time is stored only when the coin write
                                // succeeds: now plus 60000 ms, one minute.
                                long nextTime = System.currentTimeMillis() + 60000;
                                saveNextAdTime(activity, nextTime);

                                Toast.makeText(activity,
                                        String.format("+%d coins added.", rewardAmount),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.d(TAG, "onFailure: Failed to Reward!! " + e.getMessage());
                            }
                        });


                // update ad counter in firebase
                int ad_counter = App.USER_PROFILE_GLOBAL.getAd_counter();
                // The counter write runs apart from the coin write, so one can succeed while the
                // other fails; it also adds one to the cached value.
                int ad_counter_value = ad_counter + 1;

                FirebaseDatabase.getInstance()
                        .getReference("users/" + uid + "/ad_counter")
                        .setValue(ad_counter_value)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.d(TAG, "onFailure: Failed to Reward!! " + e.getMessage());
                            }
                        });

            }
        });

    }

    public static void saveNextAdTime(Context context, long value) {
        // apply writes to disk in the background, while a read right after still sees the new
        // value.
        SharedPreferences preferences = context.getSharedPreferences("saveNextAdTime", Context.MODE_PRIVATE);
        preferences.edit()
                .putLong(KEY_NEXT_TIME, value)
                .apply();
    }

    public static long readNextAdTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("saveNextAdTime", Context.MODE_PRIVATE);
        // Returns 0 when nothing was saved, which is earlier than any current time.
        return preferences.getLong(KEY_NEXT_TIME, 0);
    }


    /**
     * Callbacks from load: onAdLoaded when an ad is ready, onAdDismissed after the shown ad is
     * closed.
     */
    public interface AdMobListener {
        void onAdLoaded();

        void onAdDismissed();
    }


}
