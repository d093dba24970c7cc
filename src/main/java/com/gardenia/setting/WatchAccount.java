/*
 * Shows the stored user profile in five rows and lets the user change each one through a dialog.
 * InitComp reads the preferences into the rows through ShowGender, ShowHeight and ShowWeight, then
 * gives each row a click listener. Each dialog commits its value to Prefs and then refreshes the
 * row it changed. Height is converted with CmToInch only for display and picking, so the stored
 * value stays in cm in either unit mode. Weight is stored exactly as picked, and only its label
 * follows User_Setting_isMetric. The name field is not saved on each edit, only in onPause.
 */
package com.gardenia.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.ulity.cs_button;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The user profile screen opened from the profile row of Setting. It edits the five account
 * preferences that Background sends to the band: name, gender, birthday ("yyyy-MM-dd"), height
 * and weight. Height is kept in cm and shown in inches in imperial mode, as Setting does with the
 * strides; weight is kept in the unit chosen in Setting, because Background sends it to the band
 * together with that unit. Setting syncs the band when it closes.
 */
public class WatchAccount extends Activity {
	/**
	 * The only field typed in directly; the other four are TextViews that open dialogs.
	 */
	private EditText Account_Name;
	private TextView Account_Gender;
	private TextView Account_Birthday;
	private TextView Account_Height;
	private TextView Account_Weight;

	/**
	 * Inches per centimetre: multiplying converts cm to inches (180 * 0.3937 = 70.87, shown as
	 * 71), and dividing converts inches back to cm.
	 */
	private double CmToInch = 0.3937;

	/**
	 * Assigned in InitComp, so every listener, every Show method and onPause depend on InitComp
	 * having run first.
	 */
	private SharedPreferences Prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The home arrow turned on here is handled by onOptionsItemSelected, which goes back.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		InitActionBar();
		setContentView(R.layout.setting_account);
		// Must follow setContentView, because InitComp finds its row views in
		// R.layout.setting_account.
		InitComp();
	}

	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		// These views come from the custom title bar installed just above, not from the content
		// layout.
		TextView msg = (TextView) findViewById(R.id.titlebar_msg);
		msg.setText(R.string.Setting_Title_WristBand_User_title);

		// The back layout and its icon both get a listener because the icon is a Button and takes
		// taps on itself instead of passing them to the layout.
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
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

	@Override
	protected void onPause() {
		super.onPause();
		// The name is saved when the screen is left, like the goal fields of Setting.
		Prefs.edit().putString("User_Account_User_Name", Account_Name.getText().toString()).commit();
	}

	private void InitComp() {
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

		Account_Name = (EditText) findViewById(R.id.nameVal);
		Account_Gender = (TextView) findViewById(R.id.genderVal);
		Account_Birthday = (TextView) findViewById(R.id.bdayVal);
		Account_Height = (TextView) findViewById(R.id.heightVal);
		Account_Weight = (TextView) findViewById(R.id.weightVal);

		// These defaults apply when a key has never been written; the birthday default must keep
		// the yyyy-MM-dd form, because the birthday row parses it by position.
		Account_Name.setText(Prefs.getString("User_Account_User_Name", "USER"));
		Account_Birthday.setText(Prefs.getString("User_Account_Birthday", "1980-01-01"));
		ShowGender();
		ShowHeight();
		ShowWeight();

		findViewById(R.id.genderRow).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder SpinnerDialog = new AlertDialog.Builder(WatchAccount.this);
				SpinnerDialog.setTitle(getString(R.string.Setting_Account_Gender));
				// Index 0 of Setting_Account_Gender_Selection is male, index 1 female.
				SpinnerDialog.setItems(getResources().getStringArray(R.array.Setting_Account_Gender_Selection),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Only index 0 stores true (male); any other choice is stored as
								// false.
								Prefs.edit().putBoolean("User_Account_isMale", which == 0).commit();
								ShowGender();
							}
						});
				SpinnerDialog.show();
			}
		});

		findViewById(R.id.bdayRow).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parsed by fixed positions: characters 0–4, 5–7 and 8–10 give year, month and
				// day, so "1980-01-01" opens the picker at 1980, month 0, day 1. A stored string
				// in any other form would throw here.
				String Date = Prefs.getString("User_Account_Birthday", "1980-01-01");
				// DatePickerDialog months count from 0, the stored text from 1.
				DatePickerDialog mDatePicker = new DatePickerDialog(WatchAccount.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int day) {
								// Only the date is taken from the picker; the time of day from
								// getInstance is dropped by the date-only format. For example,
								// 1990 with month 4 and day 9 is stored as "1990-05-09".
								Calendar Temp = Calendar.getInstance();
								Temp.set(year, month, day);
								String Birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Temp.getTime());
								Prefs.edit().putString("User_Account_Birthday", Birthday).commit();
								Account_Birthday.setText(Birthday);
							}
						}, Integer.valueOf(Date.substring(0, 4)), Integer.valueOf(Date.substring(5, 7)) - 1,
						Integer.valueOf(Date.substring(8, 10)));
				mDatePicker.setTitle(getString(R.string.Setting_Account_Birthday));
				mDatePicker.show();
			}
		});

		findViewById(R.id.heightRow).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored in cm; 180 is used when nothing is saved yet.
				int height = Prefs.getInt("User_Account_Height", 180);
				if (Prefs.getBoolean("User_Setting_isMetric", true)) {
					// In metric mode the picker works directly in stored cm within 50–250.
					PickNumber(getString(R.string.Setting_Account_Height_Select_cm), 50, 250, height, "User_Account_Height", false);
				} else {
					// In imperial mode the picker starts at the rounded inch value (180 cm gives
					// 71) within 20–100 in. Passing true makes OK convert the choice back to cm.
					PickNumber(getString(R.string.Setting_Account_Height_Select_inch), 20, 100,
							(int) Math.round(height * CmToInch), "User_Account_Height", true);
				}
			}
		});

		findViewById(R.id.weightRow).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same 20–500 range and 176 default apply in both units, and no conversion is
				// made. Switching units therefore relabels the stored number without rescaling it.
				PickNumber(getString(Prefs.getBoolean("User_Setting_isMetric", true) ? R.string.Setting_Account_Weight_Select_kg
						: R.string.Setting_Account_Weight_Select_lb), 20, 500, Prefs.getInt("User_Account_Weight", 176),
						"User_Account_Weight", false);
			}
		});
	}

	/**
	 * A number picker dialog in the same form as the stride pickers of Setting. OK stores the value
	 * under key; with inchToCm the inches shown are turned back into cm, so 71 in is kept as 180 cm.
	 */
	private void PickNumber(String title, int min, int max, int value, final String key, final boolean inchToCm) {
		// The wrapper lets the picker be centred horizontally inside the dialog's custom view.
		RelativeLayout linearLayout = new RelativeLayout(this);
		final NumberPicker aNumberPicker = new NumberPicker(this);
		aNumberPicker.setMaxValue(max);
		aNumberPicker.setMinValue(min);
		// The value is set after the range, so it is placed inside min..max.
		aNumberPicker.setValue(value);

		RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		numPicerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearLayout.addView(aNumberPicker, numPicerParams);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setView(linearLayout);
		// With cancelable set to false, only OK or Cancel closes the dialog.
		alertDialogBuilder.setCancelable(false)
				.setPositiveButton(getString(R.string.Selection_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						int picked = aNumberPicker.getValue();
						// The inch round trip can shift the stored cm value: 71 in gives 180.34,
						// stored as 180, while 70 in gives 177.8, stored as 178.
						Prefs.edit().putInt(key, inchToCm ? (int) Math.round(picked / CmToInch) : picked).commit();
						// Both rows are refreshed because PickNumber does not track which key it
						// wrote; redrawing the unchanged row is harmless.
						ShowHeight();
						ShowWeight();
					}
				})
				.setNegativeButton(getString(R.string.Selection_CANCEL), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialogBuilder.create().show();
	}

	private void ShowGender() {
		String[] genders = getResources().getStringArray(R.array.Setting_Account_Gender_Selection);
		// A missing key counts as male, so the row shows entry 0.
		Account_Gender.setText(genders[Prefs.getBoolean("User_Account_isMale", true) ? 0 : 1]);
	}

	private void ShowHeight() {
		int height = Prefs.getInt("User_Account_Height", 180);
		if (Prefs.getBoolean("User_Setting_isMetric", true)) {
			Account_Height.setText(height + " " + getString(R.string.unit_cm));
		} else {
			// Math.round returns a whole number, so no decimals are shown; 180 cm is shown as 71
			// in.
			Account_Height.setText(Math.round(height * CmToInch) + " " + getString(R.string.unit_inch));
		}
	}

	private void ShowWeight() {
		// Only the unit label depends on the mode; the number is shown as stored.
		Account_Weight.setText(Prefs.getInt("User_Account_Weight", 176) + " "
				+ getString(Prefs.getBoolean("User_Setting_isMetric", true) ? R.string.unit_kg : R.string.unit_lb));
	}

	/**
	 * Every menu item, including the home arrow turned on in onCreate, acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning true marks the item as handled.
		onBackPressed();
		return true;
	}

}
