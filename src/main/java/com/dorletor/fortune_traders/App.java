/*
 * Sets up process-wide state when the app starts. onCreate turns on offline persistence for
 * Firebase Realtime Database, subscribes to the new_signal and general FCM topics, and switches
 * the app locale to English. The public static fields hold mutable global state that any class can
 * read or overwrite.
 */
package com.dorletor.fortune_traders;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.database.FirebaseDatabase;
import com.dorletor.fortune_traders.firebase.db.model.UserProfile;
import com.dorletor.fortune_traders.firebase.fcm.FcmConfig;
import com.dorletor.fortune_traders.utils.JavaUtils;

public class App extends MultiDexApplication {
    public static UserProfile USER_PROFILE_GLOBAL;
    public static boolean IS_LOGIN_ACTIVITY = false;
    public static long CURRENT_TIME;
    public static boolean IS_ONLINE = false;
    public static boolean PREMIUM_MEMBER=false;
    @Override
    public void onCreate() {
        // Persistence must be switched on before any other use of FirebaseDatabase, so it comes
        // first after the superclass call.
        super.onCreate();
        // Enable offline persistence for the Firebase db
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        //always subscribe to those channel when application started
        FcmConfig.subscribeFcmTopic(this,"new_signal");
        FcmConfig.subscribeFcmTopic(this,"general");

        /**
         * Language constant of english language.
         */
        String LANG_EN = "en";
        JavaUtils.setAppLocale(LANG_EN,this);
    }

    public static boolean isMainActivityLaunched=false;
}
