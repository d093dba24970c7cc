package com.gardenia.mainframe;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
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

	@Test
	public void dayShowsStepsAgainstGoalAndMovesToThePreviousDay() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
		Calendar day = Calendar.getInstance();
		day.set(2015, Calendar.JUNE, 14, 12, 0, 0);
		// A synced day: its total, and the minute table that decoding makes for it.
		DatabaseHandler db = new DatabaseHandler(app);
		db.DailyCreateData("----", new ArrayList<Data_Daily>(Arrays.asList(new Data_Daily("15-06-14", 0, 7500, 0, 0, 0, 0, 0))));
		db.MinuteDataTableCreate(day.getTimeInMillis(), false);
		app.SetDBTime((Calendar) day.clone()); // the home page's day

		Intent intent = new Intent(app, main_daily_sep.class).putExtra("Activity_Type", 0)
				.putExtra("Activity_Time", day.getTimeInMillis());
		main_daily_sep screen = Robolectric.buildActivity(main_daily_sep.class, intent).setup().get();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("Sun, 14 Jun", text(screen, R.id.cal_val));
		assertEquals("7500", text(screen, R.id.daily_sep_summary_val));
		assertEquals("10000", text(screen, R.id.daily_sep_summary_goal_val));
		assertEquals("2500", text(screen, R.id.daily_sep_summary_to_go_val));

		screen.findViewById(R.id.cal_val_left).performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals("Sat, 13 Jun", text(screen, R.id.cal_val));
		assertEquals("0", text(screen, R.id.daily_sep_summary_val));
		assertEquals("10000", text(screen, R.id.daily_sep_summary_to_go_val));
	}
}

