/*
 * Broadcast receiver that turns each connectivity broadcast into a status string from
 * NetworkUtils. It passes that string, with the stored OnInternetAccess callback, to
 * UserTask.executeTask, which chooses the online flag the callback gets.
 */
package com.dorletor.fortune_traders.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkStateReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";
    OnInternetAccess internetAccess;

    public NetworkStateReceiver(OnInternetAccess internetAccess) {
        this.internetAccess = internetAccess;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs inside onReceive on the main thread and, on Wi-Fi, includes the blocking ping.
        // A null result (network type neither Wi-Fi nor mobile) or an empty one becomes the
        // no-internet action.
        String action = NetworkUtils.getConnectivityStatusString(context);
        if (action == null || action.isEmpty()) {
            action = UserTask.ACTION_NO_INTERNET_CONNECTION;
        }


        Log.d(TAG, "action: " + action);
        UserTask.executeTask(context, action, internetAccess);


    }


    public interface OnInternetAccess {
        void onInternetStateChanged(String action, boolean isOnline);
    }

}
