/*
 * Reads and writes login and launch settings in the app's default SharedPreferences, with one pair
 * of static methods per setting, each keyed by a private constant at the bottom of the class.
 * Setters use apply(), so the write reaches disk in the background while later reads in the same
 * process already see the new value.
 */
package com.dorletor.fortune_traders;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefConfig {
    public static void setFirstLaunch(Context context,boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(KEY_FIRST_LAUNCH, value).apply();
    }
    /**
     * Defaults to true when nothing is stored, so a fresh install reports a first launch until
     * setFirstLaunch(context, false) is called.
     */
    public static boolean isFirstLaunch(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_FIRST_LAUNCH, true);
    }
    public static void setRememberMe(Context context,boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(KEY_F_REMEMBER_ME, value).apply();
    }
    /**
     * Defaults to false, so remember-me stays off until it is saved.
     */
    public static boolean isRememberMe(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_F_REMEMBER_ME, false);
    }
    public static void saveUserName(Context context,String userName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(KEY_USERNAME, userName).apply();
    }
    /**
     * Returns an empty string when no user name was saved, so callers should test for emptiness
     * rather than null.
     */
    public static String getUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_USERNAME, "");
    }
    public static void savePassword(Context context,String password) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putString(KEY_PASSWORD, password).apply();
    }
    public static String getPassword(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PASSWORD, "");
    }
//*****FIELDS*******

    /**
     * Key for application user name.
     */
    private static final String KEY_USERNAME ="KEY_USERNAME";
    /**
     * Key for user password.
     */
    private static final String KEY_PASSWORD = "KEY_PASSWORD";
    /**
     * Key for first app install.
     */
    private static final String KEY_FIRST_LAUNCH = "KEY_FIRST_LAUNCH";
    /**
     * Key for login screen remember me boolean.
     */
    private static final String KEY_F_REMEMBER_ME = "KEY_FRememberMe";

}
