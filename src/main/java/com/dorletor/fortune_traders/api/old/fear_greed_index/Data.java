/*
 * Maps one entry of the fear and greed response. All four fields, value included, are kept as the
 * raw strings Gson reads from the keys named in the annotations. Callers that need a number must
 * parse value or time_until_update themselves and handle text that does not parse.
 */
package com.dorletor.fortune_traders.api.old.fear_greed_index;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @Expose
    @SerializedName("time_until_update")
    private String time_until_update;
    @Expose
    @SerializedName("timestamp")
    private String timestamp;

    @Expose
    @SerializedName("value_classification")
    private String value_classification;
    /**
     * Declared as a String even though it holds the index reading; Gson still accepts a numeric
     * JSON value here by turning it into its text.
     */
    @Expose
    @SerializedName("value")
    private String value;

    /**
     * Gson creates instances through this constructor, so any key missing from the JSON leaves its
     * field null.
     */
    public Data() {
    }

    public Data(String time_until_update, String timestamp, String value_classification, String value) {
        this.time_until_update = time_until_update;
        this.timestamp = timestamp;
        this.value_classification = value_classification;
        this.value = value;
    }

    public String getTime_until_update() {
        return time_until_update;
    }

    public void setTime_until_update(String time_until_update) {
        this.time_until_update = time_until_update;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getValue_classification() {
        return value_classification;
    }

    public void setValue_classification(String value_classification) {
        this.value_classification = value_classification;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
