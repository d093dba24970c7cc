/*
 * Robolectric test of the WB_HR_history list of heart-rate sessions. store() inserts rows straight
 * into the wb_heartrate_data table through the app's database helper, and the test builds the
 * screen over three sessions. It checks the newest-first order, that a tap opens
 * WB_HR_history_detail for that session, and that in selection mode taps check rows and leaving
 * the mode deletes the checked sessions from the list and from DataProcess.
 */
package com.gardenia.workout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.main.DataProcess;
import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WB_HR_historyTest {

	/** Stores one heart-rate session in the app's database, as the band sync would. */
	static void store(String date) {
		// The keys are the column names of wb_heartrate_data; hr_date is what the list shows and
		// what the detail screen receives.
		ContentValues v = new ContentValues();
		v.put("device_name", "band");
		v.put("hr_date", date);
		v.put("hr_samplerate", 4);
		v.put("hr_distance", 123456789);
		v.put("hr_step", 1500);
		v.put("hr_calories", 2350000);
		v.put("hr_speed", 12345);
		v.put("hr_avhr", 120);
		v.put("hr_maxhr", 170);
		v.put("hr_uphr", 160);
		v.put("hr_lowhr", 80);
		v.put("hr_duration", 3725);
		v.put("hr_maxhr_t", 600);
		v.put("hr_uphr_t", 1200);
		v.put("hr_lowhr_t", 1800);
		v.put("hr_inhr_t", 3600);
		v.put("hr_list", "100,0,150,2,90,300,");
		((DataProcess) RuntimeEnvironment.getApplication()).dbHelper.getWritableDatabase()
				.insert("wb_heartrate_data", null, v);
	}

	private static TextView row(ListView list, int i) {
		// Builds the row from the adapter, so no layout pass is needed before reading it.
		return (TextView) list.getAdapter().getView(i, null, list);
	}

	@Test
	public void listsSessionsOpensOneAndDeletesTheSelected() {
		store("24-03-05 10:20:30");
		store("24-03-06 08:00:00");
		store("24-03-07 18:30:00");
		WB_HR_history activity = Robolectric.buildActivity(WB_HR_history.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.HRM_history_list);
		assertEquals(3, list.getCount());
		// Sessions are listed newest first, so row 0 holds 7 March.
		assertEquals("24-03-07 18:30:00", row(list, 0).getText().toString());

		// A tap opens the session's detail.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(WB_HR_history_detail.class.getName(), detail.getComponent().getClassName());
		// The session's date is passed as the WB_HR_form_Table_Name extra.
		assertEquals("24-03-06 08:00:00", detail.getStringExtra("WB_HR_form_Table_Name"));

		// In selection mode taps check rows; leaving it deletes the checked sessions.
		activity.findViewById(R.id.hrm_history_delete_layout).performClick();
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 0);
		assertEquals(true, ((CheckedTextView) row(list, 2)).isChecked());
		assertEquals(false, ((CheckedTextView) row(list, 1)).isChecked());
		// In selection mode taps only check rows and start no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		// The second click leaves selection mode and deletes rows 0 and 2, leaving only 6 March.
		activity.findViewById(R.id.hrm_history_delete_layout).performClick();
		assertEquals(1, list.getCount());
		assertEquals("24-03-06 08:00:00", row(list, 0).getText().toString());
		// The delete reaches the database too, since DataProcess also finds just one session.
		assertEquals(1, ((DataProcess) RuntimeEnvironment.getApplication()).getHrmHistoryList().size());
	}
}
