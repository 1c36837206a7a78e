/*
 * A bean with a getter and a setter for each field, so the database mapper can fill one from a
 * stored push and write it back. UserProfile holds these in its notifications map.
 */
package com.dorletor.fortune_traders.firebase.fcm;

/**
 * A received push message, stored under users/<uid>/notifications/<notification_id>. Field names
 * are the stored keys; timestamp is in ms.
 */
public class Data {
    private String title;
    private String message;
    private String notification_type;
    private String image;
    /**
     * A long, because a time in ms does not fit in an int.
     */
    private long timestamp;
    private String signal_id;
    /**
     * Holds the same id as the key under which this record is stored, so a caller holding only the
     * record can still find its path.
     */
    private String notification_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSignal_id() {
        return signal_id;
    }

    public void setSignal_id(String signal_id) {
        this.signal_id = signal_id;
    }

    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }
}
