/*
 * Shows a one-year activity report: it binds the views, loads year data through the
 * application-level DataProcess, and fills five summary blocks and a yearly graph. One Calendar,
 * YearReport, holds the selected year and is shared by every way of navigating. The arrow clicks,
 * horizontal swipes on either block and a year-only date picker each change it and then call
 * YearDataLoad with DataProcess's current report page. YearDataLoad needs InitComp to have run
 * first, since it uses the views and Prefs that InitComp assigns. Horizontal scrolling of the
 * graph container is passed on to the graph as an x offset.
 */
package com.gardenia.report;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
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
import com.gardenia.graphview.GraphView_Year;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.MyHorizontalScroll;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Report_Year extends Fragment{
	
    private View view;
	private RelativeLayout Block_1;
	private LinearLayout Block_2;
	private GraphView_Year   GraphYear;
    private TextView Year_Value;
    private TextView Arrow_Left;
    private TextView Arrow_Right;
    private TextView Block_1a;
    private TextView Block_1b;
    private TextView Block_2a;
    private TextView Block_2b;
    private TextView Block_3a;
    private TextView Block_3b;
    private TextView Block_4a;
    private TextView Block_4b;
    private TextView Block_5a;
    private TextView Block_5b;
    /**
     * x1 holds the touch-down x and x2 the touch-up x. The Block_1 and Block_2 listeners both
     * write this pair, so a gesture is measured from whichever block last saw ACTION_DOWN.
     */
    private float x1,x2;
    /**
     * Only the YEAR field changes during navigation. The whole Calendar is still handed to
     * LoadYearData and to the graph as its start date.
     */
    private Calendar YearReport = Calendar.getInstance();
    private int Selection = 0;
    /**
     * The application context cast to DataProcess; it loads the year data and serves the summary
     * map and graph series read below.
     */
    private DataProcess DRFunc;
    private SharedPreferences Prefs;
    private MyHorizontalScroll scroll;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.report_year, null);
		// InitComp must come before YearDataLoad because it assigns Prefs and every TextView that
		// the load writes to.
		InitComp();
		DRFunc = (DataProcess) getActivity().getApplicationContext();
		// getReportPage decides which metric block 3 shows and which title and unit the graph
		// gets.
		YearDataLoad(DRFunc.getReportPage());
		return view;
	}
    
    
    @Override
	public void onResume() {
		super.onResume();

	}
    
    /**
     * The argument is only stored in Selection; the reload still uses the page DRFunc reports, not
     * Select.
     */
    public void DataReload(int Select){
        Selection = Select;
        YearDataLoad(DRFunc.getReportPage());
    }
    
    private void YearDataLoad(int type){
        Year_Value.setText(" :  " + String.valueOf(YearReport.get(Calendar.YEAR)));
        Log.d("DebugMessage","Start Year Month");
        // LoadYearData has to finish before getReportSummary and getReportGraph are called with
        // index 2, since those read the year figures it prepares.
        DRFunc.LoadYearData(YearReport);
        Log.d("DebugMessage","End Year Month");
        HashMap<String, Object> Rdata = DRFunc.getReportSummary(2);
        // Each key must hold an Integer; a missing key gives null, and unboxing it throws a
        // NullPointerException.
        int Step = (Integer)Rdata.get("Year_Summary_Step");
        int Distance = (Integer)Rdata.get("Year_Summary_Distance");
        int Calories = (Integer)Rdata.get("Year_Summary_Calories");
        int Active = (Integer)Rdata.get("Year_Summary_Active");
        int Sleep = (Integer)Rdata.get("Year_Summary_Sleep");
        int Deep_Sleep = (Integer)Rdata.get("Year_Summary_Deep_Sleep");
        // Page 1 shows distance in block 3 and every other page shows calories. RoundingMode.DOWN
        // truncates to one decimal, so a quotient of 2.39 shows as "2.3". The unit follows
        // User_Setting_isMetric and defaults to metric when the preference is unset.
        if(type == 1){
            DecimalFormat df = new DecimalFormat("0.0");
			df.setRoundingMode(RoundingMode.DOWN);       	
            Block_3a.setText(df.format((double)Distance/10000000));
            Block_3b.setText(Prefs.getBoolean("User_Setting_isMetric", true)?
        		getString(R.string.unit_km):getString(R.string.unit_mile_short));
        }else{
            // Integer division drops the remainder before the value is shown.
            Block_3a.setText(Calories/10000 + "");
            Block_3b.setText(getString(R.string.unit_cal));
        }
        Block_1a.setText(Step + "");
        // Hours appear only from 60 minutes up: 135 gives "2h15m", 45 gives "45m" and 0 gives
        // "0m". Sleep below uses the same format.
        String SActive = ((Active / 60)>0?(Active / 60)+"h":"") + (Active % 60) + "m";
        Block_2a.setText(SActive);
        String SleepTime = ((Sleep / 60)>0?(Sleep / 60)+"h":"") + (Sleep % 60) + "m";
        Block_4a.setText(SleepTime);
        // Zero sleep is handled separately to avoid dividing by zero. Otherwise the deep-sleep
        // share is printed with one decimal in the US locale, so Deep_Sleep 90 and Sleep 400 give
        // "22.5%".
        if(Sleep == 0){
        	Block_5a.setText("0%");
        }else{
        	Block_5a.setText(String.format(Locale.US,"%.1f", (double)(Deep_Sleep)*100/(double)Sleep) + "%");
        }
        GraphYear.setStartDate(YearReport);
        // Maps page to graph title index and unit: 1 to 0 (km or mi), 2 to 1 (Kcal), 0 to 2
        // (steps), 4 to 3 (hrs) and 3 to 4 (mins). Any other page leaves the previous title and
        // unit in place.
        if(type == 1){
            GraphYear.setGraphTitle("",0);
            GraphYear.SetUnitTitle(Prefs.getBoolean("User_Setting_isMetric", true)?"km":"mi");
        }else if(type == 2){
            GraphYear.setGraphTitle("",1);
            GraphYear.SetUnitTitle("Kcal");
        }else if(type == 0){
            GraphYear.setGraphTitle("",2);
            GraphYear.SetUnitTitle(getString(R.string.Basic_variable_Steps));
        }else if(type == 4){
            GraphYear.setGraphTitle("",3);
            GraphYear.SetUnitTitle("hrs");
        }else if(type == 3){
            GraphYear.setGraphTitle("",4);
            GraphYear.SetUnitTitle("mins");
        }
        GraphYear.InitTouch();
        // All five series are loaded whatever the page, using graph indices 0 to 4 for the year
        // report. UiUpdate comes last, once every series is set.
        GraphYear.SetWeely_Distance_Data(DRFunc.getReportGraph(2, 0));
        GraphYear.SetWeely_Calories_Data(DRFunc.getReportGraph(2, 1));
        GraphYear.SetWeely_Step_Data(DRFunc.getReportGraph(2, 2));
        GraphYear.SetWeely_Sleep_Data(DRFunc.getReportGraph(2, 3));
        GraphYear.SetWeely_Active_Data(DRFunc.getReportGraph(2, 4));
        GraphYear.UiUpdate();
    }
    
  private void InitComp(){
      Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), android.content.Context.MODE_PRIVATE);
      Block_1a = (TextView)view.findViewById(R.id.report_block1_val);
      Block_2a = (TextView)view.findViewById(R.id.report_block2_val);
      Block_3a = (TextView)view.findViewById(R.id.report_block3_val);
      Block_4a = (TextView)view.findViewById(R.id.report_block4_val);
      Block_5a = (TextView)view.findViewById(R.id.report_block5_val);

      Block_1b = (TextView)view.findViewById(R.id.report_block1_unit);
      Block_2b = (TextView)view.findViewById(R.id.report_block2_unit);
      Block_3b = (TextView)view.findViewById(R.id.report_block3_unit);
      Block_4b = (TextView)view.findViewById(R.id.report_block4_unit);
      Block_5b = (TextView)view.findViewById(R.id.report_block5_unit);
      // The date is reset to today with month index 1 and day 1, and from then on only YEAR is
      // stepped or read for display.
      YearReport.setTime(Calendar.getInstance().getTime());
      YearReport.set(Calendar.MONTH,1);
      YearReport.set(Calendar.DATE,1);
      DRFunc = (DataProcess) getActivity().getApplicationContext();
      GraphYear = (GraphView_Year)view.findViewById(R.id.report_graph_year);
      Year_Value = (TextView)view.findViewById(R.id.report_year_value);
	  Display display = getActivity().getWindowManager().getDefaultDisplay();
      // The screen width is handed to the graph so it can size its drawing.
      int width = display.getWidth();  // deprecated
	  GraphYear.setScreenSize((int)width);
      scroll = (MyHorizontalScroll)view.findViewById(R.id.report_graph_scroll);
	  scroll.setMyScrollViewListener(new MyHorizontalScroll.MyScrollViewListener() {
		
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Keeps the graph's drawn offset in step with the scroll container's horizontal
            // position.
            GraphYear.setXOffset(scroll.getScrollX());
		}
	});
      Block_1 = (RelativeLayout)view.findViewById(R.id.report_block_1);
      Block_2 = (LinearLayout)view.findViewById(R.id.report_block_2);
      Arrow_Left = (TextView) view.findViewById(R.id.report_displaying_left);
      Arrow_Right = (TextView) view.findViewById(R.id.report_displaying_right);
      Arrow_Left.setText("<");
      Arrow_Right.setText(">");
      // The left arrow steps back one year and the right arrow forward one, each followed by a
      // full reload.
      Arrow_Left.setOnClickListener(new View.OnClickListener() {
              @Override
                  public void onClick(View v) {
                      YearReport.add(Calendar.YEAR, -1);
                      YearDataLoad(DRFunc.getReportPage());
              }
          });
      Arrow_Right.setOnClickListener(new View.OnClickListener() {
              @Override
                  public void onClick(View v) {
                      YearReport.add(Calendar.YEAR, 1);
                      YearDataLoad(DRFunc.getReportPage());

              }
          });
      // A swipe counts only when the x distance between down and up exceeds MIN_DISTANCE. For
      // example, down at 400 and up at 250 gives a distance of 150, and since x1 > x2 it moves to
      // the next year. Returning true consumes every event, so this block keeps receiving the move
      // and up events.
      Block_1.setOnTouchListener(new View.OnTouchListener() {
              public boolean onTouch(View v, MotionEvent touchevent) {
                  // Get the action that was done on this touch event
                  switch (touchevent.getAction())
                      {
                      // touch down code
                      case MotionEvent.ACTION_DOWN: 
                          x1 = touchevent.getX();
                          break;
                      // touch move code
                      case MotionEvent.ACTION_MOVE:
                          break;
                      // touch up code
                      case MotionEvent.ACTION_UP: 
                          x2 = touchevent.getX();
                          float deltaX = x2 - x1;
                          if (Math.abs(deltaX) > MIN_DISTANCE){
                              // Right to left swipe action
                              if (x1 > x2){
                                  Log.d("DebugMessage","Left");
                                  YearReport.add(Calendar.YEAR, 1);
                                  YearDataLoad(DRFunc.getReportPage());
                              }else{ 
                                  // Left to right swipe action
                                  Log.d("DebugMessage","Right");
                                  YearReport.add(Calendar.YEAR, -1);
                                  YearDataLoad(DRFunc.getReportPage());
                              }
                          }
                          break;
                      }
                  return true;
              }

          });
      // Same swipe rule as Block_1, sharing x1 and x2 with it.
      Block_2.setOnTouchListener(new View.OnTouchListener() {
              public boolean onTouch(View v, MotionEvent touchevent) {
                  // Get the action that was done on this touch event
                  switch (touchevent.getAction())
                      {
                      // touch down code
                      case MotionEvent.ACTION_DOWN: 
                          x1 = touchevent.getX();
                          break;
                      // touch move code
                      case MotionEvent.ACTION_MOVE:
                          break;
                      // touch up code
                      case MotionEvent.ACTION_UP: 
                          x2 = touchevent.getX();
                          float deltaX = x2 - x1;
                          if (Math.abs(deltaX) > MIN_DISTANCE){
                              // Right to left swipe action
                              if (x1 > x2){
                                  Log.d("DebugMessage","Left");
                                  YearReport.add(Calendar.YEAR, 1);
                                  YearDataLoad(DRFunc.getReportPage());
                              }else{ 
                                  // Left to right swipe action
                                  Log.d("DebugMessage","Right");
                                  YearReport.add(Calendar.YEAR, -1);
                                  YearDataLoad(DRFunc.getReportPage());
                              }
                          }
                          break;
                      }
                  return true;
              }

          });
      Year_Value.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the year title opens the year-only picker built below.
				createDialogWithoutDateField().show();
			}
		});
  }
  DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
              // With the month spinner hidden, monthOfYear is normally the month the dialog
              // started with, so in practice only the year changes; the day is forced back to 1.
              YearReport.set(year, monthOfYear, 1);
              YearDataLoad(DRFunc.getReportPage());
          }
      };
    /**
     * Threshold in the same pixel units as MotionEvent.getX, compared against the absolute swipe
     * distance.
     */
    static final int MIN_DISTANCE = 100;
    
    // Builds a date picker that only shows the year by hiding the day and month spinners
    private DatePickerDialog createDialogWithoutDateField() {
        // The dialog opens on YearReport's current year, month and day.
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), datepicker, YearReport.get(Calendar.YEAR), YearReport.get(Calendar.MONTH), YearReport.get(Calendar.DATE));
        try {
            // getDeclaredFields lists only the fields declared on the dialog's own class.
            // mDatePicker is looked up there and opened with setAccessible. Its day and month
            // spinner fields are then hidden with GONE, leaving only the year visible.
            java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    // Searches the field's declared type rather than the runtime class of the
                    // picker, so the spinner names must be declared on that type.
                    java.lang.reflect.Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                    for (java.lang.reflect.Field datePickerField : datePickerFields) {
                        Log.i("test", datePickerField.getName());
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }else if ("mMonthSpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // The dialog is returned whether or not the spinners were hidden. If any name is not
        // found, the full date picker shows; any exception is caught and the dialog is still
        // returned.
        return dpd;
    }
}
