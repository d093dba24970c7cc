/*
 * Shows one day's sleep breakdown: the total, deep, light and wake minutes, each part's share of
 * the total, and a sleep graph inside a horizontal scroller. onCreateView inflates the layout, and
 * InitComp binds the views and the application-level DataProcess. Each onResume then calls
 * DataReload, which reads the daily summary map and three graph series from DataProcess and pushes
 * them into the views. A total of zero takes a separate path that zeroes every figure and draws
 * the graph on a fixed timeline.
 */
package com.gardenia.mainframe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.graphview.GraphView_Sleep;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_TextView_Time_h_m;
import com.gardenia.ulity.cs_TextView_Time_h_m_deep;
import com.gardenia.ulity.cs_TextView_Time_h_m_light;
import com.gardenia.ulity.cs_TextView_Time_h_m_wake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class main_sleepview extends Fragment {
	private View view;	
    private cs_TextView_Time_h_m SleepHour;
    private cs_TextView_Time_h_m_deep DeepSleepHour;
    private cs_TextView_Time_h_m_light LightSleepHour;
    private cs_TextView_Time_h_m_wake WakeSleepHour;
    private TextView DeepSleepPercen, LightSleepPercen, WakeUpPercen;
    private DataProcess DRFunc;
    private HorizontalScrollView scroll;
	private GraphView_Sleep SleepGraph;
	private ArrayList<HashMap<String, Object>> DataList;
	
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        view = inflater.inflate(R.layout.main_frame_sleepview, null);
        	// InitComp looks every widget up on view, so the inflate must run first.
        	InitComp();
	 
        return view;
     }
	 @Override
	    public void onResume()
	    {
	        super.onResume();
	        // Reloading on every resume means that data changed while another screen was open
	        // shows up when the user comes back.
	        DataReload();
	    }	    
	 public void DataReload(){		 
		 try{
			 // The graph gets its width and a default 0..32 timeline and is drawn before the
			 // summary is read, so it still shows that default if a later lookup throws.
			 Display display = getActivity().getWindowManager().getDefaultDisplay();
	         int width = display.getWidth();
	         SleepGraph.setScreenSize(width);
	         SleepGraph.setTimeLine(0, 32);
	         SleepGraph.setTitleString(getString(R.string.Title_Sleep_Time));
	         SleepGraph.Redraw();
        	 HashMap<String, Object> DailySummary = DRFunc.getDailySummary(false);
	    	 // Each cast assumes that the key exists and holds an Integer. A missing key unboxes
	    	 // null and throws NullPointerException, which the catch below absorbs.
	    	 int totalhour = (Integer)DailySummary.get("Sleep_Total_Time");
	    	 int totaldeep = (Integer)DailySummary.get("Sleep_Deep_Time");
	    	 int totallight = (Integer)DailySummary.get("Sleep_Light_Time");
	    	 int totalwake = (Integer)DailySummary.get("Sleep_Wake_Time");
	    	 // Division is done in double, so 90 deep minutes of 400 give 22.5, shown as
	    	 // "(22.5%)". With a zero total this yields NaN or Infinity rather than an exception,
	    	 // and the zero branch below overwrites those texts.
	    	 DeepSleepPercen.setText("(" + String.format (Locale.US, "%.1f",totaldeep * 100.0 / totalhour) + "%)");
	    	 LightSleepPercen.setText("(" + String.format (Locale.US, "%.1f",totallight * 100.0 / totalhour) + "%)");
	    	 WakeUpPercen.setText("(" + String.format (Locale.US, "%.1f",totalwake * 100.0 / totalhour) + "%)");
	    	 DeepSleepHour.setTotalMinute(totaldeep);	    	 
	    	 LightSleepHour.setTotalMinute(totallight);	    	 
	    	 WakeSleepHour.setTotalMinute(totalwake);
	    	 
		     // SleepHour is only given the real total in the else branch, so a zero total leaves
		     // it at 0 together with the three parts.
		     if(totalhour == 0){
		    	 DeepSleepHour.setTotalMinute(0);	    	 
		    	 LightSleepHour.setTotalMinute(0);	    	 
		    	 WakeSleepHour.setTotalMinute(0);
		    	 SleepHour.setTotalMinute(0);

		    	 DeepSleepPercen.setText("(0.0%)");
		    	 LightSleepPercen.setText("(0.0%)");
		    	 WakeUpPercen.setText("(0.0%)");
		    	 SleepGraph.setTimeLine(0, 32);
		    	 SleepGraph.setTitleString(getString(R.string.Title_Sleep_Time));
		    	 SleepGraph.setDeepSleep(DRFunc.getSleepGraph(0));
		    	 SleepGraph.setLightSleep(DRFunc.getSleepGraph(1));
		    	 SleepGraph.setWakeTime(DRFunc.getSleepGraph(2));
		    	 SleepGraph.Redraw();
		     }else{		    
		         // Start 1380 and end 1860 give SleepHold 480, so the timeline starts at 1380 with
		         // a second argument of 1920.
		         int SleepHold = (Integer)DailySummary.get("Sleep_End_Time") - 
			    		   		 (Integer)DailySummary.get("Sleep_Start_Time");
			     SleepHour.setTotalMinute(totalhour);
			     SleepGraph.setTimeLine((Integer)DailySummary.get("Sleep_Start_Time"), SleepHold * 4);		    	
		    	 SleepGraph.setTitleString(getString(R.string.Title_Sleep_Time));
		    	 SleepGraph.setDeepSleep(DRFunc.getSleepGraph(0));
		    	 SleepGraph.setLightSleep(DRFunc.getSleepGraph(1));
		    	 SleepGraph.setWakeTime(DRFunc.getSleepGraph(2));
		    	 SleepGraph.Redraw();
		    	 // Scrolling back to x 0 makes the redrawn graph open at its left edge instead of
		    	 // at the previous scroll position.
		    	 scroll.scrollTo(0, 0);
			     
		     }		    	 
		 }catch(Exception e){
			 
		 }
	    }
	 private void InitComp(){
			// The application object is cast to DataProcess, so the app must be declared with that
			// application class or this cast throws.
			DRFunc = (DataProcess)getActivity().getApplication();
			SleepHour = (cs_TextView_Time_h_m) view.findViewById(R.id.sleep_val);
	        SleepHour.setTotalMinute(0);
	        DeepSleepPercen = (TextView) view.findViewById(R.id.sleep_deep_val);			
			LightSleepPercen = (TextView) view.findViewById(R.id.sleep_light_val);			
			WakeUpPercen = (TextView) view.findViewById(R.id.sleep_wake_val);		
			SleepGraph = (GraphView_Sleep)view.findViewById(R.id.current_graph_sleep);
			scroll = (HorizontalScrollView)view.findViewById(R.id.sleep_status);
	        DeepSleepHour = (cs_TextView_Time_h_m_deep) view.findViewById(R.id.sleep_deep_val2);
	        LightSleepHour = (cs_TextView_Time_h_m_light) view.findViewById(R.id.sleep_light_val2);
	        WakeSleepHour = (cs_TextView_Time_h_m_wake) view.findViewById(R.id.sleep_wake_val2);
	        DeepSleepHour.set_h_m_MTextSize();
	        LightSleepHour.set_h_m_MTextSize();
	        WakeSleepHour.set_h_m_MTextSize();
	    }
}
