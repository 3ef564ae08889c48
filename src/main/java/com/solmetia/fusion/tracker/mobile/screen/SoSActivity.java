/*
 * Shares one list object with NumberListAdapter: refreshItems refills that same list from
 * SoSNumberDb and notifies the adapter, so the adapter must keep this reference and not a copy.
 * The add button opens a dialog whose Submit handler validates the number, rejects one already
 * stored, inserts it, closes the dialog and refreshes. Passing this activity as
 * NumberItemsInterface lets the adapter ask for the same refresh after its own edits and deletes.
 */
package com.solmetia.fusion.tracker.mobile.screen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.adpaters.NumberListAdapter;
import com.solmetia.fusion.tracker.mobile.database.SoSNumberDb;
import com.solmetia.fusion.tracker.mobile.interfaces.NumberItemsInterface;
import com.solmetia.fusion.tracker.mobile.models.SoSNumber;

import java.util.ArrayList;

/**
 * Lists the SOS numbers and adds new ones; NumberListAdapter edits and deletes them.
 */
public class SoSActivity extends AppCompatActivity implements NumberItemsInterface, View.OnClickListener {
    private SoSNumberDb soSNumberDb;
    /**
     * Created once and never replaced; the adapter sees changes only because clear and addAll
     * mutate this instance.
     */
    private ArrayList<SoSNumber> soSNumberArrayList = new ArrayList<>();
    private NumberListAdapter numberListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos);
        soSNumberDb = new SoSNumberDb(this);
        RecyclerView recyclerView = findViewById(R.id.sos_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        numberListAdapter = new NumberListAdapter(this, soSNumberArrayList, this);
        recyclerView.setAdapter(numberListAdapter);
        findViewById(R.id.add_btn).setOnClickListener(this);
        // Called after the adapter exists, since refreshItems notifies it.
        refreshItems();
    }

    @Override
    public void refreshItems() {
        soSNumberArrayList.clear();
        soSNumberArrayList.addAll(soSNumberDb.getAllSoSNumbers());
        numberListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        View promtpView = LayoutInflater.from(this).inflate(R.layout.add_number_prompt, null);
        final EditText add_number_et = promtpView.findViewById(R.id.add_number_et);
        // Submit gets a null listener here and its real one after show, because a builder listener
        // would always dismiss the dialog, even on invalid input.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(promtpView)
                .setPositiveButton("Submit", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
        alertDialog.show();
        // getButton returns null until the dialog is shown, so this must come after
        // alertDialog.show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = add_number_et.getText().toString().trim();
                // Trimmed, so a blank entry is rejected and spaces around a number are never
                // stored.
                if (number.isEmpty()) {
                    add_number_et.setError("Invalid Number");
                } else if (soSNumberDb.isNumberPresent(number)) {
                    add_number_et.setError("Number Already Present");
                } else {
                    SoSNumber soSNumber = new SoSNumber();
                    soSNumber.setNumber(number);
                    soSNumberDb.addSoSNumber(soSNumber);
                    // Dismissed only on success, so the dialog stays open for the user to correct
                    // an error.
                    alertDialog.dismiss();
                    refreshItems();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, TimeLineActivity.class));
        finish();
    }
}
