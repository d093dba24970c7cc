/*
 * Hosts the home screen: a three-page ViewPager of day views, a title bar whose arrows and date
 * picker move the day held by the shared DataProcess application object, and a side drawer that
 * opens the other screens. Every day change goes through Reload, which loads that day's data and
 * redraws the title and each page. While the activity is resumed, a one-second Timer posts to a
 * UI-thread handler. The handler shows the connection and battery icon and the busy marker, and it
 * consumes DataProcess's new-data and live-data flags.
 */
package com.gardenia.mainframe;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormeno.smartband.R;
import com.gardenia.main.DataProcess;
import com.gardenia.report.Report_Tab_Holder;
import com.gardenia.setting.Setting;
import com.gardenia.setting.Setting_About;
import com.gardenia.ulity.SlidingMenuAdapter;
import com.gardenia.workout.Workout_History;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The launcher: pages the three home views of the day DataProcess holds, fills the side menu,
 * and polls DataProcess once a second for connection, battery, busy and new data.
 */
public class MainActivity extends FragmentActivity {

	private DataProcess DRFunc;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ViewPager mPager;
	private ImageView[] Spots;
	private ImageView Connection, Connection_2;
	private View Busy, LeftArrow, RightArrow;
	private TextView DisplayDate;
	private Timer CheckingStatus;
	private boolean BackOnce = false;
	private SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM");
	/**
	 * Starts with fresh fragments, but instantiateItem overwrites each entry with the fragment the
	 * pager actually attaches, which after a recreation can be a restored one, so Reload and
	 * DataShake reach the fragments on screen.
	 */
	private final Fragment[] Pages = {new main_dataview(), new main_graphview(), new main_sleepview()};
	/**
	 * Indexed by drawer row in the same order as Titles; the null first entry is home, which
	 * scrolls the pager to its first page instead of starting an activity.
	 */
	private final Class<?>[] Screens = {null, Report_Tab_Holder.class, Workout_History.class, Setting.class, Setting_About.class};
	private final int[] Titles = {R.string.menu_home, R.string.menu_history, R.string.menu_workout, R.string.menu_setting, R.string.menu_about};
	// Status 1 is connected with no battery level yet, 2.. the level, as in WB_HR_history.
	private final int[] batteryLowIcons = {R.drawable.icon_white_bg, R.drawable.battery04, R.drawable.battery14, R.drawable.battery24, R.drawable.battery34, R.drawable.battery44};
	private final int[] batteryHighIcons = {R.drawable.icon_white_bg, R.drawable.battery05, R.drawable.battery15, R.drawable.battery25, R.drawable.battery35, R.drawable.battery45, R.drawable.battery55};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_layout);
		// The cast requires the application class to be DataProcess. The day's data is loaded
		// here, before the pages are created.
		DRFunc = (DataProcess) getApplicationContext();
		DRFunc.InitBGBLE(); // reconnects to the paired band and syncs it
		DRFunc.LoadDailyData();

		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.z_component_main_title_bar);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		View TitleBar = getActionBar().getCustomView();
		DisplayDate = (TextView) TitleBar.findViewById(android.R.id.title);
		LeftArrow = TitleBar.findViewById(android.R.id.icon1);
		RightArrow = TitleBar.findViewById(android.R.id.icon2);
		LeftArrow.setOnClickListener(new View.OnClickListener() {
			// The left arrow passes false and the right arrow true to DayChange; either way Reload
			// then redraws for the new day.
			public void onClick(View v) { DRFunc.DayChange(false); Reload(); }
		});
		RightArrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { DRFunc.DayChange(true); Reload(); }
		});

		Spots = new ImageView[] {(ImageView) findViewById(R.id.viewpager_spot_1), (ImageView) findViewById(R.id.viewpager_spot_2), (ImageView) findViewById(R.id.viewpager_spot_3)};
		Connection = (ImageView) findViewById(R.id.wristband_connection);
		Connection_2 = (ImageView) findViewById(R.id.wristband_connection_2);
		Busy = findViewById(R.id.wristband_busy);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 2 keeps all three pages alive, so none is destroyed and rebuilt while
		// swiping.
		mPager.setOffscreenPageLimit(Pages.length - 1);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			public Fragment getItem(int position) { return Pages[position]; }
			public Object instantiateItem(android.view.ViewGroup container, int position) { return Pages[position] = (Fragment) super.instantiateItem(container, position); }
			public int getCount() { return Pages.length; }
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) { SpotDisplay(position); }
		});
		SpotDisplay(0);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		ArrayList<HashMap<String, Object>> MenuList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < Titles.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// The icon entry is just the row index, 0 to 4, which SlidingMenuAdapter receives as
			// is.
			item.put("Menu_Icon", i);
			item.put("Menu_Title", getString(Titles[i]));
			MenuList.add(item);
		}
		ListView DrawerList = (ListView) findViewById(R.id.left_drawer);
		DrawerList.setAdapter(new SlidingMenuAdapter(this, R.layout.sliding_menu_item, MenuList));
		DrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawerLayout.closeDrawer(GravityCompat.START);
				if (Screens[position] == null) mPager.setCurrentItem(0);
				else startActivity(new Intent(MainActivity.this, Screens[position]));
			}
		});
		DateDisplay();
	}

	private void SpotDisplay(int position) {
		for (int i = 0; i < Spots.length; i++)
			Spots[i].setBackgroundResource(i == position ? R.drawable.spot_fill : R.drawable.spot_empty);
	}

	/** Shows "today" and hides the next arrow while the last table of today is shown. */
	private void DateDisplay() {
		boolean Today = DRFunc.isToday();
		DisplayDate.setText(Today ? getString(R.string.Basic_Date) : sdf.format(DRFunc.GetDBTime().getTime()));
		RightArrow.setVisibility(Today && !DRFunc.TodayArrow() ? View.INVISIBLE : View.VISIBLE);
	}

	/** Loads the day DataProcess now points at and redraws every page. */
	private void Reload() {
		DRFunc.LoadDailyData();
		DateDisplay();
		((main_dataview) Pages[0]).DataReload(true);
		((main_graphview) Pages[1]).DataReload();
		((main_sleepview) Pages[2]).DataReload();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator with the drawer's restored open or closed state.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.smart_watch, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle sees the item first, so the home button opens and closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) return true;
		if (item.getItemId() == R.id.menu_action_change_calendar) {
			Calendar Shown = DRFunc.GetDBTime();
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePickerDialog and Calendar both count months from 0, so month passes
					// straight through. Only year, month and day are set, so Picked keeps the
					// current time of day.
					Calendar Picked = Calendar.getInstance();
					Picked.set(year, month, day);
					DRFunc.SetDBTime(Picked);
					Reload();
				}
			}, Shown.get(Calendar.YEAR), Shown.get(Calendar.MONTH), Shown.get(Calendar.DAY_OF_MONTH)).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cancelled Timer cannot be scheduled again, so each resume makes a new one. The first
		// tick comes after 1000 ms and then one every 1000 ms until onPause cancels it.
		CheckingStatus = new Timer();
		CheckingStatus.schedule(new TimerTask() {
			// The timer thread only sends a message; the handler, created on the UI thread with
			// the activity, does all the view work.
			public void run() { Status_Handler.sendEmptyMessage(0); }
		}, 1000, 1000);
	}

	@Override
	protected void onPause() {
		CheckingStatus.cancel();
		super.onPause();
	}

	/** Runs on the UI thread what the timer finds in DataProcess. */
	private final Handler Status_Handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int Status = DRFunc.GetDeviceConnection();
			// Background reports six battery levels for the MKT15023 and five for the others.
			boolean High = getSharedPreferences(getString(R.string.app_prefs_name), 0).getString("Pairing_Device_MODEL", "---").startsWith("MKT15023");
			Connection.setVisibility(Status > 0 && !High ? View.VISIBLE : View.GONE);
			Connection_2.setVisibility(Status > 0 && High ? View.VISIBLE : View.GONE);
			// The icon is picked by Status - 1. For example, Status 3 shows batteryHighIcons[2],
			// battery15, on an MKT15023 band, and batteryLowIcons[2], battery14, on any other.
			if (Status > 0) (High ? Connection_2 : Connection).setImageResource((High ? batteryHighIcons : batteryLowIcons)[Status - 1]);
			Busy.setVisibility(DRFunc.getwatch_syncing() ? View.VISIBLE : View.GONE);
			// Each flag is cleared before acting on it, so one change triggers one Reload or one
			// DataShake instead of repeating on every tick.
			if (DRFunc.getDBstatus()) {
				DRFunc.setDBstatus();
				Reload();
			}
			if (DRFunc.getShake()) {
				DRFunc.offShake();
				if (DRFunc.isToday()) { // live values belong to today only
					((main_dataview) Pages[0]).DataShake();
					((main_graphview) Pages[1]).DataShake();
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		// An open drawer takes the press, which does not count toward exiting.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
			return;
		}
		// A second press within 2000 ms of the first finishes the activity; the delayed runnable
		// clears BackOnce once that window ends.
		if (BackOnce) {
			finish();
			return;
		}
		BackOnce = true;
		Toast.makeText(this, R.string.back_twice_exit, Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new Runnable() {
			public void run() { BackOnce = false; }
		}, 2000);
	}
}
