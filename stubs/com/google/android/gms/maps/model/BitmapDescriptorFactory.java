package com.google.android.gms.maps.model;

/** Stand-in for the Google Maps class of this name (a renderer, not served pre-AndroidX): no map is drawn. */
public class BitmapDescriptorFactory {
    public static final float HUE_MAGENTA = 300.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
