/*
 * Robolectric test of one toggle on the Settings_Wristband_Display screen, which holds its choices
 * in the "WristBand_SDK" preferences. A click stores the new value and changes the button's image,
 * and a fresh instance of the screen reads the stored value back.
 */
package com.gardenia.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Settings_Wristband_DisplayTest {

	private static int shown(View button) {
		// The resource id of the background image, which tells the on image from the off one.
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aToggleIsStoredAndReadBack() {
		Settings_Wristband_Display a = Robolectric.buildActivity(Settings_Wristband_Display.class).setup().get();
		View pace = a.findViewById(R.id.setting_wb_but_pace);
		// With nothing stored, the pace display shows as on.
		assertEquals(R.drawable.button_on_cad400, shown(pace));

		pace.performClick();
		SharedPreferences prefs = a.getSharedPreferences("WristBand_SDK", 0);
		// The click writes at once, with no pause or close needed.
		assertEquals(false, prefs.getBoolean("Setting_Band_Display_Pace_On", true));
		assertEquals(R.drawable.button_off, shown(pace));

		// Opened again, the screen shows the stored choice.
		a = Robolectric.buildActivity(Settings_Wristband_Display.class).setup().get();
		assertEquals(R.drawable.button_off, shown(a.findViewById(R.id.setting_wb_but_pace)));
		// The step toggle was not clicked, so it keeps its default on image.
		assertEquals(R.drawable.button_on_cad400, shown(a.findViewById(R.id.setting_wb_but_step)));
	}
}
