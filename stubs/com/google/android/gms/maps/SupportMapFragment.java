package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Stand-in for the Google Maps class of this name (a renderer, not served pre-AndroidX): no map is drawn. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap googleMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Calls back at once; Maps calls back later.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(googleMap);
    }
}
