package com.google.android.gms.maps.model;

/** Stand-in for the Google Maps class of this name (a renderer, not served pre-AndroidX): no map is drawn. */
public class Marker {
}
