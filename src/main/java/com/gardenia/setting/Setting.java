/*
 * Runs the settings screen of the band app. On every resume it picks a layout from the device
 * model reported by the application object, looks up each control, fills it from the app's
 * SharedPreferences and attaches listeners that commit changes straight back. Boolean fields
 * mirror each on/off switch so click handlers can flip them. Distances are stored in meters and
 * strides in centimeters; the unit radio buttons only change how these are shown and entered.
 * Typed goal values are clamped when a field loses focus and again in onPause. onDestroy then
 * calls Sync_Setting on the application object.
 */
package com.gardenia.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tormeno.smartband.R;
import com.gardenia.firmware.FirmwareUpdate;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Every view field is looked up again in onResume, because setContentView runs there, so view
 * references hold only after the first resume. Settings are read from and written to Prefs rather
 * than kept in the activity.
 */
public class Setting extends Activity {
	/**
	 * Labels for the three alarm times. Both InitTimeComp and the 12/24-hour radio listeners in
	 * InitGeneralComp format them, so a change of clock style redraws them at once.
	 */
	private TextView Alarm_1_Time;
	private TextView Alarm_2_Time;
	private TextView Alarm_3_Time;
	/**
	 * Goal input fields. Typed text reaches the preferences only when a field loses focus or when
	 * onPause runs its own pass over every field.
	 */
	private EditText Daily_Step;
	private EditText Daily_Distance;

	private EditText Daily_Calories;
	private TextView Daily_Goal_Type;
	/**
	 * Toggle for showing the daily goal. Its on/off look is driven by Goal_sel_Daily and the
	 * "User_Setting_Daily_Goal_Show" preference.
	 */
	private cs_button Daily_Goal_Show;
	private EditText Workout_Step;
	private EditText Workout_Distance;

	private EditText Workout_Calories;
	private TextView Workout_Goal_Type;
	private cs_button Workout_Goal_Show;
	/**
	 * Radio pairs for wear hand, clock style and unit system. Each listener unchecks its partner
	 * itself, so only one of a pair stays checked.
	 */
	private RadioButton RBut_Left;
	private RadioButton RBut_Right;
	private RadioButton RBut_24_HR;
	private RadioButton RBut_12_HR;
	private RadioButton RBut_Metric_Unit;

	private RadioButton RBut_Imperial_Unit;
	/**
	 * Alarm and band feature toggles. Each is drawn on or off from its matching boolean field,
	 * which its click handler flips.
	 */
	private cs_button Alarm_1_switch;
	private cs_button Alarm_2_switch;
	private cs_button Alarm_3_switch;
	private cs_button Auto_Sleep_Switch;

	private cs_button Auto_Stride_Switch;
	private cs_button Auto_Tilt_Switch;
	private cs_button Beep_Mode_Switch;
	private cs_button Goal_Alert;
	private cs_button Goal_Show;

	/**
	 * Band rows and labels. The pairing, LED, account and firmware rows open other screens, and
	 * the stride and sleep labels open pickers.
	 */
	private TextView WristBand_Pair;
	private TextView WristBand_Firmware_Upgrade;
	private TextView WristBand_Walk_Strike;
	private TextView WristBand_Run_Strike;
	private TextView WristBand_Account;

	private TextView Workout_Distance_Goal_Unit;

	private TextView Run_Stride_Unit;
	private TextView Walk_Stride_Unit;
	private TextView WristBand_LED_customized;
	private TextView WristBand_Auto_Sleep;
	private TextView WristBand_Auto_Wake;

	private TextView Daily_Distance_Goal_Unit;
	/**
	 * Divider lines and rows for manual stride entry. They are hidden while auto stride is on and
	 * shown while it is off.
	 */
	private View WalkStrikeLine;

	private View RunStrikeLine;

	private RelativeLayout RunStrikeLayout;

	private RelativeLayout WalkStrikeLayout;
	private View AutoSleepLine;

	private View AutoWakeLine;
	private RelativeLayout AutoSleepLayout;
	private RelativeLayout AutoWakeLayout;
	private RelativeLayout LED_Layout;
	private RelativeLayout Firmware_Layout;
	private TableRow Profile_Layout;
	private RelativeLayout WristBand_Layout;

	/**
	 * These booleans mirror the stored switch states, so a click handler knows which way to flip
	 * without reading Prefs again. They are reloaded from Prefs on every resume.
	 */
	private boolean Alarm_1;
	private boolean Alarm_2;
	private boolean Alarm_3;
	private boolean Auto_Stride_Switch_bol;
	private boolean Auto_Tilt_Switch_bol;
	private boolean Auto_Sleep_Switch_bol;
	private boolean Beep_Mode_Switch_bol;
	/**
	 * Goal_sel_Daily, Goal_sel_Workout, Goal_sel_Alert and Goal_sel_Show hold the current state of
	 * their toggles. Goal_sel_Show is the inverse of its stored key.
	 */
	private boolean Goal_sel_Daily;

	private boolean Goal_sel_Workout;
	private boolean Goal_sel_Alert;
	private boolean Goal_sel_Show;
	/**
	 * Factor from centimeters to inches for stride display. For example, 60 cm × 0.3937 = 23.62,
	 * shown rounded as 24. Dividing by it converts typed inches back to centimeters.
	 */
	private double CmToInch = 0.3937;
	/**
	 * Multiplying stored meters by this gives thousandths of a mile, and dividing miles by it
	 * gives kilometers. For example, 5000 m × 0.62150 = 3107.52, shown as 3.11 mi.
	 */
	private final double KmToMile = 0.6215040397762586;
	/**
	 * The application object cast to DataProcess. It supplies the device model and receives
	 * MetricChange and Sync_Setting calls.
	 */
	private DataProcess DRFunc;

	/**
	 * Assigned in InitComp during onResume. onPause and every listener use it, so they rely on a
	 * resume having run first.
	 */
	private SharedPreferences Prefs;

	/**
	 * onCreate only sets up the action bar and grabs the application object. No content view is
	 * set here, because the layout depends on the device model and is chosen in onResume.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Enables the home-as-up affordance. Presses on it arrive in onOptionsItemSelected, which
		// goes back.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		InitActionBar();

		// The cast throws ClassCastException unless the application object is a DataProcess.
		DRFunc = (DataProcess) getApplicationContext();

	}

	/**
	 * Replaces the action bar title with the custom_titlebar layout. It writes the screen name
	 * into it and routes both the back row and the back icon to onBackPressed.
	 */
	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		// The title text and back controls come from the custom view. They can only be found after
		// setCustomView has attached that view.
		TextView msg = (TextView) findViewById(R.id.titlebar_msg);
		msg.setText(R.string.menu_setting);

		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		// Both the back row and the icon inside it call onBackPressed, so a tap on either one
		// leaves the screen.
		BackAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		cs_button BackAction_icon = (cs_button) findViewById(R.id.titlebar_back_icon);
		BackAction_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Layout inflation must come before InitComp, because every findViewById there searches the
	 * layout set by VisibleSetting. Rebuilding on each resume means values changed on other
	 * screens, such as the user name or pairing state, show up on return.
	 */
	@Override
	protected void onResume() {
		VisibleSetting();
		InitComp();
		super.onResume();

	}

	private void VisibleSetting() {
		// Only model 7 gets setting_15023; every other value, including 1, 5 and 6, gets
		// setting_noworkout. For example, model 3 falls to the last branch. InitComp uses the same
		// model 7 test to decide whether to bind the extra goal toggles.
		if (DRFunc.getDeviceModel() == 1 || DRFunc.getDeviceModel() == 5) {
			setContentView(R.layout.setting_noworkout);
		} else if (DRFunc.getDeviceModel() == 6) {
			setContentView(R.layout.setting_noworkout);
		} else if (DRFunc.getDeviceModel() == 7) {
			setContentView(R.layout.setting_15023);
		} else {
			setContentView(R.layout.setting_noworkout);
		}
	}

	/**
	 * Commits all six goal fields when the screen is paused, even if the user is still typing in
	 * one. The same clamping rules apply as in the focus listeners.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// only for workout and daily goal text
		{
			// Each requestFocus moves focus to the next field, so whichever field had focus loses
			// it and its focus listener validates and saves it. The explicit pass below then saves
			// every field, whatever the focus chain did.
			Daily_Step.requestFocus();
			Daily_Distance.requestFocus();
			Daily_Calories.requestFocus();

			Workout_Step.requestFocus();
			Workout_Distance.requestFocus();
			Workout_Calories.requestFocus();

			/* Daily Goal pannel */
			Daily_Step.requestFocus();
			// An empty field counts as 1.
			String EditValue = Daily_Step.getText().toString();
			if (EditValue.equals("")) {
				EditValue = "1";
			}

			// parseGoal turns unreadable text into 1, so the clamping below always has a number.
			double value = parseGoal(EditValue);

			// The int cast truncates before the checks. For example, "123456" becomes 99999, "0"
			// and "0.4" become "1", and "12.7" becomes "12". A huge input like "1e10" casts to
			// Integer.MAX_VALUE and is capped at 99999.
			if ((int) value >= 99999) {
				EditValue = "99999";
			} else if ((int) value == 0) {
				EditValue = "1";
			} else {
				EditValue = String.valueOf((int) value);
			}
			Daily_Step.setText(EditValue);
			// Here EditValue is always either a clamp literal or String.valueOf of an int, so
			// Integer.valueOf cannot throw. The field text and the stored value therefore match.
			Prefs.edit().putInt("User_Setting_Daily_Goal_Step", Integer.valueOf(EditValue)).commit();

			// calories
			EditValue = Daily_Calories.getText().toString();
			if (EditValue.equals("")) {
				EditValue = "1";
			}

			value = parseGoal(EditValue);

			// Calories use the same truncation with a lower cap of 9999. For example, "12000" is
			// saved as 9999 and "0" as 1.
			if ((int) value >= 9999) {
				EditValue = "9999";
			} else if ((int) value == 0) {
				EditValue = "1";
			} else {
				EditValue = String.valueOf((int) value);
			}
			Daily_Calories.setText(EditValue);
			Prefs.edit().putInt("User_Setting_Daily_Goal_Calories", Integer.valueOf(EditValue)).commit();

			// distance
			EditValue = Daily_Distance.getText().toString();
			if (EditValue.equals("")) {
				EditValue = "1";
			}

			// Rounds to two decimal places before any check. For example, "1.236" becomes 1.24,
			// and "0.004" becomes 0.0, which then takes the zero branch.
			value = round(parseGoal(EditValue), 2);
			// metric system
			if (Prefs.getBoolean("User_Setting_isMetric", true)) {

				// Km
				if (value >= 99.99) {
					// Kilometer cap. value is set along with the text so that the stored meters
					// follow the capped figure.
					EditValue = "99.99";
					value = 99.99;
				} else if (value == 0) {
					// For the daily goal, a zero distance is raised to 1 km and shown as "1.00".
					EditValue = "1.00";
					value = 1;
				} else {
					// String.valueOf prints the shortest form, so "5" is shown as "5.0" rather
					// than the two-decimal format used when the screen loads.
					EditValue = String.valueOf(value);
				}
				// The distance is stored in whole meters, with any fractional meter truncated. For
				// example, 2.5 km is saved as 2500.
				Daily_Distance.setText(EditValue);

				// save to setting
				Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) (value * 1000)).commit();
			} else {
				// Mile, to Km then save
				if (value >= 62.13) {
					// Mile cap. 62.13 miles divided by KmToMile is about 99.97 km, just under the
					// kilometer cap.
					EditValue = "62.13";
					value = 62.13;
				} else if (value == 0) {
					EditValue = "1.00";
					value = 1;
				} else {
					EditValue = String.valueOf(value);
				}
				// Miles are shown as typed, but what is stored is meters, obtained by dividing by
				// KmToMile.
				Daily_Distance.setText(EditValue);

				// change to meter
				Log.d("DebugMessage", "1: " + value + "  " + ((value / KmToMile) * 1000));
				// For example, 3.11 mi / 0.62150 ≈ 5.004 km, and × 1000 truncated gives 5003 m.
				// Reloading shows 5003 × 0.62150 = 3109 → "3.11", so the figure round-trips.
				Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) ((value / KmToMile) * 1000)).commit();
			}
			/*---------------------------------------------------------------------------*/
			/* Workout Goal Pannel */
			// Steps
			EditValue = Workout_Step.getText().toString();
			// The workout fields follow the same rules as the daily ones, except for zero
			// distance.
			if (EditValue.equals("")) {
				EditValue = "1";
			}

			// The same step clamping as the daily goal: at least 1 and at most 99999 steps.
			value = parseGoal(EditValue);
			if ((int) value >= 99999) {
				EditValue = "99999";
			} else if ((int) value == 0) {
				EditValue = "1";
			} else {
				EditValue = String.valueOf((int) value);
			}
			Workout_Step.setText(EditValue);
			Prefs.edit().putInt("User_Setting_Workout_Goal_Step", Integer.valueOf(EditValue)).commit();

			// calories
			EditValue = Workout_Calories.getText().toString();
			if (EditValue.equals("")) {
				EditValue = "1";
			}

			value = parseGoal(EditValue);

			// The same 9999 calorie cap as the daily goal.
			if ((int) value >= 9999) {
				EditValue = "9999";
			} else if ((int) value == 0) {
				EditValue = "1";
			} else {
				EditValue = String.valueOf((int) value);
			}
			Workout_Calories.setText(EditValue);
			Prefs.edit().putInt("User_Setting_Workout_Goal_Calories", Integer.valueOf(EditValue)).commit();

			// distance
			EditValue = Workout_Distance.getText().toString();
			if (EditValue.equals("")) {
				EditValue = "1";
			}

			// The workout distance is rounded to two decimals, like the daily one.
			value = round(parseGoal(EditValue), 2);
			// metric system
			if (Prefs.getBoolean("User_Setting_isMetric", true)) {

				// Km
				if (value >= 99.99) {
					EditValue = "99.99";
					value = 99.99;
				} else if (value == 0) {
					// A zero workout distance stays at "0.00" and stores 0 meters, whereas the
					// daily goal is raised to 1.
					EditValue = "0.00";
					value = 0.0;
				} else {
					EditValue = String.valueOf(value);
				}
				Workout_Distance.setText(EditValue);

				// save to setting
				Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) (value * 1000)).commit();
			} else {
				// Mile, to Km then save
				if (value >= 62.13) {
					EditValue = "62.13";
					value = 62.13;
				} else if (value == 0) {
					// Zero miles likewise stays 0 and stores 0 meters.
					EditValue = "0.00";
					value = 0.0;
				} else {
					EditValue = String.valueOf(value);
				}
				// A capped or typed mile value is converted back to meters before saving, as for
				// the daily goal.
				Workout_Distance.setText(EditValue);

				// change to meter
				Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) ((value / KmToMile) * 1000)).commit();
			}

		}
	}

	/**
	 * Runs after onPause has committed the goal fields, so Sync_Setting sees the final values.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DRFunc.Sync_Setting();
	}

	private void InitComp() {
		// A private preferences file whose name comes from the string resources. It must be
		// fetched before any Init method below, since they all read it.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		InitTimeComp();
		InitDailyGoal();
		InitWorkoutGoal();
		InitGeneralComp();
		InitWristBandComp();

		// Only the model that receives setting_15023 in VisibleSetting gets the goal display and
		// goal alert toggles bound.
		if (DRFunc.getDeviceModel() == 7) {
			InitNewFunc();
		}
	}

	/**
	 * Binds two toggles that exist only for model 7: goal display and goal alert.
	 */
	private void InitNewFunc() {
		Goal_Show = (cs_button) findViewById(R.id.showGoal_Display_switch);
		// The goal display key is stored inverted: "User_Setting_Goal_Dow" set to true means the
		// switch is off. With its default of false, the switch starts on.
		Goal_sel_Show = !Prefs.getBoolean("User_Setting_Goal_Dow", false);
		if (Goal_sel_Show) {
			Goal_Show.setBackgroundResource(R.drawable.button_on);
		} else {
			Goal_Show.setBackgroundResource(R.drawable.button_off);
		}
		// Flips the display toggle, writing the opposite boolean to the inverted key, then updates
		// the field.
		Goal_Show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Goal_sel_Show) {
					Goal_Show.setBackgroundResource(R.drawable.button_on);
					Prefs.edit().putBoolean("User_Setting_Goal_Dow", false).commit();
					Goal_sel_Show = true;
				} else {
					Goal_Show.setBackgroundResource(R.drawable.button_off);
					Prefs.edit().putBoolean("User_Setting_Goal_Dow", true).commit();
					Goal_sel_Show = false;
				}
			}
		});

		// Goal alert is stored directly, and defaults to on when the key has never been written.
		Goal_Alert = (cs_button) findViewById(R.id.showGoalAlert_switch);
		Goal_sel_Alert = Prefs.getBoolean("User_Setting_Goal_Alert", true);
		Log.d("DebugMessage", "Check : " + Goal_sel_Alert);
		if (Goal_sel_Alert) {
			Goal_Alert.setBackgroundResource(R.drawable.button_on);
		} else {
			Goal_Alert.setBackgroundResource(R.drawable.button_off);
		}
		Goal_Alert.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Goal_sel_Alert) {
					Goal_Alert.setBackgroundResource(R.drawable.button_on);
					Prefs.edit().putBoolean("User_Setting_Goal_Alert", true).commit();
					Goal_sel_Alert = true;
				} else {
					Goal_Alert.setBackgroundResource(R.drawable.button_off);
					Prefs.edit().putBoolean("User_Setting_Goal_Alert", false).commit();
					Goal_sel_Alert = false;
				}
			}
		});

	}

	/**
	 * Binds the workout goal fields, the type selector and the show toggle. It then attaches focus
	 * listeners that clamp and save each field.
	 */
	private void InitWorkoutGoal() {
		/* Workout Pannel */
		Workout_Step = (EditText) findViewById(R.id.stepsWorkVal);
		Workout_Distance = (EditText) findViewById(R.id.distanceWorkVal);
		Workout_Calories = (EditText) findViewById(R.id.caloriesWorkVal);

		// Sets a text-selection highlight of green at alpha 100 out of 255.
		Workout_Step.setHighlightColor(Color.argb(100, 20, 80, 20));
		Workout_Distance.setHighlightColor(Color.argb(100, 20, 80, 20));
		Workout_Calories.setHighlightColor(Color.argb(100, 20, 80, 20));

		Workout_Goal_Type = (TextView) findViewById(R.id.goalTypeWorkVal);

		Workout_Goal_Show = (cs_button) findViewById(R.id.showGoalWork_switch);

		Goal_sel_Workout = Prefs.getBoolean("User_Setting_Workout_Goal_Show", true);
		// Type codes are 0 for steps, 1 for distance and 2 for calories. Any other stored value
		// leaves the text from the layout in place.
		int Goal_type = Prefs.getInt("User_Setting_Workout_Goal_Type", 0);

		if (Goal_type == 0) {
			Workout_Goal_Type.setText(R.string.Basic_variable_Step);
		} else if (Goal_type == 1) {
			Workout_Goal_Type.setText(R.string.Basic_variable_Distance);
		} else if (Goal_type == 2) {
			Workout_Goal_Type.setText(R.string.Basic_variable_Calories);
		}

		// Opens a list dialog whose item index becomes the stored type. The order of
		// Setting_Goal_Type_Selection must therefore stay steps, distance, calories to match codes
		// 0 to 2.
		Workout_Goal_Type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder SpinnerDialog = new AlertDialog.Builder(Setting.this);
				SpinnerDialog.setTitle(getString(R.string.Setting_Title_WristBand_Goal_Type));

				String[] types = getResources().getStringArray(R.array.Setting_Goal_Type_Selection);

				SpinnerDialog.setItems(types, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// An index outside 0 to 2 matches no case, and nothing is saved.
						switch (which) {
						case 0:
							Workout_Goal_Type.setText(R.string.Basic_variable_Step);
							Prefs.edit().putInt("User_Setting_Workout_Goal_Type", 0).commit();
							break;
						case 1:
							Workout_Goal_Type.setText(R.string.Basic_variable_Distance);
							Prefs.edit().putInt("User_Setting_Workout_Goal_Type", 1).commit();
							break;
						case 2:
							Workout_Goal_Type.setText(R.string.Basic_variable_Calories);
							Prefs.edit().putInt("User_Setting_Workout_Goal_Type", 2).commit();
							break;
						}
					}
				});
				SpinnerDialog.show();
			}
		});

		// Draws the show toggle from the stored state, which defaults to on.
		if (Goal_sel_Workout) {
			Workout_Goal_Show.setText(getString(R.string.Selection_ON));
			Workout_Goal_Show.setBackgroundResource(R.drawable.button_on);

		} else {
			Workout_Goal_Show.setText(getString(R.string.Selection_OFF));
			Workout_Goal_Show.setBackgroundResource(R.drawable.button_off);
		}
		// Flips the toggle, its label and the stored boolean together, so the field and the
		// preference stay equal.
		Workout_Goal_Show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Goal_sel_Workout) {
					Workout_Goal_Show.setText(getString(R.string.Selection_ON));
					Workout_Goal_Show.setBackgroundResource(R.drawable.button_on);

					Prefs.edit().putBoolean("User_Setting_Workout_Goal_Show", true).commit();
					Goal_sel_Workout = true;
				} else {
					Workout_Goal_Show.setText(getString(R.string.Selection_OFF));
					Workout_Goal_Show.setBackgroundResource(R.drawable.button_off);

					Prefs.edit().putBoolean("User_Setting_Workout_Goal_Show", false).commit();
					Goal_sel_Workout = false;
				}
			}
		});

		// Defaults are 5000 steps, 5000 m and 2000 calories when nothing has been saved.
		Workout_Step.setText("" + Prefs.getInt("User_Setting_Workout_Goal_Step", 5000));
		double d = (double) Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
		// Stored meters are multiplied by 1.0 in metric or by KmToMile in imperial, then truncated
		// to an int. For example, imperial 5000 m gives 3107, shown below as 3107 / 1000 → "3.11".
		int GoalDistance = (int) (d * (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0f : KmToMile));

		// Locale.US forces a dot decimal separator, which is the form parseGoal's
		// Double.parseDouble reads back.
		Workout_Distance.setText(String.format(Locale.US, "%.2f", (double) ((double) GoalDistance / (double) 1000)));
		Workout_Calories.setText("" + Prefs.getInt("User_Setting_Workout_Goal_Calories", 2000));

		// When focus leaves the field, this applies the same step clamping and saving as onPause.
		Workout_Step.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String EditValue = Workout_Step.getText().toString();
					if (EditValue.equals("")) {
						EditValue = "1";
					}

					double value = parseGoal(EditValue);

					if ((int) value >= 99999) {
						EditValue = "99999";
					} else if ((int) value == 0) {
						EditValue = "1";
					} else {
						EditValue = String.valueOf((int) value);
					}
					Workout_Step.setText(EditValue);
					Prefs.edit().putInt("User_Setting_Workout_Goal_Step", Integer.valueOf(EditValue)).commit();
				}
			}
		});

		// The same calorie clamping as onPause, run on focus loss.
		Workout_Calories.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					String EditValue = Workout_Calories.getText().toString();
					if (EditValue.equals("")) {
						EditValue = "1";
					}

					double value = parseGoal(EditValue);

					if ((int) value >= 9999) {
						EditValue = "9999";
					} else if ((int) value == 0) {
						EditValue = "1";
					} else {
						EditValue = String.valueOf((int) value);
					}
					Workout_Calories.setText(EditValue);
					Prefs.edit().putInt("User_Setting_Workout_Goal_Calories", Integer.valueOf(EditValue)).commit();
				}
			}
		});

		// The same distance rules as onPause, run on focus loss. The unit is decided by the
		// isMetric preference at the moment focus is lost.
		Workout_Distance.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String EditValue = Workout_Distance.getText().toString();
					if (EditValue.equals("")) {
						EditValue = "1";
					}

					// Rounds to two decimals before capping. For example, "2.499" becomes 2.5 and
					// is stored as 2500 m in metric.
					double value = round(parseGoal(EditValue), 2);

					// metric system
					if (Prefs.getBoolean("User_Setting_isMetric", true)) {

						// Km
						if (value >= 99.99) {
							EditValue = "99.99";
							value = 99.99;
						} else if (value == 0) {
							// A zero workout distance is kept as 0, matching the onPause rule.
							EditValue = "0.00";
							value = 0.0;
						} else {
							EditValue = String.valueOf(value);
						}
						Workout_Distance.setText(EditValue);

						// save to setting
						Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) (value * 1000)).commit();
					} else {

						// Mile
						if (value >= 62.13) {
							EditValue = "62.13";
							value = 62.13;
						} else if (value == 0) {
							EditValue = "0.00";
							value = 0.0;
						} else {
							EditValue = String.valueOf(value);
						}
						Workout_Distance.setText(EditValue);

						// change to meter
						Prefs.edit().putInt("User_Setting_Workout_Goal_Distance", (int) ((value / KmToMile) * 1000))
								.commit();
					}
				}
			}
		});
	}

	/**
	 * Binds the daily goal fields, the type selector and the show toggle, mirroring
	 * InitWorkoutGoal with the daily preference keys.
	 */
	private void InitDailyGoal() {
		/* Daily Pannel */
		Daily_Step = (EditText) findViewById(R.id.stepsVal);
		Daily_Distance = (EditText) findViewById(R.id.distanceVal);
		Daily_Calories = (EditText) findViewById(R.id.caloriesVal);
		Daily_Step.setHighlightColor(Color.argb(100, 20, 80, 20));
		Daily_Distance.setHighlightColor(Color.argb(100, 20, 80, 20));
		Daily_Calories.setHighlightColor(Color.argb(100, 20, 80, 20));

		Daily_Goal_Type = (TextView) findViewById(R.id.goalTypeVal);
		Daily_Goal_Show = (cs_button) findViewById(R.id.showGoal_switch);

		// The show toggle defaults to on, and the type defaults to 0, meaning steps.
		Goal_sel_Daily = Prefs.getBoolean("User_Setting_Daily_Goal_Show", true);
		int Goal_type = Prefs.getInt("User_Setting_Daily_Goal_Type", 0);
		if (Goal_type == 0) {
			Daily_Goal_Type.setText(R.string.Basic_variable_Step);
		} else if (Goal_type == 1) {
			Daily_Goal_Type.setText(R.string.Basic_variable_Distance);
		} else if (Goal_type == 2) {
			Daily_Goal_Type.setText(R.string.Basic_variable_Calories);
		}
		Daily_Goal_Type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder SpinnerDialog = new AlertDialog.Builder(Setting.this);
				SpinnerDialog.setTitle(getString(R.string.Setting_Title_WristBand_Goal_Type));

				String[] types = getResources().getStringArray(R.array.Setting_Goal_Type_Selection);

				SpinnerDialog.setItems(types, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							Daily_Goal_Type.setText(R.string.Basic_variable_Step);
							Prefs.edit().putInt("User_Setting_Daily_Goal_Type", 0).commit();
							break;
						case 1:
							Daily_Goal_Type.setText(R.string.Basic_variable_Distance);
							Prefs.edit().putInt("User_Setting_Daily_Goal_Type", 1).commit();
							break;
						case 2:
							Daily_Goal_Type.setText(R.string.Basic_variable_Calories);
							Prefs.edit().putInt("User_Setting_Daily_Goal_Type", 2).commit();
							break;
						}
					}
				});
				SpinnerDialog.show();
			}
		});

		if (Goal_sel_Daily) {
			Daily_Goal_Show.setText(getString(R.string.Selection_ON));
			Daily_Goal_Show.setBackgroundResource(R.drawable.button_on);

		} else {
			Daily_Goal_Show.setText(getString(R.string.Selection_OFF));
			Daily_Goal_Show.setBackgroundResource(R.drawable.button_off);
		}
		Daily_Goal_Show.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Goal_sel_Daily) {
					Daily_Goal_Show.setText(getString(R.string.Selection_ON));
					Daily_Goal_Show.setBackgroundResource(R.drawable.button_on);

					Prefs.edit().putBoolean("User_Setting_Daily_Goal_Show", true).commit();
					Goal_sel_Daily = true;
				} else {
					Daily_Goal_Show.setText(getString(R.string.Selection_OFF));
					Daily_Goal_Show.setBackgroundResource(R.drawable.button_off);

					Prefs.edit().putBoolean("User_Setting_Daily_Goal_Show", false).commit();
					Goal_sel_Daily = false;
				}
			}
		});

		// Defaults are 10000 steps, 10000 m and 5000 calories.
		Daily_Step.setText("" + Prefs.getInt("User_Setting_Daily_Goal_Step", 10000));
		// The same meters-to-display conversion as the workout goal. For example, metric 10000 m
		// shows as "10.00".
		double d = (double) Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
		int GoalDistance = (int) (d * (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0f : KmToMile));

		Daily_Distance.setText(String.format(Locale.US, "%.2f", (double) ((double) GoalDistance / (double) 1000)));
		Daily_Calories.setText("" + Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000));

		// When focus leaves the field, this clamps the steps to between 1 and 99999 and saves
		// them.
		Daily_Step.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String EditValue = Daily_Step.getText().toString();
					if (EditValue.equals("")) {
						EditValue = "1";
					}

					double value = parseGoal(EditValue);

					if ((int) value >= 99999) {
						EditValue = "99999";
					} else if ((int) value == 0) {
						EditValue = "1";
					} else {
						EditValue = String.valueOf((int) value);
					}
					Daily_Step.setText(EditValue);
					Prefs.edit().putInt("User_Setting_Daily_Goal_Step", Integer.valueOf(EditValue)).commit();
				}
			}
		});

		Daily_Calories.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					String EditValue = Daily_Calories.getText().toString();
					if (EditValue.equals("")) {
						EditValue = "1";
					}

					double value = parseGoal(EditValue);

					if ((int) value >= 9999) {
						EditValue = "9999";
					} else if ((int) value == 0) {
						EditValue = "1";
					} else {
						EditValue = String.valueOf((int) value);
					}
					Daily_Calories.setText(EditValue);
					Prefs.edit().putInt("User_Setting_Daily_Goal_Calories", Integer.valueOf(EditValue)).commit();
				}
			}
		});

		// When focus leaves the field, this clamps the distance, converts it to meters and saves
		// it. A zero entry becomes 1 km or 1 mile.
		Daily_Distance.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String EditValue = Daily_Distance.getText().toString();
					if (EditValue.equals("")) {
						EditValue = "1";
					}

					double value = round(parseGoal(EditValue), 2);

					// metric system
					if (Prefs.getBoolean("User_Setting_isMetric", true)) {

						// Km
						if (value >= 99.99) {
							value = 99.99;
							EditValue = "99.99";
						} else if (value == 0) {
							// Daily zero distance is raised to 1 in the current unit, so in
							// imperial it stores 1 / 0.62150 ≈ 1609 m.
							EditValue = "1.00";
							value = 1;
						} else {
							EditValue = String.valueOf(value);
						}
						Daily_Distance.setText(EditValue);

						// save to setting
						Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) (value * 1000)).commit();
					} else {
						// Mile, to Km then save
						if (value >= 62.13) {
							EditValue = "62.13";
							value = 62.13;
						} else if (value == 0) {
							EditValue = "1.00";
							value = 1;
						} else {
							EditValue = String.valueOf(value);
						}
						Daily_Distance.setText(EditValue);

						// change to meter
						Log.d("DebugMessage", "1: " + value + "  " + ((value / KmToMile) * 1000));
						Prefs.edit().putInt("User_Setting_Daily_Goal_Distance", (int) ((value / KmToMile) * 1000))
								.commit();
					}
				}
			}
		});
	}

	/**
	 * Binds the band controls: wear hand, feature switches, stride values with their units, and
	 * the pairing, LED, account and firmware rows. It also binds the auto sleep and wake times. It
	 * fills each from Prefs, then attaches listeners that write back.
	 */
	private void InitWristBandComp() {
		RBut_Left = (RadioButton) findViewById(R.id.WearLeft_radio);
		RBut_Right = (RadioButton) findViewById(R.id.WearRight_radio);
		Auto_Stride_Switch = (cs_button) findViewById(R.id.AutoStride_switch);
		Auto_Tilt_Switch = (cs_button) findViewById(R.id.tilt_switch);
		Auto_Sleep_Switch = (cs_button) findViewById(R.id.autoSleep_switch);
		Beep_Mode_Switch = (cs_button) findViewById(R.id.beep_switch);
		WristBand_Pair = (TextView) findViewById(R.id.WristBandVal);
		WristBand_LED_customized = (TextView) findViewById(R.id.ledBtn);
		WristBand_Firmware_Upgrade = (TextView) findViewById(R.id.upgradeBtn);
		WristBand_Walk_Strike = (TextView) findViewById(R.id.walkStrideTitle_val);
		WristBand_Run_Strike = (TextView) findViewById(R.id.runStrideTitle_val);
		WristBand_Account = (TextView) findViewById(R.id.profileVal);
		RunStrikeLine = findViewById(R.id.runStrideLine);
		WalkStrikeLine = findViewById(R.id.walkStrideLine);
		RunStrikeLayout = (RelativeLayout) findViewById(R.id.runStrideRow);
		WalkStrikeLayout = (RelativeLayout) findViewById(R.id.walkStrideRow);
		WristBand_Auto_Sleep = (TextView) findViewById(R.id.autoSleepval);
		WristBand_Auto_Wake = (TextView) findViewById(R.id.autoWakeval);
		AutoSleepLine = findViewById(R.id.autoSleepLine);
		AutoWakeLine = findViewById(R.id.autoWakeLine);
		AutoSleepLayout = (RelativeLayout) findViewById(R.id.autoSleepRow);
		AutoWakeLayout = (RelativeLayout) findViewById(R.id.autoWakeRow);
		Daily_Distance_Goal_Unit = (TextView) findViewById(R.id.distanceTitle);
		Workout_Distance_Goal_Unit = (TextView) findViewById(R.id.distanceWorkTitle);
		Walk_Stride_Unit = (TextView) findViewById(R.id.walkStrideTitle_unit);
		Run_Stride_Unit = (TextView) findViewById(R.id.runStrideTitle_unit);
		Firmware_Layout = (RelativeLayout) findViewById(R.id.upgradeRow);
		LED_Layout = (RelativeLayout) findViewById(R.id.ledRow);
		Profile_Layout = (TableRow) findViewById(R.id.profileRow);
		WristBand_Layout = (RelativeLayout) findViewById(R.id.WristBandRow);
		// Metric shows the stored centimeters as they are. Imperial shows rounded inches, and
		// every distance unit label is switched to match.
		if (Prefs.getBoolean("User_Setting_isMetric", true)) {
			WristBand_Walk_Strike.setText("" + Prefs.getInt("User_Setting_Walk_Stride", 60));
			WristBand_Run_Strike.setText("" + Prefs.getInt("User_Setting_Run_Stride", 90));
			Walk_Stride_Unit.setText(getString(R.string.unit_cm));
			Run_Stride_Unit.setText(getString(R.string.unit_cm));
			Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));
			Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));
		} else {
			// For example, the default 60 cm walk stride shows as round(23.62) = 24 in, and the 90
			// cm run stride as round(35.43) = 35 in.
			int walk_stride = (int) Math
					.round((double) ((double) Prefs.getInt("User_Setting_Walk_Stride", 60) * CmToInch));
			int run_stride = (int) Math.round((double) (Prefs.getInt("User_Setting_Run_Stride", 90) * CmToInch));
			WristBand_Walk_Strike.setText("" + walk_stride);
			WristBand_Run_Strike.setText("" + run_stride);
			Walk_Stride_Unit.setText(getString(R.string.unit_inch));
			Run_Stride_Unit.setText(getString(R.string.unit_inch));
			Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
			Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
		}

		// Defaults are auto stride off, tilt off, auto sleep on and beep on. The stride key is
		// spelled "User_Setting_Auto_Strike".
		Auto_Stride_Switch_bol = Prefs.getBoolean("User_Setting_Auto_Strike", false);
		Auto_Tilt_Switch_bol = Prefs.getBoolean("User_Setting_Auto_Tilt", false);
		Auto_Sleep_Switch_bol = Prefs.getBoolean("User_Setting_Auto_Sleep", true);
		Beep_Mode_Switch_bol = Prefs.getBoolean("User_Setting_Beep_Mode", true);

		// The radio buttons are checked before their listeners are attached below, so restoring
		// the state writes nothing back.
		if (Prefs.getBoolean("User_Setting_Wear_Left_Hand", true)) {
			RBut_Left.setChecked(true);
		} else {
			RBut_Right.setChecked(true);
		}

		// With auto stride on, the manual walk and run stride rows and their lines are hidden.
		if (Auto_Stride_Switch_bol) {
			Auto_Stride_Switch.setText(getString(R.string.Selection_ON));
			Auto_Stride_Switch.setBackgroundResource(R.drawable.button_on);

			RunStrikeLine.setVisibility(View.GONE);
			WalkStrikeLine.setVisibility(View.GONE);
			RunStrikeLayout.setVisibility(View.GONE);
			WalkStrikeLayout.setVisibility(View.GONE);
		} else {
			Auto_Stride_Switch.setText(getString(R.string.Selection_OFF));
			Auto_Stride_Switch.setBackgroundResource(R.drawable.button_off);

			RunStrikeLine.setVisibility(View.VISIBLE);
			WalkStrikeLine.setVisibility(View.VISIBLE);
			RunStrikeLayout.setVisibility(View.VISIBLE);
			WalkStrikeLayout.setVisibility(View.VISIBLE);
		}

		if (Auto_Tilt_Switch_bol) {
			Auto_Tilt_Switch.setText(getString(R.string.Selection_ON));
			Auto_Tilt_Switch.setBackgroundResource(R.drawable.button_on);
		} else {
			Auto_Tilt_Switch.setText(getString(R.string.Selection_OFF));
			Auto_Tilt_Switch.setBackgroundResource(R.drawable.button_off);
		}

		// The sleep and wake time rows are shown only while auto sleep is on.
		if (Auto_Sleep_Switch_bol) {
			Auto_Sleep_Switch.setText(getString(R.string.Selection_ON));
			Auto_Sleep_Switch.setBackgroundResource(R.drawable.button_on);

			AutoSleepLine.setVisibility(View.VISIBLE);
			AutoWakeLine.setVisibility(View.VISIBLE);
			AutoSleepLayout.setVisibility(View.VISIBLE);
			AutoWakeLayout.setVisibility(View.VISIBLE);
		} else {
			Auto_Sleep_Switch.setText(getString(R.string.Selection_OFF));
			Auto_Sleep_Switch.setBackgroundResource(R.drawable.button_off);

			AutoSleepLine.setVisibility(View.GONE);
			AutoWakeLine.setVisibility(View.GONE);
			AutoSleepLayout.setVisibility(View.GONE);
			AutoWakeLayout.setVisibility(View.GONE);
		}

		if (Beep_Mode_Switch_bol) {
			Beep_Mode_Switch.setText(getString(R.string.Selection_ON));
			Beep_Mode_Switch.setBackgroundResource(R.drawable.button_on);
		} else {
			Beep_Mode_Switch.setText(getString(R.string.Selection_OFF));
			Beep_Mode_Switch.setBackgroundResource(R.drawable.button_off);
		}

		// An address of "----", which is also the default, marks a band as not paired.
		if (Prefs.getString("Pairing_Device_Address", "----").equals("----")) {
			WristBand_Pair.setText(getString(R.string.Setting_Title_WristBand_Go_not_pair));
		} else {
			WristBand_Pair.setText(getString(R.string.Setting_Title_WristBand_Go_pair));
		}

		// Opens the pairing screen. The pairing label is refreshed by onResume on return.
		WristBand_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent WristBandPairing = new Intent(Setting.this, WatchPairing.class);
				startActivity(WristBandPairing);
			}
		});

		LED_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent WristBandLEDCustom = new Intent(Setting.this, WatchLED.class);
				startActivity(WristBandLEDCustom);
			}
		});

		// Checking one hand unchecks the other and stores whether the left hand is chosen. Uncheck
		// events are ignored, so each choice is saved once.
		RBut_Left.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					RBut_Right.setChecked(false);
					Prefs.edit().putBoolean("User_Setting_Wear_Left_Hand", true).commit();
				}
			}
		});

		RBut_Right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					RBut_Left.setChecked(false);
					Prefs.edit().putBoolean("User_Setting_Wear_Left_Hand", false).commit();
				}
			}
		});

		// Flips auto stride, stores it and shows or hides the manual stride rows to match.
		Auto_Stride_Switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!Auto_Stride_Switch_bol) {
					Auto_Stride_Switch.setText(getString(R.string.Selection_ON));
					Auto_Stride_Switch.setBackgroundResource(R.drawable.button_on);

					Prefs.edit().putBoolean("User_Setting_Auto_Strike", true).commit();
					Auto_Stride_Switch_bol = true;

					// Making the switch focusable and focusing it pulls focus away from any goal
					// field being edited. That field's listener then clamps and saves it.
					Auto_Stride_Switch.setFocusable(true);
					Auto_Stride_Switch.setFocusableInTouchMode(true);
					Auto_Stride_Switch.requestFocus();

					RunStrikeLine.setVisibility(View.GONE);
					WalkStrikeLine.setVisibility(View.GONE);
					RunStrikeLayout.setVisibility(View.GONE);
					WalkStrikeLayout.setVisibility(View.GONE);
				} else {
					Auto_Stride_Switch.setText(getString(R.string.Selection_OFF));
					Auto_Stride_Switch.setBackgroundResource(R.drawable.button_off);

					Prefs.edit().putBoolean("User_Setting_Auto_Strike", false).commit();
					Auto_Stride_Switch_bol = false;

					Auto_Stride_Switch.setFocusable(true);
					Auto_Stride_Switch.setFocusableInTouchMode(true);
					Auto_Stride_Switch.requestFocus();

					RunStrikeLine.setVisibility(View.VISIBLE);
					WalkStrikeLine.setVisibility(View.VISIBLE);
					RunStrikeLayout.setVisibility(View.VISIBLE);
					WalkStrikeLayout.setVisibility(View.VISIBLE);
				}
			}

		});

		Auto_Tilt_Switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Auto_Tilt_Switch_bol) {
					Auto_Tilt_Switch.setText(getString(R.string.Selection_ON));
					Auto_Tilt_Switch.setBackgroundResource(R.drawable.button_on);

					Prefs.edit().putBoolean("User_Setting_Auto_Tilt", true).commit();
					Auto_Tilt_Switch_bol = true;
				} else {
					Auto_Tilt_Switch.setText(getString(R.string.Selection_OFF));
					Auto_Tilt_Switch.setBackgroundResource(R.drawable.button_off);

					Prefs.edit().putBoolean("User_Setting_Auto_Tilt", false).commit();
					Auto_Tilt_Switch_bol = false;
				}
			}
		});

		// Flips auto sleep and shows or hides the sleep and wake time rows. Focus is moved to the
		// auto stride switch, as in the stride handler.
		Auto_Sleep_Switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Auto_Sleep_Switch_bol) {
					Auto_Sleep_Switch.setText(getString(R.string.Selection_ON));
					Auto_Sleep_Switch.setBackgroundResource(R.drawable.button_on);

					Prefs.edit().putBoolean("User_Setting_Auto_Sleep", true).commit();
					Auto_Sleep_Switch_bol = true;

					// Focusing the stride switch takes focus from any goal field, so a pending
					// goal edit is saved.
					Auto_Stride_Switch.setFocusable(true);
					Auto_Stride_Switch.setFocusableInTouchMode(true);
					Auto_Stride_Switch.requestFocus();

					AutoSleepLine.setVisibility(View.VISIBLE);
					AutoWakeLine.setVisibility(View.VISIBLE);
					AutoSleepLayout.setVisibility(View.VISIBLE);
					AutoWakeLayout.setVisibility(View.VISIBLE);
				} else {
					Auto_Sleep_Switch.setText(getString(R.string.Selection_OFF));
					Auto_Sleep_Switch.setBackgroundResource(R.drawable.button_off);

					Prefs.edit().putBoolean("User_Setting_Auto_Sleep", false).commit();
					Auto_Sleep_Switch_bol = false;

					Auto_Stride_Switch.setFocusable(true);
					Auto_Stride_Switch.setFocusableInTouchMode(true);
					Auto_Stride_Switch.requestFocus();

					AutoSleepLine.setVisibility(View.GONE);
					AutoWakeLine.setVisibility(View.GONE);
					AutoSleepLayout.setVisibility(View.GONE);
					AutoWakeLayout.setVisibility(View.GONE);
				}
			}
		});

		Beep_Mode_Switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Beep_Mode_Switch_bol) {
					Beep_Mode_Switch.setText(getString(R.string.Selection_ON));
					Beep_Mode_Switch.setBackgroundResource(R.drawable.button_on);
					Prefs.edit().putBoolean("User_Setting_Beep_Mode", true).commit();
					Beep_Mode_Switch_bol = true;
				} else {

					Beep_Mode_Switch.setText(getString(R.string.Selection_OFF));
					Beep_Mode_Switch.setBackgroundResource(R.drawable.button_off);
					Prefs.edit().putBoolean("User_Setting_Beep_Mode", false).commit();
					Beep_Mode_Switch_bol = false;
				}
			}
		});

		// Opens a number picker for the walk stride. The range is 25 to 250 in centimeters, or 10
		// to 100 in inches, and the picker starts at the stored value converted to the current
		// unit.
		WristBand_Walk_Strike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Setting.this);
				final NumberPicker aNumberPicker = new NumberPicker(Setting.this);
				// The unit is read when the dialog opens, and read again when OK is pressed.
				if (Prefs.getBoolean("User_Setting_isMetric", true)) {
					aNumberPicker.setMaxValue(250);
					aNumberPicker.setMinValue(25);
					aNumberPicker.setValue(Prefs.getInt("User_Setting_Walk_Stride", 60));
				} else {
					aNumberPicker.setMaxValue(100);
					aNumberPicker.setMinValue(10);
					aNumberPicker.setValue((int) Math
							.round((double) ((double) Prefs.getInt("User_Setting_Walk_Stride", 60) * CmToInch)));
				}
				// The container gets fixed 50 by 50 layout params, while the picker itself wraps
				// its content and is centered horizontally.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);

				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker, numPicerParams);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);

				if (Prefs.getBoolean("User_Setting_isMetric", true)) {
					alertDialogBuilder.setTitle(getString(R.string.Setting_Title_WristBand_Walk_Strike_cm));
				} else {
					alertDialogBuilder.setTitle(getString(R.string.Setting_Title_WristBand_Walk_Strike_inch));
				}
				alertDialogBuilder.setView(linearLayout);

				// The dialog cannot be dismissed by tapping outside it, so only OK or Cancel
				// closes it. OK saves the picked value; Cancel changes nothing.
				alertDialogBuilder.setCancelable(false)
						.setPositiveButton(getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (Prefs.getBoolean("User_Setting_isMetric", true)) {
									WristBand_Walk_Strike.setText("" + aNumberPicker.getValue());
									Prefs.edit().putInt("User_Setting_Walk_Stride", aNumberPicker.getValue())
											.commit();
								} else {
									// Inches are divided by CmToInch and rounded back to
									// centimeters for storage. For example, 24 in is saved as
									// round(60.96) = 61 cm.
									WristBand_Walk_Strike.setText("" + aNumberPicker.getValue());
									Prefs.edit()
											.putInt("User_Setting_Walk_Stride",
													(int) Math.round((double) ((double) aNumberPicker.getValue()
															/ (double) CmToInch)))
											.commit();
								}
							}
						})

						.setNegativeButton(getString(R.string.Selection_CANCEL), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});

		// The run stride picker uses the same ranges and conversion as the walk stride, starting
		// from a default of 90 cm.
		WristBand_Run_Strike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout linearLayout = new RelativeLayout(Setting.this);
				final NumberPicker aNumberPicker = new NumberPicker(Setting.this);
				if (Prefs.getBoolean("User_Setting_isMetric", true)) {
					aNumberPicker.setMaxValue(250);
					aNumberPicker.setMinValue(25);
					aNumberPicker.setValue(Prefs.getInt("User_Setting_Run_Stride", 90));
				} else {
					aNumberPicker.setMaxValue(100);
					aNumberPicker.setMinValue(10);
					aNumberPicker.setValue((int) Math
							.round((double) (Prefs.getInt("User_Setting_Run_Stride", 90) * CmToInch)));
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 50);

				RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

				linearLayout.setLayoutParams(params);
				linearLayout.addView(aNumberPicker, numPicerParams);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Setting.this);

				if (Prefs.getBoolean("User_Setting_isMetric", true)) {
					alertDialogBuilder.setTitle(getString(R.string.Setting_Title_WristBand_Run_Strike_cm));
				} else {
					alertDialogBuilder.setTitle(getString(R.string.Setting_Title_WristBand_Run_Strike_inch));
				}
				alertDialogBuilder.setView(linearLayout);

				alertDialogBuilder.setCancelable(false)
						.setPositiveButton(getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								if (Prefs.getBoolean("User_Setting_isMetric", true)) {
									WristBand_Run_Strike.setText("" + aNumberPicker.getValue());
									Prefs.edit().putInt("User_Setting_Run_Stride", aNumberPicker.getValue()).commit();
								} else {
									// For example, 35 in is stored as round(35 / 0.3937) =
									// round(88.9) = 89 cm.
									WristBand_Run_Strike.setText("" + aNumberPicker.getValue());
									Prefs.edit()
											.putInt("User_Setting_Run_Stride", (int) Math
													.round((double) ((double) aNumberPicker.getValue() / CmToInch)))
											.commit();
								}
							}
						})

						.setNegativeButton(getString(R.string.Selection_CANCEL), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});

		// Shows the stored user name, defaulting to "USER", with a trailing ">".
		WristBand_Account.setText(Prefs.getString("User_Account_User_Name", "USER") + ">");
		Log.d("DebugMessage", "Set Name");
		Profile_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent Account = new Intent(Setting.this, WatchAccount.class);
				startActivity(Account);
			}
		});

		// Opens the firmware update screen only when a device version is stored. Otherwise it
		// shows a message dialog.
		Firmware_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A version of "----", which is also the default, means no device version is
				// known.
				if (!Prefs.getString("Pairing_Device_Version", "----").equals("----")) {
					Intent Upgrade = new Intent(Setting.this, FirmwareUpdate.class);
					startActivity(Upgrade);
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(Setting.this);
					TextView myMsg = new TextView(Setting.this);
					myMsg.setText(getString(R.string.Bluetooth_Device_Pairing_NoDevice_firmware));
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					dialog.setView(myMsg);
					dialog.setCancelable(false);
					// The OK button does nothing beyond the dialog's default dismissal.
					dialog.setPositiveButton(getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					dialog.show();
				}
			}
		});

		// auto sleep and auto wake times
		Calendar Temp = Calendar.getInstance();
		// The time format follows the 24-hour preference. "HH:mm" shows 23:00 as "23:00", while
		// "hh:mm aa" shows it as "11:00 PM" in an English locale.
		SimpleDateFormat sdf;
		if (Prefs.getBoolean("User_Setting_24Hour", true)) {
			sdf = new SimpleDateFormat("HH:mm");
		} else {
			sdf = new SimpleDateFormat("hh:mm aa");
		}

		// Calendar carries today's date with only the hour and minute replaced. Defaults are a
		// sleep time of 23:00 and a wake time of 07:00.
		Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23));
		Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0));
		WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));

		// Reusing Temp is possible because both hour and minute are overwritten before formatting.
		Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Wake_Hour", 7));
		Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Wake_Minute", 0));
		WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));

		// Opens a time picker preset to the stored sleep time. The picker's 24-hour view follows
		// the same preference as the label.
		WristBand_Auto_Sleep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23);
				int minute = Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0);

				// The picked time is stored as separate hour and minute keys, each committed on
				// its own. The label is then redrawn in the current clock style.
				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(final android.widget.TimePicker timePicker, int selectedHour,
							int selectedMinute) {
						Prefs.edit().putInt("User_Setting_Auto_Sleep_Hour", selectedHour).commit();
						Prefs.edit().putInt("User_Setting_Auto_Sleep_Minute", selectedMinute).commit();

						Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if (Prefs.getBoolean("User_Setting_24Hour", true)) {
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));
						} else {
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));
						}

						// Focus moves to the label, taking it from any goal field being edited so
						// that field's value is saved.
						WristBand_Auto_Sleep.setFocusable(true);
						WristBand_Auto_Sleep.setFocusableInTouchMode(true);
						WristBand_Auto_Sleep.requestFocus();
					}
				}, hour, minute, Prefs.getBoolean("User_Setting_24Hour", true));

				mTimePicker.setTitle(getString(R.string.Title_Sleep_Time) + "   -   " + getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();

			}
		});

		// Works like the sleep time picker but uses the wake keys, which default to 07:00.
		WristBand_Auto_Wake.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Auto_Wake_Hour", 7);
				int minute = Prefs.getInt("User_Setting_Auto_Wake_Minute", 0);

				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(final android.widget.TimePicker timePicker, int selectedHour,
							int selectedMinute) {
						Prefs.edit().putInt("User_Setting_Auto_Wake_Hour", selectedHour).commit();
						Prefs.edit().putInt("User_Setting_Auto_Wake_Minute", selectedMinute).commit();

						Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if (Prefs.getBoolean("User_Setting_24Hour", true)) {
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));
						} else {
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));
						}

						WristBand_Auto_Wake.setFocusable(true);
						WristBand_Auto_Wake.setFocusableInTouchMode(true);
						WristBand_Auto_Wake.requestFocus();
					}
				}, hour, minute, Prefs.getBoolean("User_Setting_24Hour", true));

				mTimePicker.setTitle(getString(R.string.Title_Wake_Time) + "   -   " + getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();
			}
		});
	}

	/**
	 * Binds the 12/24-hour and metric/imperial radio pairs. Their listeners store the choice and
	 * redraw every dependent label at once.
	 */
	private void InitGeneralComp() {
		RBut_12_HR = (RadioButton) findViewById(R.id.Hour12Display_radio);
		RBut_24_HR = (RadioButton) findViewById(R.id.Hour24Display_radio);
		RBut_Metric_Unit = (RadioButton) findViewById(R.id.Metric_radio);
		RBut_Imperial_Unit = (RadioButton) findViewById(R.id.Imperial_radio);
		// Both pairs are checked from Prefs before their listeners exist, so restoring the state
		// fires no saves. Both default to 24-hour and metric.
		boolean is24HR = Prefs.getBoolean("User_Setting_24Hour", true);
		if (is24HR) {
			RBut_24_HR.setChecked(true);
		} else {
			RBut_12_HR.setChecked(true);
		}
		boolean isMetric = Prefs.getBoolean("User_Setting_isMetric", true);
		if (isMetric) {
			RBut_Metric_Unit.setChecked(true);
		} else {
			RBut_Imperial_Unit.setChecked(true);
		}

		// Switching to 12-hour stores false and redraws the three alarms plus the sleep and wake
		// times with "hh:mm aa". It uses WristBand_Auto_Sleep and WristBand_Auto_Wake, which
		// InitWristBandComp assigns after this method but before any tap.
		RBut_12_HR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Prefs.edit().putBoolean("User_Setting_24Hour", false).commit();
					RBut_24_HR.setChecked(false);

					Calendar Temp = Calendar.getInstance();
					// For example, alarm 3's default of 17:30 is shown as "05:30 PM" in an English
					// locale.
					SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");

					Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_1_Hour", 7));
					Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_1_Minute", 0));
					Alarm_1_Time.setText(sdf.format(Temp.getTime()));

					Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_2_Hour", 13));
					Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_2_Minute", 0));
					Alarm_2_Time.setText(sdf.format(Temp.getTime()));

					Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_3_Hour", 17));
					Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_3_Minute", 30));
					Alarm_3_Time.setText(sdf.format(Temp.getTime()));

					Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23));
					Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0));
					WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));

					Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Wake_Hour", 7));
					Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Wake_Minute", 0));
					WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));

				}
			}
		});

		// Switching to 24-hour stores true and redraws the same five times with "HH:mm". For
		// example, 17:30 is shown as "17:30".
		RBut_24_HR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Prefs.edit().putBoolean("User_Setting_24Hour", true).commit();
					RBut_12_HR.setChecked(false);

					Calendar Temp = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

					Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_1_Hour", 7));
					Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_1_Minute", 0));
					Alarm_1_Time.setText(sdf.format(Temp.getTime()));

					Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_2_Hour", 13));
					Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_2_Minute", 0));
					Alarm_2_Time.setText(sdf.format(Temp.getTime()));

					Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_3_Hour", 17));
					Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_3_Minute", 30));
					Alarm_3_Time.setText(sdf.format(Temp.getTime()));

					Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23));
					Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0));
					WristBand_Auto_Sleep.setText(sdf.format(Temp.getTime()));

					Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Auto_Wake_Hour", 7));
					Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Auto_Wake_Minute", 0));
					WristBand_Auto_Wake.setText(sdf.format(Temp.getTime()));
				}
			}
		});

		// The preference is written first, so the isMetric reads below already return true and the
		// multiplier is 1.0. Strides show raw centimeters, and units switch to cm and km.
		RBut_Metric_Unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Prefs.edit().putBoolean("User_Setting_isMetric", true).commit();
					RBut_Imperial_Unit.setChecked(false);

					WristBand_Walk_Strike.setText("" + Prefs.getInt("User_Setting_Walk_Stride", 60));
					WristBand_Run_Strike.setText("" + Prefs.getInt("User_Setting_Run_Stride", 90));
					Walk_Stride_Unit.setText(getString(R.string.unit_cm));
					Run_Stride_Unit.setText(getString(R.string.unit_cm));
					Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));
					Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Km));

					// For example, the daily default of 10000 m is shown as "10.00", and the
					// workout default of 5000 m as "5.00".
					double d = (double) Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
					int GoalDistance = (int) (d
							* (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0f : KmToMile));
					Daily_Distance.setText(
							String.format(Locale.US, "%.2f", (double) ((double) GoalDistance / (double) 1000)));
					double d1 = (double) Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
					int GoalDistance_w = (int) (d1
							* (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0f : KmToMile));
					Workout_Distance.setText(
							String.format(Locale.US, "%.2f", (double) ((double) GoalDistance_w / (double) 1000)));

					// Tells the application object that the unit system is now metric.
					DRFunc.MetricChange(true);
				}
			}
		});

		// Stores imperial before recomputing, so the reads below pick KmToMile. Strides are shown
		// in rounded inches and units switch to inch and mile. It then calls MetricChange(false).
		RBut_Imperial_Unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Prefs.edit().putBoolean("User_Setting_isMetric", false).commit();
					RBut_Metric_Unit.setChecked(false);

					int walk_stride = (int) Math
							.round((double) ((double) Prefs.getInt("User_Setting_Walk_Stride", 60) * CmToInch));
					int run_stride = (int) Math.round(Prefs.getInt("User_Setting_Run_Stride", 90) * CmToInch);
					WristBand_Walk_Strike.setText("" + walk_stride);
					WristBand_Run_Strike.setText("" + run_stride);
					Walk_Stride_Unit.setText(getString(R.string.unit_inch));
					Run_Stride_Unit.setText(getString(R.string.unit_inch));
					Daily_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));
					Workout_Distance_Goal_Unit.setText(getString(R.string.Basic_variable_Distance_Mile));

					// For example, a workout goal of 5000 m becomes (int) 3107.52 = 3107, shown as
					// "3.11".
					double d = (double) Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
					int GoalDistance = (int) (d
							* (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0f : KmToMile));
					Daily_Distance.setText(
							String.format(Locale.US, "%.2f", (double) ((double) GoalDistance / (double) 1000)));
					double d1 = (double) Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
					int GoalDistance_w = (int) (d1
							* (Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0f : KmToMile));
					Workout_Distance.setText(
							String.format(Locale.US, "%.2f", (double) ((double) GoalDistance_w / (double) 1000)));

					DRFunc.MetricChange(false);
				}
			}
		});
	}

	/**
	 * Binds the three alarm labels and switches, fills them from Prefs and attaches toggle and
	 * time picker listeners.
	 */
	private void InitTimeComp() {
		Alarm_1_Time = (TextView) findViewById(R.id.alarm1Time);
		Alarm_2_Time = (TextView) findViewById(R.id.alarm2Time);
		Alarm_3_Time = (TextView) findViewById(R.id.alarm3Time);

		// Default alarm times are 07:00, 13:00 and 17:30. One Calendar is reused, with its hour
		// and minute overwritten each time.
		Calendar Temp = Calendar.getInstance();
		SimpleDateFormat sdf;
		if (Prefs.getBoolean("User_Setting_24Hour", true)) {
			sdf = new SimpleDateFormat("HH:mm");
		} else {
			sdf = new SimpleDateFormat("hh:mm aa");
		}

		Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_1_Hour", 7));
		Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_1_Minute", 0));
		Alarm_1_Time.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_2_Hour", 13));
		Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_2_Minute", 0));
		Alarm_2_Time.setText(sdf.format(Temp.getTime()));

		Temp.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Setting_Alarm_3_Hour", 17));
		Temp.set(Calendar.MINUTE, Prefs.getInt("User_Setting_Alarm_3_Minute", 30));
		Alarm_3_Time.setText(sdf.format(Temp.getTime()));

		Alarm_1_switch = (cs_button) findViewById(R.id.alarm1_switch);
		Alarm_2_switch = (cs_button) findViewById(R.id.alarm2_switch);
		Alarm_3_switch = (cs_button) findViewById(R.id.alarm3_switch);

		// All three alarms default to off.
		Alarm_1 = Prefs.getBoolean("User_Setting_Alarm_1_On", false);
		Alarm_2 = Prefs.getBoolean("User_Setting_Alarm_2_On", false);
		Alarm_3 = Prefs.getBoolean("User_Setting_Alarm_3_On", false);

		if (Alarm_1) {
			Alarm_1_switch.setText(getString(R.string.Selection_ON));
			Alarm_1_switch.setBackgroundResource(R.drawable.button_on);
		} else {
			Alarm_1_switch.setText(getString(R.string.Selection_OFF));
			Alarm_1_switch.setBackgroundResource(R.drawable.button_off);
		}
		if (Alarm_2) {
			Alarm_2_switch.setText(getString(R.string.Selection_ON));
			Alarm_2_switch.setBackgroundResource(R.drawable.button_on);
		} else {
			Alarm_2_switch.setText(getString(R.string.Selection_OFF));
			Alarm_2_switch.setBackgroundResource(R.drawable.button_off);
		}
		if (Alarm_3) {
			Alarm_3_switch.setText(getString(R.string.Selection_ON));
			Alarm_3_switch.setBackgroundResource(R.drawable.button_on);
		} else {
			Alarm_3_switch.setText(getString(R.string.Selection_OFF));
			Alarm_3_switch.setBackgroundResource(R.drawable.button_off);
		}

		// Flips the alarm switch, its label, its background and the stored flag together.
		Alarm_1_switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Alarm_1) {
					// true ,off
					Prefs.edit().putBoolean("User_Setting_Alarm_1_On", false).commit();
					Alarm_1_switch.setText(getString(R.string.Selection_OFF));
					Alarm_1_switch.setBackgroundResource(R.drawable.button_off);
					Alarm_1 = false;
				} else {
					Prefs.edit().putBoolean("User_Setting_Alarm_1_On", true).commit();
					Alarm_1_switch.setText(getString(R.string.Selection_ON));
					Alarm_1_switch.setBackgroundResource(R.drawable.button_on);
					Alarm_1 = true;
				}
			}
		});

		Alarm_2_switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Alarm_2) {
					// true ,off
					Prefs.edit().putBoolean("User_Setting_Alarm_2_On", false).commit();
					Alarm_2_switch.setText(getString(R.string.Selection_OFF));
					Alarm_2_switch.setBackgroundResource(R.drawable.button_off);
					Alarm_2 = false;
				} else {
					Prefs.edit().putBoolean("User_Setting_Alarm_2_On", true).commit();
					Alarm_2_switch.setText(getString(R.string.Selection_ON));
					Alarm_2_switch.setBackgroundResource(R.drawable.button_on);
					Alarm_2 = true;
				}
			}
		});

		Alarm_3_switch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Alarm_3) {
					// true ,off
					Prefs.edit().putBoolean("User_Setting_Alarm_3_On", false).commit();
					Alarm_3_switch.setText(getString(R.string.Selection_OFF));
					Alarm_3_switch.setBackgroundResource(R.drawable.button_off);
					Alarm_3 = false;
				} else {
					Prefs.edit().putBoolean("User_Setting_Alarm_3_On", true).commit();
					Alarm_3_switch.setText(getString(R.string.Selection_ON));
					Alarm_3_switch.setBackgroundResource(R.drawable.button_on);
					Alarm_3 = true;
				}
			}
		});

		// Opens a picker preset to alarm 1's stored time, defaulting to 07:00. It saves the hour
		// and minute separately and redraws the label in the current clock style.
		Alarm_1_Time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_1_Hour", 7);
				int minute = Prefs.getInt("User_Setting_Alarm_1_Minute", 0);

				// The label is formatted from today's Calendar with only the hour and minute
				// replaced.
				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						Prefs.edit().putInt("User_Setting_Alarm_1_Hour", selectedHour).commit();
						Prefs.edit().putInt("User_Setting_Alarm_1_Minute", selectedMinute).commit();

						Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if (Prefs.getBoolean("User_Setting_24Hour", true)) {
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							Alarm_1_Time.setText(sdf.format(Temp.getTime()));
						} else {
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							Alarm_1_Time.setText(sdf.format(Temp.getTime()));
						}
					}
				}, hour, minute, Prefs.getBoolean("User_Setting_24Hour", true));

				mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_One) + "   -   "
						+ getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();
			}
		});

		Alarm_2_Time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_2_Hour", 13);
				int minute = Prefs.getInt("User_Setting_Alarm_2_Minute", 0);

				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(final android.widget.TimePicker timePicker, int selectedHour,
							int selectedMinute) {
						Prefs.edit().putInt("User_Setting_Alarm_2_Hour", selectedHour).commit();
						Prefs.edit().putInt("User_Setting_Alarm_2_Minute", selectedMinute).commit();

						Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if (Prefs.getBoolean("User_Setting_24Hour", true)) {
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							Alarm_2_Time.setText(sdf.format(Temp.getTime()));
						} else {
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							Alarm_2_Time.setText(sdf.format(Temp.getTime()));
						}
					}
				}, hour, minute, Prefs.getBoolean("User_Setting_24Hour", true));

				mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_Two) + "   -   "
						+ getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();
			}
		});

		Alarm_3_Time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int hour = Prefs.getInt("User_Setting_Alarm_3_Hour", 17);
				int minute = Prefs.getInt("User_Setting_Alarm_3_Minute", 30);

				TimePickerDialog mTimePicker = new TimePickerDialog(Setting.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(final android.widget.TimePicker timePicker, int selectedHour,
							int selectedMinute) {
						Prefs.edit().putInt("User_Setting_Alarm_3_Hour", selectedHour).commit();
						Prefs.edit().putInt("User_Setting_Alarm_3_Minute", selectedMinute).commit();

						Calendar Temp = Calendar.getInstance();
						Temp.set(Calendar.HOUR_OF_DAY, selectedHour);
						Temp.set(Calendar.MINUTE, selectedMinute);
						if (Prefs.getBoolean("User_Setting_24Hour", true)) {
							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
							Alarm_3_Time.setText(sdf.format(Temp.getTime()));

						} else {
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							Alarm_3_Time.setText(sdf.format(Temp.getTime()));

						}
					}
				}, hour, minute, Prefs.getBoolean("User_Setting_24Hour", true));

				mTimePicker.setTitle(getString(R.string.Setting_Title_Alarm_Three) + "   -   "
						+ getString(R.string.Setting_Alarm_Set));
				mTimePicker.show();
			}
		});
	}

	/**
	 * Rounds half up to the given number of decimal places and throws IllegalArgumentException for
	 * a negative count.
	 */
	public static double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		// For places = 2 the factor is 100. For example, round(1.236, 2) gives Math.round(123.6) =
		// 124, returned as 1.24.
		long factor = (long) Math.pow(10, places);
		// Math.round turns NaN into 0, so an input of "NaN" ends up in the zero-distance branch of
		// the callers.
		long tmp = Math.round(value * factor);
		return (double) tmp / factor;
	}

	/**
	 * Reads a goal field as a number. Text that cannot be read is treated like an empty field.
	 */
	private static double parseGoal(String text) {
		// Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3", which
		// reads as 1000. "NaN" parses rather than failing, and its int cast of 0 makes the callers
		// substitute 1.
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/**
	 * Every menu item, including the home-as-up arrow, goes back. Returning true marks the
	 * selection as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

}
