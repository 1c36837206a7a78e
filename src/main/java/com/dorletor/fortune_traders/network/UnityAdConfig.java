/*
 * Runs Unity Ads for rewarded, interstitial and banner placements and credits rewards to Firebase
 * Realtime Database. initUnity stores a UnityListener in a static field and registers
 * UnityAdsListener before initialising the SDK, which then calls that listener when placements
 * become ready and when ads finish. A rewarded ad that finishes without being skipped adds two
 * coins and one ad count to the user's record, and a finished interstitial resets a local counter
 * that allows interstitials only at three or more. The next-ad time shares its preferences file
 * and key with RewardedAdConfig.
 */
package com.dorletor.fortune_traders.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.dorletor.fortune_traders.App;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdConfig {

    private static final String TAG = "UnConfig";


    private static final String unityGameID = "YOUR_UNITY_GAME_ID";
    /**
     * The placement names are matched against the ids the SDK passes back to the listener
     * callbacks.
     */
    private static final String bannerAdUnitId = "Banner_Android";
    private static final String interstitialAdUnitId = "Interstitial_Android";
    private static final String RewardedAdUnitId = "Rewarded_Android";

    /**
     * The ad counter lives in the same preferences file as the next-ad time, under its own key.
     */
    private static final String KEY_NEXT_TIME = "KEY_NEXT_TIME15";
    private final static String KEY_AD_COUNTER = "KEY_AD_COUNTER";

    /**
     * Set only by initUnity; the callbacks call it directly, so initUnity must run before any ad
     * becomes ready.
     */
    private static UnityListener unityListener;

    public static void initUnity(Activity activity, UnityListener listener) {
        unityListener = listener;

        UnityAds.addListener(new UnityAdsListener(activity));

        UnityAds.initialize(activity, unityGameID, false);
    }


    public static void showRewardedAds(Activity activity) {
        // When the placement is not ready, nothing is shown and the caller is not told.
        if (UnityAds.isReady(RewardedAdUnitId)) {

            UnityAds.show(activity, RewardedAdUnitId);
        }
    }

    public static void showInterstitialAds(Activity activity) {
        // Interstitials show only once the stored counter reaches 3; with a counter of 2 nothing
        // happens even if the ad is ready.
        if (UnityAds.isReady(interstitialAdUnitId) && readAdCounter(activity) >= 3) {
            UnityAds.show(activity, interstitialAdUnitId);
        }
    }

    public static void showBanner(Activity activity, RelativeLayout bannerContainer) {

        // Fixed 320 by 50 size; each call adds a new banner to the container.
        final BannerView bottomBanner = new BannerView(activity,
                bannerAdUnitId, new UnityBannerSize(320, 50));

        // Set the listener for the banner.
        bottomBanner.setListener(new UnityBannerListener());

        // Add the banner to the containing view.
        bannerContainer.addView(bottomBanner);

        // Load an ad into the banner view.
        bottomBanner.load();
    }


    public static void saveNextAdTime(Context context, long value) {
        SharedPreferences preferences = context.getSharedPreferences("saveNextAdTime", Context.MODE_PRIVATE);
        preferences.edit()
                .putLong(KEY_NEXT_TIME, value)
                .apply();
    }

    public static long readNextAdTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("saveNextAdTime", Context.MODE_PRIVATE);
        return preferences.getLong(KEY_NEXT_TIME, 0);
    }

    public static void saveAdCounter(Context context, int adCounter) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveNextAdTime", Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putInt(KEY_AD_COUNTER, adCounter)
                .apply();
    }

    /**
     * Returns 0 until saveAdCounter is first called, which keeps interstitials off until then.
     */
    public static int readAdCounter(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("saveNextAdTime", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY_AD_COUNTER, 0);
    }

    private static class UnityAdsListener implements IUnityAdsListener {
        Context context;

        public UnityAdsListener(Context context) {
            this.context = context;
        }

        @Override
        public void onUnityAdsReady(String s) {
            // Fires for any placement that becomes ready, not only the rewarded one.
            unityListener.onAdLoaded();
        }

        @Override
        public void onUnityAdsStart(String s) {
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

            // The placement id picks the branch; other ids, the banner's included, do nothing.
            if (s.equals(RewardedAdUnitId)) {

                Log.d(TAG, "onUnityAdsFinish: ");

                // Any finish state other than SKIPPED credits the reward.
                if (finishState != UnityAds.FinishState.SKIPPED) {

                    // Save to Firebase
                    final int UNITY_COINS = 2;

                    // update-coins in firebase
                    String uid = App.USER_PROFILE_GLOBAL.getUid();
                    int coins = App.USER_PROFILE_GLOBAL.getCoins();
                    // Absolute total from the cached profile: 40 cached coins become 42.
                    int cValue = coins + UNITY_COINS;

                    FirebaseDatabase.getInstance()
                            .getReference("users/" + uid + "/coins")
                            .setValue(cValue)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    // Saved only after the coin write succeeds, one minute ahead,
                                    // under the key RewardedAdConfig also reads.
                                    long nextTime = System.currentTimeMillis() + 60000;
                                    saveNextAdTime(context, nextTime);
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
                    // This update is separate from the coin update and can succeed or fail on its
                    // own.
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

                UnityAds.FinishState finishState1 = UnityAds.FinishState.COMPLETED;

                // Reported after every rewarded finish, skipped or not.
                unityListener.onAdLoaded();

            } else if (s.equals(interstitialAdUnitId)) {

                int adCounter = 0;
                // After the reset, the next interstitial waits until the counter climbs back to 3.
                saveAdCounter(context, adCounter);

            }

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }

    /**
     * Only logs banner events; a failed load leaves the empty banner in its container.
     */
    private static class UnityBannerListener implements BannerView.IListener {

        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            Log.d(TAG, "onBannerLoaded: ");
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            Log.d("SupportTest", "Banner Error" + errorInfo.errorMessage);
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
            Log.d(TAG, "onBannerClick: ");
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {

        }
    }


    /**
     * Same shape as RewardedAdConfig.AdMobListener.
     */
    public interface UnityListener {
        void onAdLoaded();

        void onAdDismissed();
    }


}
