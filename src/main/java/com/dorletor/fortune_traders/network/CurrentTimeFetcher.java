/*
 * Fetches network time on a background AsyncTask and publishes it on the main thread to the shared
 * field App.CURRENT_TIME. Both overloads initialize the TrueTime library against the configured
 * NTP host and log the network and device times. They return TrueTime.now() only if initialization
 * succeeded, and null otherwise. The listener overload also reports the time to its caller and
 * clears App.IS_ONLINE when no time was obtained. The plain overload leaves everything unchanged
 * on failure.
 */
package com.dorletor.fortune_traders.network;

import android.os.AsyncTask;
import android.util.Log;

import com.instacart.library.truetime.TrueTime;
import com.dorletor.fortune_traders.App;

import java.io.IOException;
import java.util.Date;

public class CurrentTimeFetcher {

    private static final String TAG = "CurrentTimeFetcher";

    public static void fetchCurrentTime() {
        new AsyncTask<Void, Void, Date>() {
            @Override
            protected Date doInBackground(Void... voids) {
                try {
                    TrueTime.build().withNtpHost("time.google.com")
                            .initialize();
                    Log.d(TAG, "TrueTime initialized");
                    Date now = TrueTime.now();
                    Date systemTime = new Date(System.currentTimeMillis());
                    Log.d(TAG, "TrueTime: " + now.getTime());
                    Log.d(TAG, "System Time: " + systemTime.getTime());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The IOException is swallowed above, so this check decides the result: after a
                // failed sync isInitialized stays false and the task yields null instead of
                // calling now() on an uninitialized instance.
                return TrueTime.isInitialized() ? TrueTime.now() : null;
            }

            @Override
            protected void onPostExecute(Date onlineTimeNow) {
                super.onPostExecute(onlineTimeNow);
                if (onlineTimeNow != null) {
                    // onPostExecute runs on the main thread; a null result keeps whatever
                    // App.CURRENT_TIME already held.
                    App.CURRENT_TIME = onlineTimeNow.getTime();
                    Log.d(TAG, "Online timeNow: " + onlineTimeNow.getTime());
                }
            }
        }.execute();
    }

    public interface TimeFetchListener {
        void onCurrentTimeFetched(long time);
    }

    /**
     * The listener is called only when a time was obtained, and only after App.CURRENT_TIME is
     * set, so it can read either value; on failure it is never called.
     */
    public static void fetchCurrentTime(TimeFetchListener timeFetchListener) {
        new AsyncTask<Void, Void, Date>() {
            @Override
            protected Date doInBackground(Void... voids) {
                try {
                    TrueTime.build().withNtpHost("time.google.com")
                            .initialize();
                    Log.d(TAG, "TrueTime initialized");
                    Date now = TrueTime.now();
                    Date systemTime = new Date(System.currentTimeMillis());
                    Log.d(TAG, "TrueTime: " + now.getTime());
                    Log.d(TAG, "System Time: " + systemTime.getTime());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return TrueTime.isInitialized() ? TrueTime.now() : null;
            }

            @Override
            protected void onPostExecute(Date onlineTimeNow) {
                super.onPostExecute(onlineTimeNow);
                if (onlineTimeNow != null) {
                    App.CURRENT_TIME = onlineTimeNow.getTime();
                    timeFetchListener.onCurrentTimeFetched(onlineTimeNow.getTime());
                    Log.d(TAG, "Online timeNow: " + onlineTimeNow.getTime());
                } else {
                    App.IS_ONLINE = false;
                }
            }
        }.execute();
    }
}
