package com.gardenia.report;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Report_Tab_HolderTest.RealTabHost.class, Report_Tab_HolderTest.RealTabSpec.class })
public class Report_Tab_HolderTest {

	/** Robolectric's own TabHost shadows add no tab indicators; these leave TabHost's real code in place. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void weekTotalsThenMonthAndYear() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Calendar today = Calendar.getInstance();
		// Today: 8000 steps, 250 cal, 90 active minutes, 60 deep + 120 light minutes of sleep.
		new DatabaseHandler(RuntimeEnvironment.getApplication()).DailyCreateData("----", new ArrayList<Data_Daily>(
				Arrays.asList(new Data_Daily(new SimpleDateFormat("yy-MM-dd").format(today.getTime()), 0, 8000, 2500000, 60, 120, 0, 90))));

		Report_Tab_Holder screen = Robolectric.buildActivity(Report_Tab_Holder.class).setup().get();
		ShadowLooper.idleMainLooper();
		Calendar sunday = (Calendar) today.clone();
		sunday.add(Calendar.DAY_OF_YEAR, Calendar.SUNDAY - today.get(Calendar.DAY_OF_WEEK));
		assertEquals(new SimpleDateFormat("dd MMM yyyy").format(sunday.getTime()), text(screen, R.id.report_displaying_date));
		assertEquals("8000", text(screen, R.id.report_block1_val));
		assertEquals("1h30m", text(screen, R.id.report_block2_val));
		assertEquals("250", text(screen, R.id.report_block3_val));
		assertEquals("3h0m", text(screen, R.id.report_block4_val));
		assertEquals("33.3%", text(screen, R.id.report_block5_val));

		TabHost tabs = (TabHost) screen.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		assertEquals(new SimpleDateFormat("MMM yyyy").format(today.getTime()), text(screen, R.id.report_month_value));
		assertEquals("8000", text(screen, R.id.report_block1_val));

		tabs.setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		assertEquals(" :  " + today.get(Calendar.YEAR), text(screen, R.id.report_year_value));
		assertEquals("8000", text(screen, R.id.report_block1_val));
	}
}
