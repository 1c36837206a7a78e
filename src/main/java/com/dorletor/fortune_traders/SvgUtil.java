/*
 * Holds a static OkHttpClient slot and a log tag for SVG work.
 */
package com.dorletor.fortune_traders;

import okhttp3.OkHttpClient;

public class SvgUtil {
    private static OkHttpClient httpClient;
    private static final String TAG="SvgUtil";
}
