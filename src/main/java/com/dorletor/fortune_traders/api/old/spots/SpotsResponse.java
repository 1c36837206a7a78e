package com.dorletor.fortune_traders.api.old.spots;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The tickerlist/ answer: one entry per market pair. Null when the key is absent.
 */
public class SpotsResponse {
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
