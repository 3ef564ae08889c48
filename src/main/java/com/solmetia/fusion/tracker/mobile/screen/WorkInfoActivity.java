/*
 * Loads every stored location once in onCreate and turns each into a TrackerLogs row: a
 * description built from its coordinates plus the stored time. The rows are shown in a vertical
 * list in the database's newest-first order. Points recorded while the screen is open appear only
 * after it is recreated.
 */
package com.solmetia.fusion.tracker.mobile.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.adpaters.LogsListAdapter;
import com.solmetia.fusion.tracker.mobile.database.LocationDb;
import com.solmetia.fusion.tracker.mobile.models.Locations;
import com.solmetia.fusion.tracker.mobile.models.TrackerLogs;

import java.util.ArrayList;

/**
 * The tracker logs: the locations LocationTrackerService stored, newest first.
 */
public class WorkInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_info);
        ArrayList<TrackerLogs> trackerLogsArrayList = new ArrayList<>();
        for (Locations locations : new LocationDb(this).getAllLocations()) {
            TrackerLogs trackerLogs = new TrackerLogs();
            // Doubles are formatted by string concatenation; for example, 51.5 and -0.12 give
            // "Latitude: 51.5, Longitude: -0.12".
            trackerLogs.setDescription("Latitude: " + locations.getLatitude() + ", Longitude: " + locations.getLongitude());
            trackerLogs.setDateTime(locations.getDateTime());
            trackerLogsArrayList.add(trackerLogs);
        }
        RecyclerView recyclerView = findViewById(R.id.logs_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LogsListAdapter(trackerLogsArrayList));
    }

    @Override
    public void onBackPressed() {
        // Back opens the timeline and finishes this screen rather than returning to the previous
        // one.
        startActivity(new Intent(this, TimeLineActivity.class));
        finish();
    }
}
