/*
 * Holds one long/short record: a timestamp string and the shorts and longs figures. Gson fills it
 * through the annotated JSON names, or code builds it with the three-argument constructor.
 */
package com.dorletor.fortune_traders.api.old.binance_futures;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @Expose
    @SerializedName("timestamp")
    private String timestamp ;
    @Expose
    @SerializedName("shorts")
    private double shorts;
    @Expose
    @SerializedName("longs")
    private double longs;

    /**
     * Gson builds instances through this constructor, so a key missing from the JSON leaves
     * timestamp null and shorts or longs at 0.0.
     */
    public Data() {
    }

    public Data(String timestamp, double shorts, double longs) {
        this.timestamp = timestamp;
        this.shorts = shorts;
        this.longs = longs;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public double getShorts() {
        return shorts;
    }

    public void setShorts(double shorts) {
        this.shorts = shorts;
    }

    public double getLongs() {
        return longs;
    }

    public void setLongs(double longs) {
        this.longs = longs;
    }
}
