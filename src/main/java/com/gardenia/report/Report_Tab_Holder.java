/*
 * Shows a history report screen with three tabs (week, month, year), each backed by a fragment,
 * and a swipeable strip above them that picks one of five data types. InitComp builds the tabs and
 * views, CompAction turns horizontal swipes on the strip into a new type index, and SpotUIUpdate
 * repaints the strip, passes the index to the shared DataProcess object and asks the visible tab's
 * fragment to reload. The visible tab is known only through ShowTab, written by the tab-change
 * listener, and fragment references come from onAttachFragment, so a reload happens only after
 * both are set.
 */
package com.gardenia.report;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_button;

public class Report_Tab_Holder extends FragmentActivity {
	private FragmentTabHost tabHost;
	private Report_Week Fragment_1;
	private Report_Month Fragment_2;
	private Report_Year Fragment_3;
	private RelativeLayout TypeSelection;
	private ImageView Spot_1, Spot_2, Spot_3, Spot_4, Spot_5, Sport_Type_Icon;
	private TextView Sport_Type;
	/**
	 * Index of the selected data type, kept within 0 to 4 by the swipe handler; it serves as both
	 * the TypeString index and the SpotUIUpdate case.
	 */
	private int Typecounter;
	private String[] TypeString;
	private DataProcess DRFunc;
	/**
	 * Tag of the visible tab, written only by the tab-change listener; it starts empty, which
	 * matches no tab tag, so no fragment reloads until a tab change has been seen.
	 */
	private String ShowTab = "";
	/**
	 * Touch x positions of the last ACTION_DOWN and ACTION_UP on the type strip, in pixels
	 * relative to that view.
	 */
	private float x1, x2;
	/**
	 * Minimum horizontal travel in pixels for a touch to count as a swipe; a move of exactly 100
	 * is ignored.
	 */
	static final int MIN_DISTANCE = 100;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object must be a DataProcess, or this cast throws ClassCastException.
		DRFunc = (DataProcess) Report_Tab_Holder.this.getApplicationContext();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		InitActionBar();
		setContentView(R.layout.viewpager_report_layout);
		// InitComp looks up views in the content layout, so it must follow setContentView;
		// CompAction then needs TypeSelection, which InitComp assigns.
		InitComp();

		CompAction();
	}

	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		getActionBar().setDisplayShowTitleEnabled(false);// 關閉應用程式原生傳題欄
		getActionBar().setDisplayShowCustomEnabled(true);

		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.menu_history_bar);
		// Both the back area and its icon call onBackPressed, so a tap on either behaves like the
		// system back key.
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {						
				Report_Tab_Holder.this.onBackPressed();
			}
		});
		cs_button BackAction_icon = (cs_button) findViewById(R.id.titlebar_back_icon);
		BackAction_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Report_Tab_Holder.this.onBackPressed();
			}
		});
	}

	protected void onResume() {
		// TabHost ignores setCurrentTab for the index already shown, so switching to tab 2 first
		// makes the return to tab 0 a real change; the listener then sets ShowTab to the week tag,
		// which SpotUIUpdate needs before it will reload a fragment.
		tabHost.setCurrentTab(2);
		tabHost.setCurrentTab(0);

		// Repaints the week tab as selected (gray 150) and the others as unselected (gray 220),
		// the same colors the listener applies for the week tab.
		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.rgb(220, 220, 220));
		tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.rgb(220, 220, 220));
		tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.rgb(220, 220, 220));
		tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.rgb(150, 150, 150));
		super.onResume();
	}

	private void CompAction() {
		TypeSelection.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns true for every event, including ACTION_DOWN; without that
				// the view would not receive the matching ACTION_UP.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					x1 = event.getX();
					break;
				}
				case MotionEvent.ACTION_UP: {
					x2 = event.getX();
					float deltaX = x2 - x1;

					// Example: down at x=300 and up at x=150 give deltaX=-150, larger than 100 in
					// size, and x1 > x2, so it counts as a left swipe.
					if (Math.abs(deltaX) > MIN_DISTANCE) {
						// Swipe to the left shows the next type, to the right the previous one
						if (x1 > x2) {
							Log.d("DebugMessage", "Left");
							// Increments only from 0 to 3, so the counter tops out at 4; at 4 a
							// left swipe leaves it unchanged, but SpotUIUpdate still runs and
							// reloads the visible tab.
							if (Typecounter <= 3)
								Typecounter++;
							SpotUIUpdate(Typecounter);
						} else {
							Log.d("DebugMessage", "Right");
							// Decrements only from 1 to 4, so the counter never drops below 0; a
							// right swipe at 0 still triggers a repaint and reload.
							if (Typecounter >= 1)
								Typecounter--;
							SpotUIUpdate(Typecounter);
						}
					}
					break;
				}
				}
				return true;
			}
		});
	}

	/**
	 * Applies a type index to the strip (background color, label, which of the five dots is
	 * filled, and the icon), then forwards it to the visible fragment. An index outside 0 to 4
	 * skips the visual changes but still reaches setReportPage and the fragment.
	 */
	private void SpotUIUpdate(int sel) {
		// 0: Step; 1: Distance; 2: Calorie; 3: Active; 4: Sleep
		DRFunc.setReportPage(sel);
		switch (sel) {
		case 0:
			TypeSelection.setBackgroundColor(Color.rgb(0, 107, 45));
			Sport_Type.setText(TypeString[sel]);

			Spot_1.setBackgroundResource(R.drawable.spot_fill);
			Spot_2.setBackgroundResource(R.drawable.spot_empty);
			Spot_3.setBackgroundResource(R.drawable.spot_empty);
			Spot_4.setBackgroundResource(R.drawable.spot_empty);
			Spot_5.setBackgroundResource(R.drawable.spot_empty);

			Sport_Type_Icon.setBackgroundResource(R.drawable.chartstepicon);
			break;
		case 1:
			TypeSelection.setBackgroundColor(Color.rgb(18, 50, 116));
			Sport_Type.setText(TypeString[sel]);

			Spot_1.setBackgroundResource(R.drawable.spot_empty);
			Spot_2.setBackgroundResource(R.drawable.spot_fill);
			Spot_3.setBackgroundResource(R.drawable.spot_empty);
			Spot_4.setBackgroundResource(R.drawable.spot_empty);
			Spot_5.setBackgroundResource(R.drawable.spot_empty);

			Sport_Type_Icon.setBackgroundResource(R.drawable.chartdisicon);
			break;
		case 2:
			TypeSelection.setBackgroundColor(Color.rgb(76, 28, 107));
			Sport_Type.setText(TypeString[sel]);

			Spot_1.setBackgroundResource(R.drawable.spot_empty);
			Spot_2.setBackgroundResource(R.drawable.spot_empty);
			Spot_3.setBackgroundResource(R.drawable.spot_fill);
			Spot_4.setBackgroundResource(R.drawable.spot_empty);
			Spot_5.setBackgroundResource(R.drawable.spot_empty);

			Sport_Type_Icon.setBackgroundResource(R.drawable.chartburnicon);
			break;
		case 3:
			TypeSelection.setBackgroundColor(Color.rgb(183, 14, 12));
			Sport_Type.setText(TypeString[sel]);

			Spot_1.setBackgroundResource(R.drawable.spot_empty);
			Spot_2.setBackgroundResource(R.drawable.spot_empty);
			Spot_3.setBackgroundResource(R.drawable.spot_empty);
			Spot_4.setBackgroundResource(R.drawable.spot_fill);
			Spot_5.setBackgroundResource(R.drawable.spot_empty);

			Sport_Type_Icon.setBackgroundResource(R.drawable.chartvactiveicon);
			break;
		case 4:
			TypeSelection.setBackgroundColor(Color.rgb(3, 71, 76));
			Sport_Type.setText(TypeString[sel]);

			Spot_1.setBackgroundResource(R.drawable.spot_empty);
			Spot_2.setBackgroundResource(R.drawable.spot_empty);
			Spot_3.setBackgroundResource(R.drawable.spot_empty);
			Spot_4.setBackgroundResource(R.drawable.spot_empty);
			Spot_5.setBackgroundResource(R.drawable.spot_fill);

			Sport_Type_Icon.setBackgroundResource(R.drawable.chartsleepicon);
			break;
		default:
			break;
		}

		// Only the fragment whose tab tag matches ShowTab reloads. During the first call from
		// InitComp all references are null and ShowTab is empty, so nothing reloads.
		if ((Fragment_1 != null) && ShowTab.equals(getString(R.string.Report_Week)))
			Fragment_1.DataReload(sel);

		if ((Fragment_2 != null) && ShowTab.equals(getString(R.string.Report_Month)))
			Fragment_2.DataReload(sel);

		if ((Fragment_3 != null) && ShowTab.equals(getString(R.string.Report_Year)))
			Fragment_3.DataReload(sel);
	}

	public void onAttachFragment(Fragment attachedFragment) {
		super.onAttachFragment(attachedFragment);

		// getClass().equals matches the exact class only, so a subclass of a report fragment would
		// not be recorded.
		if (attachedFragment.getClass().equals(Report_Week.class))
			Fragment_1 = (Report_Week) attachedFragment;

		if (attachedFragment.getClass().equals(Report_Month.class))
			Fragment_2 = (Report_Month) attachedFragment;

		if (attachedFragment.getClass().equals(Report_Year.class))
			Fragment_3 = (Report_Year) attachedFragment;
	}

	private void InitComp() {
		Fragment_1 = null;
		Fragment_2 = null;
		Fragment_3 = null;

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Each tab's fragment is created from its class and placed in the realtabcontent
		// container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// The tab tag and indicator text are the same localized string; the listener and
		// SpotUIUpdate compare tags against these getString values, so they must stay identical.
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.Report_Week)).setIndicator(getString(R.string.Report_Week)),
				Report_Week.class, null);
		tabHost.addTab(
				tabHost.newTabSpec(getString(R.string.Report_Month)).setIndicator(getString(R.string.Report_Month)),
				Report_Month.class, null);
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.Report_Year)).setIndicator(getString(R.string.Report_Year)),
				Report_Year.class, null);

		TypeSelection = (RelativeLayout) findViewById(R.id.report_type_selection);

		Sport_Type = (TextView) findViewById(R.id.activity_type);

		Spot_1 = (ImageView) findViewById(R.id.report_spot_1);
		Spot_2 = (ImageView) findViewById(R.id.report_spot_2);
		Spot_3 = (ImageView) findViewById(R.id.report_spot_3);
		Spot_4 = (ImageView) findViewById(R.id.report_spot_4);
		Spot_5 = (ImageView) findViewById(R.id.report_spot_5);

		Sport_Type_Icon = (ImageView) findViewById(R.id.report_type_icon);

		// Order must match the SpotUIUpdate cases: 0 step, 1 distance, 2 calories, 3 active, 4
		// sleep.
		TypeString = new String[] { getString(R.string.Report_Graph_Step), getString(R.string.Report_Graph_Distance),
				getString(R.string.Report_Graph_Calories), getString(R.string.Report_Graph_Active),
				getString(R.string.Report_Graph_Sleep) };

		// Must run after the views and TypeString above are assigned, since SpotUIUpdate uses all
		// of them.
		Typecounter = 0;
		SpotUIUpdate(Typecounter);

		// Installed after the tabs are added, so the selection made while adding them does not
		// reach it; each later change records the tag and shades the chosen tab darker.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				ShowTab = tabId;

				if (tabId.equals(getString(R.string.Report_Week))) {
					tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.rgb(150, 150, 150));
					tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.rgb(220, 220, 220));
					tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.rgb(220, 220, 220));
				} else if (tabId.equals(getString(R.string.Report_Month))) {
					tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.rgb(220, 220, 220));
					tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.rgb(150, 150, 150));
					tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.rgb(220, 220, 220));
				} else if (tabId.equals(getString(R.string.Report_Year))) {
					tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.rgb(220, 220, 220));
					tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.rgb(220, 220, 220));
					tabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.rgb(150, 150, 150));
				}
			}
		});

	}

	/**
	 * Every menu item, including the home-up arrow enabled in onCreate, is handled as back and
	 * reported as consumed.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
}
