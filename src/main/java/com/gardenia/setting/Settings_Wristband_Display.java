/*
 * A settings screen with seven on/off switches for what the wristband displays: time, duration,
 * distance, pace, speed, steps and calories. On creation each switch reads its stored value from
 * the "WristBand_SDK" preferences, defaulting to on, and paints its button to match. A click goes
 * through toggle, which flips the value, repaints the button and writes the value back at once.
 * The flag fields keep the current state between clicks. Both back controls just close the screen,
 * because every change is already saved.
 */
package com.gardenia.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.ulity.cs_button;

public class Settings_Wristband_Display extends Activity {

	/**
	 * These mirror the stored preferences. Each listener overwrites its flag with toggle's return
	 * value so the next click flips from the new state.
	 */
	boolean timeOn=false;
	boolean durationOn=false;
	boolean distanceOn=false;
	boolean paceOn=false;
	boolean speedOn=false;
	boolean stepOn=false;
	boolean caloriesOn=false;
	
	SharedPreferences prefs;
	/**
	 * This screen's layout carries a delete icon, which is hidden here.
	 */
	private ImageView deleteIcon;
	
	cs_button timeButton;
	cs_button durationButton;
	cs_button distanceButton;
	cs_button paceButton;
	cs_button speedButton;
	cs_button stepButton;
	cs_button caloriesButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.setting_workout_display);
		
	    // Replaces the standard title with the custom title bar, whose text is set just below.
	    getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		// Force the titlebar title string to be used anywhere
		TextView titlebar_text = (TextView) findViewById(R.id.titlebar_msg); 
	    titlebar_text.setText(R.string.menu_setting);
		
	    RelativeLayout titlebar_icon_layout = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        titlebar_icon_layout.setOnClickListener(new BackLayoutClickListener(this));		
		
		cs_button titlebar_btn = (cs_button)findViewById(R.id.titlebar_back_icon);
		titlebar_btn.setOnClickListener(new BackIconClickListener(this));
		
		prefs = getSharedPreferences (
				getString(R.string.app_prefs_name),
				Activity.MODE_PRIVATE);		
				
	    // The band display flags live in the "WristBand_SDK" file. toggle writes to prefs, so
	    // reads and writes go to the same file.
	    prefs = this.getSharedPreferences("WristBand_SDK", Context.MODE_PRIVATE);
		
		timeButton = (cs_button) findViewById(R.id.setting_wb_but_time);
		durationButton = (cs_button) findViewById(R.id.setting_wb_but_duration);
		distanceButton = (cs_button) findViewById(R.id.setting_wb_but_distance);
		paceButton = (cs_button) findViewById(R.id.setting_wb_but_pace);
		speedButton = (cs_button) findViewById(R.id.setting_wb_but_speed);
		stepButton = (cs_button) findViewById(R.id.setting_wb_but_step);
		caloriesButton = (cs_button) findViewById(R.id.setting_wb_but_calories);

		// Keys follow "Setting_Band_Display_<Field>_On", and toggle builds the same pattern from
		// the field name passed in ("Time" gives Setting_Band_Display_Time_On). A field that was
		// never saved shows as on.
		timeOn = prefs.getBoolean("Setting_Band_Display_Time_On", true);
		durationOn = prefs.getBoolean("Setting_Band_Display_Duration_On", true);
		distanceOn = prefs.getBoolean("Setting_Band_Display_Distance_On", true);
		paceOn = prefs.getBoolean("Setting_Band_Display_Pace_On", true);
		speedOn = prefs.getBoolean("Setting_Band_Display_Speed_On", true);
		stepOn = prefs.getBoolean("Setting_Band_Display_Step_On", true);
		caloriesOn = prefs.getBoolean("Setting_Band_Display_Calories_On", true);
		
		deleteIcon = (ImageView)findViewById(R.id.hrm_history_delete_icon);
		deleteIcon.setVisibility(View.INVISIBLE);		
	
		// Uses the on drawable for true and the off drawable for false, the same choice toggle
		// makes on later clicks.
		if (timeOn == true) {
			timeButton.setBackgroundResource(R.drawable.button_on_cad400);
		} else {
			timeButton.setBackgroundResource(R.drawable.button_off);
		}
		
		// Each switch gets its own listener, which passes the matching flag, button and key name
		// to toggle.
		timeButton.setOnClickListener(new TimeClickListener(this));
		
		if (durationOn == true) {
			durationButton.setBackgroundResource(R.drawable.button_on_cad400);
		} else {
			durationButton.setBackgroundResource(R.drawable.button_off);
		}
		
		durationButton.setOnClickListener(new DurationClickListener(this));
		
		if (distanceOn == true) {
			distanceButton.setBackgroundResource(R.drawable.button_on_cad400);
		} else {
			distanceButton.setBackgroundResource(R.drawable.button_off);
		}
		
		distanceButton.setOnClickListener(new DistanceClickListener(this));
		
		if (paceOn == true) {
			paceButton.setBackgroundResource(R.drawable.button_on_cad400);
		} else {
			paceButton.setBackgroundResource(R.drawable.button_off);
		}
		
		paceButton.setOnClickListener(new PaceClickListener(this));	
		
		if (speedOn == true) {
			speedButton.setBackgroundResource(R.drawable.button_on_cad400);
		} else {
			speedButton.setBackgroundResource(R.drawable.button_off);
		}
		
		speedButton.setOnClickListener(new SpeedClickListener(this));
		
		if (stepOn == true) {
			stepButton.setBackgroundResource(R.drawable.button_on_cad400);
		} else {
			stepButton.setBackgroundResource(R.drawable.button_off);
		}
		
		stepButton.setOnClickListener(new StepClickListener(this));
		
		if (caloriesOn == true) {
			caloriesButton.setBackgroundResource(R.drawable.button_on_cad400);
		} else {
			caloriesButton.setBackgroundResource(R.drawable.button_off);
		}
		
		caloriesButton.setOnClickListener(new CaloriesClickListener(this));
		
		super.onCreate(savedInstanceState);
	}

	/** Flips one display field: its button shows the new state, which is stored under its name. */
	final boolean toggle(boolean on, cs_button button, String field) {
		// The flag comes in by value, so flipping it here does not touch the field; the caller
		// must store the return. Example: timeOn true becomes false, the button shows button_off,
		// and false is stored under Setting_Band_Display_Time_On.
		on = !on;
		button.setBackgroundResource(on ? R.drawable.button_on_cad400 : R.drawable.button_off);
		// commit writes synchronously, so the stored value matches the button by the time the
		// method returns.
		prefs.edit().putBoolean("Setting_Band_Display_" + field + "_On", on).commit();
		return on;
	}

	/**
	 * The title bar's layout and icon both just finish the activity. No save is needed on exit.
	 */
	static final class BackLayoutClickListener implements View.OnClickListener {
		private final Settings_Wristband_Display activity;

		BackLayoutClickListener(Settings_Wristband_Display activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class BackIconClickListener implements View.OnClickListener {
		private final Settings_Wristband_Display activity;

		BackIconClickListener(Settings_Wristband_Display activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Stores toggle's result back into timeOn. Without that, every click would compute from the
	 * stale value and write the same result again.
	 */
	static final class TimeClickListener implements View.OnClickListener {
		private final Settings_Wristband_Display activity;

		TimeClickListener(Settings_Wristband_Display activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.timeOn = activity.toggle(activity.timeOn, activity.timeButton, "Time");
		}
	}

	static final class DurationClickListener implements View.OnClickListener {
		private final Settings_Wristband_Display activity;

		DurationClickListener(Settings_Wristband_Display activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.durationOn = activity.toggle(activity.durationOn, activity.durationButton, "Duration");
		}
	}

	static final class DistanceClickListener implements View.OnClickListener {
		private final Settings_Wristband_Display activity;

		DistanceClickListener(Settings_Wristband_Display activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.distanceOn = activity.toggle(activity.distanceOn, activity.distanceButton, "Distance");
		}
	}

	static final class PaceClickListener implements View.OnClickListener {
		private final Settings_Wristband_Display activity;

		PaceClickListener(Settings_Wristband_Display activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.paceOn = activity.toggle(activity.paceOn, activity.paceButton, "Pace");
		}
	}

	static final class SpeedClickListener implements View.OnClickListener {
		private final Settings_Wristband_Display activity;

		SpeedClickListener(Settings_Wristband_Display activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.speedOn = activity.toggle(activity.speedOn, activity.speedButton, "Speed");
		}
	}

	static final class StepClickListener implements View.OnClickListener {
		private final Settings_Wristband_Display activity;

		StepClickListener(Settings_Wristband_Display activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.stepOn = activity.toggle(activity.stepOn, activity.stepButton, "Step");
		}
	}

	static final class CaloriesClickListener implements View.OnClickListener {
		private final Settings_Wristband_Display activity;

		CaloriesClickListener(Settings_Wristband_Display activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.caloriesOn = activity.toggle(activity.caloriesOn, activity.caloriesButton, "Calories");
		}
	}
}
