/*
 * Builds one Retrofit service for the cryptometer.io host when the class loads, and getRequestApi
 * returns that single ApiServices instance.
 */
package com.dorletor.fortune_traders.api.old;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Hard-coded, so no system property can redirect it; the trailing slash lets the relative
     * endpoint paths resolve beneath it.
     */
    public static final String BASE_URL = "https://api.cryptometer.io/";

    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofit = retrofitBuilder.build();

    private static ApiServices requestApi = retrofit.create(ApiServices.class);

    public static ApiServices getRequestApi() {

        return requestApi;
    }
}
