/*
 * Runs the app's Bluetooth flow end to end in Robolectric against a StandInBand, through the
 * Background service. It covers pairing and unpairing on WatchPairing, full and per-minute syncs
 * into the database, live values, and sending a changed goal when Setting closes. setUp fixes the
 * time zone, makes the app the top task, binds the BLE service and creates the band and
 * Background. run then feeds the commands that DataProcess starts into Background, lets the band
 * advertise and idles the main looper, until a condition holds or 90 seconds pass. Results are
 * checked through DataProcess getters, the shared preferences, or the requests and settings the
 * band recorded.
 */
package com.gardenia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.gardenia.bluetooth.BluetoothLEService_WristBand;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.data.Data_Summary;
import com.gardenia.mainframe.MainActivity;
import com.gardenia.setting.Setting;
import com.gardenia.setting.WatchPairing;
import com.gardenia.stub.StandInBand;
import com.tormeno.smartband.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Pairing, sync, live data, settings and unpairing with the stand-in band, through Background. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {
	/**
	 * The same address is used for the band, the stored pairing and the assertions.
	 */
	private static final String ADDRESS = "D0:39:72:A1:B2:C3";
	private DataProcess app;
	private SharedPreferences prefs;
	private Background background;
	private StandInBand band;

	@Before
	public void setUp() {
		// A fixed zone keeps "yesterday" and "today" in the band data on the same day boundaries
		// as the app.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Taipei"));
		app = (DataProcess) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), 0);
		// The app is on screen: Background reconnects only then.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, "Home");
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(top));
		BluetoothLEService_WristBand ble = Robolectric.setupService(BluetoothLEService_WristBand.class);
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
		// Binding to the BLE service returns this started instance's binder, so the app talks to
		// the service set up here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLEService_WristBand.class), ble.onBind(null));
		// The model string is checked after pairing, and the last argument is the battery level
		// read after a sync.
		band = new StandInBand(app, ADDRESS, "MKT15023", "V1.05", 70);
		background = Robolectric.setupService(Background.class);
	}

	@After
	public void tearDown() {
		app.DismissBGBLE();
		// Running once more lets Background handle the dismissal commands before the next test
		// starts.
		run(() -> true);
	}

	/** Hands DataProcess's commands to Background and lets time pass, at least once, until done. */
	private void run(BooleanSupplier done) {
		// If the condition is still false at the deadline, the assertion after the loop fails.
		long end = System.currentTimeMillis() + 90000;
		do {
			Intent command;
			while ((command = shadowOf(app).getNextStartedService()) != null) background.onStartCommand(command, 0, 0);
			band.advertise();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			// Advancing the looper clock 150 ms lets delayed posts from the service and the band
			// run.
			ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end);
		assertTrue(done.getAsBoolean());
	}

	/** Reconnects at start to a band paired before. */
	private void reconnect() {
		// Marking the band as bonded and storing its address stands for a pairing made earlier, so
		// InitBGBLE connects without the pairing screen.
		band.bonded = true;
		prefs.edit().putString("Pairing_Device_Address", ADDRESS).commit();
		app.InitBGBLE();
		run(() -> app.GetDeviceConnection() == 1);
	}

	@Test
	public void pairingOnWatchPairingReachesPairedAndStoresTheBand() {
		WatchPairing screen = Robolectric.buildActivity(WatchPairing.class).setup().get();
		TextView button = screen.findViewById(R.id.pair_sep_pbutton);
		button.performClick();
		// The button text turns to unpair once pairing succeeds.
		run(() -> button.getText().toString().equals(screen.getString(R.string.Pair_Device_unpair)));
		assertEquals(screen.getString(R.string.Pair_Device_paired), shadowOf((ProgressDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(ADDRESS, ((TextView) screen.findViewById(R.id.pair_sep_ID_val)).getText().toString());
		assertEquals(ADDRESS, prefs.getString("Pairing_Device_Address", "----"));
		assertEquals("MKT15023", prefs.getString("Pairing_Device_MODEL", "---"));
	}

	@Test
	public void unpairingOnWatchPairingClearsThePairingAndReleasesTheBand() {
		reconnect();
		WatchPairing screen = Robolectric.buildActivity(WatchPairing.class).setup().get();
		screen.findViewById(R.id.pair_sep_pbutton).performClick();
		// Waiting for this request ensures the unpairing reached the band before the reset
		// placeholders are checked.
		run(() -> band.requests.get(band.requests.size() - 1)[0] == 0x0e);
		assertEquals("----", prefs.getString("Pairing_Device_Address", "?"));
		assertEquals("----", prefs.getString("Pairing_Device_Version", "?"));
		assertEquals("---", prefs.getString("Pairing_Device_MODEL", "?"));
	}

	@Test
	public void firstSyncStoresDaysMinutesAndSessions() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 10);
		yesterday.set(Calendar.MINUTE, 5);
		yesterday.set(Calendar.SECOND, 12);
		// The session's 1805 seconds is 30 min 5 s, which is why the expected duration is
		// "0:30:05".
		band.day(yesterday, 300, 240000, 1500, 62).session(yesterday, 1805, 3000, 25000000, 1500000);
		// Yesterday's last hour, its first ten minutes walked, then every minute of today.
		for (int i = 0; i < 60; i++) band.minute(i < 10 ? 30 : 0, i < 10 ? 24 : 0, 0);
		Calendar now = Calendar.getInstance();
		// One minute is added for each minute from midnight up to and including the current one,
		// that is hour * 60 + minute + 1 entries.
		for (int i = 0; i <= now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE); i++) band.minute(0, 0, 0);
		reconnect();
		run(app::getDBstatus);
		run(() -> app.GetDeviceConnection() == 5); // the band's 70 % battery, read after the sync
		// LoadDailyData reads the day set here, so the summary and history are yesterday's.
		app.SetDBTime(yesterday);
		app.LoadDailyData();
		assertEquals(300, app.getDailySummary(true).get("Summary_Step"));
		assertEquals(62, app.getDailySummary(true).get("Summary_Active_Minute"));
		assertEquals(1, app.getHistory().size());
		assertEquals("3000", app.getHistory().get(0).get("History_Step"));
		assertEquals("10:05:12", app.getHistory().get(0).get("History_Time"));
		assertEquals("0:30:05", app.getHistory().get(0).get("History_Duration"));
	}

	@Test
	public void theLauncherReconnectsToThePairedBandAndSyncsIt() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		band.day(yesterday, 5400, 400000, 2500, 45);
		band.bonded = true;
		prefs.edit().putString("Pairing_Device_Address", ADDRESS).commit();
		// Launching the home screen must start the reconnect by itself, without InitBGBLE being
		// called.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		run(() -> app.GetDeviceConnection() == 5); // the band's 70 % battery, read after the sync
		home.pause();
		app.SetDBTime(yesterday);
		app.LoadDailyData();
		assertEquals(5400, app.getDailySummary(true).get("Summary_Step"));
	}

	@Test
	public void perMinuteSyncStoresTheMinutesSinceTheLastSync() {
		// The first argument is counted in the day graph: 5 now plus 7 later gives the expected
		// 12.
		band.minute(5, 4, 0);
		reconnect();
		run(app::getDBstatus);
		app.setDBstatus();
		band.minute(7, 6, 0);
		run(app::getDBstatus); // Background asks again a minute later
		app.SetDBTime(Calendar.getInstance());
		assertEquals(12, stepsInTheDayGraph());

		// After a reset the band counts fewer minutes than the stored summary: it is read whole again.
		DatabaseHandler db = new DatabaseHandler(app);
		Data_Summary old = db.SummaryReadData(ADDRESS);
		// Only the fourth value is replaced, with a minute count larger than the band will report,
		// so the next sync reads the minutes from the start. The expected 15 (5 + 7 + 3) shows
		// that re-reading does not count the earlier minutes twice.
		Data_Summary before = new Data_Summary(old.getResetTimes(), old.getTotalDaily(), old.getTotalSession(), 10080,
				old.getPointerDaily(), old.getPointerSession(), old.getPointerMinute(), old.getLatestTime(), old.getLatestDate());
		before.setUUID(ADDRESS);
		db.SummaryUpdatDate(before);
		app.setDBstatus();
		band.minute(3, 2, 0);
		run(app::getDBstatus);
		assertEquals(15, stepsInTheDayGraph());
	}

	/** The steps of the day DataProcess shows, summed over its graph's bars. */
	private int stepsInTheDayGraph() {
		app.LoadDailyData();
		int steps = 0;
		// Each bar's Data_Value is an Integer, and the bars together cover the loaded day.
		for (HashMap<String, Object> bar : app.getDailyGraph(0)) steps += (Integer) bar.get("Data_Value");
		return steps;
	}

	@Test
	public void liveDataReachesDataProcess() {
		reconnect();
		// The index mapping differs from the argument order: index 0 gets 4321, 1 gets the third
		// argument, 2 the second and 3 the fifth.
		assertTrue(band.live(4321, 3100, 2200, 40, 35));
		run(() -> app.getCurrentData(0) == 4321);
		assertEquals(2200, app.getCurrentData(1));
		assertEquals(3100, app.getCurrentData(2));
		assertEquals(35, app.getCurrentData(3));
	}

	@Test
	public void closingSettingSendsTheChangedGoalToTheBand() {
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -30);
		// A birthday exactly 30 years back today makes the age the band receives 30.
		prefs.edit().putString("User_Account_Birthday", new SimpleDateFormat("yyyy-MM-dd").format(birthday.getTime())).commit();
		reconnect();
		run(() -> band.settings.containsKey(0x14)); // the last profile written on connect
		assertEquals(30, band.settings.get(0x0D)[4]); // the age: 30 today
		ActivityController<Setting> screen = Robolectric.buildActivity(Setting.class).setup();
		((EditText) screen.get().findViewById(R.id.stepsVal)).setText("12345");
		// Finishing the Setting lifecycle is what sends the changed goal to the band.
		screen.pause().stop().destroy();
		// The goal is read from bytes 7 and 8 as a little-endian value: 0x39 + 0x30 * 256 = 12345.
		run(() -> (band.settings.get(4)[7] & 0xff | (band.settings.get(4)[8] & 0xff) << 8) == 12345);
	}
}
