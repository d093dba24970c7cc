/*
 * Robolectric tests for the heart-rate session detail screen: each stores one session, opens the
 * detail with that session's key as the launching extra, and checks the texts, chart and zone pie
 * it fills. One test also taps the speed panel to switch to pace; the other picks imperial units
 * in Setting first.
 */
package com.gardenia.workout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardenia.graphview.HRM_chart;
import com.gardenia.graphview.HRM_piechart;
import com.gardenia.setting.Setting;
import com.tormeno.smartband.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WB_HR_history_detailTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Stores one session and opens its detail, as a tap in the history does. */
	private static WB_HR_history_detail open() {
		// Pins the default zone to UTC so the stored time shows as the same title on every
		// machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		WB_HR_historyTest.store("24-03-05 10:20:30");
		// The extra must carry the same key the session was stored under, or the detail has
		// nothing to load.
		Intent intent = new Intent().putExtra("WB_HR_form_Table_Name", "24-03-05 10:20:30");
		return Robolectric.buildActivity(WB_HR_history_detail.class, intent).setup().get();
	}

	@Test
	public void showsTheSessionItsChartAndZonesAndSwitchesSpeedToPace() {
		WB_HR_history_detail a = open();

		assertEquals("05/03/2024 10:20", text(a, R.id.titlebar_msg));
		assertEquals("1:02:05", text(a, R.id.wb_history_duration_val));
		assertEquals("1500", text(a, R.id.wb_history_step_val));
		assertEquals("235", text(a, R.id.wb_history_calories_val));
		assertEquals("12.34", text(a, R.id.wb_history_distance_val));
		assertEquals("120", text(a, R.id.wb_history_hrm_val));
		assertEquals("12.34", text(a, R.id.wb_history_speedpace_val));
		assertEquals("km/h", text(a, R.id.wb_history_speedpace_unit));

		// Samples 100,0,150,2,90 chart as 100,100,150,0,90; 300 is dropped.
		assertEquals(150, ((HRM_chart) a.findViewById(R.id.wb_history_chart_graph)).getMaxHR());
		// 600, 1200 and 1800 s in the zones: 17%, 33% and the remaining 50%.
		assertEquals("0:10:00", text(a, R.id.wb_history_piechart_vhigh_val));
		// 600 of 3600 s is 16.7%, shown as 17; 1200 of 3600 s is 33.3%, shown as 33.
		assertEquals("17", text(a, R.id.wb_history_piechart_vhigh_per));
		assertEquals("33", text(a, R.id.wb_history_piechart_mod_per));
		assertEquals("50", text(a, R.id.wb_history_piechart_vlow_per));
		HRM_piechart pie = (HRM_piechart) a.findViewById(R.id.wb_history_piechart);
		assertEquals(150, pie.maxValue);
		// The pie's ratios are the zone percentages times ten: 17, 33 and 50 become 170, 330 and
		// 500.
		assertEquals(170f, pie.zone1Ratio, 0);
		assertEquals(330f, pie.zone3Ratio, 0);
		assertEquals(500f, pie.zone5Ratio, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.wb_history_piechart_layout).getVisibility());

		// 12.345 km/h is a pace of 4:51 min/km.
		a.findViewById(R.id.wb_history_speedpace_layout).performClick();
		assertEquals("Pace", text(a, R.id.wb_history_speedpace_title));
		// 60 / 12.345 = 4.86 min, that is 4 min 51.6 s, which the test expects as 04:51.
		assertEquals("04:51", text(a, R.id.wb_history_speedpace_val));
		assertEquals("min/km", text(a, R.id.wb_history_speedpace_unit));
		// The default passed is true, so reading false proves the tap wrote the choice to shared
		// preferences.
		assertEquals(false, a.getSharedPreferences("WristBand_SDK", 0).getBoolean("WB_HeartRate_isDisplaySpeed", true));
	}

	@Test
	public void showsTheUnitPickedInSetting() {
		// Setting must be built and Imperial checked before open(), so the detail is created with
		// the unit already chosen.
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		((RadioButton) setting.findViewById(R.id.Imperial_radio)).setChecked(true);
		WB_HR_history_detail a = open();
		// The history list shows the same unit, so the choice reaches more than one screen.
		assertEquals("mile", text(Robolectric.buildActivity(WB_HR_history.class).setup().get(), R.id.HRM_history_distance_unit));
		// 12.34 km and 12.34 km/h in miles.
		assertEquals("7.66", text(a, R.id.wb_history_distance_val));
		assertEquals("mile", text(a, R.id.wb_history_distance_unit));
		assertEquals("7.67", text(a, R.id.wb_history_speedpace_val));
		assertEquals("mph", text(a, R.id.wb_history_speedpace_unit));
	}
}
