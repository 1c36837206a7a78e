/*
 * Data holder for one price target in a signal's target list, mapped to database keys through its
 * accessors: isM_chk maps to "m_chk" and isHits to "hits". Unlike Future, percent is an int here,
 * so only whole percentages fit.
 */
package com.dorletor.fortune_traders.firebase.db.model;

public class Target {
    private int target_id;
    private double target_price;
    private boolean m_chk;
    private int percent;
    private boolean hits;

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }

    public double getTarget_price() {
        return target_price;
    }

    public void setTarget_price(double target_price) {
        this.target_price = target_price;
    }

    public boolean isHits() {
        return hits;
    }

    public void setHits(boolean hits) {
        this.hits = hits;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public boolean isM_chk() {
        return m_chk;
    }

    public void setM_chk(boolean m_chk) {
        this.m_chk = m_chk;
    }
}
