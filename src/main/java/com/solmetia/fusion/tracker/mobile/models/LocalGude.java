/*
 * A plain holder for a saved guide's name and coordinates, all kept as strings; LocationDb writes
 * it to TEXT columns and reads it back from them.
 */
package com.solmetia.fusion.tracker.mobile.models;

public class LocalGude {
    private String name;
    private String lat;
    private String longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
