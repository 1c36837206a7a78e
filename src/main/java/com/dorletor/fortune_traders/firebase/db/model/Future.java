/*
 * Data holder for one futures signal, with its prices, dates, sizing values and list of targets,
 * read from or written to Firebase Realtime Database. The database mapper uses the implicit
 * no-argument constructor and derives each key from an accessor name, so getBuying_price maps to
 * "buying_price" and isSignal_opened maps to "signal_opened". Renaming an accessor therefore
 * changes the stored key, and existing data would no longer be read into that field. A key missing
 * from a snapshot leaves a primitive at 0 or false and an object field null.
 */
package com.dorletor.fortune_traders.firebase.db.model;

import java.util.List;

public class Future {
    private String symbol;
    private String icon;
    private double current_price;
    private double stop_loss_price;
    private double buying_price;
    /**
     * Maps to its own key "buying_price2", separate from buying_price.
     */
    private double buying_price2;
    private double profit;
    private double percent;
    private boolean signal_opened;
    /**
     * Held as long, so these values may exceed the 32-bit int range, unlike the int fields below.
     */
    private long open_date;
    private long close_date;
    /**
     * These ints cannot hold a stored number outside the 32-bit range.
     */
    private int direction;
    private int leverage;
    private int capital;
    private String signal_id;
    /**
     * Read from index-keyed children as Target objects; null when the key is absent, so check
     * before iterating.
     */
    private List<Target> targets;

    public double getBuying_price() {
        return buying_price;
    }

    public void setBuying_price(double buying_price) {
        this.buying_price = buying_price;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getSignal_id() {
        return signal_id;
    }

    public void setSignal_id(String signal_id) {
        this.signal_id = signal_id;
    }

    public boolean isSignal_opened() {
        return signal_opened;
    }

    public void setSignal_opened(boolean signal_opened) {
        this.signal_opened = signal_opened;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getCurrent_price() {
        return current_price;
    }

    public void setCurrent_price(double current_price) {
        this.current_price = current_price;
    }

    public int getLeverage() {
        return leverage;
    }

    public void setLeverage(int leverage) {
        this.leverage = leverage;
    }

    public double getStop_loss_price() {
        return stop_loss_price;
    }

    public void setStop_loss_price(double stop_loss_price) {
        this.stop_loss_price = stop_loss_price;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public int getCapital() {
        return capital;
    }

    public void setCapital(int capital) {
        this.capital = capital;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public long getOpen_date() {
        return open_date;
    }

    public void setOpen_date(long open_date) {
        this.open_date = open_date;
    }

    public long getClose_date() {
        return close_date;
    }

    public void setClose_date(long close_date) {
        this.close_date = close_date;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Target> getTargets() {
        return targets;
    }

    public void setTargets(List<Target> targets) {
        this.targets = targets;
    }

    public double getBuying_price2() {
        return buying_price2;
    }

    public void setBuying_price2(double buying_price2) {
        this.buying_price2 = buying_price2;
    }
}
