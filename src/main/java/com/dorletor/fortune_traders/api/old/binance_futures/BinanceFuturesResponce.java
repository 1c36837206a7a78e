package com.dorletor.fortune_traders.api.old.binance_futures;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The current-day-long-short-v2/ answer. Null when the key is absent.
 */
public class BinanceFuturesResponce {
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
