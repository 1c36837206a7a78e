package com.dorletor.fortune_traders.firebase.db.model;

/**
 * A plan under subscriptions/, and the copy held at users/<uid>/subscription. isPremium_member maps
 * to the key premium_member. start_date and expire_date are in ms; 0 means never started, which is
 * what lets the one-day free trial be taken once.
 */
public class Subscription {
    private String id;
    private String title;
    private String description;
    private int coins;
    private int days;
    private boolean premium_member;
    private long start_date;
    private long expire_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getDays() {
        return days;
    }

    public boolean isPremium_member() {
        return premium_member;
    }

    public void setPremium_member(boolean premium_member) {
        this.premium_member = premium_member;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public long getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(long expire_date) {
        this.expire_date = expire_date;
    }
}
