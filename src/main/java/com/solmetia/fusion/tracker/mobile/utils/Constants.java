/*
 * Shared string values for the two provider names, google and facebook.
 */
package com.solmetia.fusion.tracker.mobile.utils;

public class Constants {
    public static final String GOOGLE = "google";
    public static final String FACEBOOK = "facebook";
}
