/*
 * Holds the figures of one market pair from the ticker response: change over 1 hour, 24 hours and
 * 7 days, 24-hour volume, the low, high and last values, and the pair name. Gson reads each field
 * from the JSON key in its SerializedName. The fields match the spots Data one for one, yet the
 * classes share no type, so code handling both must treat them separately.
 */
package com.dorletor.fortune_traders.api.old.ticker;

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
     * Mapped from the key volume_24, not volume_24h; that key string must match the response
     * exactly, or Gson leaves this field at 0.0.
     */
    @Expose
    @SerializedName("volume_24")
    private double volume_24;
    @Expose
    @SerializedName("low")
    private double low;
    @Expose
    @SerializedName("high")
    private double high;
    /**
     * Whatever double the response holds is kept; nothing here rounds it or checks it against low
     * and high.
     */
    @Expose
    @SerializedName("last")
    private double last;
    @Expose
    @SerializedName("market_pair")
    private String market_pair;

    /**
     * Gson calls this during parsing, so absent numeric keys stay 0.0 and an absent market_pair
     * stays null.
     */
    public Data() {
    }

    /**
     * The order matches the spots Data constructor, seven doubles and then the pair string;
     * because the numbers share a type, a call that mixes up, say, low and high still compiles.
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
