package com.dorletor.fortune_traders.api.old.ticker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ticker/ answer: a data list with one entry for the asked market pair. Null when the key is
 * absent.
 */
public class TickerResponse {
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
