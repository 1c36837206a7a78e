package com.dorletor.fortune_traders.firebase.db.model;

import java.util.List;

/**
 * A spot signal under live_signals and result/live_signals. Only read here, so it has getters only;
 * the fields carry the database keys. Missing keys leave numbers at 0 and icon and targets null.
 */
public class Signal {
    private String symbol;
    private String icon;
    private double current_price;
    private double buying_price;
    private double stop_loss_price;
    private double profit;
    private int capital;
    private long open_date;
    private long close_date;
    private List<Target> targets;

    public String getSymbol() {
        return symbol;
    }

    public String getIcon() {
        return icon;
    }

    public double getCurrent_price() {
        return current_price;
    }

    public double getBuying_price() {
        return buying_price;
    }

    public double getStop_loss_price() {
        return stop_loss_price;
    }

    public double getProfit() {
        return profit;
    }

    public int getCapital() {
        return capital;
    }

    public long getOpen_date() {
        return open_date;
    }

    public long getClose_date() {
        return close_date;
    }

    public List<Target> getTargets() {
        return targets;
    }
}
