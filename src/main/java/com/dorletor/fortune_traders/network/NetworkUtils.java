/*
 * Classifies the active network into one of the UserTask action strings and, as a side effect,
 * records the outcome in the shared flag App.IS_ONLINE. Wi-Fi counts as online only after a single
 * ping to a public host gets a reply. Mobile data counts as online with no check at all.
 */
package com.dorletor.fortune_traders.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dorletor.fortune_traders.App;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    /**
     * Returns ACTION_SERVER_PINGING for Wi-Fi with a ping reply, the Wifi prefix joined to
     * ACTION_NO_INTERNET_CONNECTION for Wi-Fi without one, ACTION_MOBILE_DATA_CONNECTION for
     * mobile and ACTION_NO_NETWORK_CONNECTION when there is no active network. Any other network
     * type returns null, so callers must handle null.
     */
    public static String getConnectivityStatusString(Context context) {
        String action = null;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork != null) {
            //is wifi
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                if (isConnectedToThisServer("www.google.com")) {
                    action = UserTask.ACTION_SERVER_PINGING;
                    App.IS_ONLINE = true;
                } else {
                    // The concatenation is a distinct action, "Wifi" followed by the no-internet
                    // text, which UserTask matches as one whole string.
                    action = UserTask.ACTION_WIFI_CONNECTION + UserTask.ACTION_NO_INTERNET_CONNECTION;
                    App.IS_ONLINE = false;
                }
                Log.d(TAG, "action" + action);

                //is mobile data
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                action = UserTask.ACTION_MOBILE_DATA_CONNECTION;
                App.IS_ONLINE = true;
            } else {
                action = null;
                App.IS_ONLINE = false;
            }
        } else {
            action = UserTask.ACTION_NO_NETWORK_CONNECTION;
            App.IS_ONLINE = false;
        }
        return action;
    }

    /**
     * Blocks until the ping process exits, which -W 1 bounds to about a second when no reply comes.
     * Exit code 0 means one reply came back. An I/O error or an interrupt gives false.
     */
    private static boolean isConnectedToThisServer(String host) {
        Runtime runtime = Runtime.getRuntime();

        try {
            // Runtime.exec(String) splits the command on whitespace, so host must be a single
            // token without spaces.
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 -W 1 " + host);
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * DNS resolution runs on the calling thread, so this must not be called on the main thread; an
     * unresolvable host throws UnknownHostException and gives false.
     */
    public static boolean isInternetAvailable() {
        try {
            return !InetAddress.getByName("www.google.com").equals("");
        } catch (UnknownHostException e) {
        }
        return false;
    }
}
