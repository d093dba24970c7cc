/*
 * Robolectric tests of the main_daily_sep day screen for steps. open() stores one day's total and
 * minute table for 14 Jun 2015, sets that day on DataProcess and starts the screen with an intent
 * naming the activity type and the day. The tests then read the date, the steps, the goal, the
 * steps to go and the smiley image, and step to the previous day with the left arrow.
 */
package com.gardenia.mainframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.data.Data_Daily;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.main.DataProcess;
import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class main_daily_sepTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the steps of 14 Jun 2015 as the home page does, after a sync stored them. */
	private static main_daily_sep open(int steps) {
		// UTC keeps the "15-06-14" key and the Calendar day on the same date.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
		Calendar day = Calendar.getInstance();
		// Hour, minute and second are set, but the milliseconds stay those of the current time.
		day.set(2015, Calendar.JUNE, 14, 12, 0, 0);
		// A synced day: its total, and the minute table that decoding makes for it.
		DatabaseHandler db = new DatabaseHandler(app);
		db.DailyCreateData("----", new ArrayList<Data_Daily>(Arrays.asList(new Data_Daily("15-06-14", 0, steps, 0, 0, 0, 0, 0))));
		db.MinuteDataTableCreate(day.getTimeInMillis(), false);
		// A clone goes to DataProcess so its changes to the day cannot move the time the intent
		// carries.
		app.SetDBTime((Calendar) day.clone()); // the home page's day

		// Type 0 and the day in milliseconds choose what the screen shows.
		Intent intent = new Intent(app, main_daily_sep.class).putExtra("Activity_Type", 0)
				.putExtra("Activity_Time", day.getTimeInMillis());
		main_daily_sep screen = Robolectric.buildActivity(main_daily_sep.class, intent).setup().get();
		// The screen loads its data in posted work, so the looper is run for 500 ms before
		// reading.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		return screen;
	}

	@Test
	public void dayShowsStepsAgainstGoalAndMovesToThePreviousDay() {
		main_daily_sep screen = open(7500);
		assertEquals("Sun, 14 Jun", text(screen, R.id.cal_val));
		assertEquals("7500", text(screen, R.id.daily_sep_summary_val));
		assertEquals("10000", text(screen, R.id.daily_sep_summary_goal_val));
		// Steps to go are the goal minus the steps: 10000 - 7500 = 2500.
		assertEquals("2500", text(screen, R.id.daily_sep_summary_to_go_val));

		screen.findViewById(R.id.cal_val_left).performClick();
		// Moving to another day loads again through the looper.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("Sat, 13 Jun", text(screen, R.id.cal_val));
		// 13 Jun has no stored row, so it shows 0 steps and the full 10000 to go.
		assertEquals("0", text(screen, R.id.daily_sep_summary_val));
		assertEquals("10000", text(screen, R.id.daily_sep_summary_to_go_val));
	}

	@Test
	public void aDayOverItsGoalShowsTheTopSmiley() {
		ImageView smiley = (ImageView) open(11400).findViewById(R.id.daily_sep_summary_smile_img);
		// 11400 steps is above the 10000 goal and shows smile_2.
		assertEquals(R.drawable.smile_2, shadowOf(smiley.getDrawable()).getCreatedFromResId());
	}
}
