/*
 * A holder for one tracked point: latitude and longitude as doubles and the recording time as a
 * formatted string. LocationTrackerService fills it for LocationDb, and LocationDb fills it when
 * reading back.
 */
package com.solmetia.fusion.tracker.mobile.models;

public class Locations {
    private double latitude;
    private double longitude;
    private String dateTime;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
