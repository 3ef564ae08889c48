/*
 * Shows TrackerLogs entries in a RecyclerView, one logs_list_items row each with description and
 * date-time text. It reads the list reference given to the constructor, so the caller must notify
 * the adapter after changing that list.
 */
package com.solmetia.fusion.tracker.mobile.adpaters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetia.fusion.tracker.mobile.R;
import com.solmetia.fusion.tracker.mobile.models.TrackerLogs;

import java.util.ArrayList;

public class LogsListAdapter extends RecyclerView.Adapter<LogsListAdapter.MyViewHolder> {

    private ArrayList<TrackerLogs> trackerLogsArrayList;

    /**
     * Caches the description and date-time views once per inflated row for reuse across binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView desc_tv, dateTimeTv;

        public MyViewHolder(View v) {
            super(v);
            desc_tv = v.findViewById(R.id.desc_tv);
            dateTimeTv = v.findViewById(R.id.date_time_tv);
        }
    }


    public LogsListAdapter(ArrayList<TrackerLogs> trackerLogsArrayList) {
        this.trackerLogsArrayList = trackerLogsArrayList;
    }

    @Override
    public LogsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.logs_list_items, parent, false);
        return new LogsListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LogsListAdapter.MyViewHolder holder, int position) {
        // position always lies within the list because getItemCount returns the list size.
        TrackerLogs trackerLogs = trackerLogsArrayList.get(position);
        holder.desc_tv.setText(trackerLogs.getDescription());
        holder.dateTimeTv.setText(trackerLogs.getDateTime());
    }

    @Override
    public int getItemCount() {
        return trackerLogsArrayList.size();
    }


}
