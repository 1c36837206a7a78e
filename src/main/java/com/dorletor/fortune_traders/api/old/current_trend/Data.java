/*
 * Carries one trend reading: a timestamp string plus sell pressure, buy pressure and trend score,
 * each bound by Gson to the JSON key in its SerializedName. It implements Serializable, so
 * instances can be written out with standard Java serialization.
 */
package com.dorletor.fortune_traders.api.old.current_trend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data implements Serializable {

    /**
     * Kept as the raw response string; nothing in this class parses it into a time value.
     */
    @Expose
    @SerializedName("timestamp")
    private String timestamp ;

    @Expose
    @SerializedName("sell_pressure")
    private double sell_pressure ;

    @Expose
    @SerializedName("buy_pressure")
    private double buy_pressure;

    /**
     * Stored exactly as received; no code here checks it against sell_pressure or buy_pressure.
     */
    @Expose
    @SerializedName("trend_score")
    private double trend_score;

    public Data(String timestamp, double sell_pressure, double buy_pressure, double trend_score) {
        this.timestamp = timestamp;
        this.sell_pressure = sell_pressure;
        this.buy_pressure = buy_pressure;
        this.trend_score = trend_score;
    }

    /**
     * Gson parses through this constructor, so keys absent from the JSON leave timestamp null and
     * the three doubles at 0.0, which is indistinguishable from a real zero.
     */
    public Data() {
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public double getSell_pressure() {
        return sell_pressure;
    }

    public void setSell_pressure(double sell_pressure) {
        this.sell_pressure = sell_pressure;
    }

    public double getBuy_pressure() {
        return buy_pressure;
    }

    public void setBuy_pressure(double buy_pressure) {
        this.buy_pressure = buy_pressure;
    }

    public double getTrend_score() {
        return trend_score;
    }

    public void setTrend_score(double trend_score) {
        this.trend_score = trend_score;
    }
}
