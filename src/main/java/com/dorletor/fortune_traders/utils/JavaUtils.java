package com.dorletor.fortune_traders.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class JavaUtils {

    public static void setAppLocale(String language, Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Reads the switch state ApiFragment stores (private file "DarkMode", key "isDarkMode", false by
     * default) and applies it as the app's night mode.
     */
    public static boolean isDarkMode(Context context) {
        boolean darkMode = context.getSharedPreferences("DarkMode", Context.MODE_PRIVATE).getBoolean("isDarkMode", false);
        AppCompatDelegate.setDefaultNightMode(darkMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        return darkMode;
    }

    /**
     * Shows a dialog only when there is no connected active network; otherwise does nothing. The
     * context must be an activity, since a dialog needs a window.
     */
    public static void noInternetDialog(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            new AlertDialog.Builder(context)
                    .setTitle("No Internet Connection!!")
                    .setMessage("Please check your internet connection and try again.")
                    .setPositiveButton("OK", null)
                    .show();
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Rounds half up to the given number of decimals, e.g. (66.666, 2) gives 66.67. NaN and
     * infinities come back unchanged.
     */
    public static double getTwoDecimalFraction(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
