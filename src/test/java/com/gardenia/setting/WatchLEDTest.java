/*
 * Robolectric test of two switches on the WatchLED screen. Each click flips a stored flag in
 * "SmartBandPrefs" at once, and a new instance of the screen shows each switch as "ON" or "OFF"
 * from what was stored.
 */
package com.gardenia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WatchLEDTest {

	@Test
	public void togglesAreStored() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SmartBandPrefs", 0);
		WatchLED a = Robolectric.buildActivity(WatchLED.class).setup().get();
		a.findViewById(R.id.ShowActiveTime_switch).performClick();
		a.findViewById(R.id.WShowWorkout_switch).performClick();
		// Both flags are stored on the click, with no pause of the activity.
		assertFalse(prefs.getBoolean("LED_TimeMode_Active_Time", true));
		assertFalse(prefs.getBoolean("User_Setting_Workout_Mode_Show", true));
		a.findViewById(R.id.ShowActiveTime_switch).performClick();
		// A second click on the same switch flips its flag back to true.
		assertTrue(prefs.getBoolean("LED_TimeMode_Active_Time", false));

		WatchLED again = Robolectric.buildActivity(WatchLED.class).setup().get();
		assertEquals("OFF", ((TextView) again.findViewById(R.id.WShowWorkout_switch)).getText().toString());
		assertEquals("ON", ((TextView) again.findViewById(R.id.ShowActiveTime_switch)).getText().toString());
	}
}
