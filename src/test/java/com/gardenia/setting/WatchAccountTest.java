/*
 * Robolectric test of the WatchAccount profile screen. It types a name and sets gender, birthday,
 * height and weight through their dialogs, pauses the activity and reads the stored profile from
 * "SmartBandPrefs". It then opens the Setting screen to check that the stored name is read back
 * there.
 */
package com.gardenia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WatchAccountTest {

	/**
	 * Picks a number in the latest alert dialog, whose view has the NumberPicker as its first
	 * child, confirms, then idles the main looper so the click's handler runs.
	 */
	private static void pickNumber(int value) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setValue(value);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editedProfileIsStoredAndReadBackBySetting() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		ActivityController<WatchAccount> c = Robolectric.buildActivity(WatchAccount.class).setup();
		WatchAccount a = c.get();
		((EditText) a.findViewById(R.id.nameVal)).setText("ANNA");
		a.findViewById(R.id.genderRow).performClick();
		// Item 1 of the gender list is female, stored as isMale false.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		a.findViewById(R.id.bdayRow).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 0-based here, so 4 is May, stored as "1990-05-06".
		date.updateDate(1990, 4, 6);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.heightRow).performClick();
		pickNumber(165);
		a.findViewById(R.id.weightRow).performClick();
		pickNumber(60);
		// Pausing stores the edited profile.
		c.pause();

		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SmartBandPrefs", 0);
		assertEquals("ANNA", prefs.getString("User_Account_User_Name", null));
		assertFalse(prefs.getBoolean("User_Account_isMale", true));
		assertEquals("Female", ((TextView) a.findViewById(R.id.genderVal)).getText().toString());
		assertEquals("1990-05-06", prefs.getString("User_Account_Birthday", null));
		assertEquals(165, prefs.getInt("User_Account_Height", 0));
		assertEquals(60, prefs.getInt("User_Account_Weight", 0));

		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		// Setting shows the stored name with ">" after it.
		assertEquals("ANNA>", ((TextView) s.findViewById(R.id.profileVal)).getText().toString());
	}
}
