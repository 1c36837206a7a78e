/*
 * Gson target for one market entry. Each field is filled from the JSON key named in its
 * @SerializedName and read back through a getter of the same name; the class has no setters.
 */
package com.dorletor.fortune_traders.api.coin_gecko;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One coin of the coins/markets list. Symbols come in lowercase ("btc"); absent or null numbers
 * stay 0.0.
 */
public class CoinGeckoResponse {
    @Expose
    @SerializedName("symbol")
    private String symbol;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("current_price")
    private double current_price;
    @Expose
    @SerializedName("market_cap")
    private double market_cap;
    @Expose
    @SerializedName("total_volume")
    private double total_volume;
    @Expose
    @SerializedName("price_change_percentage_24h")
    private double price_change_percentage_24h;

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public double getCurrent_price() {
        return current_price;
    }

    public double getMarket_cap() {
        return market_cap;
    }

    public double getTotal_volume() {
        return total_volume;
    }

    public double getPrice_change_percentage_24h() {
        return price_change_percentage_24h;
    }
}
