/*
 * Shows a duration given in minutes as separate hour and minute numbers with unit labels, all in
 * one orange colour. onFinishInflate inflates the layout into this view and caches its four text
 * views. The size setters and setTotalMinute use those cached views, so they work only after
 * inflation has finished. Inflation goes through the Activity's inflater, so the view must sit in
 * an Activity context or the cast fails.
 */
package com.gardenia.ulity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;

public class cs_TextView_Time_h_m_wake extends LinearLayout {
	private TextView datahour;
	private TextView datamin;
	private TextView datahour_unit;
	private TextView datamin_unit;
	
	public cs_TextView_Time_h_m_wake(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.z_component_h_m, this);
		setupViewItems();
	}
	
	private void setupViewItems() {
		datahour = (TextView) findViewById(R.id.h_m_hour);
		datamin = (TextView) findViewById(R.id.h_m_minute);
		datahour_unit = (TextView) findViewById(R.id.h_m_hour_unit);
		datamin_unit = (TextView) findViewById(R.id.h_m_minute_unit);
		// The same RGB orange is applied to both numbers and both unit labels.
		datahour.setTextColor(Color.rgb(252, 128, 37)); // set Color
		datamin.setTextColor(Color.rgb(252, 128, 37));
		datahour_unit.setTextColor(Color.rgb(252, 128, 37));
		datamin_unit.setTextColor(Color.rgb(252, 128, 37));
	}	
	/**
	 * setTextSize(float) takes sp units, so these are the small sizes: 27 sp numbers and 15 sp
	 * units.
	 */
	public void set_h_m_STextSize(){
		datahour.setTextSize(27.0f);
		datamin.setTextSize(27.0f);
		datahour_unit.setTextSize(15);
		datamin_unit.setTextSize(15);
	}
	/**
	 * Medium sizes: 30 sp numbers and 24 sp units.
	 */
	public void set_h_m_MTextSize(){
		datahour.setTextSize(30.0f);
		datamin.setTextSize(30.0f);
		datahour_unit.setTextSize(24);
		datamin_unit.setTextSize(24);
		
	}

	/**
	 * For example, 125 gives hour 2 and minute 5, shown as "2" "h" "05" "m". An input of 45 gives
	 * "45" "min" with the hour number and hour unit blanked.
	 */
	public void setTotalMinute(int mind) {
		if (mind >= 60) {
			int hour = mind / 60;
			int min = mind % 60;
			datamin.setText((min < 10 ? "0" + String.valueOf(min) : String.valueOf(min)));
			// The 5 px left padding spaces the hour unit and the minutes apart only in hour form.
			// The else branch sets it back to 0 so a reused view does not keep the gap.
			datahour_unit.setPadding(5, 0, 0, 0);
			datamin.setPadding(5, 0, 0, 0);			
			datahour.setText(String.valueOf(hour));
			datahour_unit.setText("h");
			datamin_unit.setText("m");
		}else{
			int min = mind % 60;
			datahour_unit.setPadding(0, 0, 0, 0);
			datamin.setPadding(0, 0, 0, 0);
			datamin.setText((min < 10 ? String.valueOf(min) : String.valueOf(min)));
			// The hour fields are emptied so that a value shown earlier in hour form does not
			// linger.
			datahour.setText("");
			datahour_unit.setText("");
			datamin_unit.setText("min");
		}
	}
}
