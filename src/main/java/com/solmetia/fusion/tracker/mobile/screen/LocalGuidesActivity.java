/*
 * On save, validates the name, takes the device's last known fix and writes the name with the
 * fix's coordinates, as strings, into LocationDb's guide table. No new fix is requested:
 * getLastLocation returns what GPS, or failing that the network provider, last cached. It returns
 * null without the fine-location permission, and a null result shows a toast and saves nothing.
 */
package com.solmetia.fusion.tracker.mobile.screen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.database.LocationDb;
import com.solmetia.fusion.tracker.mobile.models.LocalGude;

/**
 * Saves the current place under a name as a local guide.
 */
public class LocalGuidesActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText name_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_guides);
        name_et = findViewById(R.id.name_et);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = name_et.getText().toString().trim();
        if (name.isEmpty()) {
            name_et.setError("Enter Name");
            // Returning early keeps an empty name from ever reaching the location lookup.
            return;
        }
        Location location = getLastLocation();
        if (location == null) {
            Toast.makeText(this, "Location Not Found", Toast.LENGTH_SHORT).show();
        } else {
            LocalGude localGude = new LocalGude();
            localGude.setName(name);
            // Coordinates become strings to fit LocalGude; for example, 51.5 is stored as "51.5".
            localGude.setLat(String.valueOf(location.getLatitude()));
            localGude.setLongitude(String.valueOf(location.getLongitude()));
            // Each save opens a new helper, and the row goes into the local_guides table.
            new LocationDb(this).addLocalGuide(localGude);
            name_et.setText("");
            Toast.makeText(this, "Local Guide Saved", Toast.LENGTH_SHORT).show();
        }
    }

    private Location getLastLocation() {
        // Without the fine-location permission the lookup is skipped and the caller reports
        // Location Not Found; the permission is not requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // GPS is preferred, and the network provider's cached fix is used only when GPS has none;
        // both may be null.
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onBackPressed() {
        // Back opens the timeline and closes this screen rather than returning to the previous
        // one.
        startActivity(new Intent(this, TimeLineActivity.class));
        finish();
    }
}
