/*
 * Shows the detail screen for one stored heart-rate workout. onCreate loads the first
 * wb_heartrate_data row whose hr_date starts with the text passed in the intent extra and wraps it
 * in a DailySummary; if no row matches, the screen closes. It then sets up a custom action bar
 * titled with the workout's date, binds the views and calls bindData. bindData fills the summary
 * figures, turns the hr_list text into chart points and works out the three heart-rate zone
 * percentages for the pie chart. Tapping the speed/pace box flips a flag stored in the
 * WristBand_SDK preferences and runs bindData again, so every figure is rebuilt from the same
 * dailySummary.
 */
package com.gardenia.workout;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.graphview.HRM_chart;
import com.gardenia.graphview.HRM_piechart;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.HrPoint;
import com.fenvinia.data.DailySummary;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WB_HR_history_detail extends Activity {

    private DataProcess DP;
    /**
     * Preferences file WristBand_SDK, which holds the 24-hour, day-first and speed/pace flags read
     * here; each flag defaults to true when it is absent.
     */
    SharedPreferences Setting;
    SharedPreferences Prefs; // the app prefs, where Setting keeps the user's units
    private TextView main_Duration_Text;
    private TextView main_Step_Text;
    private TextView main_Calories_Text;
    private TextView main_Distance_Text;
    private TextView main_Distance_Unit_Text;
    TextView main_SpeedPace_Text;
    TextView main_SpeedPace_Title_Text;
    TextView main_SpeedPace_Unit_Text;
    private TextView main_HRM_Text;
    private TextView main_PieChart_VHigh_Time_Text;
    private TextView main_PieChart_VHigh_Percent_Text;
    private TextView main_PieChart_Mod_Time_Text;
    private TextView main_PieChart_Mod_Percent_Text;
    private TextView main_PieChart_VLow_Time_Text;
    private TextView main_PieChart_VLow_Percent_Text;
    private LinearLayout main_PieChart_Layout;
    private RelativeLayout main_SpeedPace_Layout;
    private HRM_chart main_Chart_View;
    private HRM_piechart main_PieChart;
    /**
     * Set once in onCreate from the first matching row; bindData reads every figure from it, so it
     * must be non-null before bindData runs.
     */
    DailySummary dailySummary;

    /**
     * Miles per kilometre; it is multiplied into the metric values to get the imperial speed, the
     * pace input and the distance.
     */
    double milesPerKm = 0.621371192;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wb_history_data);
        DP = (DataProcess) getApplicationContext();
        Setting = this.getSharedPreferences("WristBand_SDK", 0);
        Prefs = this.getSharedPreferences(getString(R.string.app_prefs_name), 0);
        // The extra holds the date text used as the lookup key for the query below.
        String date_tmp = String.valueOf(this.getIntent().getExtras().getString("WB_HR_form_Table_Name"));
        SQLiteDatabase db = DP.dbHelper.getReadableDatabase();
        // The trailing % makes this a prefix match, so a key holding only part of hr_date, such as
        // the date alone, can still match a full stored value; only the first row the cursor
        // returns is used.
        Cursor c = db.query("wb_heartrate_data", new String[]{"id", "device_name", "hr_date",
                "hr_samplerate", "hr_distance", "hr_step", "hr_calories", "hr_speed", "hr_avhr",
                "hr_maxhr", "hr_uphr", "hr_lowhr", "hr_duration", "hr_maxhr_t", "hr_uphr_t",
                "hr_lowhr_t", "hr_inhr_t", "hr_list"}, "hr_date LIKE ?", new
                String[]{date_tmp + "%"}, null, null, null);

        if (c.moveToFirst() && !c.isAfterLast()) {
            // The arguments are taken from columns 3 and 2, then columns 4 to 16 in order; id and
            // device_name, columns 0 and 1, are not read.
            dailySummary = new DailySummary(c.getInt(3), c.getString(2), c.getInt(4), c
                    .getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt
                    (10), c.getInt
                    (11), c.getInt(12), c
                    .getInt(13), c
                    .getInt(14), c.getInt(15), c.getInt(16));
            dailySummary.singleHR = c.getString(17);
        } else {
            dailySummary = null;
        }
        c.close();
        // With no matching row the screen closes, and the return keeps the code below from using
        // the null summary.
        if (dailySummary == null) {
            finish();
            return;
        }
        String Date = dailySummary.time;
        this.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getActionBar().setDisplayShowCustomEnabled(true);
        this.getActionBar().setCustomView(R.layout.custom_titlebar_history_wristband);
        this.getActionBar().setDisplayShowTitleEnabled(false);
        this.getActionBar().setDisplayShowCustomEnabled(true);

        Drawable TitleBG = this.getResources().getDrawable(R.drawable.title_bg);
        this.getActionBar().setBackgroundDrawable(TitleBG);

        TextView Text = (TextView) this.findViewById(R.id.titlebar_msg);
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            // If the stored time does not parse as yy-MM-dd HH:mm:ss, the exception is swallowed
            // and the calendar keeps the current time, so the title shows the current moment
            // instead.
            calendar.setTime(sdf.parse(Date));
        } catch (Exception ex) {
        }
        SimpleDateFormat sdf2;
        // Two flags pick one of four patterns: a day-first or month-first date, followed by a
        // 24-hour time or a 12-hour time with AM/PM. When both flags are absent, the day-first
        // 24-hour pattern is used.
        if (Setting.getBoolean("Setting_User_24_Hour", true)) {
            if (Setting.getBoolean("Setting_User_is_DDMMYY", true)) {
                sdf2 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            } else {
                sdf2 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            }
        } else {
            if (Setting.getBoolean("Setting_User_is_DDMMYY", true)) {
                sdf2 = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
            } else {
                sdf2 = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
            }
        }
        Text.setText(sdf2.format(calendar.getTime()));

        RelativeLayout wbEdit = (RelativeLayout) this.findViewById(R.id.titlebar_edit_layout);
        // This screen only views a record, so the title bar's edit area is hidden.
        wbEdit.setVisibility(View.GONE);

        RelativeLayout wbBack = (RelativeLayout) this.findViewById(R.id.titlebar_back_layout);
        wbBack.setOnClickListener(new TitleBackClickListener(this));

        main_Duration_Text = (TextView) this.findViewById(R.id.wb_history_duration_val);
        main_Step_Text = (TextView) this.findViewById(R.id.wb_history_step_val);
        main_Calories_Text = (TextView) this.findViewById(R.id.wb_history_calories_val);
        main_Distance_Text = (TextView) this.findViewById(R.id.wb_history_distance_val);
        main_Distance_Unit_Text = (TextView) this.findViewById(R.id.wb_history_distance_unit);
        main_SpeedPace_Text = (TextView) this.findViewById(R.id.wb_history_speedpace_val);
        main_HRM_Text = (TextView) this.findViewById(R.id.wb_history_hrm_val);
        main_SpeedPace_Title_Text = (TextView) this.findViewById(R.id.wb_history_speedpace_title);
        main_SpeedPace_Unit_Text = (TextView) this.findViewById(R.id.wb_history_speedpace_unit);
        main_PieChart_VHigh_Time_Text = (TextView) this.findViewById(R.id
                .wb_history_piechart_vhigh_val);
        main_PieChart_VHigh_Percent_Text = (TextView) this.findViewById(R.id
                .wb_history_piechart_vhigh_per);
        main_PieChart_Mod_Time_Text = (TextView) this.findViewById(R.id
                .wb_history_piechart_mod_val);
        main_PieChart_Mod_Percent_Text = (TextView) this.findViewById(R.id
                .wb_history_piechart_mod_per);
        main_PieChart_VLow_Time_Text = (TextView) this.findViewById(R.id
                .wb_history_piechart_vlow_val);
        main_PieChart_VLow_Percent_Text = (TextView) this.findViewById(R.id
                .wb_history_piechart_vlow_per);
        main_PieChart = (HRM_piechart) this.findViewById(R.id.wb_history_piechart);
        main_PieChart_Layout = (LinearLayout) this.findViewById(R.id.wb_history_piechart_layout);
        main_SpeedPace_Layout = (RelativeLayout) this.findViewById(R.id
                .wb_history_speedpace_layout);
        main_SpeedPace_Layout.setOnClickListener(new SpeedPaceClickListener(this));
        main_Chart_View = (HRM_chart) this.findViewById(R.id.wb_history_chart_graph);
        main_Chart_View.setDisplay_Duration(true);
        main_Chart_View.displaySpeed = true;

        // This must run after all the findViewById calls above, because bindData writes into those
        // fields.
        bindData();

    }

    /**
     * Fills every view from dailySummary. It runs once from onCreate and again on each speed/pace
     * tap, so it overwrites the texts and replaces the chart dataset rather than adding to them.
     */
    private void bindData() {
        SimpleDateFormat sdf2 = new SimpleDateFormat("H:mm:ss");
        Calendar calendar = Calendar.getInstance();
        // The calendar is pinned to midnight of a fixed day and the duration is added in seconds,
        // so formatting with H:mm:ss prints the duration itself; 3725 seconds shows as 1:02:05.
        // Because H is the hour of the day, a duration of 24 hours or more loses its whole days.
        calendar.set(2011, 1, 1, 0, 0, 0);
        calendar.add(Calendar.SECOND, dailySummary.totalTime);
        DecimalFormat dfd = (DecimalFormat) NumberFormat
                .getNumberInstance(java.util.Locale.US);
        // Two decimals with US digits; the DOWN rounding mode cuts extra digits off instead of
        // rounding them, so 12.349 shows as 12.34.
        dfd.applyPattern("0.00");
        dfd.setRoundingMode(RoundingMode.DOWN);
        main_Duration_Text.setText(sdf2.format(calendar.getTime()));
        main_Step_Text.setText(String.valueOf(dailySummary.step));
        main_Calories_Text.setText(String.valueOf(dailySummary.calorie / 10000));

        // Speed & Pace; Default is speed
        if (Setting.getBoolean("WB_HeartRate_isDisplaySpeed", true)) {
            main_SpeedPace_Title_Text.setText(getString(R.string.Chest_main_title_Speed));
            if (Prefs.getBoolean("User_Setting_isMetric", true)) {
                main_SpeedPace_Unit_Text.setText(getString(R.string.Unit_KmH));
                // Worked example: a stored speed of 12340 gives 12340 / 10 / 100.0 = 12.34.
                main_SpeedPace_Text.setText(String.format("%.2f",
                        dailySummary.speed / 10 / 100.0));
            } else {
                main_SpeedPace_Unit_Text.setText(getString(R.string.Unit_MileH));
                main_SpeedPace_Text.setText(String.format("%.2f",
                        dailySummary.speed / 10 * milesPerKm / 100.0));
            }
        } else {
            main_SpeedPace_Title_Text.setText(getString(R.string.Chest_main_title_Pace));
            if (Prefs.getBoolean("User_Setting_isMetric", true)) {
                main_SpeedPace_Unit_Text.setText(getString(R.string.Unit_pKm));
                // Pace is formatPace applied to the speed divided by 1000; a stored 12000 becomes
                // 12.0 and shows as 05:00.
                main_SpeedPace_Text.setText(formatPace((double) dailySummary.speed / 1000));
            } else {
                main_SpeedPace_Unit_Text.setText(getString(R.string.Unit_pMileH));
                // The imperial pace converts the speed with milesPerKm before dividing by 1000, in
                // the same way as the speed branch.
                main_SpeedPace_Text.setText(formatPace((double) dailySummary.speed *
                        milesPerKm / 1000));
            }
        }

        if (Prefs.getBoolean("User_Setting_isMetric", true)) {
            main_Distance_Unit_Text.setText(getString(R.string.Unit_Km));
            // Worked example: a stored distance of 123400000 gives 123400000 / 100000 / 100.0 =
            // 12.34.
            main_Distance_Text.setText(dfd.format(dailySummary.distance / 100000 /
                    100.0));
        } else {
            main_Distance_Unit_Text.setText(getString(R.string.Unit_mile));
            main_Distance_Text.setText(dfd.format(dailySummary.distance / 100000 *
                    milesPerKm / 100.0));
        }
        main_HRM_Text.setText(String.valueOf(dailySummary.avgHR));

        // Process HR List
        String HR_Data_String_Tmp = dailySummary.singleHR;
        String a_Sub;
        ArrayList<Integer> HR_array = new ArrayList<Integer>();

        int MaxValue = 0;

        // hr_list is read as comma-terminated numbers. Only a token followed by a comma is
        // consumed, so a final value with no trailing comma is dropped, and an empty or
        // non-numeric token makes Integer.valueOf throw.
        while (HR_Data_String_Tmp.contains(",")) {
            a_Sub = HR_Data_String_Tmp.substring(0, HR_Data_String_Tmp.indexOf(","));
            if (Integer.valueOf(a_Sub) > 40) {
                int j = Integer.valueOf(a_Sub);
            }
            if (Integer.valueOf(a_Sub) >= 40 && Integer.valueOf(a_Sub) > MaxValue) {
                MaxValue = Integer.valueOf(a_Sub);
            }
            // Codes 0, 1, 4 and 5 repeat the last point, codes 2 and 3 add a zero, values from 40
            // to 225 are kept, and anything else adds nothing. For example, "0,72,1,2,80,5,"
            // yields 0, 72, 72, 0, 80, 80.
            if (Integer.valueOf(a_Sub) == 0 || Integer.valueOf(a_Sub) == 1
                    || Integer.valueOf(a_Sub) == 4 || Integer.valueOf(a_Sub) == 5) {
                // repeat the previous value, or 0 at the start
                HR_array.add((HR_array.size() > 0) ? HR_array.get(HR_array.size() - 1) : 0);
            } else if (Integer.valueOf(a_Sub) == 2 || Integer.valueOf(a_Sub) == 3) {
                HR_array.add(0);
            } else if (Integer.valueOf(a_Sub) > 39 && Integer.valueOf(a_Sub) < 226) {
                HR_array.add(Integer.valueOf(a_Sub));
            }
            // Drops the token just read together with its comma; the loop ends once no comma is
            // left.
            HR_Data_String_Tmp = HR_Data_String_Tmp.substring(HR_Data_String_Tmp.indexOf(",") +
                    1);
        }

        ArrayList<HrPoint> HR_Data_List = new ArrayList<HrPoint>();
        for (int c = 0; c < HR_array.size(); c++) {
            // Each kept sample becomes a point at x = index * 4, so the sixth point sits at 20.
            // Skipped tokens leave no gap in the x values.
            HR_Data_List.add(new HrPoint(c * 4, HR_array.get(c)));
        }

        // keep at most about 150 points for the chart
        ArrayList<HrPoint> HR_Data_List_Resize = new ArrayList<HrPoint>();
        // The step grows by one for every full 150 samples, which keeps the count at 150 or below:
        // 149 samples keep all 149, 150 samples use step 2 and keep 75, and 450 samples use step 4
        // and keep 113. An empty list gives step 1 and no points.
        int interval = 1 + HR_Data_List.size() / 150;
        for (int d = 0; d < HR_Data_List.size(); d += (interval * 1)) {
            HR_Data_List_Resize.add(HR_Data_List.get(d));
        }


        // The whole dataset is replaced, and invalidate asks the view to redraw with it.
        main_Chart_View.setHRDataset(HR_Data_List_Resize);
        main_Chart_View.invalidate();

        // The maximum is read only after the new dataset has been set on the chart; it is passed
        // to the pie chart below.
        int HR_Max = main_Chart_View.getMaxHR();


        SimpleDateFormat sdf5 = new SimpleDateFormat("H:mm:ss");
        Calendar zoneCalendar = Calendar.getInstance();
        zoneCalendar.set(2011, 1, 1, 0, 0, 0);
        zoneCalendar.add(Calendar.SECOND, dailySummary.HR_over_80_time);
        main_PieChart_VHigh_Time_Text.setText(sdf5.format(zoneCalendar.getTime()));

        // set puts the fields back to the same fixed midnight before each add, so each zone time
        // starts from zero instead of adding onto the previous zone.
        zoneCalendar.set(2011, 1, 1, 0, 0, 0);
        zoneCalendar.add(Calendar.SECOND, dailySummary.HR_btw_61_80_time);
        main_PieChart_Mod_Time_Text.setText(sdf5.format(zoneCalendar.getTime()));

        zoneCalendar.set(2011, 1, 1, 0, 0, 0);
        zoneCalendar.add(Calendar.SECOND, dailySummary.HR_btw_40_60_time);
        main_PieChart_VLow_Time_Text.setText(sdf5.format(zoneCalendar.getTime()));

        int HR_Total_Inzone = dailySummary.HR_over_80_time +
                dailySummary.HR_btw_61_80_time
                + dailySummary.HR_btw_40_60_time;

        int temp_VHigh_Percent = 0;
        int temp_Mod_Percent = 0;
        int temp_VLow_Percent = 0;

        // When no zone time is recorded, the pie section is hidden and the percent texts keep
        // their earlier contents; this branch also avoids dividing by zero.
        if (HR_Total_Inzone > 0) {
            // Per-mille plus 5, divided by 10, rounds to the nearest percent. With zone times 100,
            // 200 and 300, the high zone gives 100 * 1000 / 600 = 166, then (166 + 5) / 10 = 17,
            // and the moderate zone's 333 gives 33.
            temp_VHigh_Percent = (dailySummary.HR_over_80_time * 1000 / HR_Total_Inzone + 5)
                    / 10;
            temp_Mod_Percent = (dailySummary.HR_btw_61_80_time * 1000 / HR_Total_Inzone + 5)
                    / 10;
            // The low zone takes the remainder so that the three figures add up to 100; in the
            // example above that is 100 - 33 - 17 = 50.
            temp_VLow_Percent = 100 - temp_Mod_Percent - temp_VHigh_Percent;
            main_PieChart_VHigh_Percent_Text.setText(String.valueOf(temp_VHigh_Percent));
            main_PieChart_Mod_Percent_Text.setText(String.valueOf(temp_Mod_Percent));
            main_PieChart_VLow_Percent_Text.setText(String.valueOf(temp_VLow_Percent));

            int average_number = dailySummary.avgHR;

            // The pie chart takes its maximum from the chart's dataset and its average from the
            // stored summary.
            main_PieChart.maxValue = HR_Max;

            main_PieChart.avgValue = average_number;
            // The pie chart takes zone values in tenths of a percent, so 33% is passed as 330.
            // Zones 2 and 4 are kept empty.
            main_PieChart.zone1Ratio = temp_VHigh_Percent * 10;
            main_PieChart.zone2Ratio = 0.0F;
            main_PieChart.zone3Ratio = temp_Mod_Percent * 10;
            main_PieChart.zone4Ratio = 0.0F;
            main_PieChart.zone5Ratio = temp_VLow_Percent * 10;
            main_PieChart_Layout.setVisibility(View.VISIBLE);
        } else
            main_PieChart_Layout.setVisibility(View.GONE);
    }

    // Turns a speed into a "mm:ss" pace text
    static String formatPace(double pValue) {
        double tempdata;
        String distance = "322 : Show Speed: " + String.valueOf(pValue);
        String second = "";
        if (pValue == 0) {
            tempdata = 0;

        } else {
            // tempdata is minutes per unit times 100. For example, a value of 8.0 gives 60 / 8 =
            // 7.5 minutes, so tempdata is 750.
            tempdata = (1 / (pValue / 60.0) * 100);
        }
        String compare_data = "327 : Tempdata : " + String.valueOf(tempdata);

        // Zero shows as 00:00. A value under 0.1, which includes negatives, or a pace over 99
        // minutes, is capped at 99:59.
        if (pValue == 0) {
            second = "00:00";

        } else if (pValue < 0.1 || tempdata / 100.0 > 99) {
            second = "99:59";
        } else {
            if (tempdata / 100.0 == 0) {
                second = "00:";
            } else if (tempdata / 100.0 < 10) {
                // The whole minutes become the prefix, padded with a zero below 10, so 750 gives
                // "07:".
                second = "0" + (int) (tempdata / 100) + ":";
            } else {
                second = (int) (tempdata / 100) + ":";
            }

            int sec = (int) tempdata;
            int millisec = 0;

            String miili_Second = "342 : second : " + String.valueOf(sec % 100);

            // The last two digits are hundredths of a minute. Multiplying by 60 and cutting toward
            // zero turns them into seconds: 50 gives 0.5 * 60 = 30, so 750 ends as "07:30".
            millisec = (sec % 100);
            double dsec = millisec / 100.0;
            sec = truncate(dsec * 60);

            if (sec < 10) {
                second += "0" + Integer.toString(sec);
            } else {
                second += Integer.toString(sec);
            }

        }

        if (second.equals("0:00") || second.equals("00:00")) {
            second = "00:00";
        }

        return second;
    }

    /**
     * Drops the fraction toward zero, so 29.9 gives 29 and -29.9 gives -29.
     */
    private static int truncate(double value) {
        int result = (int) Math.abs(value);
        if (value < 0) {
            result = -result;
        }
        return result;
    }

    /**
     * Holds the activity it was built with; tapping the back area of the custom title bar closes
     * the screen.
     */
    static final class TitleBackClickListener implements View.OnClickListener {
        private final WB_HR_history_detail activity;

        TitleBackClickListener(WB_HR_history_detail activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Switches between speed and pace, stores the choice and redraws the values. */
    static final class SpeedPaceClickListener implements View.OnClickListener {
        private final WB_HR_history_detail activity;

        SpeedPaceClickListener(WB_HR_history_detail activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            boolean speed = activity.Setting.getBoolean("WB_HeartRate_isDisplaySpeed", true);
            // The flipped flag is committed before bindData runs, so bindData reads the new value
            // and switches between speed and pace.
            activity.Setting.edit().putBoolean("WB_HeartRate_isDisplaySpeed", !speed).commit();
            activity.bindData();
        }
    }
}
