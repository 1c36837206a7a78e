package com.dorletor.fortune_traders.firebase.db.model;

/**
 * One image of the home slider, read from sliders/.
 */
public class Slider {
    private String url;

    public String getUrl() {
        return url;
    }
}
