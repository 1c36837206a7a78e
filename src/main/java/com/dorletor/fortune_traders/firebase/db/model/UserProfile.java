/*
 * A bean the database mapper fills and writes through the getter and setter pairs. Every field has
 * both a getter and a setter, so a profile read and then written back keeps all of its keys.
 * SubsChecker reads subscription from the global copy of this profile.
 */
package com.dorletor.fortune_traders.firebase.db.model;

import com.dorletor.fortune_traders.firebase.fcm.Data;

import java.util.Map;

/**
 * The record at users/<uid>. Like Future, each stored key is the field name (getUser_name maps to
 * user_name), and reading it back needs the implicit no-argument constructor. notifications holds
 * the pushes stored under the user, so that writing the whole profile keeps them.
 */
public class UserProfile {
    /**
     * The user's auth uid, kept alongside the other data inside the record itself.
     */
    private String uid;
    private String user_name;
    private String email;
    private String image_url;
    private int coins;
    private long join_date;
    private long login_date;
    private int ad_counter;
    /**
     * Null when the user has no plan; SubsChecker then answers false.
     */
    private Subscription subscription;
    /**
     * Keyed by notification id, matching the path under which each push is stored. Null when no
     * push has been stored.
     */
    private Map<String, Data> notifications;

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

    public long getJoin_date() {
        return join_date;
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

    public int getAd_counter() {
        return ad_counter;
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

    public Map<String, Data> getNotifications() {
        return notifications;
    }

    public void setNotifications(Map<String, Data> notifications) {
        this.notifications = notifications;
    }
}
