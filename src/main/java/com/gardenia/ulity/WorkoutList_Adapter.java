/*
 * Builds workout-history rows from a list of maps. Each row inflates history_summary_list and
 * shows the date, duration and distance strings stored under the "History_" keys, plus a fixed ">"
 * marker.
 */
package com.gardenia.ulity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tormeno.smartband.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkoutList_Adapter extends ArrayAdapter<HashMap<String, Object>>{
	
	
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	
	/**
	 * The context must be an Activity, because getView casts it to get the inflater.
	 */
	public WorkoutList_Adapter(Context context, int textViewResourceId,ArrayList<HashMap<String, Object>> intent) {
		super(context, textViewResourceId, intent);
		this.context=context;
		this.data=intent;
	}
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row rather than reusing one.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View row = inflater.inflate(R.layout.history_summary_list, parent, false);
        
        TextView DataDate = (TextView)row.findViewById(R.id.workout_history_date);
        TextView DataDuration = (TextView)row.findViewById(R.id.workout_history_duration);
        TextView DataDistance = (TextView)row.findViewById(R.id.workout_history_distance);
        TextView DataDummy = (TextView)row.findViewById(R.id.workout_history_dummy);
        
        // Each value is cast to String, so storing any other type under these keys throws
        // ClassCastException.
        DataDate.setText((String) data.get(position).get("History_Date"));
        DataDuration.setText((String) data.get(position).get("History_Duration"));
        DataDistance.setText((String) data.get(position).get("History_Distance"));
        // The marker is constant and does not come from the data.
        DataDummy.setText(">");
        
        
        return row;
    }

	
}
