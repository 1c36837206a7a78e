package com.dorletor.fortune_traders.api.old.current_trend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The trend-indicator-v3/ answer. Null when the key is absent.
 */
public class CurrentTrendResponse {
    @Expose
    @SerializedName("data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
