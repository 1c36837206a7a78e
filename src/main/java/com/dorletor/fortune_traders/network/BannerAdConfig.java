/*
 * Places an anchored adaptive banner ad into the FrameLayout with id ad_view_container, either
 * inside a fragment's view or directly in an activity. Both entry points build a new AdView with
 * the banner unit id from resources, add it to the container, then size it from the current screen
 * width and request an ad. The Mobile Ads SDK is started separately through initialiseMobileAdSdk.
 */
package com.dorletor.fortune_traders.network;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.dorletor.fortune_traders.R;

public class BannerAdConfig {

    /**
     * The completion callback is empty, so callers get no signal when initialisation ends.
     */
    public static void initialiseMobileAdSdk(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    /**
     * The container is looked up in the fragment's inflated view, but the activity is used for
     * building and sizing the ad because the width comes from its window.
     */
    public static void setupAndLoadBannerAdInFragment(View view, Activity activity) {
        FrameLayout adContainerView = view.findViewById(R.id.ad_view_container);

        AdView adView = createNewAdView(activity);
        // Each call adds another AdView, so calling twice on the same container leaves two banners
        // in it.
        adContainerView.addView(adView);

        loadBanner(activity, adView);
    }

    public static void setupAndLoadBannerAdInActivity(Activity activity) {
        FrameLayout adContainerView = activity.findViewById(R.id.ad_view_container);

        AdView adView = createNewAdView(activity);
        adContainerView.addView(adView);

        loadBanner(activity, adView);
    }

    private static AdView createNewAdView(Context context) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(context.getResources().getString(R.string.banner_unit_id));
        return adView;
    }

    // Load an anchored adaptive banner into the given ad view
    private static void loadBanner(Activity activity, AdView adView) {
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();

        // The size is set before loadAd, as the AdView requires a size before it can load.
        AdSize adSize = getAdSize(activity);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to density-independent units, which the adaptive size expects; for
        // example 1080 px at density 2.625 gives 411.43, truncated to 411.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
