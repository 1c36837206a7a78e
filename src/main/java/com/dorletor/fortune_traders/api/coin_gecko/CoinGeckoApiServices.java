/*
 * Declares the Retrofit endpoint for the CoinGecko market listing, which delivers the parsed JSON
 * array through an RxJava Observable.
 */
package com.dorletor.fortune_traders.api.coin_gecko;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CoinGeckoApiServices {
    /**
     * Each parameter becomes the query entry named in its annotation; the request runs only when
     * the Observable is subscribed, and Gson maps each array element to one CoinGeckoResponse.
     */
    @GET("coins/markets")
    Observable<List<CoinGeckoResponse>> getHomeCoinGecko(@Query("vs_currency") String vs_currency,
                                                         @Query("order") String order,
                                                         @Query("per_page") int per_page,
                                                         @Query("page") int page,
                                                         @Query("sparkline") boolean sparkline);


}
