/*
 * Shows a monthly activity report for the month held in MonthReport: five summary blocks, a month
 * label and a scrollable GraphView_Month. MonthDataLoad is the single refresh path. It has
 * DataProcess load the month, reads the totals from getReportSummary(1), fills the blocks, styles
 * the graph for the page type from getReportPage() and hands it five data series. The arrow
 * buttons, horizontal swipes on the two block areas and a month-only date picker each move
 * MonthReport and call MonthDataLoad again. InitComp must run before the first load, because it
 * sets Prefs, the views and the first-of-month calendar that the load reads.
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
import com.gardenia.graphview.GraphView_Month;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.MyHorizontalScroll;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Report_Month extends Fragment {
	private View view;
	private TextView Block_1a, Block_1b, Block_2a, Block_2b, Block_3a, Block_3b, Block_4a, Block_4b, Block_5a, Block_5b, Month_Value;
	private GraphView_Month GraphMonth;
	private MyHorizontalScroll scroll;
	/**
	 * Shared by the arrows, the swipes and the picker. Its day is kept at 1 so that add(MONTH, ±1)
	 * never clamps; 31 January plus one month would otherwise land on the last day of February.
	 */
	private Calendar MonthReport = Calendar.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
	private RelativeLayout Block_1;
	private LinearLayout Block_2;
	private DataProcess DRFunc;
	private TextView Arrow_Right, Arrow_Left;
	private int Selection = 0;
	private SharedPreferences Prefs;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.report_month, null);

		/* Init Component */
		InitComp();
        // MonthDataLoad below needs DRFunc. This is the application context cast to DataProcess,
        // the same object InitComp stores.
        DRFunc = (DataProcess)getActivity().getApplicationContext();
		
        /* Data */
		MonthDataLoad(DRFunc.getReportPage());
		return view;
	}
	@Override
    public void onResume()
    {
        super.onResume();
    }
    	
	private void MonthDataLoad(int type) {
		Log.d("DebugMessage", "Start Load Month");
		// This must come before the reads below, since getReportSummary(1) and getReportGraph(1,
		// ...) return what this call loaded for MonthReport's month.
		DRFunc.LoadMonthlyData(MonthReport);		
		Log.d("DebugMessage", "End Load Month");
		Month_Value.setText(sdf.format(MonthReport.getTime()));
		HashMap<String, Object> Rdata = DRFunc.getReportSummary(1);
		int Step = (Integer)Rdata.get("Monthly_Summary_Step");
		int Distance = (Integer)Rdata.get("Monthly_Summary_Distance");
		int Calories = (Integer)Rdata.get("Monthly_Summary_Calories");
		int Active = (Integer)Rdata.get("Monthly_Summary_Active");
		int Sleep = (Integer)Rdata.get("Monthly_Summary_Sleep");
		int Deep_Sleep = (Integer)Rdata.get("Monthly_Summary_Deep_Sleep");
		if(type == 1){
			DecimalFormat df = new DecimalFormat("0.0"); 
			df.setRoundingMode(RoundingMode.DOWN);	
			// Distance is divided by ten million and truncated, so 12,345,678 gives 1.2345678,
			// shown as "1.2". The unit text follows the metric flag, which defaults to true.
			Block_3a.setText(df.format(Distance / 10000000.0d));			
			Block_3b.setText(Prefs.getBoolean("User_Setting_isMetric", true) ? getString(R.string.unit_km) : getString(R.string.unit_mile_short));
		}else{
			// Integer division: 25,000 gives "2" and anything under 10,000 gives "0".
			Block_3a.setText("" + Calories / 10000);
			Block_3b.setText(getString(R.string.unit_cal));
		}
			Block_1a.setText("" + (Step));
			
			// The hour part is left out when under an hour, so 125 gives "2h5m" and 45 gives
			// "45m".
			String SActive =  (Active / 60 > 0 ? "" + Active / 60 + "h" : "") + Active % 60 + "m";
			Block_2a.setText(SActive);
			
			String SleepTime = ( Sleep / 60 > 0 ? "" + Sleep / 60 + "h" : "") + Sleep % 60 + "m";
			Block_4a.setText(SleepTime);
			// The zero guard keeps "NaN%" out of the block. With values, 90 deep of 400 total
			// sleep gives "22.5%".
			if(Sleep == 0)
				Block_5a.setText("0%");
			else
				Block_5a.setText((String.format(Locale.US, "%.1f", Deep_Sleep * 100.0d/ Sleep)) + "%");
		
		
		GraphMonth.setStartDate(MonthReport);
		// Page types 0 to 4 pick the graph index, unit and background; types 3 and 4 map to
		// indexes 4 and 3. Any other value leaves the previous styling on the graph.
		if(type == 1){
			GraphMonth.setGraphTitle("", 0);
			GraphMonth.SetUnitTitle(Prefs.getBoolean("User_Setting_isMetric", true) ? "km" : "mi");
			GraphMonth.setBackgroundColor(Color.rgb(0, 86, 164));
		}
		else if(type == 2){
			GraphMonth.setGraphTitle("", 1);
			GraphMonth.SetUnitTitle("Kcal");
			GraphMonth.setBackgroundColor(Color.rgb(131, 31, 130));
		}
		else if(type == 0){
			GraphMonth.setGraphTitle("", 2);
			GraphMonth.SetUnitTitle(getString(R.string.Basic_variable_Steps));
			GraphMonth.setBackgroundColor(Color.rgb(0, 150, 54));
		}
		else if(type == 4){
			GraphMonth.setGraphTitle("", 3);
			GraphMonth.SetUnitTitle("hrs");
			GraphMonth.setBackgroundColor(Color.rgb(19, 147, 161));
		}
		else if(type == 3){
			GraphMonth.setGraphTitle("", 4);
			GraphMonth.SetUnitTitle("min");
			GraphMonth.setBackgroundColor(Color.rgb(233, 78, 15));
		}
			
		GraphMonth.InitTouch();
		
		// All five series are set on every load, whatever the page type; the first argument 1
		// matches the summary request above.
		GraphMonth.SetWeely_Distance_Data(DRFunc.getReportGraph(1, 0));
		GraphMonth.SetWeely_Calories_Data(DRFunc.getReportGraph(1, 1));
		GraphMonth.SetWeely_Step_Data(DRFunc.getReportGraph(1, 2));
		
		GraphMonth.SetWeely_Sleep_Data(DRFunc.getReportGraph(1, 3));
		GraphMonth.SetWeely_Active_Data(DRFunc.getReportGraph(1, 4));

		GraphMonth.UiUpdate();
	}

	/**
	 * The swipe threshold is compared against the x distance of MotionEvent, shared by both block
	 * listeners.
	 */
	static final int MIN_DISTANCE = 100;
	/**
	 * Both block listeners write these fields, so they hold whatever the last DOWN and UP events
	 * on either block stored.
	 */
	private float x1,x2;
	/**
	 * Select is stored, but the reload uses the page type from DataProcess.
	 */
	public void DataReload(int Select){
		Selection = Select;
		MonthDataLoad(DRFunc.getReportPage());
	}

	// init
	private void InitComp() {
		// Prefs must be set here before MonthDataLoad reads the metric flag from it.
		Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);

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

		// The calendar starts at the first day of the current month.
		MonthReport.setTime(Calendar.getInstance().getTime());
		MonthReport.set(Calendar.DAY_OF_MONTH, 1);
		DRFunc = (DataProcess)getActivity().getApplicationContext();
		GraphMonth = (GraphView_Month)view.findViewById(R.id.report_graph_month);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        GraphMonth.setScreenSize(width);
        
		Month_Value = (TextView) view.findViewById(R.id.report_month_value);
		scroll = (MyHorizontalScroll)view.findViewById(R.id.report_graph_scroll);
		scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener() {
			
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				GraphMonth.setXOffset(scroll.getScrollX());
				// A 2000-wide graph on a 1080-wide screen gives 2000 + 20 - 1080 = 940, so
				// scrolling is held at 940 or less.
				int BoundaryX = GraphMonth.GetMaxWidth() + 20 - getActivity().getWindowManager().getDefaultDisplay().getWidth();
				if(scroll.getScrollX() >= BoundaryX)
					scroll.setScrollX(BoundaryX);
			}
		});
		Block_1 = (RelativeLayout) view.findViewById(R.id.report_block_1);		
		Block_2 = (LinearLayout) view.findViewById(R.id.report_block_2);
		Arrow_Left = (TextView) view.findViewById(R.id.report_displaying_left);
		Arrow_Right = (TextView) view.findViewById(R.id.report_displaying_right);

		Arrow_Left.setText("<");
		Arrow_Right.setText(">");
		Arrow_Left.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous month is loaded. The right arrow below does the same forward.
				MonthReport.add(Calendar.MONTH, -1);		
				MonthDataLoad(DRFunc.getReportPage());
			}
		});	

		Arrow_Right.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonthReport.add(Calendar.MONTH, 1);			
					MonthDataLoad(DRFunc.getReportPage());
			}
		});	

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
	                    // Right to left swipe: next month
	                    if (x1 > x2)
	                    {
	                        Log.d("DebugMessage", "Left");
	                        MonthReport.add(Calendar.MONTH, 1);			
	        					MonthDataLoad(DRFunc.getReportPage());
	                    }
	                    // Left to right swipe: previous month
	                    else
	                    {
	                        Log.d("DebugMessage", "Right");
	        				MonthReport.add(Calendar.MONTH, -1);		
	        				MonthDataLoad(DRFunc.getReportPage());
	                    }

	                }

	                break;
	            }
	            // Returning true consumes the whole gesture, which is what lets this view receive
	            // the ACTION_UP that ends a swipe.
	            return true;
			}
		});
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
	                    // Right to left swipe: next month
	                    if (x1 > x2)
	                    {
	                        Log.d("DebugMessage", "Left");
	                        MonthReport.add(Calendar.MONTH, 1);			
	        					MonthDataLoad(DRFunc.getReportPage());
	                    }
	                    // Left to right swipe: previous month
	                    else
	                    {
	                        Log.d("DebugMessage", "Right");
	        				MonthReport.add(Calendar.MONTH, -1);		
	        				MonthDataLoad(DRFunc.getReportPage());
	                    }

	                }

	                break;
	            }
	            return true;
			}
		});
		Month_Value.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDialogWithoutDateField().show();	
			}
		});	
	}
	/**
	 * The picked day is ignored and the day is set to 1, keeping the first-of-month rule for
	 * MonthReport.
	 */
	DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			MonthReport.set(year, monthOfYear, 1);
				MonthDataLoad(DRFunc.getReportPage());
		}
	};
	// Month picker: hides the day spinner of the platform date picker via reflection
	private DatePickerDialog createDialogWithoutDateField() {
		// The dialog opens on MonthReport's year and month; its date is always 1 here.
		DatePickerDialog  dpd = new DatePickerDialog(getActivity(), datepicker, MonthReport.get(Calendar.YEAR), 
															MonthReport.get(Calendar.MONTH), MonthReport.get(Calendar.DATE));
		
	    try {
	        // getDeclaredFields lists only fields declared on the runtime class of dpd, not
	        // inherited ones, so the loop finds mDatePicker only if that class itself declares it.
	        java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
	        for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
	            if (datePickerDialogField.getName().equals("mDatePicker")) {
	                datePickerDialogField.setAccessible(true);
	                DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
	                // The inner search uses the declared type of the mDatePicker field, not the
	                // runtime class of the picker it holds.
	                java.lang.reflect.Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
	                for (java.lang.reflect.Field datePickerField : datePickerFields) {
	                    // Every field name of that type is logged while searching.
	                    Log.i("test", datePickerField.getName());
	                    if ("mDaySpinner".equals(datePickerField.getName())) {
	                        datePickerField.setAccessible(true);
	                        Object dayPicker = new Object();
	                        // If either field is absent the dialog is returned unchanged, and any
	                        // reflection or cast exception is caught so the dialog still comes
	                        // back with the day field visible.
	                        dayPicker = datePickerField.get(datePicker);
	                        ((View) dayPicker).setVisibility(View.GONE);
	                    }
	                }
	                 
	            }
	        }
	    }
	    catch (Exception ex) {
	    }
	    return dpd;
	}
	
}
