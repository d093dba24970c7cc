/*
 * Robolectric tests of the home screen, MainActivity, built over two stored days: today with 4321
 * steps and yesterday with 1234, both for the paired band. launch() writes the pairing address and
 * both days, sets the DataProcess day to today and then builds the activity, so every test starts
 * on today's totals. The tests then drive the drawer, the date picker, the day arrows, the status
 * broadcasts from Background, live step packets and the back key, and read the step count from the
 * home page.
 */
package com.gardenia.mainframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.data.DatabaseHandler;
import com.gardenia.data.Data_Current;
import com.gardenia.data.Data_Daily;
import com.gardenia.main.Background;
import com.gardenia.main.DataProcess;
import com.gardenia.report.Report_Tab_Holder;
import com.gardenia.setting.Setting;
import com.gardenia.setting.Setting_About;
import com.gardenia.workout.Workout_History;
import com.tormeno.smartband.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The same application object the activity uses, so the broadcasts sent and the days set here
	 * reach the screen.
	 */
	private final DataProcess app = (DataProcess) RuntimeEnvironment.getApplication();
	private MainActivity a;

	/** Stores a day's totals for the paired band as a sync would: its daily row and minute table. */
	private void store(Calendar day, int steps) {
		DatabaseHandler db = new DatabaseHandler(app);
		ArrayList<Data_Daily> rows = new ArrayList<Data_Daily>();
		// The day is formatted as "yy-MM-dd", the key format the daily rows use, and steps is the
		// third constructor argument.
		rows.add(new Data_Daily(new SimpleDateFormat("yy-MM-dd").format(day.getTime()), 10000, steps, 5000, 0, 0, 0, 30));
		db.DailyCreateData("AA:BB", rows);
		db.MinuteDataTableCreate(day.getTimeInMillis(), false);
	}

	private String steps() {
		// Idling for 100 ms runs posted and shortly delayed UI updates before the text is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((TextView) a.findViewById(R.id.step_val)).getText().toString();
	}

	@Before
	public void launch() {
		// UTC keeps the stored "yy-MM-dd" keys and Calendar.getInstance() on the same date.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// The address "AA:BB" matches the device name store() writes under, so the stored rows
		// belong to the paired band.
		app.getSharedPreferences(app.getString(R.string.app_prefs_name), 0).edit().putString("Pairing_Device_Address", "AA:BB").commit();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		store(Calendar.getInstance(), 4321);
		store(yesterday, 1234);
		app.SetDBTime(Calendar.getInstance()); // as on start with the data already stored
		// setup() runs create, start and resume, so the home page has loaded today before any test
		// runs.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void opensOnTheHomePageWithTheStoredDaysTotals() {
		// Page 0 of the pager is the home page.
		assertEquals(0, ((android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("4321", steps());
		// While today is shown, the custom action bar title is the Basic_Date string, not a
		// formatted date.
		assertEquals(a.getString(R.string.Basic_Date), ((TextView) a.getActionBar().getCustomView().findViewById(android.R.id.title)).getText());
	}

	@Test
	public void eachDrawerItemOpensItsScreen() {
		ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
		Class<?>[] screens = {Report_Tab_Holder.class, Workout_History.class, Setting.class, Setting_About.class};
		for (int i = 0; i < screens.length; i++) {
			// Drawer positions 1 to 4 open the screens in the listed order; position 0 is not
			// clicked here.
			drawer.performItemClick(null, i + 1, i + 1);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aPickedDayShowsThatDaysDataAndTheArrowsMoveADay() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		shadowOf(a).clickMenuItem(R.id.menu_action_change_calendar);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		// Confirming through the positive button loads the picked day, yesterday, whose 1234 steps
		// are then shown.
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		assertEquals("1234", steps());
		// icon2 moves one day forward, from yesterday back to today.
		a.getActionBar().getCustomView().findViewById(android.R.id.icon2).performClick();
		assertEquals("4321", steps());
	}

	@Test
	public void thePollShowsBatteryAndBusyAndTakesNewData() throws Exception {
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_STATUS).putExtra("Wristband_Status", 3));
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_BUSY).putExtra("Wristband_isBusy", true));
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_RELOAD).putExtra("Wristband_reload", true));
		// A real sleep is used because the poll runs on wall-clock time, which idling the looper
		// alone does not advance. steps() then runs the UI updates it posted.
		Thread.sleep(1200);
		steps();
		ImageView battery = (ImageView) a.findViewById(R.id.wristband_connection);
		// Status 3 maps to the battery14 image.
		assertEquals(R.drawable.battery14, shadowOf(battery.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, a.findViewById(R.id.wristband_busy).getVisibility());
		// After the poll has taken the new data the reload flag is cleared, though the broadcast
		// set it.
		assertFalse(app.getDBstatus());
	}

	/** A live packet from the band, as Background broadcasts it, and the poll after it. */
	private void live(int steps) throws InterruptedException {
		Bundle live = new Bundle();
		// Steps are the first Data_Current argument.
		live.putSerializable("WristBand_Current", new Data_Current(steps, 0, 0, 0, 0));
		app.sendBroadcast(new Intent(Background.ACTION_WATCH_DATA).putExtra("Data_Bundle", live));
		Thread.sleep(1200);
	}

	@Test
	public void liveDataShowsOnlyWhileTodayIsShown() throws Exception {
		// icon1 moves one day back, to yesterday.
		a.getActionBar().getCustomView().findViewById(android.R.id.icon1).performClick();
		assertEquals("1234", steps());
		live(5555);
		// The live packet does not replace the value while a past day is shown.
		assertEquals("1234", steps());
		a.getActionBar().getCustomView().findViewById(android.R.id.icon2).performClick();
		assertEquals("4321", steps());
		live(5555);
		// Back on today the same packet is shown at once.
		assertEquals("5555", steps());
	}

	@Test
	public void aSecondBackWithinTheTimeExits() {
		a.onBackPressed();
		// The first back press only shows the toast and leaves the activity running.
		assertEquals(a.getString(R.string.back_twice_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
