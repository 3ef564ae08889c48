/*
 * Mirrors the app_background_flag preference in a switch and writes "on" or "off" on every toggle.
 * Turning it off also stops LocationTrackerService, while turning it on only sets the flag and
 * starts nothing.
 */
package com.solmetia.fusion.tracker.mobile.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.prefences.SharedPref;
import com.solmetia.fusion.tracker.mobile.service.LocationTrackerService;

/**
 * Turns background tracking on or off.
 */
public class SettingsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SharedPref.init(this);
        Switch background_switch = findViewById(R.id.background_switch);
        // Any value other than "on", in any letter case, shows the switch as off, including null
        // before the first toggle.
        background_switch.setChecked("on".equalsIgnoreCase(SharedPref.read("app_background_flag", null)));
        // The listener is attached after setChecked, so restoring the saved state does not fire
        // onCheckedChanged and rewrite the flag or stop the service.
        background_switch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            SharedPref.write("app_background_flag", "on");
        } else {
            SharedPref.write("app_background_flag", "off");
            stopService(new Intent(this, LocationTrackerService.class));
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, TimeLineActivity.class));
        finish();
    }
}
