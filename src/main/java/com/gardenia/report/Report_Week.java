/*
 * Shows one week of activity in a fragment: five summary blocks plus a scrollable week graph, all
 * filled from the application-context DataProcess. WeekReport is the shared state, holding the
 * Sunday that starts the shown week. The arrows, horizontal swipes on two blocks and a date picker
 * each move WeekReport and then call WeeklyDataLoad. WeeklyDataLoad has DataProcess load that
 * week, then reads the summary map and five graph series back from it. The report page from
 * DataProcess decides which metric the graph presents and whether block 3 shows distance or
 * calories.
 */
package com.gardenia.report;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.graphview.GraphView_Week;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.MyHorizontalScroll;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Report_Week extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.report_week,null);
		// Must follow the inflate, since InitComp looks up every child through view and also sets
		// Prefs, which WeeklyDataLoad reads.
		InitComp();

		DRFunc = (DataProcess) getActivity().getApplicationContext();
		WeeklyDataLoad(DRFunc.getReportPage());
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * type is the report page: 0 steps, 1 distance, 2 calories, 3 and 4 pass graph indexes 4 and 3
	 * (the series given to SetWeely_Active_Data and SetWeely_Sleep_Data).
	 */
	private void WeeklyDataLoad(int type){
		// Returns the graph to its left edge so a new week is not shown at an old offset.
		scroll.setScrollX(0);
		// Must run before the summary and graph getters, which read back what this call loaded for
		// WeekReport.
		DRFunc.LoadWeeklyData(WeekReport);
		// Each value is unboxed from Integer, so a missing key throws instead of giving zero.
		HashMap<String,Object> Rdata = DRFunc.getReportSummary(0);
		int Step = (Integer)Rdata.get("Weekly_Summary_Step");
		int Distance = (Integer)Rdata.get("Weekly_Summary_Distance");
		int Calories = (Integer)Rdata.get("Weekly_Summary_Calories");
		int Active = (Integer)Rdata.get("Weekly_Summary_Active");
		int Sleep = (Integer)Rdata.get("Weekly_Summary_Sleep");
		int Deep_Sleep = (Integer)Rdata.get("Weekly_Summary_Deep_Sleep");

		if(type == 1){
			DecimalFormat df = new DecimalFormat("0.0");
			// Truncates instead of rounding, e.g. 123456789 / 10000000 = 12.3456789 shows as
			// "12.3".
			df.setRoundingMode(RoundingMode.DOWN);
			Block_3a.setText(df.format((double)Distance/10000000));
			Block_3b.setText((Prefs.getBoolean(
					"User_Setting_isMetric", true)) ? 
					getString(R.string.unit_km) : getString(R.string.unit_mile_short));
		}else{
			// Integer division drops the remainder, e.g. 2345678 / 10000 shows "234".
			Block_3a.setText("" + Calories/10000);
			Block_3b.setText(getString(R.string.unit_cal));
		}
		
		Block_1a.setText("" + Step);
		// Minutes become hours and minutes, e.g. 135 gives "2h15m", 45 gives "45m" and 0 gives
		// "0m".
		String SActive = ((Active/60 > 0)?(Active/60) + "h" : "") + (Active % 60) + "m";
		Block_2a.setText(SActive);
		String SleepTime = ((Sleep/60 > 0)?(Sleep/60) + "h" : "") + (Sleep % 60) + "m";
		
		Block_4a.setText(SleepTime);
		// Keeps the percentage from dividing by a zero sleep total.
		if(Sleep == 0){
			Block_5a.setText("0%");
		}else{
			// E.g. 90 deep out of 360 minutes gives "25.0%"; Locale.US keeps the decimal point a
			// dot.
			Block_5a.setText(String.format(Locale.US,"%.1f",((double)Deep_Sleep*100/(double)Sleep)) + "%");
		}
		GraphWeek.setStartWeekDate((String) Rdata.get("Weekly_Summary_Start"));
		
		// A page outside 0 to 4 leaves the graph's previous title, unit and colour in place.
		if(type == 1){
			GraphWeek.setGraphTitle("",0);
			GraphWeek.SetUnitTitle((Prefs.getBoolean(
					"User_Setting_isMetric", true)) ? 
					"km" : "mi");
			GraphWeek.setBackgroundColor(Color.rgb(0, 86, 164));
		}else if(type == 2){
			GraphWeek.setGraphTitle("",1);
			GraphWeek.SetUnitTitle("Kcal");
			GraphWeek.setBackgroundColor(Color.rgb(131, 31, 130));
		}else if(type == 0){
			GraphWeek.setGraphTitle("",2);
			GraphWeek.SetUnitTitle(getString(R.string.Basic_variable_Steps));
			GraphWeek.setBackgroundColor(Color.rgb(0, 150, 54));
		}else if(type == 4){
			GraphWeek.setGraphTitle("",3);
			GraphWeek.SetUnitTitle("hrs");
			GraphWeek.setBackgroundColor(Color.rgb(19, 147, 161));
		}else if(type == 3){
			GraphWeek.setGraphTitle("",4);
			GraphWeek.SetUnitTitle("min");
			GraphWeek.setBackgroundColor(Color.rgb(233, 78, 15));
		}
		// All five series are set whatever the page, then UiUpdate redraws once they are all
		// present.
		GraphWeek.InitTouch();
		GraphWeek.SetWeely_Distance_Data(DRFunc.getReportGraph(0,0));
		GraphWeek.SetWeely_Calories_Data(DRFunc.getReportGraph(0,1));
		GraphWeek.SetWeely_Step_Data(DRFunc.getReportGraph(0,2));
		GraphWeek.SetWeely_Sleep_Data(DRFunc.getReportGraph(0,3));
		GraphWeek.SetWeely_Active_Data(DRFunc.getReportGraph(0,4));
		GraphWeek.UiUpdate();
	}
	/**
	 * Stores Select, but the reload takes its page from DRFunc.getReportPage(), not from this
	 * argument.
	 */
	public void DataReload(int Select){
		Selection = Select;
		WeeklyDataLoad(DRFunc.getReportPage());
	}
	private SharedPreferences Prefs;
	/**
	 * Starts at now; InitComp and the date picker move it back to a Sunday, and the ±7-day steps
	 * keep it on one.
	 */
	private Calendar WeekReport = Calendar.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
	private View view;
	private DataProcess DRFunc;
	private GraphView_Week GraphWeek;
	private TextView SelectedDate,
	Block_1a,
	Block_1b,
	Block_2a,
	Block_2b,
	Block_3a,
	Block_3b,
	Block_4a,
	Block_4b,
	Block_5a,
	Block_5b,
	Arrow_Left,
	Arrow_Right;
	private MyHorizontalScroll scroll;
	private RelativeLayout Block_1;
	private LinearLayout Block_2;
	private int Selection = 0;
	private void InitComp(){
		
		Prefs = getActivity().getSharedPreferences(
				getString(R.string.app_prefs_name),
				Context.MODE_PRIVATE);
		
		DRFunc = (DataProcess) getActivity().getApplicationContext();
		// Reset to today each time the view is created, so a recreated view always reopens on the
		// current week.
		WeekReport.setTime(Calendar.getInstance().getTime());
		
		SelectedDate = (TextView) view.findViewById(R.id.report_displaying_date);
		Block_1a = (TextView) view.findViewById(R.id.report_block1_val);
		Block_2a = (TextView) view.findViewById(R.id.report_block2_val);
		Block_3a = (TextView) view.findViewById(R.id.report_block3_val);
		Block_4a = (TextView) view.findViewById(R.id.report_block4_val);
		Block_5a = (TextView) view.findViewById(R.id.report_block5_val);
		Block_1b = (TextView) view.findViewById(R.id.report_block1_unit);
		Block_2b = (TextView) view.findViewById(R.id.report_block2_unit);
		Block_3b = (TextView) view.findViewById(R.id.report_block3_unit);
		Block_4b = (TextView) view.findViewById(R.id.report_block4_unit);
		Block_5b = (TextView) view.findViewById(R.id.report_block5_unit);
		GraphWeek = (GraphView_Week) view.findViewById(R.id.report_graph_week);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();  // deprecated
		// The graph receives the screen width in pixels, which the scroll clamp below also uses.
		GraphWeek.setScreenSize(width);
		scroll = (MyHorizontalScroll) view.findViewById(R.id.report_graph_scroll);
		// Keeps the graph's drawing offset in step with the scroll, then clamps it, e.g. a 2000 px
		// graph on a 1080 px screen stops at 2000 + 20 − 1080 = 940.
		scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener(){

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				GraphWeek.setXOffset(scroll.getScrollX());
				// keep the scroll position within the end of the graph
				int BoundaryX = GraphWeek.GetMaxWidth() + 20 
						- getActivity().getWindowManager().getDefaultDisplay().getWidth();
				if(scroll.getScrollX() >= BoundaryX){
					scroll.setScrollX(BoundaryX);
				}
			}
		});
		Block_1 = (RelativeLayout) view.findViewById(R.id.report_block_1);
		Block_2 = (LinearLayout) view.findViewById(R.id.report_block_2);
		Arrow_Left = (TextView)view.findViewById(R.id.report_displaying_left);
		Arrow_Right = (TextView)view.findViewById(R.id.report_displaying_right);
		Arrow_Left.setText("<");
		Arrow_Right.setText(">");
		// The arrows step exactly seven days, updating the label before reloading so both show the
		// same week.
		Arrow_Left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				WeekReport.add(Calendar.DAY_OF_YEAR,-7);
				SelectedDate.setText(sdf.format(WeekReport.getTime()));
				WeeklyDataLoad(DRFunc.getReportPage());
			}
			
		});
		Arrow_Right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				WeekReport.add(Calendar.DAY_OF_YEAR,7);
				SelectedDate.setText(sdf.format(WeekReport.getTime()));
				WeeklyDataLoad(DRFunc.getReportPage());
			}
			
		});
		// Down records x1 and up records x2; only a horizontal move over MIN_DISTANCE changes the
		// week, and returning true keeps the view receiving events after ACTION_DOWN so ACTION_UP
		// arrives.
		Block_1.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getX();
					float deltaX = x2 - x1;

					if (Math.abs(deltaX) > MIN_DISTANCE)
					{
						// Swipe towards the left: next week
						if (x1 > x2)
						{
							Log.d("DebugMessage","Left");
							WeekReport.add(Calendar.DAY_OF_YEAR,7);
							SelectedDate.setText(sdf.format(WeekReport.getTime()));
							WeeklyDataLoad(DRFunc.getReportPage());
						}

						else
						{
							// Swipe towards the right: previous week
							Log.d("DebugMessage","Right");
							WeekReport.add(Calendar.DAY_OF_YEAR,-7);
							SelectedDate.setText(sdf.format(WeekReport.getTime()));
							WeeklyDataLoad(DRFunc.getReportPage());
						}

					}
					break;
				}
				return true;
			}
		});
		// Same swipe handling as Block_1, sharing the x1 and x2 fields, so a gesture is judged by
		// the last down seen on either block.
		Block_2.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getX();
					float deltaX = x2 - x1;

					if (Math.abs(deltaX) > MIN_DISTANCE)
					{
						// Swipe towards the left: next week
						if (x1 > x2)
						{
							Log.d("DebugMessage","Left");
							WeekReport.add(Calendar.DAY_OF_YEAR,7);
							SelectedDate.setText(sdf.format(WeekReport.getTime()));
							WeeklyDataLoad(DRFunc.getReportPage());
						}

						else
						{
							// Swipe towards the right: previous week
							Log.d("DebugMessage","Right");
							WeekReport.add(Calendar.DAY_OF_YEAR,-7);
							SelectedDate.setText(sdf.format(WeekReport.getTime()));
							WeeklyDataLoad(DRFunc.getReportPage());
						}

					}
					break;
				}
				return true;
			}
		});
		// move back to the Sunday that starts the week
		while(WeekReport.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
			WeekReport.add(Calendar.DAY_OF_YEAR,-1);
		}
		SelectedDate.setText(sdf.format(WeekReport.getTime()));
		SelectedDate.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Calendar NowCalendar = Calendar.getInstance();
				
				// The picker opens on the week's Sunday, and today's time as the maximum blocks
				// picking a future day.
				DatePickerDialog datedialog = new DatePickerDialog(
						getActivity(),
						datepicker,
						WeekReport.get(Calendar.YEAR),
						WeekReport.get(Calendar.MONTH),
						WeekReport.get(Calendar.DAY_OF_MONTH));
				datedialog.getDatePicker().setMaxDate(NowCalendar.getTimeInMillis());
				datedialog.show();
			}
			
		});
	}
	/**
	 * Any picked day is moved back to its week's Sunday, e.g. a Wednesday steps back three days,
	 * before the label and data reload.
	 */
	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			WeekReport.set(year, monthOfYear, dayOfMonth);
			while(WeekReport.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
				WeekReport.add(Calendar.DAY_OF_YEAR,-1);
			}
			SelectedDate.setText(sdf.format(WeekReport.getTime()));
			WeeklyDataLoad(DRFunc.getReportPage());
		}
	};
	/**
	 * Horizontal distance in pixels a touch must travel, between down and up, to count as a swipe.
	 */
	static final int MIN_DISTANCE = 100;
    /**
     * Touch positions shared by both swipe listeners; x1 is written on down and read on up.
     */
    private float x1,x2;
    
}
