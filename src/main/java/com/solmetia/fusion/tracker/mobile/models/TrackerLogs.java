/*
 * A display row for the logs list: a description line and a time string, built by WorkInfoActivity
 * from each stored location.
 */
package com.solmetia.fusion.tracker.mobile.models;

public class TrackerLogs {
    private String description;
    private String dateTime;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
