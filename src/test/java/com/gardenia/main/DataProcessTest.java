/*
 * Robolectric tests of the DataProcess application object, taken from RuntimeEnvironment in each
 * test. They check four paths: commands DataProcess sends to the Background service as intent
 * extras, broadcasts from Background that update its connection, busy and reload state, the model
 * id it derives from the stored model name, and the step and distance figures it loads from
 * DatabaseHandler rows. The data tests write shared preferences and database rows first, then ask
 * DataProcess to load and read back its summaries.
 */
package com.gardenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.gardenia.data.DatabaseHandler;
import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DataProcessTest {

	/**
	 * Pops the next started service from the shadow's queue and checks that it targets Background.
	 * Each call consumes one intent, so calls must follow the order in which services were
	 * started.
	 */
	private Intent next(DataProcess app) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(Background.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void commandsReachBackgroundAsItsExtras() {
		DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
		// Consuming this start first keeps each later next() paired with the command that caused
		// it.
		next(app); // started on launch
		app.PairingBLE();
		assertTrue(next(app).getBooleanExtra("Pairing_BLE", false));
		app.InitBGBLE();
		Intent init = next(app);
		// InitBGBLE sends both flags in a single intent, not in two starts.
		assertTrue(init.getBooleanExtra("Init_BLE", false) && init.getBooleanExtra("Watch_Sync", false));
		app.Sync_Setting();
		assertTrue(next(app).getBooleanExtra("Setting_Sync", false));
		app.DismissBGBLE();
		assertTrue(next(app).getBooleanExtra("Service_Dismiss", false));
	}

	@Test
	public void backgroundBroadcastsReachDataProcess() {
		DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_STATUS).putExtra("Wristband_Status", 5));
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_BUSY).putExtra("Wristband_isBusy", true));
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_RELOAD).putExtra("Wristband_reload", true));
		// The receivers run on the main looper, so until it is idled none of the three broadcasts
		// has been handled and the asserts would see the old state.
		ShadowLooper.idleMainLooper();
		assertEquals(5, app.GetDeviceConnection());
		assertTrue(app.getwatch_syncing());
		assertTrue(app.getDBstatus());

		// A disconnect clears the busy flag.
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_STATUS).putExtra("Wristband_Status", 0));
		ShadowLooper.idleMainLooper();
		assertFalse(app.getwatch_syncing());
	}

	private SharedPreferences prefs(DataProcess app) {
		// Mode 0 is MODE_PRIVATE, and the file name comes from the same resource the app reads.
		return app.getSharedPreferences(app.getString(R.string.app_prefs_name), 0);
	}

	@Test
	public void eachModelGetsItsOwnId() {
		DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
		String[] models = { "MKT13069", "MKT13069A", "MKT13069B", "MKT13069C" };
		for (int i = 0; i < models.length; i++) {
			// commit() writes at once, so getDeviceModel reads the new name; each name maps to its
			// index plus one, for example "MKT13069B" at index 2 gives 3.
			prefs(app).edit().putString("Pairing_Device_MODEL", models[i]).commit();
			assertEquals(i + 1, app.getDeviceModel());
		}
	}

	@Test
	public void dayWithoutMinuteTableShowsItsSteps() {
		// UTC keeps the "yy-MM-dd" keys and the Calendar day on the same date on any host.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
		prefs(app).edit().putString("Pairing_Device_Address", "band").commit();
		// Only the daily row is written and no minute table is made, so the 1000 steps must come
		// from the daily row. The device name matches the paired address.
		new DatabaseHandler(app).DailyUpdatDate("band", "15-06-14", 0, 1000, 0, 0, 0, 0, 0);
		Calendar day = Calendar.getInstance();
		day.set(2015, Calendar.JUNE, 14);
		app.SetDBTime(day);
		app.LoadDailyData();
		assertEquals(1000, app.getDailySummary(true).get("Summary_Step"));
	}

	@Test
	public void yearBarsUseTheirOwnDayCountsAndUnits() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
		prefs(app).edit().putString("Pairing_Device_Address", "band").putBoolean("User_Setting_isMetric", false).commit();
		DatabaseHandler db = new DatabaseHandler(app);
		db.DailyUpdatDate("band", "15-06-16", 0, 1000, 0, 0, 0, 0, 0);
		db.DailyUpdatDate("band", "15-06-17", 1000000, 3000, 0, 0, 0, 0, 0); // 10 km
		Calendar day = Calendar.getInstance();
		day.set(2015, Calendar.JUNE, 16);
		app.LoadYearData(day);
		// WEEK_OF_YEAR is 1-based while the graph list is indexed from 0; 16 and 17 Jun 2015 fall
		// in the same week.
		int week = day.get(Calendar.WEEK_OF_YEAR) - 1;
		// Only 17 Jun has a distance, so its 10 km is averaged over one day and shown in miles
		// because metric is off: about 6.2 mi, shown as 6.
		assertEquals(6, app.getReportGraph(2, 0).get(week).get("Report_Data_Bar_Value")); // miles over one day
		// Steps come from both days, (1000 + 3000) / 2 = 2000, so each measure is averaged over
		// its own count of days.
		assertEquals(2000, app.getReportGraph(2, 2).get(week).get("Report_Data_Bar_Value")); // steps over two days
	}
}
