/*
 * Builds one Retrofit service for the CoinGecko v3 REST API when the class is first loaded and
 * returns that same instance to every caller of getRequestApi.
 */
package com.dorletor.fortune_traders.api.coin_gecko;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CoinGeckoApiClient {
    /**
     * Read once at class load from the coingecko.base.url system property; Retrofit rejects a base
     * URL that does not end with a slash.
     */
    public static final String BASE_URL = System.getProperty("coingecko.base.url", "https://api.coingecko.com/api/v3/");
    private static final String TAG = "CoinGeckoApiClient";
    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());
    private static Retrofit retrofit = retrofitBuilder.build();
    private static CoinGeckoApiServices requestApi = retrofit.create(CoinGeckoApiServices.class);

    public static CoinGeckoApiServices getRequestApi() {

        return requestApi;
    }
}
