/*
 * Creates the same ApiServices interface as ApiClient, but aimed at the alternative.me host. It is
 * built once at class load and shared through getRequestApi.
 */
package com.dorletor.fortune_traders.api.old;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientAlternative {
    /**
     * Read once at class load from the alternative.base.url system property; the default already
     * carries a limit query, while getFearGreedIndex also sends its own limit parameter.
     */
    public static final String BASE_URL = System.getProperty("alternative.base.url", "https://api.alternative.me/?limit=2");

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
