package com.dorletor.fortune_traders.firebase.db.model;

/**
 * The record at users/<uid>. Like Future, each stored key is the field name (getUser_name maps to
 * user_name), and reading it back needs the implicit no-argument constructor.
 */
public class UserProfile {
    private String uid;
    private String user_name;
    private String email;
    private String image_url;
    private int coins;
    private long join_date;
    private long login_date;
    private int ad_counter;
    private Subscription subscription;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setJoin_date(long join_date) {
        this.join_date = join_date;
    }

    public long getLogin_date() {
        return login_date;
    }

    public void setLogin_date(long login_date) {
        this.login_date = login_date;
    }

    public void setAd_counter(int ad_counter) {
        this.ad_counter = ad_counter;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
