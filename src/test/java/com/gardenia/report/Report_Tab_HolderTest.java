/*
 * Robolectric tests of the Report_Tab_Holder report screen and its week, month and year tabs. The
 * tests store daily rows through DatabaseHandler, build the screen, switch tabs through the real
 * TabHost and page with the left and right arrows, then read the block values. The first test
 * checks a single day's steps, calories, active time and sleep in every period. The second stores
 * a whole year, switches the type bar to distance by a swipe and checks the average in kilometres
 * and in miles.
 */
package com.gardenia.report;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.gardenia.data.Data_Daily;
import com.gardenia.data.DatabaseHandler;
import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Registering these two empty shadows replaces Robolectric's built-in ones for TabHost and
 * TabSpec, so the real tab code runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Report_Tab_HolderTest.RealTabHost.class, Report_Tab_HolderTest.RealTabSpec.class })
public class Report_Tab_HolderTest {

	/** Robolectric's own TabHost shadows add no tab indicators; these leave TabHost's real code in place. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Empty like RealTabHost; with no shadowed methods, TabSpec runs its own code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void weekTotalsThenMonthAndYear() {
		// UTC keeps the "yy-MM-dd" key on today's date.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Calendar today = Calendar.getInstance();
		// Today: 8000 steps, 250 cal, 90 active minutes, 60 deep + 120 light minutes of sleep.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).DailyCreateData("----", new ArrayList<Data_Daily>(
				Arrays.asList(new Data_Daily(new SimpleDateFormat("yy-MM-dd").format(today.getTime()), 0, 8000, 2500000, 60, 120, 0, 90))));

		Report_Tab_Holder screen = Robolectric.buildActivity(Report_Tab_Holder.class).setup().get();
		// The screen fills its blocks in posted work, so the looper is run before reading.
		ShadowLooper.idleMainLooper();
		Calendar sunday = (Calendar) today.clone();
		// The week view is labelled by its Sunday: DAY_OF_WEEK is 1 for Sunday, so on a Wednesday
		// (4) this adds -3 days.
		sunday.add(Calendar.DAY_OF_YEAR, Calendar.SUNDAY - today.get(Calendar.DAY_OF_WEEK));
		assertEquals(new SimpleDateFormat("dd MMM yyyy").format(sunday.getTime()), text(screen, R.id.report_displaying_date));
		assertEquals("8000", text(screen, R.id.report_block1_val));
		// 90 active minutes are shown as "1h30m".
		assertEquals("1h30m", text(screen, R.id.report_block2_val));
		assertEquals("250", text(screen, R.id.report_block3_val));
		// Sleep is deep plus light minutes, 60 + 120 = 180, shown as "3h0m".
		assertEquals("3h0m", text(screen, R.id.report_block4_val));
		// 60 deep minutes out of 180 minutes of sleep gives 33.3%.
		assertEquals("33.3%", text(screen, R.id.report_block5_val));

		TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		assertEquals(new SimpleDateFormat("MMM yyyy").format(today.getTime()), text(screen, R.id.report_month_value));
		assertEquals("8000", text(screen, R.id.report_block1_val));

		tabs.setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		// The year label is the year after the prefix " :  ".
		assertEquals(" :  " + today.get(Calendar.YEAR), text(screen, R.id.report_year_value));
		assertEquals("8000", text(screen, R.id.report_block1_val));
	}

	@Test
	public void distanceOfALongMonthAndOfAYearInKmAndInMiles() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Every day of last year: 7.5 km.
		Calendar day = Calendar.getInstance();
		// This is 1 January of the previous year.
		day.set(day.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
		ArrayList<Data_Daily> year = new ArrayList<Data_Daily>();
		// The loop adds one row for each day while the year is unchanged, so the list holds 365 or
		// 366 rows.
		for (int y = day.get(Calendar.YEAR); day.get(Calendar.YEAR) == y; day.add(Calendar.DAY_OF_YEAR, 1))
			year.add(new Data_Daily(new SimpleDateFormat("yy-MM-dd").format(day.getTime()), 75000000, 10000, 0, 0, 0, 0, 0));
		new DatabaseHandler(RuntimeEnvironment.getApplication()).DailyCreateData("----", year);

		Report_Tab_Holder screen = Robolectric.buildActivity(Report_Tab_Holder.class).setup().get();
		ShadowLooper.idleMainLooper();
		// A swipe to the left on the type bar picks distance.
		View type = screen.findViewById(R.id.report_type_selection);
		// A press at x 300 and a release at x 50 make a 250 px swipe to the left.
		type.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		type.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 10, 0));
		TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		// Steps from the current month back to last year's March; in May (month 4) this is 4 + 12
		// - 2 = 14 clicks.
		for (int i = Calendar.getInstance().get(Calendar.MONTH) + 12 - Calendar.MARCH; i > 0; i--)
			screen.findViewById(R.id.report_displaying_left).performClick();
		// Every day is 7.5, so 7.5 over March's 31 days shows that the month value is a daily
		// average, not a total.
		assertEquals("7.5", text(screen, R.id.report_block3_val)); // last year's March, 31 days

		tabs.setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		// The year tab opens on the current year; one click left shows last year.
		screen.findViewById(R.id.report_displaying_left).performClick();
		assertEquals("7.5", text(screen, R.id.report_block3_val));
		// In miles each week is 4.66 mi, and so is the year.
		screen.getSharedPreferences(screen.getString(R.string.app_prefs_name), 0).edit().putBoolean("User_Setting_isMetric", false).commit();
		// Moving right and back again loads the same year anew, so the unit just stored is read.
		screen.findViewById(R.id.report_displaying_right).performClick();
		screen.findViewById(R.id.report_displaying_left).performClick();
		// 4.66 mi is shown as "4.6", cut off to one decimal, not rounded.
		assertEquals("4.6", text(screen, R.id.report_block3_val));
		assertEquals("mi", text(screen, R.id.report_block3_unit));
	}
}
