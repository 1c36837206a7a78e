/*
 * Date checks and preference storage for a daily promotion. isLoginToday formats the time held in
 * App.CURRENT_TIME and a given epoch-millisecond time as dd/MM/yyyy strings, using the device's
 * default time zone, and compares them. It can only say yes once a time has been fetched into that
 * shared field. The other static methods read, write and remove a stored promotion date string and
 * an integer counter in the default shared preferences. Each write goes through apply(), so it
 * reaches storage asynchronously.
 */
package com.dorletor.fortune_traders.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorletor.fortune_traders.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppPromotionConfig {
    private static final String TAG = "AppPromotionConfig";
    private static final String KEY_CURRENT_PROMO_DATE = "key_current_promo_date";
    private static final String KEY_PROMO_COUNTER = "key_promo_counter";

    /**
     * Returns true when millisTime falls on the same local calendar day as App.CURRENT_TIME, and
     * false while App.CURRENT_TIME is still 0. Example: two times a minute apart on either side of
     * local midnight format to different day strings, so the result is false.
     */
    public static boolean isLoginToday(Context context, long millisTime) {

        if (App.CURRENT_TIME != 0) {
            Date todayDate = new Date(App.CURRENT_TIME);
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Calendar cal = Calendar.getInstance();
            cal.setTime(todayDate);
            String formatedDate = format.format(cal.getTime());

            String promoDate = getStringDateOnly(millisTime);

            // For four-digit years both strings have the fixed 10-character dd/MM/yyyy length, so
            // contains acts as string equality here.
            if (promoDate.contains(formatedDate)) {
                Log.d(TAG, "isPromotionToday: TRUE");
                return true;
            } else {
                return false;
            }
        } else {
            Log.d(TAG, "isPromotionToday: END ALWAYS TRUE");
            return false;
        }
    }

    /**
     * Formats an epoch-millisecond time as dd/MM/yyyy in the default locale and time zone; the
     * Calendar round trip leaves the instant unchanged.
     */
    public static String getStringDateOnly(long date) {
        Date d = new Date(date);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return format.format(cal.getTime());
    }

    /**
     * Uses the same formatting as getStringDateOnly but reads the device clock, not the fetched
     * App.CURRENT_TIME, so it follows any change to the system time.
     */
    public static String getFormatedCurrentDate(){
        Date todayDate = new Date(System.currentTimeMillis());
        Log.d(TAG, "getFormatedCurrentDate: " + todayDate.getTime());
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTime(todayDate);
        return format.format(cal.getTime());
    }

    private static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has this name, and that
     * exception is the only signal used to return false.
     */
    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static void setCurrentDate(Context context, String date) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(KEY_CURRENT_PROMO_DATE, date)
                .apply();
    }

    /**
     * Gives an empty string when no date was saved or after removeCurrentDate.
     */
    public static String getCurrentDate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_CURRENT_PROMO_DATE, "");
    }

    public static void removeCurrentDate(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(KEY_CURRENT_PROMO_DATE)
                .apply();
    }

    public static void setAdCounter(Context context, int counter) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(KEY_PROMO_COUNTER, counter)
                .apply();
    }

    /**
     * Gives 0 when no counter was saved or after removeAdCounter.
     */
    public static int getAdCounter(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(KEY_PROMO_COUNTER, 0);
    }

    public static void removeAdCounter(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .remove(KEY_PROMO_COUNTER)
                .apply();
    }



}
