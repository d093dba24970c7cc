/*
 * Shows the details of one saved workout, chosen by the index passed in the launching intent, from
 * DataProcess's getOneHistory map. Distance, pace and speed unit labels follow the metric
 * preference. A horizontal swipe moves the index by one and checks it with CheckHistoryNumber.
 * When the check accepts it, a new instance of this activity opens for the neighbouring entry with
 * a slide animation and the current one finishes. onCreate reads the index before InitComp, and
 * onResume fills the views, which InitComp must already have found.
 */
package com.gardenia.workout;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.SimpleGestureFilter;
import com.gardenia.ulity.cs_button;

import java.util.HashMap;

public class Workout_Summary extends Activity {
	private TextView workout_date;
	private TextView workout_time;
	private TextView workout_duration;
	private TextView workout_distance;
	private TextView workout_pace;
	private TextView workout_speed;
	private TextView workout_step;
	private TextView workout_cal;
	private SharedPreferences Prefs;
	private TextView workout_distance_unit;
	private TextView workout_pace_unit;
	private TextView workout_speed_unit;
	private HashMap<String, Object> Workout_data;
	/**
	 * History index of the shown workout, changed in place while a swipe is checked.
	 */
	private int workoutSel;
	private DataProcess DRFunc;
	private SimpleGestureFilter detector;
	/**
	 * Touch x positions in pixels at finger down and finger up, compared to detect a swipe.
	 */
	private float x1, x2;
	  /**
	   * A swipe must move more than 150 px horizontally to count.
	   */
	  static final int MIN_DISTANCE = 150;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		InitActionBar();
		workoutSel = getIntent().getIntExtra("Workout_Number", 0);
		InitComp();
	}


	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.menu_setting);
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		cs_button BackAction_icon = (cs_button) findViewById(R.id.titlebar_back_icon);
		BackAction_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
    public boolean onTouchEvent(MotionEvent event)
    {    
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                x1 = event.getX();                              // 얻어옴

                break;
            case MotionEvent.ACTION_UP:
                x2 = event.getX();
                // For example, down at 400 and up at 200 gives deltaX -200. Its absolute value is
                // over 150 and x1 > x2, so the index goes up by one. A 100 px move does nothing.
                float deltaX = x2 - x1;
                if(Math.abs(deltaX) > MIN_DISTANCE) { // 얼마나 넘겨야 화면이 넘어갈지
                    if(x1 > x2) {
                    	workoutSel++; 
                    	
                    }
                    else {
                    	workoutSel--;
                    	
                    }
                    
                    // A move is accepted only when DataProcess returns the same index. Otherwise
                    // the returned value replaces workoutSel and this screen stays as it is.
                    int CworkoutSel = DRFunc.CheckHistoryNumber(workoutSel);
                    if (CworkoutSel == workoutSel) {                                                
                        Intent Workout = new Intent(Workout_Summary.this, Workout_Summary.class);
            			Workout.putExtra("Workout_Number", CworkoutSel);
            			startActivity(Workout);
                        // overridePendingTransition must come right after startActivity to apply.
                        // Left swipes and right swipes use mirrored slide animations.
                        if(x1 > x2) 
                        	overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                        else 
                        	overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        // Finishing keeps only one summary on the back stack, so back returns to
                        // the history list.
                        finish();
                    } 
                    else workoutSel = CworkoutSel;
                }
                break;
            }
        // The event is always passed on to the superclass, whether or not it was a swipe.
        return super.onTouchEvent(event);
    }


	@Override
	protected void onResume() {
		// The summary is reloaded on each resume from the current workoutSel.
		LoadSummary();
		super.onResume();
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			onBackPressed();
			break;
		}
		return true;
	}

	private void LoadSummary() {
		// Each value is cast to String, so a non-String value stored under one of these keys would
		// throw ClassCastException.
		Workout_data = DRFunc.getOneHistory(workoutSel);
		workout_date.setText((String) Workout_data.get("History_Date"));
		workout_time.setText((String) Workout_data.get("History_Time"));
		workout_duration.setText((String) Workout_data.get("History_Duration"));
		workout_distance.setText((String) Workout_data.get("History_Distance"));
		workout_pace.setText((String) Workout_data.get("History_Pace"));
		workout_speed.setText((String) Workout_data.get("History_Speed"));
		workout_step.setText((String) Workout_data.get("History_Step"));
		workout_cal.setText((String) Workout_data.get("History_Calories"));
	}

	private void InitComp() {
		setContentView(R.layout.workout_summary);
		// Mode 0 is MODE_PRIVATE.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);
		DRFunc = (DataProcess) getApplicationContext();
		workout_date = (TextView) findViewById(R.id.workout_summary_date);
		workout_time = (TextView) findViewById(R.id.workout_summary_time);
		workout_duration = (TextView) findViewById(R.id.workout_summary_duration_val);
		workout_distance = (TextView) findViewById(R.id.workout_summary_distance_val);
		workout_pace = (TextView) findViewById(R.id.workout_summary_pace_val);
		workout_speed = (TextView) findViewById(R.id.workout_summary_speed_val);
		workout_step = (TextView) findViewById(R.id.workout_summary_step_val);
		workout_cal = (TextView) findViewById(R.id.workout_summary_calories_val);
		workout_distance_unit = (TextView) findViewById(R.id.workout_summary_distance_unit);
		workout_pace_unit = (TextView) findViewById(R.id.workout_summary_pace_unit);
		workout_speed_unit = (TextView) findViewById(R.id.workout_summary_speed_unit);
		// Metric is the default when the preference is unset. Only the unit labels change; the
		// values are shown exactly as stored.
		if (Prefs.getBoolean("User_Setting_isMetric", true)) {
			workout_distance_unit.setText(getString(R.string.unit_km));
			workout_pace_unit.setText(getString(R.string.unit_pace_km));
			workout_speed_unit.setText(getString(R.string.unit_speed_km));
		} else {
			workout_distance_unit.setText(getString(R.string.unit_mile));
			workout_pace_unit.setText(getString(R.string.unit_pace_mile));
			workout_speed_unit.setText(getString(R.string.unit_speed_mile));
		}
	}
}
