/*
 * Gson model for the aggregate stats of a CoinRanking response, with counts held as ints and money
 * totals as text, each behind a getter and setter.
 */
package com.dorletor.fortune_traders.api.CoinRanking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Stats {
    @SerializedName("totalExchanges")
    @Expose
    private int totalExchanges;
    @SerializedName("totalMarkets")
    @Expose
    private int totalMarkets;
    /**
     * Volume and market cap are String rather than a number type, so they must be converted before
     * comparing or summing.
     */
    @SerializedName("total24hVolume")
    @Expose
    private String total24hVolume;
    @SerializedName("totalMarketCap")
    @Expose
    private String totalMarketCap;
    /**
     * Left at 0 if the response omits total, which callers cannot tell apart from a real zero.
     */
    @SerializedName("total")
    @Expose
    private int total;

    public String getTotal24hVolume() {
        return total24hVolume;
    }

    public void setTotal24hVolume(String total24hVolume) {
        this.total24hVolume = total24hVolume;
    }

    public String getTotalMarketCap() {
        return totalMarketCap;
    }

    public void setTotalMarketCap(String totalMarketCap) {
        this.totalMarketCap = totalMarketCap;
    }

    public int getTotalExchanges() {
        return totalExchanges;
    }

    public void setTotalExchanges(int totalExchanges) {
        this.totalExchanges = totalExchanges;
    }

    public int getTotalMarkets() {
        return totalMarkets;
    }

    public void setTotalMarkets(int totalMarkets) {
        this.totalMarkets = totalMarkets;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
