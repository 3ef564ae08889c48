/*
 * Shows a list of LocalGude items in a RecyclerView, one local_guide_list_items row per item with
 * its name, latitude and longitude. The adapter keeps the list reference it was given, so the
 * caller must notify it after changing that list before the rows update.
 */
package com.solmetia.fusion.tracker.mobile.adpaters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.models.LocalGude;

import java.util.ArrayList;

public class LocalListAdapter extends RecyclerView.Adapter<LocalListAdapter.MyViewHolder> {

    private ArrayList<LocalGude> localGudeArrayList;

    /**
     * Finds the three TextViews once per row so binding does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv, latTv, lonTv;

        private MyViewHolder(View v) {
            super(v);
            nameTv = v.findViewById(R.id.name_tv);
            latTv = v.findViewById(R.id.lat_tv);
            lonTv = v.findViewById(R.id.long_tv);
        }
    }


    public LocalListAdapter(ArrayList<LocalGude> localGudeArrayList) {
        this.localGudeArrayList = localGudeArrayList;
    }

    @Override
    public LocalListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so layout params apply, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_guide_list_items, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, which matches the list size.
        LocalGude localGude = localGudeArrayList.get(position);
        holder.nameTv.setText(localGude.getName());
        holder.latTv.setText(localGude.getLat());
        holder.lonTv.setText(localGude.getLongitude());
    }

    @Override
    public int getItemCount() {
        return localGudeArrayList.size();
    }


}
