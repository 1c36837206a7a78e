/*
 * Lazily builds a Retrofit instance for the cryptometer.io host on the first getClient call, logs
 * its creation, and returns the cached instance on later calls.
 */
package com.dorletor.fortune_traders.api.old;

import android.util.Log;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiCryptoMeterIO {

    public static final String BASE_URL = "https://api.cryptometer.io/";
    /**
     * Null until the first getClient call; because the field is public, other code can replace it
     * or set it back to null, which makes the next call build a new client.
     */
    public static Retrofit retrofit = null;
    private static final String TAG = "ApiCryptoMeterIO" ;

    public static Retrofit getClient(){
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            Log.d(TAG, "getClient() "+ retrofit.toString()) ;
        }
        return retrofit;
    }
}
