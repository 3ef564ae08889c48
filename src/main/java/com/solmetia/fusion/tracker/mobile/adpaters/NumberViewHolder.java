/*
 * Holds the number text and the edit and delete buttons of one number_list_items row, found once
 * when the row is created. NumberListAdapter reads these public fields to bind rows and attach
 * listeners.
 */
package com.solmetia.fusion.tracker.mobile.adpaters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solmetia.fusion.tracker.mobile.R;

public class NumberViewHolder extends RecyclerView.ViewHolder {
    public TextView numberTv;
    public Button edit_btn, delete_btn;

    public NumberViewHolder(View v) {
        super(v);
        numberTv = v.findViewById(R.id.number_tv);
        edit_btn = v.findViewById(R.id.edit_btn);
        delete_btn = v.findViewById(R.id.delete_btn);
    }
}
