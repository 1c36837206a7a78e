/*
 * Declares the endpoints that ApiClient and ApiClientAlternative turn into services. Each is a GET
 * whose annotated parameters become query entries and whose JSON body Gson maps into the named
 * response type, delivered through an RxJava Observable. The paths are relative, so each one
 * resolves against the base URL of whichever client created the service.
 */
package com.dorletor.fortune_traders.api.old;

import com.dorletor.fortune_traders.api.old.binance_futures.BinanceFuturesResponce;
import com.dorletor.fortune_traders.api.old.current_trend.CurrentTrendResponse;
import com.dorletor.fortune_traders.api.old.fear_greed_index.FearGreedResponse;
import com.dorletor.fortune_traders.api.old.spots.SpotsResponse;
import com.dorletor.fortune_traders.api.old.ticker.TickerResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiServices {

    /**
     * Retrofit leaves out any query entry whose String argument is null, so a null e or
     * market_pair is simply not sent.
     */
    @GET("ticker/")
    Observable<TickerResponse> getTicker(@Query("api_key") String api_key,
                                                       @Query("e") String e,
                                                       @Query("market_pair") String market_pair
    );
    @GET("tickerlist/")
    Observable<SpotsResponse> getTickerListSpots(@Query("api_key") String api_key,
                                                       @Query("e") String e

    );
    /**
     * This is the only endpoint without an api_key; its limit is a primitive int, so it is sent on
     * every call.
     */
    @GET("fng/")
    Observable<FearGreedResponse> getFearGreedIndex(@Query("limit") int _limit

    );
    @GET("trend-indicator-v3/")
    Observable<CurrentTrendResponse> getCurrentTrend(
            @Query("api_key") String api_key
    );
    @GET("current-day-long-short-v2/")
    Observable<BinanceFuturesResponce> getBinanceFutures(@Query("api_key") String api_key,
                                                         @Query("symbol") String symbol,
                                                         @Query("e") String e
    );
}
