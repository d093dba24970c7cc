/*
 * Robolectric tests of the Setting screen's goals and units. Values are typed into its fields and
 * its radio buttons checked, and the activity is then paused or closed. The tests read what was
 * written to the "SmartBandPrefs" preferences and whether a service was started with the
 * Setting_Sync flag. They also check that each goal is kept within its range when the field is
 * empty, not a number, or too large or too small.
 */
package com.gardenia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same file name the screen writes its settings to.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("SmartBandPrefs", 0);

	private static void type(Setting a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void changedSettingsAreStoredAndSyncedOnClose() {
		ActivityController<Setting> c = Robolectric.buildActivity(Setting.class).setup();
		Setting a = c.get();
		type(a, R.id.stepsVal, "12345");
		((RadioButton) a.findViewById(R.id.Hour12Display_radio)).setChecked(true);
		((RadioButton) a.findViewById(R.id.Imperial_radio)).setChecked(true);
		// The 10 km default goal is shown in miles at once: 6215 m of miles, rounded to 6.22.
		assertEquals("6.22", ((TextView) a.findViewById(R.id.distanceVal)).getText().toString());
		assertEquals(a.getString(R.string.Basic_variable_Distance_Mile),
				((TextView) a.findViewById(R.id.distanceTitle)).getText().toString());
		// The values are stored and the sync started only as the activity is closed.
		c.pause().stop().destroy();

		assertEquals(12345, prefs.getInt("User_Setting_Daily_Goal_Step", 0));
		assertFalse(prefs.getBoolean("User_Setting_24Hour", true));
		assertFalse(prefs.getBoolean("User_Setting_isMetric", true));
		// 6.22 mi are kept in metres.
		assertEquals(10007, prefs.getInt("User_Setting_Daily_Goal_Distance", 0));
		boolean synced = false;
		// All started services are scanned, so the assert holds whatever else was started and in
		// whatever order.
		for (Intent i : shadowOf(app).getAllStartedServices())
			synced |= i.getBooleanExtra("Setting_Sync", false);
		assertTrue(synced);
	}

	@Test
	public void emptyOrOutOfRangeGoalsAreClamped() {
		ActivityController<Setting> c = Robolectric.buildActivity(Setting.class).setup();
		Setting a = c.get();
		type(a, R.id.stepsVal, "");
		type(a, R.id.caloriesVal, "123456");
		type(a, R.id.distanceVal, "150");
		type(a, R.id.stepsWorkVal, "0.4");
		type(a, R.id.distanceWorkVal, "0");
		type(a, R.id.caloriesWorkVal, ".");
		// Pausing alone is enough for the values to be stored.
		c.pause();

		// An empty step goal becomes the minimum, 1.
		assertEquals(1, prefs.getInt("User_Setting_Daily_Goal_Step", 0));
		// 123456 calories are cut to the maximum of 9999.
		assertEquals(9999, prefs.getInt("User_Setting_Daily_Goal_Calories", 0));
		// 150 is cut to the distance maximum of 99.99, stored as 99990 m, 99.99 × 1000.
		assertEquals(99990, prefs.getInt("User_Setting_Daily_Goal_Distance", 0));
		// The field is rewritten with the clamped value as well.
		assertEquals("99.99", ((TextView) a.findViewById(R.id.distanceVal)).getText().toString());
		// "0.4" is below the minimum and becomes 1.
		assertEquals(1, prefs.getInt("User_Setting_Workout_Goal_Step", 0));
		// Text that is no number counts as empty.
		assertEquals(1, prefs.getInt("User_Setting_Workout_Goal_Calories", 0));
		// Unlike the daily goal, the workout distance may be 0.
		assertEquals(0, prefs.getInt("User_Setting_Workout_Goal_Distance", -1));
	}
}
