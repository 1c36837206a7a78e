/*
 * Retrofit endpoint declarations for the CoinRanking API, where each call returns an RxJava
 * Observable of CoinRankingResponse.
 */
package com.dorletor.fortune_traders.api.CoinRanking;

import com.dorletor.fortune_traders.api.CoinRanking.model.CoinRankingResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface CoinRankingApiServices {


    @GET("coins")
    Observable<CoinRankingResponse> getCoins(@Query("limit") int limit);

    /**
     * Paged variant: offset skips results, and the token is sent in the x-access-token header.
     */
    @GET("exchange/-zdvbieRdZ/coins")
    Observable<CoinRankingResponse> getCoins(@Query("limit") int limit,@Query("offset") int offset,@Header("x-access-token") String token);
}
