/*
 * A holder for one SOS phone number string, the only value SoSNumberDb stores.
 */
package com.solmetia.fusion.tracker.mobile.models;

public class SoSNumber {
    private String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
