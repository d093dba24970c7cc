/*
 * Shows the daily summary figures above a horizontally scrolling graph of one activity type,
 * chosen by tapping one of four blocks. onCreateView binds the views through InitComp and fills
 * the figures through DataShake. onResume rebinds the tap and scroll listeners in InitAction,
 * reloads figures and graph data in DataReload, sets the unit label, and queues a scroll to
 * GraphView.ScrollLocation(). TypeSelection and Today are shared: the click handlers set the type,
 * DataReload sets Today, and both paths use Today to pick the scroll target 50 ms after new data
 * is set. The scroll listener feeds the scroll offset back into the graph and holds it at the
 * graph's right edge.
 */
package com.gardenia.mainframe;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.graphview.GraphView_no_zoom;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.MyHorizontalScroll;
import com.gardenia.ulity.cs_TextView_Time_h_m_active;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class main_graphview extends Fragment{

	private GraphView_no_zoom GraphView;
	private TextView Display_Step, Display_Calories, Display_Distance, Distance_unit;
	private cs_TextView_Time_h_m_active Display_Active;
	private MyHorizontalScroll scroll;
	private DataProcess DRFunc;
	private SharedPreferences Prefs;
	private View view;
	private RelativeLayout block_Step, block_Calories, block_Distance, block_Active;
	/**
	 * Graph type, with 0 for steps, 1 for calories, 2 for distance and 3 for active time;
	 * DataReload reloads data for this value but leaves the background colour, graph type and unit
	 * title as the last click (or InitComp's green) set them.
	 */
	private int TypeSelection = 0;
	/**
	 * Updated only in DataReload from DRFunc.isToday(); true scrolls to LastScrollLocation and
	 * false to ScrollLocation.
	 */
	private boolean Today = true;
	private boolean InitGraph = true; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		view = inflater.inflate(R.layout.main_frame_graphview, null); 
		InitComp();
		// DataShake changes nothing when DRFunc.TodayArrow() is true, so the figures then keep the
		// layout's text until DataReload runs in onResume.
		DataShake();
		return view;
	} 
	
	@Override 
	public void onResume(){
		 super.onResume();
		 // setOnClickListener replaces any earlier listener, so repeating this on every resume
		 // does not stack click handlers.
		 InitAction();
		 DataReload();
		 InitUnit();
		 // With no delay this scroll runs before DataReload's 50 ms delayed scroll, which then
		 // moves the view again when the summary is not empty.
		 scroll.post(new Runnable(){
				@Override
				public void run() {
					// This scroll is posted to the scroll view's UI thread rather than through the
					// handler used elsewhere in this class.
					scroll.scrollTo(GraphView.ScrollLocation(), 0);
					InitGraph = true;
				}
		});
	}
	
	public void DataShake(){
		try{
			// Distance from getCurrentData(2) is in hundredths, e.g. 1234 shows as 12.34; any
			// exception leaves the figures unchanged.
			if(!DRFunc.TodayArrow()){
				int Distance;
				Display_Step.setText(""+DRFunc.getCurrentData(0));
				Display_Calories.setText(""+DRFunc.getCurrentData(1));
				Distance = (DRFunc.getCurrentData(2));
				Display_Active.setTotalMinute(DRFunc.getCurrentData(3));
				DecimalFormat df = new DecimalFormat("0.00");
		    	df.setRoundingMode(RoundingMode.DOWN);
		    	if(Prefs.getBoolean("User_Setting_isMetric", true)){
		    		Display_Distance.setText(df.format(Distance/100d));
		    	}
		    	else Display_Distance.setText(String.format(Locale.US,"%.2f",Distance/100d));
			}
		}
		catch(Exception e){
			
		}
	}
	
	public void DataReload(){
		try{
			// The 24-hour preference defaults to true, so the graph uses 12-hour labels only when
			// it is stored as false.
			GraphView.is12HRFormat(!Prefs.getBoolean("User_Setting_24Hour", true));
			HashMap<String, Object> DailySummary = DRFunc.getDailySummary(true);
			Today = DRFunc.isToday();
			if(DailySummary.size() >0){
				int Distance; 
				// Same truncation as the figures on the other screen: 1234567 becomes 1200000 and
				// shows as 0.12.
				Distance = (((Integer)DailySummary.get("Summary_Distance"))/100000*100000);
				Display_Step.setText(""+(Integer)DailySummary.get("Summary_Step"));
				Display_Calories.setText((""+(int)(((Integer)DailySummary.get("Summary_Calories"))/100)));
				DecimalFormat df = new DecimalFormat("0.00");
				df.setRoundingMode(RoundingMode.DOWN);
				if(Prefs.getBoolean("User_Setting_isMetric", true)){
					Display_Distance.setText(df.format(Distance/10000000d));
				}
				else Display_Distance.setText(String.format(Locale.US,"%.2f",Distance/10000000d));
				Display_Active.setTotalMinute((Integer)DailySummary.get("Summary_Active_Minute"));
				
				// Active time uses zoom size 0 and every other type uses 2, matching what the
				// click handlers set.
				if(TypeSelection == 3) GraphView.SetZoomsize(0);
				else GraphView.SetZoomsize(2);
				GraphView.SetDataSet(DRFunc.getDailyGraph(TypeSelection));
				
				Handler handler = new Handler();
				// The scroll happens 50 ms after SetDataSet, on the thread that created this
				// Handler.
				handler.postDelayed(new Runnable(){
		               public void run() {
		            	   Log.d("DebugMessage", "Load Location");
		               	    if(Today) scroll.scrollTo(GraphView.LastScrollLocation(), 0);
		    				else scroll.scrollTo(GraphView.ScrollLocation(), 0);
		               }
		        }, 50);
			}
			else{
				try{
					Display_Step.setText("0");
					Display_Calories.setText(""+0);
					Display_Distance.setText(String.format(Locale.US,"%.2f",0.00d));
					Display_Active.setTotalMinute(0);
					// With no summary the graph is cleared, and SetInteger is true for steps and
					// active time, as in their click handlers.
					GraphView.SetDataSet(new ArrayList<>());
					GraphView.SetInteger(TypeSelection == 0 || TypeSelection == 3); 
				}
				catch(Exception ee){
					
				}
			}
		}
		catch(Exception e){
			
		}
	}
	
	private void InitAction(){
		// Each block handler sets the colour, graph type, data, title, integer mode and zoom for
		// its type, records TypeSelection, and scrolls 50 ms later as DataReload does;
		// block_Active sets the zoom before the data, the others after it.
		block_Step.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GraphView.setBackgroundColor(Color.rgb(0, 107, 45));
				GraphView.setGraphType(0);
				GraphView.SetDataSet(DRFunc.getDailyGraph(0));
				GraphView.SetUnitTitle("Steps");
				GraphView.SetInteger(true);
				GraphView.SetZoomsize(2);
				TypeSelection = 0; 
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){
		               public void run() {
		               	    if(Today) scroll.scrollTo(GraphView.LastScrollLocation(), 0);
		    				else scroll.scrollTo(GraphView.ScrollLocation(), 0);
		               }
		        }, 50);
			}
		});
		block_Calories.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GraphView.setBackgroundColor(Color.rgb(76, 28, 107));
				GraphView.setGraphType(1);
				GraphView.SetDataSet(DRFunc.getDailyGraph(1));
				GraphView.SetUnitTitle("Calories");
				GraphView.SetInteger(false);
				GraphView.SetZoomsize(2);
				TypeSelection = 1;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){
		               public void run() {
		               	    if(Today) scroll.scrollTo(GraphView.LastScrollLocation(), 0);
		    				else scroll.scrollTo(GraphView.ScrollLocation(), 0);
		               }
		        }, 50);
			}
		});
		block_Distance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GraphView.setBackgroundColor(Color.rgb(18, 50, 116));
				GraphView.setGraphType(2);
				GraphView.SetDataSet(DRFunc.getDailyGraph(2));
				GraphView.SetUnitTitle("Distance");
				GraphView.SetInteger(false);
				GraphView.SetZoomsize(2);
				TypeSelection = 2;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){
		               public void run() {
		               	    if(Today) scroll.scrollTo(GraphView.LastScrollLocation(), 0);
		    				else scroll.scrollTo(GraphView.ScrollLocation(), 0);
		               }
		        }, 50);
			}
		});
		block_Active.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GraphView.setBackgroundColor(Color.rgb(183, 14, 12));
				GraphView.setGraphType(3);
				GraphView.SetZoomsize(0);
				GraphView.SetDataSet(DRFunc.getDailyGraph(3));
				GraphView.SetUnitTitle("Active Time");
				GraphView.SetInteger(true);
				TypeSelection = 3;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable(){
					public void run() {
						if(Today) scroll.scrollTo(GraphView.LastScrollLocation(), 0);
						else scroll.scrollTo(GraphView.ScrollLocation(), 0);
					}
				}, 50);
			}
		});
		
		
		// Keep the graph offset in step with the scroll and stop at the graph's right edge
		scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener(){
				@Override
				public void onScrollChanged(int l, int t, int oldl, int oldt) {
					GraphView.SetXOffset(scroll.getScrollX());
					// For example, a graph max width of 3000 on a display 1080 pixels wide gives a
					// BoundaryX of 1940, so any scroll position past 1940 is pulled back to it.
					int BoundaryX = (GraphView.GetMaxWidth()+20) - getActivity().getWindowManager().getDefaultDisplay().getWidth();
					if(scroll.getScrollX()>=BoundaryX)scroll.setScrollX(BoundaryX);
				}
		});
		
	}
	
	private void InitComp(){
		
		// The cast throws if the application object is not a DataProcess.
		DRFunc = (DataProcess)getActivity().getApplication();
		block_Step = (RelativeLayout)view.findViewById(R.id.main_graph_block1a);
		block_Calories = (RelativeLayout)view.findViewById(R.id.main_graph_block1b);
		block_Distance = (RelativeLayout)view.findViewById(R.id.main_graph_block2a);
		block_Active = (RelativeLayout)view.findViewById(R.id.main_graph_block2b);
		GraphView = (GraphView_no_zoom)view.findViewById(R.id.current_graph_normal);
		scroll = (MyHorizontalScroll)view.findViewById(R.id.current_scrollview_normal);
		Display_Step = (TextView)view.findViewById(R.id.slide_step_val);
		Display_Calories = (TextView)view.findViewById(R.id.slide_burn_val);
		Display_Distance = (TextView)view.findViewById(R.id.slide_dis_val);
		Display_Active = (cs_TextView_Time_h_m_active)view.findViewById(R.id.slide_vactive_val);
		Display_Active.set_h_m_STextSize();
		Display metrics = getActivity().getWindowManager().getDefaultDisplay();
		int width = metrics.getWidth();
		// The graph is given the display width in pixels once, at creation, and does not see later
		// width changes through this call.
		GraphView.SetScreenWidth(width);
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),0);	
		Distance_unit = (TextView)view.findViewById(R.id.dis_val_unit);
		// Starts in the steps colour, matching the initial TypeSelection of 0.
		GraphView.setBackgroundColor(Color.rgb(0, 107, 45));
	}
	
	private void InitUnit(){
		if(Prefs.getBoolean("User_Setting_isMetric", true)) Distance_unit.setText(getString(R.string.unit_km));
		else Distance_unit.setText(getString(R.string.unit_mile));
	}
}
