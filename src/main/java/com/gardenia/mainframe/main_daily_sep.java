/*
 * Shows one day's history for one activity type (steps, calories, distance or active minutes),
 * with a goal summary above a zoomable, horizontally scrolling graph. onCreate reads the type and
 * the day from the Intent, picks one of two layouts and its colours, and wires up the views.
 * onResume then calls ArrawDisplay after a short delay; it sets the date label and arrows and
 * calls DataReload, which pulls the day's summary and graph series from the shared DataProcess
 * application object. The arrows, the zoom buttons when they change the level, and the midnight
 * check each call ArrawDisplay, so it is the single refresh path. ActivityTime, zoom_Level and the
 * view fields are shared by all of these steps.
 */
package com.gardenia.mainframe;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.graphview.GraphView_sep_zoom;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.ArcProgressbar;
import com.gardenia.ulity.MyHorizontalScroll;
import com.gardenia.ulity.MyHorizontalScroll.MyScrollViewListener;
import com.gardenia.ulity.cs_TextView_Time_h_m;
import com.gardenia.ulity.cs_button;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class main_daily_sep extends Activity{
	
	/**
	 * The application object cast to DataProcess. It holds the loaded day's data, so every summary
	 * and graph read here depends on the last SetDailyTime and LoadSimpleData calls made on it.
	 */
	private DataProcess DRFunc;
	private SharedPreferences Prefs;
	/**
	 * Set to the current time by each Init method and by ArrawDisplay, and used to decide whether
	 * ActivityTime is today.
	 */
	private Calendar Current_date;
	/**
	 * Reset to now on every resume. The midnight timer compares its day of year with the clock's
	 * day of year to notice a date change.
	 */
	private Calendar Saved_date;
	private TextView LeftArrow;
	private TextView RightArrow;
	private TextView DisplayDate;
	/**
	 * Graph zoom, kept between 0 and 3 by the zoom buttons and stored per activity type under
	 * "Zooming_Level_" plus the type. The 2 is used only until the Init method reads the stored
	 * value.
	 */
	private int zoom_Level=2;
	private GraphView_sep_zoom GraphView;
	private cs_button zoom_in,zoom_out;
	private MyHorizontalScroll scroll;
	/**
	 * Recreated in every onResume and cancelled in onPause, because a cancelled java.util.Timer
	 * cannot be scheduled again.
	 */
	private Timer CheckingDate;
    private final double KmToMile=0.621504039776258565467591376804407645022585758269070019; //1 Km --> miles
    /**
     * Formats the shown day, for example "Mon, 05 Mar" in an English locale.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("EEE, dd MMM");
    /**
     * The day being shown. onCreate replaces it from the Intent, and each arrow press replaces it
     * again.
     */
    private Calendar ActivityTime=Calendar.getInstance();
    
    /**
     * 0 is steps, 1 calories, 2 distance and 3 active minutes. It selects the layout, colours,
     * icon, stored zoom key and the DataReload branch.
     */
    private int ActivityType;
    private ImageView ActivityIcon;
    private ImageView GoalIcon;
    private TextView DoneValue;
    private TextView DoneUnit;
    private TextView ToGoValue;
    private TextView ToGoUnit;
    private TextView GoalValue;
    private ArcProgressbar GoalProgress;
    
    /**
     * Minutes readout that exists only in the type 3 layout. In that layout the goal views above
     * are never assigned.
     */
    private cs_TextView_Time_h_m ADoneValue;
    
    private boolean InitGraph=true;
    
    /**
     * Replaces the action bar title with the custom title bar layout. Both its back area and its
     * back icon act like the Back key.
     */
    private void InitActionBar(){
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		((TextView)findViewById(R.id.titlebar_msg)).setText(R.string.menu_history);
		RelativeLayout BackAction=(RelativeLayout)findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new OnClickListener() {									
			@Override
			public void onClick(View v) {
				
				main_daily_sep.this.onBackPressed();		
			}
		});
		cs_button BackAction_icon=(cs_button)findViewById(R.id.titlebar_back_icon);
		BackAction_icon.setOnClickListener(new OnClickListener() {									
			@Override
			public void onClick(View v) {
				
				main_daily_sep.this.onBackPressed();		
			}
		});
		
	}
    
	/**
	 * The Intent's "Activity_Type" (default 0) and "Activity_Time" in milliseconds (default 0) are
	 * read before setContentView and the Init methods, because both depend on them.
	 */
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
			
		getActionBar().setDisplayHomeAsUpEnabled(true);	
		InitActionBar();
		
		
		Intent intent=getIntent();
		ActivityType=intent.getIntExtra("Activity_Type", 0);
		ActivityTime.setTimeInMillis(intent.getLongExtra("Activity_Time", 0));
		// Every type other than 3 uses the summary layout with goal, to-go and arc views. The
		// colour block below sets the graph, top and bottom backgrounds for types 0, 1 and 2 only.
		if(ActivityType!=3){
			setContentView(R.layout.main_daily_summary);
			InitNormalComp(ActivityType);
			if(ActivityType==0){
				GraphView.setBackgroundColor(Color.rgb(175, 202, 11));
				LinearLayout Top=(LinearLayout) findViewById(R.id.main_daily_top_Layout);
				Top.setBackgroundColor(Color.rgb(0,107,45));
				LinearLayout Bottom=(LinearLayout) findViewById(R.id.main_daily_bottom_Layout);
				Bottom.setBackgroundColor(Color.rgb(0,150,54));
			}
			else if(ActivityType==2){
				GraphView.setBackgroundColor(Color.rgb(0, 151, 215));
				LinearLayout Top=(LinearLayout) findViewById(R.id.main_daily_top_Layout);
				Top.setBackgroundColor(Color.rgb(18,50,116));
				LinearLayout Bottom=(LinearLayout) findViewById(R.id.main_daily_bottom_Layout);
				Bottom.setBackgroundColor(Color.rgb(0,86,164));
			}
			else if(ActivityType==1){
				GraphView.setBackgroundColor(Color.rgb(177, 111, 172));
				LinearLayout Top=(LinearLayout) findViewById(R.id.main_daily_top_Layout);
				Top.setBackgroundColor(Color.rgb(76,28,107));
				LinearLayout Bottom=(LinearLayout) findViewById(R.id.main_daily_bottom_Layout);
				Bottom.setBackgroundColor(Color.rgb(131,31,130));
			}
			GraphView.setGraphType(ActivityType);	
		}
		else{
			// Type 3 has its own layout with a minutes readout, no goal views, and no bottom panel
			// colour.
			setContentView(R.layout.main_daily_active_summary);
			InitActiveComp();
			GraphView.setBackgroundColor(Color.rgb(245,156,0));
			LinearLayout Top=(LinearLayout) findViewById(R.id.main_daily_top_Layout);
			Top.setBackgroundColor(Color.rgb(183,14,12));			
			GraphView.setGraphType(ActivityType);
		}
				
	}
	/**
	 * The first data load happens 50 ms after resume through ArrawDisplay, and ReLocation scrolls
	 * the graph 200 ms after that. Saved_date is reset and the midnight timer restarted each time
	 * the screen returns.
	 */
	protected void onResume() {
		super.onResume();
		StartDelay=new Handler();
		StartDelay.postDelayed(new Runnable() {
			
			@Override
			public void run() {			
				ArrawDisplay();
				StartDelay.postDelayed(ReLocation, 200);
			}
		}, 50);
		Saved_date=Calendar.getInstance();
		DateUpdating();
	}

	/**
	 * Stops the midnight poll; onResume builds a fresh Timer.
	 */
	protected void onPause() {
		super.onPause();
		CheckingDate.cancel();
	}

	/**
	 * Polls once a second, starting after 5 s, for midnight passing while the screen reads
	 * "today". It only posts to Date_Handler because the TimerTask runs off the UI thread. Each
	 * resume creates a new Timer, and onPause cancels it.
	 */
	private void DateUpdating(){
		CheckingDate=new Timer();
		CheckingDate.schedule(new TimerTask(){

			@Override
			public void run() {
				Calendar C_date=Calendar.getInstance();
				// Acts only while the label reads the "today" string, so a past day on screen is
				// left as it is.
				if(DisplayDate.getText().equals(getString(R.string.Basic_Date))){
					// A different day of year from Saved_date means midnight has passed.
					// Saved_date then takes Current_date, which the handler formats into the
					// label.
					if(Saved_date.get(Calendar.DAY_OF_YEAR)!=C_date.get(Calendar.DAY_OF_YEAR)){
						Saved_date=Current_date;									
						Message message=new Message();
						message.what=0;
						// Hands the view work to Date_Handler, because TimerTask runs on the
						// Timer's own thread.
						Date_Handler.sendMessage(message);	
					}	
				}	
				
			}
			
		}, 5000, 1000);
	}
	
	/**
	 * Created as a field during construction, so it is bound to the UI thread. Message 0 rewrites
	 * the date label from Saved_date and then refreshes through ArrawDisplay.
	 */
	Handler Date_Handler=new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch(msg.what){			
			
			case 0:
				DisplayDate.setText(sdf.format(Saved_date.getTime()));
				ArrawDisplay();				
				break;
			
			}
			super.handleMessage(msg);
			
		}
	};
	
	/**
	 * Reloads ActivityTime's day at the current zoom and fills the views for type Sel;
	 * ArrawDisplay passes ActivityType. The 24-hour setting is read again on each call, so a
	 * changed setting applies on the next refresh.
	 */
	private void DataReload(int Sel){ 
		
		GraphView.is12HRFormat(!Prefs.getBoolean("User_Setting_24Hour", true));
		
		// SetDailyTime comes before LoadSimpleData so the load uses the shown day. The summary map
		// is then read from that load.
		DRFunc.SetDailyTime(ActivityTime);
		DRFunc.LoadSimpleData(zoom_Level);		
		HashMap<String,Object> DailySummary=DRFunc.getSimpleSummary();
		
				
		if(!DRFunc.Simple_Data_Empty()){
			
			// The goal icon is made visible here and hidden again below if the tier is under 25
			// percent. Type 3 has no goal icon.
			if(Sel!=3){
				GoalIcon.setVisibility(View.VISIBLE);
			}
			
			// Below, each goal tier is picked by integer percent: 100 or more shows the top icon,
			// 50 to 99 the middle one, 25 to 49 the lowest, and under 25 hides it.
			if(Sel==0){ // Step
				
				
				
				int Step= (Integer)DailySummary.get("Summary_Step");
				int TotalStep=Prefs.getInt("User_Setting_Daily_Goal_Step", 10000);
				// Uses integer division; for example, 7500 steps against the default goal of 10000
				// gives 75, which picks mGoal[1].
				int PercenStep=Step*100/TotalStep;
				
				DoneValue.setText(""+Step); 
				// To-go is the goal minus the steps, floored at 0 once the goal is reached; for
				// example, 12000 steps on a 10000 goal shows 0.
				ToGoValue.setText(""+(Prefs.getInt("User_Setting_Daily_Goal_Step", 10000)>=Step?
												(Prefs.getInt("User_Setting_Daily_Goal_Step", 10000)-Step):0));
				
				// The arc is set in a post 20 ms later, which reads Summary_Step from DataProcess
				// again at that moment.
				Handler handler=new Handler();
				handler.postDelayed(new Runnable(){				
					

					@Override
					public void run() {
						int Step= (Integer)DRFunc.getSimpleSummary().get("Summary_Step");
						GoalProgress.setProgressNotInUiThread(Step);					
					}
				}, 20);
				
				if(PercenStep>=100){
					GoalIcon.setImageResource(mGoal[2]);
				}
				else if(PercenStep>=50){
					GoalIcon.setImageResource(mGoal[1]);
				}
				else if(PercenStep>=25){
					GoalIcon.setImageResource(mGoal[0]);
				}
				else{
					GoalIcon.setVisibility(View.INVISIBLE);
				}
				
				// Each branch hands the graph its series, zoom, unit title and integer flag, then
				// posts ReLocation after 50 ms to move the scroll view to the graph's
				// ScrollLocation.
				GraphView.SetDataSet(DRFunc.getSimpleGraph(0));
				GraphView.SetZoomsize(zoom_Level);
				GraphView.SetUnitTitle("Steps");
				GraphView.SetInteger(true); 		
				LocationDelay=new Handler();
				LocationDelay.postDelayed(ReLocation, 50);
			}
			else if(Sel==1){ //Calories
				
				// The stored calories value is divided by 100 before display and goal math. For
				// example, 245000 gives 2450, which against the default goal of 5000 is 49 percent
				// and picks mGoal[0].
				int Calories= (Integer)DailySummary.get("Summary_Calories")/100;

				int TotalCalories=Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000);
				int PercenCalories=Calories*100/TotalCalories;
				
				DoneValue.setText(""+Calories); 
				ToGoValue.setText(""+(Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000)>=Calories?
												(Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000)-Calories):0));
				
				Handler handler=new Handler();
				handler.postDelayed(new Runnable(){		
					

					@Override
					public void run() {
						int Calories= (Integer)DRFunc.getSimpleSummary().get("Summary_Calories")/100;
						GoalProgress.setProgressNotInUiThread(Calories);					
					}
				}, 20);
				
				if(PercenCalories>=100){
					GoalIcon.setImageResource(mGoal[2]);
				}
				else if(PercenCalories>=50){
					GoalIcon.setImageResource(mGoal[1]);
				}
				else if(PercenCalories>=25){
					GoalIcon.setImageResource(mGoal[0]);
				}
				else{
					GoalIcon.setVisibility(View.INVISIBLE);
				}
				
				GraphView.SetDataSet(DRFunc.getSimpleGraph(1));
				GraphView.SetZoomsize(zoom_Level);
				GraphView.SetUnitTitle("Cal");
				GraphView.SetInteger(false); 
				LocationDelay=new Handler();
				LocationDelay.postDelayed(ReLocation, 50);
				
			}
			else if(Sel==2){ //Distance
				
				// The day's distance is divided by 10000 to get metres, or thousandths of a mile in
				// imperial mode (DataProcess converts it), e.g. 52340000 gives 5234, shown as 5.23.
				int Distance= (Integer)DailySummary.get("Summary_Distance")/10000;
				
				int TotalDistance=Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
				// The goal tier compares Distance with the goal in metres.
				int PercenDistance=Distance*100/TotalDistance;
				
				DecimalFormat df=new DecimalFormat("0.00");				
				DoneValue.setText(df.format(Distance/1000.0)); 
				double RDistacne=0.0;
				// If df.parse throws, the empty catch below swallows it and ToGoValue keeps its
				// previous text.
				try{
					// Parsing the formatted text rounds the done distance to two decimals before
					// subtracting, so "done" and "to go" add up to the goal as displayed. The
					// value is in the displayed unit, km or miles, like the goal it is subtracted from.
					RDistacne=Distance==0?0.0:df.parse(df.format(Distance/1000.0)).doubleValue();
					// Metric example: a 10000 goal with 5.23 done shows 10.0 - 5.23 = "4.77".
					if(Prefs.getBoolean("User_Setting_isMetric", true)){
						ToGoValue.setText(df.format(Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000)>=Distance?
								(Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000)/1000.0-RDistacne):0));
					}
					else{
						// Imperial mode turns the goal in metres into miles and subtracts the done
						// miles, clamped at 0. For example, 10000 gives 6.21504, and 6.21504 -
						// 5.23 is shown as "0.99".
						double RToGo=Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000)>=Distance?
								Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000)/1000.0*KmToMile-RDistacne:0.0;

						RToGo=RToGo<0.0?0.0:RToGo;
						ToGoValue.setText(df.format(RToGo));				
					}
				}
				catch(Exception e){
					
				}
				Handler handler=new Handler();
				handler.postDelayed(new Runnable(){				
					@Override
					public void run() {
						
						int Distance= (Integer)DRFunc.getSimpleSummary().get("Summary_Distance")/10000;
						// In imperial mode thousandths of a mile are divided by KmToMile to give
						// metres, e.g. 5234 becomes 8422.
						// The arc max is still the goal in metres (see InitNormalComp).
						int RDistacne=(int)Math.round((double)Distance/(Prefs.getBoolean("User_Setting_isMetric", true)?1.0:KmToMile));
						
						GoalProgress.setProgressNotInUiThread(RDistacne);					
					}
				}, 20);
				
				if(PercenDistance>=100){
					GoalIcon.setImageResource(mGoal[2]);
				}
				else if(PercenDistance>=50){
					GoalIcon.setImageResource(mGoal[1]);
				}
				else if(PercenDistance>=25){
					GoalIcon.setImageResource(mGoal[0]);
				}
				else{
					GoalIcon.setVisibility(View.INVISIBLE);
				}
				
				
				GraphView.SetDataSet(DRFunc.getSimpleGraph(2));
				GraphView.SetZoomsize(zoom_Level);
				GraphView.SetUnitTitle(Prefs.getBoolean("User_Setting_isMetric", true)?getString(R.string.unit_km):getString(R.string.unit_mile));
				GraphView.SetInteger(false); 
				LocationDelay=new Handler();
				LocationDelay.postDelayed(ReLocation, 50);
				
			}
			else if(Sel==3){//Active
				// Active minutes have no goal, so the total goes straight to ADoneValue and the
				// graph.
				int TotalMinute=(Integer) DailySummary.get("Summary_Active_Minute");
				
				ADoneValue.setTotalMinute(TotalMinute);
				
				GraphView.SetDataSet(DRFunc.getSimpleGraph(3));
				GraphView.SetZoomsize(zoom_Level);
				GraphView.SetUnitTitle("min");
				GraphView.SetInteger(true); 				
				LocationDelay=new Handler();
				LocationDelay.postDelayed(ReLocation, 50);
				
			}			
		}		
		else{ // Data_Empty
			
			if(Sel==0){ //Step
				ToGoValue.setText(""+Prefs.getInt("User_Setting_Daily_Goal_Step", 10000));
			}
			else if(Sel==1){ //Calories				
				ToGoValue.setText(""+Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000));				
			}
			else if(Sel==2){ //Distacne
				// Same goal conversion as InitNormalComp: metres to km, or km times KmToMile, so
				// 10000 gives "10.00" or "6.22".
				DecimalFormat df=new DecimalFormat("0.00");
				if(Prefs.getBoolean("User_Setting_isMetric", true)){
					ToGoValue.setText(df.format(Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000)/1000.0));
				}
				else{
					ToGoValue.setText(df.format(Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000)*KmToMile/1000.0));
				}
			}
			
			// The type 3 layout lacks these goal views, so only ADoneValue is cleared for it.
			if(Sel!=3){
				GoalIcon.setVisibility(View.INVISIBLE);
				DoneValue.setText("0"); 
				GoalProgress.setProgressNotInUiThread(0);
			}
			else{
				ADoneValue.setTotalMinute(0);
			}
			ArrayList<HashMap<String,Object>> Simple_Graph = new ArrayList<HashMap<String,Object>>();			
			
			GraphView.SetDataSet(Simple_Graph);
			GraphView.SetZoomsize(zoom_Level);		
			if(Sel==0){
				GraphView.SetInteger(true); 
				GraphView.SetUnitTitle("Steps");
			}
			else if(Sel==1){
				GraphView.SetInteger(false); 
				GraphView.SetUnitTitle("Cal");
			}
			else if(Sel==2){
				GraphView.SetInteger(false); 
				GraphView.SetUnitTitle(Prefs.getBoolean("User_Setting_isMetric", true)?getString(R.string.unit_km):getString(R.string.unit_mile));
			}
			else if(Sel==3){
				GraphView.SetInteger(true); 				
				GraphView.SetUnitTitle("min");
			}
			
			// Returns the scroll to the left edge, because this path posts no ReLocation.
			scroll.scrollTo(0, 0);
		}	
	}
	/**
	 * Sets up the type 3 screen. It sets the daily time before the first load, but that load runs
	 * at the default zoom of 2 because the stored zoom is read afterwards; DataReload loads again
	 * at the stored level.
	 */
	private void InitActiveComp(){
		DRFunc=(DataProcess)getApplicationContext();
		DRFunc.SetDailyTime(ActivityTime);
		DRFunc.LoadSimpleData(zoom_Level);	
		Prefs=getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE); 
		zoom_Level=Prefs.getInt("Zooming_Level_"+ActivityType, 2);	
		
		LeftArrow=(TextView)findViewById(R.id.cal_val_left);
		RightArrow=(TextView)findViewById(R.id.cal_val_right);		
		DisplayDate=(TextView)findViewById(R.id.cal_val);
		GraphView=(GraphView_sep_zoom)findViewById(R.id.daily_sep_summary_graph_normal);
		scroll=(MyHorizontalScroll)findViewById(R.id.daily_sep_summary_scrollview_normal);
		ActivityIcon=(ImageView)findViewById(R.id.daily_sep_summary_item_img);
		ADoneValue=(cs_TextView_Time_h_m)findViewById(R.id.daily_sep_summary_val);
		ADoneValue.setTotalMinute(0);
		ActivityIcon.setImageResource(mPics[3]);
		
		GraphView.is12HRFormat(!Prefs.getBoolean("User_Setting_24Hour", true));
		
		zoom_in=(cs_button)findViewById(R.id.daily_sep_plus);
		zoom_out=(cs_button)findViewById(R.id.daily_sep_minus);
		
		zoom_in.setOnClickListener(new OnClickListener() {							
			@Override
			public void onClick(View v) {
				// Raises the zoom up to 3, stores it for this type, resets the scroll and reloads.
				// For example, 2 goes to 3, while at 3 it only writes 3 again with no reload.
				if(zoom_Level<=2){
					zoom_Level+=1;
					Prefs.edit().putInt("Zooming_Level_"+ActivityType, zoom_Level).commit();
					
					scroll.setScrollX(0);
					
					ArrawDisplay();
				}
				else{
					zoom_Level=3;
					Prefs.edit().putInt("Zooming_Level_"+ActivityType, zoom_Level).commit();
				}				
			}
		});
		
		zoom_out.setOnClickListener(new OnClickListener() {							
			@Override
			public void onClick(View v) {
				// Lowers the zoom down to 0 the same way. For example, 1 goes to 0, while at 0 it
				// only writes 0 again.
				if(zoom_Level>=1){
					zoom_Level-=1;
					Prefs.edit().putInt("Zooming_Level_"+ActivityType, zoom_Level).commit();
					
					scroll.setScrollX(0);
					
					ArrawDisplay();
				}
				else{
					zoom_Level=0;
					Prefs.edit().putInt("Zooming_Level_"+ActivityType, zoom_Level).commit();
				}				
			}
		});
		
		// The screen width in pixels feeds both the graph and the scroll clamp below.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		GraphView.SetScreenWidth(width);
		scroll.setMyScrollViewListener(new MyScrollViewListener() {		
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				GraphView.SetXOffset(scroll.getScrollX());
				// Keeps the scroll from passing the graph's right end at max width plus 20 minus
				// the screen width; for example, 3000 + 20 - 1080 = 1940.
				int BoundaryX=GraphView.GetMaxWidth()+20-getWindowManager().getDefaultDisplay().getWidth();
				if(scroll.getScrollX()>=BoundaryX){
					scroll.setScrollX(BoundaryX);
				}
			}
		});
		
		Current_date=Calendar.getInstance();
		DisplayDate.setText(sdf.format(ActivityTime.getTime()));
		
		// Year, month and day of year must all match for today; the label then shows the today
		// string.
		if( (ActivityTime.get(Calendar.YEAR)==Current_date.get(Calendar.YEAR))&&
				(ActivityTime.get(Calendar.MONTH)==Current_date.get(Calendar.MONTH))&&
				(ActivityTime.get(Calendar.DAY_OF_YEAR)==Current_date.get(Calendar.DAY_OF_YEAR))){
			
            RightArrow.setEnabled(false);
            RightArrow.setVisibility(View.INVISIBLE);
			DisplayDate.setText(getString(R.string.Basic_Date));
		}
		
		LeftArrow.setText("<");
		RightArrow.setText(">");        

		// The right arrow starts hidden in every case. ArrawDisplay later shows it for a day that
		// is not today.
		RightArrow.setVisibility(View.INVISIBLE);
		
		LeftArrow.setOnClickListener(new OnClickListener() {							
			@Override
			public void onClick(View v) {
				
				// ActivityTime takes the Calendar that DataProcess returns for a step with false;
				// ArrawDisplay then relabels and reloads.
				ActivityTime=DRFunc.DailyDayChange(false);
				ArrawDisplay();
				
			}
		});
		
		RightArrow.setOnClickListener(new OnClickListener() {							
			@Override
			public void onClick(View v) {
				
				ActivityTime=DRFunc.DailyDayChange(true);
				ArrawDisplay();
				
			}
		});
	}
	
	/**
	 * Sets up types 0 to 2 with the same lookups, zoom buttons, scroll clamp, date label and
	 * arrows as InitActiveComp, plus the goal views. LoadSimpleData runs here without a
	 * SetDailyTime and at the default zoom; DataReload later sets the day and loads again.
	 */
	private void InitNormalComp(int sel){
		DRFunc=(DataProcess)getApplicationContext();
		DRFunc.LoadSimpleData(zoom_Level);	
		Prefs=getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE); 
		zoom_Level=Prefs.getInt("Zooming_Level_"+ActivityType, 2);
	
		LeftArrow=(TextView)findViewById(R.id.cal_val_left);
		RightArrow=(TextView)findViewById(R.id.cal_val_right);		
		DisplayDate=(TextView)findViewById(R.id.cal_val);
		GraphView=(GraphView_sep_zoom)findViewById(R.id.daily_sep_summary_graph_normal);
		scroll=(MyHorizontalScroll)findViewById(R.id.daily_sep_summary_scrollview_normal);
		
		zoom_in=(cs_button)findViewById(R.id.daily_sep_plus);
		zoom_out=(cs_button)findViewById(R.id.daily_sep_minus);
		
		zoom_in.setOnClickListener(new OnClickListener() {							
			@Override
			public void onClick(View v) {
				if(zoom_Level<=2){
					zoom_Level+=1;
					Prefs.edit().putInt("Zooming_Level_"+ActivityType, zoom_Level).commit();
					
					scroll.setScrollX(0);
					
					ArrawDisplay();
				}
				else{
					zoom_Level=3;
					Prefs.edit().putInt("Zooming_Level_"+ActivityType, zoom_Level).commit();
				}				
			}
		});
		
		zoom_out.setOnClickListener(new OnClickListener() {							
			@Override
			public void onClick(View v) {
				if(zoom_Level>=1){
					zoom_Level-=1;
					Prefs.edit().putInt("Zooming_Level_"+ActivityType, zoom_Level).commit();
					
					scroll.setScrollX(0);
					
					ArrawDisplay();
				}
				else{
					zoom_Level=0;
					Prefs.edit().putInt("Zooming_Level_"+ActivityType, zoom_Level).commit();
				}				
			}
		});
		
		ActivityIcon=(ImageView)findViewById(R.id.daily_sep_summary_item_img);
		GoalIcon=(ImageView)findViewById(R.id.daily_sep_summary_smile_img);
		DoneValue=(TextView)findViewById(R.id.daily_sep_summary_val);
		ToGoValue=(TextView)findViewById(R.id.daily_sep_summary_to_go_val);
		GoalValue=(TextView)findViewById(R.id.daily_sep_summary_goal_val);
		DoneUnit=(TextView)findViewById(R.id.daily_sep_summary_val_unit);
		ToGoUnit=(TextView)findViewById(R.id.daily_sep_summary_to_go);
		GoalProgress=(ArcProgressbar)findViewById(R.id.daily_sep_summary_val_progress);
		// The arc is drawn in white, and its maximum is set per type below.
		GoalProgress.setArcRGB(255, 255, 255);
		
		ActivityIcon.setImageResource(mPics[sel]);
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		GraphView.SetScreenWidth(width);
		GraphView.SetZoomsize(zoom_Level);
		scroll.setMyScrollViewListener(new MyScrollViewListener() {		
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				GraphView.SetXOffset(scroll.getScrollX());
				int BoundaryX=GraphView.GetMaxWidth()+20-getWindowManager().getDefaultDisplay().getWidth();
				if(scroll.getScrollX()>=BoundaryX){
					scroll.setScrollX(BoundaryX);
				}
			}
		});
		

		// The arc maximum is the goal in the same unit that DataReload later passes as progress:
		// steps, calories divided by 100, or metres.
		if(sel==0){
			DoneUnit.setText(getString(R.string.History_Steps));
			ToGoUnit.setText(getString(R.string.goal_step));
			GoalValue.setText(""+Prefs.getInt("User_Setting_Daily_Goal_Step", 10000));
			GoalProgress.setMaxProgress(Prefs.getInt("User_Setting_Daily_Goal_Step", 10000));
		}
		else if(sel==1){
			DoneUnit.setText(getString(R.string.Basic_variable_Calories));
			ToGoUnit.setText(getString(R.string.goal_cal));
			GoalValue.setText(""+Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000));
			GoalProgress.setMaxProgress(Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000));
			
		}
		else if(sel==2){
			DoneUnit.setText(Prefs.getBoolean("User_Setting_isMetric", true)?getString(R.string.unit_km):getString(R.string.unit_mile));
			ToGoUnit.setText(Prefs.getBoolean("User_Setting_isMetric", true)?getString(R.string.goal_distance_km):getString(R.string.goal_distance_mi));
			DecimalFormat df=new DecimalFormat("0.00");
			if(Prefs.getBoolean("User_Setting_isMetric", true)){
				GoalValue.setText(df.format(Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000)/1000.0));
			}
			else{
				// In imperial mode the goal is shown in miles, so 10000 m gives 6.21504, shown as
				// "6.22", while the arc maximum stays 10000.
				GoalValue.setText(df.format((Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000)/1000.0)*KmToMile));
			}
			GoalProgress.setMaxProgress(Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000));
			
		}
		Current_date=Calendar.getInstance();
		DisplayDate.setText(sdf.format(ActivityTime.getTime()));
		
		if( (ActivityTime.get(Calendar.YEAR)==Current_date.get(Calendar.YEAR))&&
				(ActivityTime.get(Calendar.MONTH)==Current_date.get(Calendar.MONTH))&&
				(ActivityTime.get(Calendar.DAY_OF_YEAR)==Current_date.get(Calendar.DAY_OF_YEAR))){
				
            RightArrow.setEnabled(false);
            RightArrow.setVisibility(View.INVISIBLE);
			DisplayDate.setText(getString(R.string.Basic_Date));
		}
		
		LeftArrow.setText("<");
		RightArrow.setText(">");        

		RightArrow.setVisibility(View.INVISIBLE);
		
		LeftArrow.setOnClickListener(new OnClickListener() {							
			@Override
			public void onClick(View v) {
				
				ActivityTime=DRFunc.DailyDayChange(false);
				ArrawDisplay();
				
			}
		});
		
		RightArrow.setOnClickListener(new OnClickListener() {							
			@Override
			public void onClick(View v) {
				
				ActivityTime=DRFunc.DailyDayChange(true);
				ArrawDisplay();
				
			}
		});
	}
	
	/**
	 * Refreshes the date label and arrows for ActivityTime, then reloads the data. Resume, arrow
	 * presses, zoom changes and the midnight message all end here.
	 */
	private void ArrawDisplay(){
		
		Current_date=Calendar.getInstance();
		DisplayDate.setText(sdf.format(ActivityTime.getTime()));
		
		if( (ActivityTime.get(Calendar.YEAR)==Current_date.get(Calendar.YEAR))&&
				(ActivityTime.get(Calendar.MONTH)==Current_date.get(Calendar.MONTH))&&
				(ActivityTime.get(Calendar.DAY_OF_YEAR)==Current_date.get(Calendar.DAY_OF_YEAR))){
				
			DisplayDate.setText(getString(R.string.Basic_Date));

		}
				
		// On today the right arrow hides unless DataProcess reports there is more to move to. The
		// else-if below hides the left arrow on one fixed date, 1 January 2012.
		if( (ActivityTime.get(Calendar.YEAR)==Current_date.get(Calendar.YEAR))&&
				 (ActivityTime.get(Calendar.MONTH)==Current_date.get(Calendar.MONTH))&&
				 (ActivityTime.get(Calendar.DAY_OF_YEAR)==Current_date.get(Calendar.DAY_OF_YEAR))&&
				 			!DRFunc.TodayArrow_sep()){
			RightArrow.setEnabled(false);
			RightArrow.setVisibility(View.INVISIBLE);
			DisplayDate.setText(getString(R.string.Basic_Date));
		}
		else if((ActivityTime.get(Calendar.YEAR)==2012)&&(ActivityTime.get(Calendar.MONTH)==0)&&(ActivityTime.get(Calendar.DAY_OF_YEAR)==1)){
			LeftArrow.setEnabled(false);
			LeftArrow.setVisibility(View.INVISIBLE);
		}
		else{
			LeftArrow.setEnabled(true);
			RightArrow.setEnabled(true);
			LeftArrow.setVisibility(View.VISIBLE);
			RightArrow.setVisibility(View.VISIBLE);							
		}
		
		// DataReload runs last, so the data matches the label just set.
		DataReload(ActivityType);		
	}
	
	
	/**
	 * Both are created on the UI thread as fields. onResume replaces StartDelay, and each
	 * DataReload replaces LocationDelay before posting.
	 */
	private Handler StartDelay=new Handler();
	private Handler LocationDelay=new Handler();
	/**
	 * Moves the scroll view to the x position the graph reports, once the graph has been given new
	 * data or a new zoom.
	 */
	private Runnable ReLocation=new Runnable() {
		
		@Override
		public void run() {
			
			scroll.scrollTo(GraphView.ScrollLocation(), 0); //Init location			
		}
	};
	
	
	/**
	 * Activity icons indexed by ActivityType, from 0 to 3.
	 */
	private final int[] mPics=new int[]{R.drawable.steps_icon,
										R.drawable.burn_icon,
										R.drawable.distance_icon,
										R.drawable.vactive_icon};
	
	/**
	 * Goal tier icons indexed by the tier chosen in DataReload, with the lowest tier first.
	 */
	private final int[] mGoal=new int[]{R.drawable.smile_0,
										R.drawable.smile_1,
										R.drawable.smile_2};

	/**
	 * Every menu item, including the home-up button enabled in onCreate, acts as Back and is
	 * reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		onBackPressed();
		return true;
	}
}
