/*
 * Shows today's step, calorie, distance and active-minute totals as text and as three goal arcs,
 * and opens a detail screen for one type when its block is tapped. onCreateView inflates the
 * layout, and InitComp binds the views, reads the DataProcess application object and the
 * preferences, and wires the four tap targets. onResume then sets the distance unit label and
 * calls DataReload, which fills the views 20 ms later from the day summary map. DataShake instead
 * fills them from DRFunc.getCurrentData when DRFunc.TodayArrow() is false. Both paths use the
 * Prefs and DRFunc fields, so InitComp must have run before either is called.
 */
package com.gardenia.mainframe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.ArcProgressbar;
import com.gardenia.ulity.cs_TextView_Time_h_m;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

public class main_dataview extends Fragment{

	private SharedPreferences Prefs;
	private DataProcess DRFunc;
	private TextView Display_Step, Display_Calories, Display_Distance; 
	private cs_TextView_Time_h_m Display_Active;
	private ArcProgressbar Goal_Step, Goal_Calories, Goal_Distance;
	/**
	 * Set by DataReload and read later inside its delayed runnable, so a second call before that
	 * runnable fires changes which progress setters the first one uses.
	 */
	private boolean Selection;
	private View view;
	private RelativeLayout Step_block, Calories_block, Distance_block, Active_block;
	private TextView Distance_unit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		view = inflater.inflate(R.layout.main_frame_dataview, null); 
		InitComp();
		return view;
	} 
	
	@Override 
	public void onResume(){
		 super.onResume();
		 // The unit label is refreshed on every resume, so a metric or imperial change made
		 // elsewhere shows up when the user returns to this screen.
		 InitUnit();
		 // true makes the runnable use the setProgressNotInUiThread setters rather than the
		 // NoAnimation ones.
		 DataReload(true);
	}
	
	public void DataReload(boolean sel){
		try{
			Selection = sel;
			// The goal maxima are read again here, as well as in InitComp, so a goal edited while
			// the fragment was paused is applied before the new progress values.
			Goal_Step.setMaxProgress(Prefs.getInt("User_Setting_Daily_Goal_Step", 10000));
			Goal_Calories.setMaxProgress(Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000));
			Goal_Distance.setMaxProgress(Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000));
			
			// This first fetch only chooses between the delayed fill and the zero fill; the
			// runnable fetches the summary again when it runs.
			HashMap<String, Object> DailySummary = DRFunc.getDailySummary(true);
			
			
			if(DailySummary.size() >0){
				// new Handler() binds to the calling thread's Looper, so the runnable runs on that
				// thread 20 ms later, which is the main thread when called from onResume.
				Handler handler = new Handler();
				
				handler.postDelayed(new Runnable(){
					public void run() {
						try{
							HashMap<String, Object> DailySummary = DRFunc.getDailySummary(true);
							
							Display_Step.setText(""+(Integer)DailySummary.get("Summary_Step"));
							// Integer division by 100 drops the remainder, so a Summary_Calories
							// of 12345 shows as 123.
							Display_Calories.setText(""+(int)(((Integer)DailySummary.get("Summary_Calories"))/100));
							// Integer division followed by multiplication drops everything below
							// 100000, e.g. 1234567 becomes 1200000, which shows as 0.12 after the
							// division by 10000000.
							int Distance = (((Integer)DailySummary.get("Summary_Distance"))/100000*100000);
							Display_Active.setTotalMinute((Integer)DailySummary.get("Summary_Active_Minute"));
							DecimalFormat df = new DecimalFormat("0.00");
					    	// DOWN truncates, so 0.129 would print as 0.12, whereas the %.2f used
					    	// in the non-metric branch rounds.
					    	df.setRoundingMode(RoundingMode.DOWN);
							if(Prefs.getBoolean("User_Setting_isMetric", true)){
						    	Display_Distance.setText(df.format(Distance/10000000d));
							}
							else Display_Distance.setText(String.format(Locale.US,"%.2f",Distance/10000000d));
						
							if(Selection){
								Goal_Step.setProgressNotInUiThread((Integer)DailySummary.get("Summary_Step"));
								Goal_Calories.setProgressNotInUiThread((int)(((Integer)DailySummary.get("Summary_Calories"))/100));
								// In metric the divisor is 1, so a Distance of 1200000 gives
								// progress 120 after the division by 10000; otherwise Distance is
								// divided by the constant before that scaling.
								int val = ((int)Math.round((Distance/(Prefs.getBoolean("User_Setting_isMetric", true)?1:0.6215040397762586))));
								Goal_Distance.setProgressNotInUiThread(val/10000);
							}
							else{
								Goal_Step.setProgressNotInUiThreadNoAnimation((Integer)DailySummary.get("Summary_Step"));
								Goal_Calories.setProgressNotInUiThreadNoAnimation((int)(((Integer)DailySummary.get("Summary_Calories"))/100));
								int val = ((int)Math.round((Distance/(Prefs.getBoolean("User_Setting_isMetric", true)?1:0.6215040397762586))));
								Goal_Distance.setProgressNotInUiThreadNoAnimation(val/10000);
							}
						}
						catch(Exception e){
							Display_Step.setText("0");
							Display_Calories.setText("0");
							Display_Active.setTotalMinute(0);
							Display_Distance.setText(String.format(Locale.US,"%.2f",0.00d));
						}
					}
			    }, 20);
			}
			else{
				Display_Step.setText("0");
				Display_Calories.setText("0");
				Display_Active.setTotalMinute(0);
				Display_Distance.setText(String.format(Locale.US,"%.2f",0.00d));
				Goal_Step.setProgressNotInUiThread(0);
				Goal_Calories.setProgressNotInUiThread(0);
				Goal_Distance.setProgressNotInUiThread(0);
			}
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Indices 0 to 3 of getCurrentData feed the step, calorie, distance and active views, and the
	 * arcs are set through the NoAnimation setters; nothing changes when DRFunc.TodayArrow()
	 * returns true.
	 */
	public void DataShake(){
		try{
			if(!DRFunc.TodayArrow()){
				int Distance;
				Display_Step.setText(""+DRFunc.getCurrentData(0));
				Display_Calories.setText(""+DRFunc.getCurrentData(1));
				Distance = (DRFunc.getCurrentData(2));
				Display_Active.setTotalMinute(DRFunc.getCurrentData(3));
				
				DecimalFormat df = new DecimalFormat("0.00");
		    	df.setRoundingMode(RoundingMode.DOWN);
		    	// Here distance is in hundredths and is always printed through %.2f whatever the
		    	// unit setting, e.g. 1234 prints as 12.34.
		    	Display_Distance.setText(String.format(Locale.US,"%.2f",Distance/100d));
			
				Goal_Step.setProgressNotInUiThreadNoAnimation(DRFunc.getCurrentData(0));
				Goal_Calories.setProgressNotInUiThreadNoAnimation(DRFunc.getCurrentData(1));
				int val = ((int)Math.round((Distance/(Prefs.getBoolean("User_Setting_isMetric", true)?1:0.6215040397762586))));
				// The progress is scaled up by 10 here rather than divided, e.g. a metric Distance
				// of 120 gives progress 1200.
				Goal_Distance.setProgressNotInUiThreadNoAnimation(val*10);
			}
		}
		catch(Exception e){
			// On any exception the views are zeroed; the metric branch formats through
			// DecimalFormat and the other through %.2f, and a second failure is dropped.
			try{
				int Distance;
				Display_Step.setText("0");
				Display_Calories.setText("0");
				Distance = 0;
				Display_Active.setTotalMinute(0);
				DecimalFormat df = new DecimalFormat("0.00");
		    	df.setRoundingMode(RoundingMode.DOWN);
		    	if(Prefs.getBoolean("User_Setting_isMetric", true)){
		    		Display_Distance.setText(df.format(Distance/100d));
		    	}
		    	else Display_Distance.setText(String.format(Locale.US,"%.2f",Distance/100d));
				Goal_Step.setProgressNotInUiThread(0);
				Goal_Calories.setProgressNotInUiThread(0);
				Goal_Distance.setProgressNotInUiThread(0);
			}
			catch(Exception ee){
				
			}
		}
	}
	
	private void InitComp(){
		
		// The cast throws if the application object is not a DataProcess.
		DRFunc = (DataProcess)getActivity().getApplicationContext();
		// Mode 0 is Context.MODE_PRIVATE.
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),0);	
					
		Display_Step = (TextView) view.findViewById(R.id.step_val);
		Display_Calories = (TextView) view.findViewById(R.id.burn_val);
		Display_Distance = (TextView) view.findViewById(R.id.dis_val);
		Display_Active = (cs_TextView_Time_h_m) view.findViewById(R.id.vactive_val);
		
		Goal_Step = (ArcProgressbar)view.findViewById(R.id.step_progress);
		Goal_Calories = (ArcProgressbar)view.findViewById(R.id.burn_progress);
		Goal_Distance = (ArcProgressbar)view.findViewById(R.id.dis_progress);
		
		Goal_Step.setArcRGB(202,212,0);
		Goal_Calories.setArcRGB(177,111,172);
		Goal_Distance.setArcRGB(0,151,215);
		
		Goal_Step.setMaxProgress(Prefs.getInt("User_Setting_Daily_Goal_Step", 10000));
		Goal_Calories.setMaxProgress(Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000));
		Goal_Distance.setMaxProgress(Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000));
		
		Step_block = (RelativeLayout)view.findViewById(R.id.step_block);
		Calories_block = (RelativeLayout)view.findViewById(R.id.burn_block);
		Distance_block = (RelativeLayout)view.findViewById(R.id.distance_block);
		Active_block = (RelativeLayout)view.findViewById(R.id.active_block);
		
		// Each of the four blocks opens main_daily_sep with Activity_Type 0 for steps, 1 for
		// calories, 2 for distance or 3 for active time, and with Activity_Time in milliseconds
		// from DRFunc.GetDBTime(), read at tap time.
		Step_block.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent DailySeperate = new Intent(getActivity(), main_daily_sep.class);
				DailySeperate.putExtra("Activity_Type", 0);
				DailySeperate.putExtra("Activity_Time", DRFunc.GetDBTime().getTimeInMillis());
				startActivity(DailySeperate);
			}
		});
		Calories_block.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent DailySeperate = new Intent(getActivity(), main_daily_sep.class);
				DailySeperate.putExtra("Activity_Type", 1);
				DailySeperate.putExtra("Activity_Time", DRFunc.GetDBTime().getTimeInMillis());
				startActivity(DailySeperate);
			}
		});
		Distance_block.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent DailySeperate = new Intent(getActivity(), main_daily_sep.class);
				DailySeperate.putExtra("Activity_Type", 2);
				DailySeperate.putExtra("Activity_Time", DRFunc.GetDBTime().getTimeInMillis());
				startActivity(DailySeperate);
			}
		});
		Active_block.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent DailySeperate = new Intent(getActivity(), main_daily_sep.class);
				DailySeperate.putExtra("Activity_Type", 3);
				DailySeperate.putExtra("Activity_Time", DRFunc.GetDBTime().getTimeInMillis());
				startActivity(DailySeperate);
			}
		});
		
		// Must be bound here because onResume calls InitUnit, which uses it, after onCreateView
		// has run.
		Distance_unit = (TextView)view.findViewById(R.id.dis_val_unit);
	}
	
	private void InitUnit(){
		// The default of true means metric units unless the preference is stored as false.
		if(Prefs.getBoolean("User_Setting_isMetric", true)) Distance_unit.setText(getString(R.string.unit_km));
		else Distance_unit.setText(getString(R.string.unit_mile));
	}
}
