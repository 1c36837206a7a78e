/*
 * Holds one market row of the ticker list: change figures over 1 hour, 24 hours and 7 days,
 * 24-hour volume, the low, high and last values, and the market pair label. Gson fills each field
 * from the JSON key in its SerializedName. The field set repeats the ticker Data, but the two
 * types are unrelated, so values must be copied across by hand.
 */
package com.dorletor.fortune_traders.api.old.spots;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @Expose
    @SerializedName("change_7days")
    private double change_7days;
    @Expose
    @SerializedName("change_1h")
    private double change_1h;
    @Expose
    @SerializedName("change_24h")
    private double change_24h;
    /**
     * The JSON key is volume_24 with no trailing h, unlike change_24h; changing the SerializedName
     * to match would stop Gson filling this field.
     */
    @Expose
    @SerializedName("volume_24")
    private double volume_24;
    /**
     * Stored as given; nothing checks that low does not exceed high or that last falls between
     * them.
     */
    @Expose
    @SerializedName("low")
    private double low;
    @Expose
    @SerializedName("high")
    private double high;
    @Expose
    @SerializedName("last")
    private double last;
    @Expose
    @SerializedName("market_pair")
    private String market_pair;

    /**
     * Used by Gson; a numeric key missing from the JSON leaves its field at 0.0, and a missing
     * market_pair stays null.
     */
    public Data() {
    }

    /**
     * The arguments follow the field declaration order, change_7days first and market_pair last;
     * the first seven are all doubles, so swapping two of them still compiles.
     */
    public Data(double change_7days, double change_1h, double change_24h, double volume_24, double low, double high, double last, String market_pair) {
        this.change_7days = change_7days;
        this.change_1h = change_1h;
        this.change_24h = change_24h;
        this.volume_24 = volume_24;
        this.low = low;
        this.high = high;
        this.last = last;
        this.market_pair = market_pair;
    }

    public double getChange_7days() {
        return change_7days;
    }

    public void setChange_7days(double change_7days) {
        this.change_7days = change_7days;
    }

    public double getChange_1h() {
        return change_1h;
    }

    public void setChange_1h(double change_1h) {
        this.change_1h = change_1h;
    }

    public double getChange_24h() {
        return change_24h;
    }

    public void setChange_24h(double change_24h) {
        this.change_24h = change_24h;
    }

    public double getVolume_24() {
        return volume_24;
    }

    public void setVolume_24(double volume_24) {
        this.volume_24 = volume_24;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLast() {
        return last;
    }

    public void setLast(double last) {
        this.last = last;
    }

    public String getMarket_pair() {
        return market_pair;
    }

    public void setMarket_pair(String market_pair) {
        this.market_pair = market_pair;
    }
}
