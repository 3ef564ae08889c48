/*
 * On creation, registers for updates from each of the GPS and network providers the device has, at
 * most every five seconds, but only if fine-location permission is already granted. Each update
 * becomes a Locations row stamped with the current time through CommonUtilites.convertDateTime and
 * inserted into LocationDb. START_STICKY asks the system to recreate the service after it is
 * killed, and onDestroy unregisters the listener; SettingsActivity stops the service when
 * background tracking is switched off.
 */
package com.solmetia.fusion.tracker.mobile.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.solmetia.fusion.tracker.mobile.database.LocationDb;
import com.solmetia.fusion.tracker.mobile.models.Locations;
import com.solmetia.fusion.tracker.mobile.utils.CommonUtilites;

/**
 * Records the phone's locations in LocationDb while it runs.
 */
public class LocationTrackerService extends Service implements LocationListener {
    /**
     * Minimum time between updates in milliseconds, so 5000 means 5 s; the distance threshold
     * passed with it is 0 metres.
     */
    private static final long MIN_TIME = 5000;
    private LocationManager locationManager;
    private LocationDb dbLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        dbLocation = new LocationDb(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Without the permission nothing is registered and the service runs without recording
        // anything; it never asks for the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // Skips any provider the device lacks, since requesting updates from a missing
                // provider throws IllegalArgumentException.
                if (locationManager.getAllProviders().contains(provider)) {
                    // When both providers exist they feed this same listener, so two rows can be
                    // stored for about the same moment.
                    locationManager.requestLocationUpdates(provider, MIN_TIME, 0, this);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        Locations locations = new Locations();
        locations.setLatitude(location.getLatitude());
        locations.setLongitude(location.getLongitude());
        // The timestamp is the time the update is handled, not location.getTime().
        locations.setDateTime(CommonUtilites.convertDateTime(System.currentTimeMillis()));
        dbLocation.addLocations(locations);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        // Without this, the location manager would keep calling the listener after the service is
        // destroyed.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
