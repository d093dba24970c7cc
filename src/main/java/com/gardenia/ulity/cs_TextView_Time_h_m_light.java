/*
 * A LinearLayout that inflates z_component_h_m into itself and shows a minute count as hours and
 * minutes, with all four texts tinted RGB 28,177,160. The size setters and setTotalMinute
 * dereference fields set in onFinishInflate, so they must be called after the view has been
 * inflated from XML.
 */
package com.gardenia.ulity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;

public class cs_TextView_Time_h_m_light extends LinearLayout  {

	private TextView datahour;	
	private TextView datamin;	
	
	private TextView datahour_unit;
	private TextView datamin_unit;

	public cs_TextView_Time_h_m_light(Context context, AttributeSet attrs) {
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
		// The tint is applied once, when the views are bound. setTotalMinute changes only text and
		// padding, so the color persists.
		datahour.setTextColor(Color.rgb(28, 177, 160));
		datamin.setTextColor(Color.rgb(28, 177, 160));
		datahour_unit.setTextColor(Color.rgb(28, 177, 160));
		datamin_unit.setTextColor(Color.rgb(28, 177, 160));	
		
	}
	
	/**
	 * The sizes passed to setTextSize(float) are in sp.
	 */
	public void set_h_m_STextSize(){
		// set text size for small tv
		datahour.setTextSize(27);
		datamin.setTextSize(27);
		datahour_unit.setTextSize(15);
		datamin_unit.setTextSize(15);		
	}	
	
	public void set_h_m_MTextSize(){
		//set text size for medium tv 
		datahour.setTextSize(30);
		datamin.setTextSize(30);
		datahour_unit.setTextSize(24);
		datamin_unit.setTextSize(24);		
	}	
	
	
	/**
	 * For 60 or more: 125 becomes "2" "h" "05" "m", with minutes zero-padded to two digits. Below
	 * 60: 7 becomes "7" "min" with the hour views blank.
	 */
	public void setTotalMinute(int mind){
		if (mind>=60){
			int hour = mind/60;
			int min = mind %60;
			if (min<10){
				datamin.setText("0"+String.valueOf(min));
			}
			else{
				datamin.setText(String.valueOf(min));
			}
			// The 5 px left padding separates the hour unit and the minutes only when an hour part
			// is shown. The else branch resets it to 0.
			datahour_unit.setPadding(5, 0, 0, 0);
			datamin.setPadding(5, 0, 0, 0);
			datahour.setText(String.valueOf(hour));
			datahour_unit.setText("h");
			datamin_unit.setText("m");
		}
		else{
			int min = mind %60;
			datahour_unit.setPadding(0, 0, 0, 0);
			datamin.setPadding(0, 0, 0, 0);
			if (min<10){
				datamin.setText(String.valueOf(min));
			}
			else{
				datamin.setText(String.valueOf(min));						
			}
			datahour.setText("");
			datahour_unit.setText("");
			datamin_unit.setText("min");	
		}
	}

}
