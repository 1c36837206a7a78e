package com.dorletor.fortune_traders.api.CoinRanking;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientCoinRanking {
    public static final String BASE_URL="https://api.coinranking.com/v2/";
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())//Converter factory can be passed as many as possible. they will check if they can convert the answer to something useful.
            .addConverterFactory(GsonConverterFactory.create());

    private static Retrofit retrofit ;
    static {
        retrofit = retrofitBuilder.build();
    }

    private static CoinRankingApiServices requestApi = retrofit.create(CoinRankingApiServices.class);//create class of the services just using the interface and it creates service...
    public static CoinRankingApiServices getRequestApi() {
        return requestApi;
    }
}
