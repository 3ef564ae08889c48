/*
 * Reads every saved guide from LocationDb once in onCreate, in the order they were saved, and
 * shows them in a vertical list. Guides added later appear only when this screen is created again.
 */
package com.solmetia.fusion.tracker.mobile.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.adpaters.LocalListAdapter;
import com.solmetia.fusion.tracker.mobile.database.LocationDb;

/**
 * The saved local guides.
 */
public class LocalGuidesListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_guides_list);
        RecyclerView recyclerView = findViewById(R.id.guides_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list fresh from the database; nothing here refreshes it afterwards.
        recyclerView.setAdapter(new LocalListAdapter(new LocationDb(this).getAllLocalGuides()));
    }

    @Override
    public void onBackPressed() {
        // Back opens the timeline and finishes this screen rather than returning to the previous
        // one.
        startActivity(new Intent(this, TimeLineActivity.class));
        finish();
    }
}
