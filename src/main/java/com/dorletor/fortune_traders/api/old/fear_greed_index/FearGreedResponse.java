package com.dorletor.fortune_traders.api.old.fear_greed_index;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fng/ answer: the newest value first, as many entries as the limit asks.
 */
public class FearGreedResponse {
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
