package com.dorletor.fortune_traders.firebase.fcm;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmConfig {
    private static final String TAG = "FcmConfig";

    /**
     * Starts the default FirebaseApp from the context's resources if no provider has done so yet,
     * then subscribes this device to the topic. The outcome is only logged.
     */
    public static void subscribeFcmTopic(Context context, String topic) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "subscribeFcmTopic: subscribed to " + topic);
                    } else {
                        Log.e(TAG, "subscribeFcmTopic: " + topic + " failed: " + task.getException());
                    }
                });
    }
}
