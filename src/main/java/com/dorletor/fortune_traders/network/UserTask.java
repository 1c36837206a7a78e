/*
 * Maps a status string from NetworkUtils onto the OnInternetAccess callback, adding an online
 * flag, by matching the whole string against the action constants. The constants also serve as the
 * status texts that SplashActivity displays.
 */
package com.dorletor.fortune_traders.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorletor.fortune_traders.App;
import com.dorletor.fortune_traders.ui.intro.SplashActivity;
import com.dorletor.fortune_traders.utils.JavaUtils;

public class UserTask {

    public static final String TAG = "UserTask";

    public static final String ACTION_WIFI_CONNECTION = "Wifi";
    public static final String ACTION_MOBILE_DATA_CONNECTION = "Mobile Data Enabled";
    public static final String ACTION_NO_INTERNET_CONNECTION = "No Internet Connection!!";
    public static final String ACTION_NO_NETWORK_CONNECTION = "No Network Connected!!";
    public static final String ACTION_SERVER_PINGING = "Please wait. Getting Ready!!";
    public static final String ACTION_CHECKING_CONNECTION = "Please wait. Checking your Internet connection!!";
    public static final String ACTION_UPDATE_PROGRESS = "update-progress";


    /**
     * Reports online as true only for ACTION_SERVER_PINGING and ACTION_MOBILE_DATA_CONNECTION;
     * every other action, including unknown ones, reports false. With no callback, App.IS_ONLINE
     * is cleared and a no-internet dialog is shown, whatever the action.
     */
    public static void executeTask(Context context, String action, NetworkStateReceiver.OnInternetAccess internetAccess) {

        Log.d(TAG, "action: " + action);
        if (internetAccess != null) {
            if (ACTION_SERVER_PINGING.equals(action)) {
                context.sendBroadcast(new Intent(context, SplashActivity.class));
                internetAccess.onInternetStateChanged(action,true);
                App.IS_ONLINE = true;

            } else if (ACTION_NO_INTERNET_CONNECTION.equals(action)) {
                internetAccess.onInternetStateChanged(action,false);
            } else if (ACTION_NO_NETWORK_CONNECTION.equals(action)) {
                internetAccess.onInternetStateChanged(action,false);
            } else if ((ACTION_WIFI_CONNECTION + ACTION_NO_INTERNET_CONNECTION).equals(action)) {
                internetAccess.onInternetStateChanged(action,false);
            } else if (ACTION_MOBILE_DATA_CONNECTION.equals(action)) {
                internetAccess.onInternetStateChanged(action,true);
            } else {

                internetAccess.onInternetStateChanged(action,false);
                Log.d(TAG, "action: " + action);
            }
        } else {
            App.IS_ONLINE = false;
            JavaUtils.noInternetDialog(context);
        }
    }


}
