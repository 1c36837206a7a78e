package com.dorletor.fortune_traders.firebase;

import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.firebase.db.model.Subscription;
import com.dorletor.fortune_traders.network.CurrentTimeFetcher;

/**
 * Checks the signed-in user's subscription against trusted (NTP) time, never the device clock.
 */
public class SubsChecker {

    public interface OnSubscriptionValidation {
        void onValidate(boolean isValid);
    }

    /**
     * Answers true only for a premium subscription whose expire_date is still ahead of the fetched
     * time. If the time cannot be fetched, CurrentTimeFetcher never calls back, so no answer comes.
     * The profile is read when the time arrives, so a profile loaded meanwhile is the one checked.
     */
    public static void validateUserSubscription(OnSubscriptionValidation listener) {
        CurrentTimeFetcher.fetchCurrentTime(timeNow -> {
            Subscription subscription = App.USER_PROFILE_GLOBAL != null ? App.USER_PROFILE_GLOBAL.getSubscription() : null;
            listener.onValidate(subscription != null && subscription.isPremium_member()
                    && subscription.getExpire_date() > timeNow);
        });
    }
}
