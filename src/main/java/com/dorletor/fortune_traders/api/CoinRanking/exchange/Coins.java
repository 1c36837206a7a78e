/*
 * Gson model for one coin as returned by the CoinRanking API, filled by the Gson converter and
 * read through plain getters and setters. @SerializedName binds each JSON key to its field, and
 * @Expose only matters if the Gson instance is built to require it.
 */
package com.dorletor.fortune_traders.api.CoinRanking.exchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coins {
    /**
     * The JSON key starts with a digit, which no Java field name can do, so it is mapped onto
     * volume24h.
     */
    @SerializedName("24hVolume")
    @Expose
    private String volume24h;
    @SerializedName("btcPrice")
    @Expose
    private String btcPrice;
    /**
     * Prices arrive as text and stay String here, so parse them, for example with BigDecimal,
     * before any arithmetic.
     */
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * Int fields stay 0 when the key is absent from the JSON, so 0 can mean either a missing value
     * or a real zero.
     */
    @SerializedName("numberOfMarkets")
    @Expose
    private int numberOfMarkets;
    @SerializedName("iconUrl")
    @Expose
    private String iconUrl;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("symbol")
    @Expose
    private String symbol;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("rank")
    @Expose
    private int rank;
    @SerializedName("coinrankingUrl")
    @Expose
    private String coinrankingUrl;

    public String getVolume24h() {
        return volume24h;
    }

    public void setVolume24h(String volume24h) {
        this.volume24h = volume24h;
    }

    public String getBtcPrice() {
        return btcPrice;
    }

    public void setBtcPrice(String btcPrice) {
        this.btcPrice = btcPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNumberOfMarkets() {
        return numberOfMarkets;
    }

    public void setNumberOfMarkets(int numberOfMarkets) {
        this.numberOfMarkets = numberOfMarkets;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getCoinrankingUrl() {
        return coinrankingUrl;
    }

    public void setCoinrankingUrl(String coinrankingUrl) {
        this.coinrankingUrl = coinrankingUrl;
    }
}
