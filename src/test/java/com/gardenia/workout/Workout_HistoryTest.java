/*
 * Robolectric test of the workout history: it stores two sessions for a paired address, then
 * checks the list rows, the summary a tap opens, and deleting a row after a long press and
 * confirmation.
 */
package com.gardenia.workout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.data.Data_Session;
import com.gardenia.data.DatabaseHandler;
import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class Workout_HistoryTest {

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listsSessionsOpensOneAndDeletesOne() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// The list reads sessions for the paired device, so this address must match the one the
		// sessions are stored under.
		RuntimeEnvironment.getApplication().getSharedPreferences("SmartBandPrefs", 0).edit()
				.putString("Pairing_Device_Address", "band").commit();
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.SessionCreateData("band", new ArrayList<Data_Session>(Arrays.asList( // as the band sends them, newest first
				new Data_Session("15-06-15", 480, 0, 490, 0, 10000000, 1200, 900000),
				new Data_Session("15-06-14", 605, 12, 635, 12, 30000000, 4000, 2500000))));

		Workout_History history = Robolectric.buildActivity(Workout_History.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.workout_history_list);
		// Builds the row views so getChildAt returns them.
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		// The rows keep the order the sessions were stored in, so row 0 is 2015-06-15, a Monday.
		assertEquals("Jun 15 (Mon)", text(list.getChildAt(0), R.id.workout_history_date));
		assertEquals("0:10:00", text(list.getChildAt(0), R.id.workout_history_duration));
		assertEquals("3.00", text(list.getChildAt(1), R.id.workout_history_distance));

		shadowOf(list).performItemClick(1);
		// The tap only records the intent; the summary activity is built from it by hand to check
		// what it shows.
		Intent open = shadowOf(history).getNextStartedActivity();
		View summary = Robolectric.buildActivity(Workout_Summary.class, open).setup().get().getWindow().getDecorView();
		assertEquals("Jun 14 (Sun)", text(summary, R.id.workout_summary_date));
		// The expected values trace from the older record: 605 min is 10:05, with 12 as seconds,
		// and 635 − 605 = 30 min gives the duration.
		assertEquals("10:05:12", text(summary, R.id.workout_summary_time));
		assertEquals("0:30:00", text(summary, R.id.workout_summary_duration_val));
		assertEquals("4000", text(summary, R.id.workout_summary_step_val));
		assertEquals("250", text(summary, R.id.workout_summary_calories_val));

		// Calls the long-click listener directly on row 0, whose start of 480 min shows as
		// 08:00:00 in the title.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete 2015-06-15  08:00:00?", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper, so the deletion has reached the list and the
		// database before the counts.
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getCount());
		// Both the list and the stored rows shrink to one, and the survivor is the older session.
		assertEquals(1, db.SessionReadData("band").size());
		assertEquals("15-06-14", db.SessionReadData("band").get(0).getDate());
	}
}
