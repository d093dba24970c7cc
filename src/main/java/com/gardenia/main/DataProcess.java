/*
 * Keeps the app-wide state of a wristband activity tracker as an Android Application. onCreate
 * opens the DatabaseHandler, loads SharedPreferences, restores today's live totals, starts the
 * Background service and registers a receiver for the wristband broadcasts. Screens call a Load*
 * method (daily, simple daily, weekly, monthly, yearly, history), which reads rows for the paired
 * device address and rebuilds the matching summary map and graph lists; they then read those
 * through the get* methods, so a get before its Load returns the previous or initial contents. Two
 * cursors pick which day is loaded: Data_time with Current_Table for the daily and sleep views,
 * and Daily_time with Current_Table_sep for the simple view. A table index of -1 means the plain
 * date, and k means the date suffixed "_k". Live values that arrive by broadcast are decoded into
 * the Diplay_Current_* fields, persisted, and override the stored summary when the loaded day is
 * today's last table.
 */
package com.gardenia.main;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tormeno.smartband.R;
import com.gardenia.data.Data_Current;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.Data_Session;
import com.gardenia.data.DatabaseHandler;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * There is one instance per process, created by the platform. Every field here is shared by all
 * screens, and the broadcast receiver below writes to it on the main thread.
 */
public class DataProcess extends Application 
{
	/**
	 * Assigned only in InitBGService, so every method that reads preferences depends on onCreate
	 * having run first.
	 */
	private SharedPreferences Prefs;
	
    //Debug
    private boolean DebugMode = false;
	
	/**
	 * Created in InitBGService, before Prefs is assigned; all Load* and navigation methods query
	 * it.
	 */
	private DatabaseHandler db;   

	/** The same DatabaseHandler as db, for the heart-rate history screens. */
	public DatabaseHandler dbHelper;

	/** One map per stored heart-rate session, newest first: "HRM_History_Data" is its hr_date. */
	public ArrayList getHrmHistoryList() {
		ArrayList list = new ArrayList();
		android.database.Cursor c = dbHelper.getReadableDatabase().query("wb_heartrate_data",
				new String[] { "hr_date" }, null, null, null, null, "hr_date DESC");
		while (c.moveToNext()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("HRM_History_Data", c.getString(0));
			list.add(row);
		}
		c.close();
		return list;
	}

	public void deleteHrmHistory(String date) {
		dbHelper.getWritableDatabase().delete("wb_heartrate_data", "hr_date = ?", new String[] { date });
	}
	
	//Struct Current Data
	private Data_Current CurrentData = new Data_Current(0, 0, 0, 0, 0);
	
	//Other Preference
	private final double KmToMile = 0.6215040397762586;
	
	/**
	 * The day shown by the daily and sleep views. DayChange moves it in place, and SetDBTime
	 * replaces it with the caller's own Calendar, so later moves also change that caller's object.
	 */
	private Calendar Data_time = Calendar.getInstance();
	/**
	 * The day shown by the simple daily view. DailyDayChange moves it in place, and SetDailyTime
	 * replaces it.
	 */
	private Calendar Daily_time = Calendar.getInstance();
		
	/**
	 * The last value carried by a status broadcast; 0 is treated as disconnected by the receiver.
	 */
	private int Device_Connection_Status = 0;
	private ArrayList<Data_Session> HistoryList = new ArrayList<Data_Session>();
	
	//Current Step,Calories,Distance
	private int Diplay_Current_Step = 0;
	/**
	 * The live distance after the unit factor from CurrentData_Decode is applied; MetricChange
	 * replaces it with the stored copy for the other unit.
	 */
	private int Diplay_Current_Distnace = 0;
	private int Diplay_Current_Calories = 0;
	private int Diplay_Current_Moving = 0;
	private int Diplay_Current_Active = 0;
	
	//Daily Data
		private HashMap<String, Object> Daily_Summary = new HashMap<String, Object>();
		private HashMap<String, Object> Daily_Sleep_Summary = new HashMap<String, Object>();
		
		private ArrayList<HashMap<String, Object>> Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();
		
		private ArrayList<HashMap<String, Object>> Daily_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Daily_Graph_Step = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Daily_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Daily_Graph_Active = new ArrayList<HashMap<String, Object>>();
		
		private ArrayList<HashMap<String, Object>> Simple_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Simple_Graph_Step = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Simple_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Simple_Graph_Active = new ArrayList<HashMap<String, Object>>();
	//Weekly Data
		private HashMap<String, Object> Weekly_Summary = new HashMap<String, Object>();
		
		private ArrayList<HashMap<String, Object>> Weekly_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Weekly_Graph_Step = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Weekly_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Weekly_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Weekly_Graph_Active = new ArrayList<HashMap<String, Object>>();
		
	//Monthly Data
		private HashMap<String, Object> Monthly_Summary = new HashMap<String, Object>();
		
		private ArrayList<HashMap<String, Object>> Monthly_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Monthly_Graph_Step = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Monthly_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Monthly_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Monthly_Graph_Active = new ArrayList<HashMap<String, Object>>();
		
	//Year Data
		private HashMap<String, Object> Year_Summary = new HashMap<String, Object>();
		
		private ArrayList<HashMap<String, Object>> Year_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Year_Graph_Step = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Year_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Year_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		private ArrayList<HashMap<String, Object>> Year_Graph_Active = new ArrayList<HashMap<String, Object>>();
	//Simple Data
	private HashMap<String, Object> Simple_Summary = new HashMap<String, Object>();
	//History List
		private ArrayList<HashMap<String, Object>> HistoryList_Map;

	//Other 
		private boolean shake = false;
		
		//Manage Current Check time for each data table
		private int Max_Table = 1;
		/**
		 * The table index within Data_time's day: -1 reads the plain date and k reads the date
		 * with suffix "_k". The arithmetic below keeps it between -1 and Max_Table-2.
		 */
		private int Current_Table = -1;
		/**
		 * Holds the same Calendar object as Data_time at construction and after SetDBTime.
		 */
		private Calendar ShowingDate = Data_time;
		private int ReportPage = 0;
		
		
		//Manage Current Check time for SimpleDay
		private int Max_Table_sep = 1;
		/**
		 * The table index for Daily_time, with the same meaning and range as Current_Table.
		 * DayChange and SetDBTime copy Current_Table into it.
		 */
		private int Current_Table_sep = -1;
		private Calendar ShowingDate_sep = Daily_time;
		
		//Other
     	private boolean NoDataInDaily;
     	/**
     	 * True while a connected wristband reports it is busy; cleared whenever the status drops
     	 * to 0.
     	 */
     	private boolean syncbusy = false;
		/**
		 * Set by a reload broadcast and stays set until a screen calls setDBstatus.
		 */
		private boolean DBReload = false;

	//Functional check
	public boolean getDebug()
	{
		return DebugMode;
	}
	/**
	 * The database, the preferences and the service are set up before the receiver is registered,
	 * so a broadcast never finds Prefs unassigned; super.onCreate runs last.
	 */
	@Override
	public void onCreate() //Application on create at starting
	{
		InitBGService();
		InitBroadcastRegister();
		super.onCreate();
	}
	
	/**
	 * Puts zero defaults into the freshly created daily maps so a day with no stored row still
	 * shows zeros; LoadDailyData calls it right after recreating the maps.
	 */
	private void InitValue()
	{
		Log.d("DebugMessage", "Created");
		Daily_Summary.put("Summary_Step", 0);
		Daily_Summary.put("Summary_Calories", 0);
		Daily_Summary.put("Summary_Distance", 0);
		Daily_Summary.put("Summary_Active_Minute", 0);
		Daily_Sleep_Summary.put("Sleep_Total_Time", 0);
	}
	
	/**
	 * Maps the stored model string to a device id by prefix. The first matching branch wins, and
	 * any string matching no prefix, including the default "---", yields 7.
	 */
	public int getDeviceModel()
	{
		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		ArrayList<String> DeviceList = new ArrayList<String>();
		String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
		int DeviceID = 7;
		if(DeviceModel.startsWith("MKT13069" ) && !DeviceModel.matches("MKT13069[ABC].*"))
		{
			DeviceID = 1;
		}
		else if(DeviceModel.startsWith("MKT13069A" ) || DeviceModel.equals("MKT14019"))
		{
			DeviceID = 2;
		}
		else if(DeviceModel.startsWith("MKT13069B" ) || DeviceModel.equals("MKT14009"))
		{
			DeviceID = 3;
		}
		else if(DeviceModel.startsWith("MKT13069C" ) || DeviceModel.equals("MKT14020"))
		{
			DeviceID = 4;
		}
		else if(DeviceModel.startsWith("MKT14006"))
		{
			DeviceID = 5;
		}
		else if(DeviceModel.startsWith("MKT14017") )
		{
			DeviceID = 6;
		}
		else if(DeviceModel.startsWith("MKT15023") )
		{
			DeviceID = 7;
		}
		else if(DeviceModel.startsWith("MKT14036_1") )
		{
			DeviceID = 7;
		}
		return DeviceID;
	}
	
	/**
	 * Like getDeviceModel but with exact string matches. Models with the "_1" suffix get ids 7 to
	 * 13, and anything unmatched returns 0.
	 */
	public int getDeviceModel_FW()
	{
		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		ArrayList<String> DeviceList = new ArrayList<String>();
		String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
		int DeviceID = 0;
		if(DeviceModel.equals("MKT13069" ))
		{
			DeviceID = 1;
		}
		else if(DeviceModel.equals("MKT13069A" ) || DeviceModel.equals("MKT14019"))
		{
			DeviceID = 2;
		}
		else if(DeviceModel.equals("MKT13069B" ) || DeviceModel.equals("MKT14009"))
		{
			DeviceID = 3;
		}
		else if(DeviceModel.equals("MKT13069C" ) || DeviceModel.equals("MKT14020"))
		{
			DeviceID = 4;
		}
		else if(DeviceModel.equals("MKT14006"))
		{
			DeviceID = 5;
		}
		else if(DeviceModel.equals("MKT14017") )
		{
			DeviceID = 6;
		}
		else if(DeviceModel.equals("MKT13069_1") )
		{
			DeviceID = 7;
		}
		else if(DeviceModel.equals("MKT13069A_1" ) || DeviceModel.equals("MKT14019_1"))
		{
			DeviceID = 8;
		}
		else if(DeviceModel.equals("MKT13069B_1" ) || DeviceModel.equals("MKT14009_1"))
		{
			DeviceID = 9;
		}
		else if(DeviceModel.equals("MKT13069C_1" ) || DeviceModel.equals("MKT14020_1"))
		{
			DeviceID = 10;
		}
		else if(DeviceModel.equals("MKT14006_1"))
		{
			DeviceID = 11;
		}
		else if(DeviceModel.equals("MKT14017_1") )
		{
			DeviceID = 12;
		}
		else if(DeviceModel.equals("MKT15023_1") )
		{
			DeviceID = 13;
		}
		return DeviceID;
	}
	
	//Today arrow
	public boolean TodayArrow()
	{
		// Refreshes Max_Table for Data_time; true means later tables remain on the same day, so a
		// forward step stays on this date instead of advancing it.
		Max_Table = db.checkMaxTable(Data_time);
		return (Current_Table < Max_Table-2 );
	}
	
	public boolean TodayArrow_sep()
	{
		// The same test for the simple view's cursor. For example, Max_Table_sep 3 gives a last
		// index of 1, so the result is true for -1 and 0.
		Max_Table_sep = db.checkMaxTable(Daily_time);
		return (Current_Table_sep < Max_Table_sep-2 );
	}
	//DayChange
	public Calendar DayChange(boolean sel) //true = next day, false = previous day
	{
		// Steps through tables before days. Forward: at the last table (Max_Table-2) the date
		// moves on one day and the index resets to -1, otherwise the index grows by one. Backward:
		// at -1 the date moves back a day and lands on that day's last table.
		Max_Table = db.checkMaxTable(Data_time);

		if(sel == true)
		{
			if(Current_Table >= Max_Table-2 )
			{
				Data_time.add(Calendar.DAY_OF_YEAR, 1);
				Current_Table = -1;
				Current_Table_sep = Current_Table;
			}
			else
			{
				Current_Table = Current_Table + 1;
				Current_Table_sep = Current_Table;
			}
		}
		else
		{
			// Max_Table is re-read for the new date; a value of 1 or less leaves the index at -1.
			// For example, a previous day reporting 3 lands on index 1.
			if(Current_Table <= -1)
			{
				Data_time.add(Calendar.DAY_OF_YEAR, -1);
				Max_Table = db.checkMaxTable(Data_time);
				if(Max_Table<=0)
					Current_Table = -1;
				else
					Current_Table = Max_Table-2;
				Current_Table_sep = Current_Table;
			}
			else
			{
				Current_Table = Current_Table -1;
				Current_Table_sep = Current_Table;
			}
		}
		
		// This is the same Calendar object as the field, already moved, not a copy.
		return Data_time;
	}
	
	public void setReportPage(int val)
	{
		ReportPage = val;
	}
	public int getReportPage()
	{
		return ReportPage;
	}
	public boolean isToday()
	{
		Calendar Today = Calendar.getInstance();
		// True only when year, month and day of Data_time equal the device's current date; the
		// time of day is ignored.
		return !((Today.get(Calendar.YEAR) != Data_time.get(Calendar.YEAR)) || (Today.get(Calendar.MONTH) != Data_time.get(Calendar.MONTH)) || (Today.get(Calendar.DATE) != Data_time.get(Calendar.DATE)));
	}
	public Calendar DailyDayChange(boolean sel) //true = next day, false = previous day
	{
		// This is the DayChange algorithm applied to Daily_time and Current_Table_sep only;
		// Data_time and Current_Table are left untouched.
		Max_Table_sep = db.checkMaxTable(Daily_time);
		SimpleDateFormat sdf_daily = new SimpleDateFormat("yyyy-MM-dd");
		Log.d("DebugMessage", "Table Check : " + sdf_daily.format(Data_time.getTime()) + "  " + Current_Table_sep+ " " + Max_Table_sep);

		if(sel == true)
		{
			if(Current_Table_sep >= Max_Table_sep-2 )
			{
				Daily_time.add(Calendar.DAY_OF_YEAR, 1);
				Current_Table_sep = -1;
				Log.d("DebugMessage", "status 1");
			}
			else
			{
				Current_Table_sep = Current_Table_sep + 1;
				Log.d("DebugMessage", "status 2");
			}
		}
		else
		{
			if(Current_Table_sep <= -1)
			{
				Log.d("DebugMessage", "status 3");
				Daily_time.add(Calendar.DAY_OF_YEAR, -1);
				Max_Table_sep = db.checkMaxTable(Daily_time);
				if(Max_Table_sep<=0)
					Current_Table_sep = -1;
				else
					Current_Table_sep = Max_Table_sep-2;
			}
			else
			{
				Log.d("DebugMessage", "status 4");
				Current_Table_sep = Current_Table_sep -1;
			}
		}
		return Daily_time;
	}
	
	/**
	 * Current_Table_sep is not reset here, so the previous table index still applies to the new
	 * date until DailyDayChange or SetDBTime changes it.
	 */
	public void SetDailyTime(Calendar time)
	{
		Daily_time = time;
		ShowingDate_sep = Daily_time;
	}
	
	/**
	 * Moves both cursors to the last table of the new day (Max_Table-2). For example, a returned
	 * value of 2 selects index 0, which reads the "_0" table.
	 */
	public void SetDBTime(Calendar time)
	{
		Data_time = time;
		ShowingDate = Data_time;
		Max_Table = db.checkMaxTable(Data_time);
		Current_Table = Math.max(Max_Table -2, -1);
		Current_Table_sep = Current_Table;
	}
	
	public Calendar GetDBTime()
	{
		return Data_time;
	}
	
	//Get Connection Status
	public int GetDeviceConnection()
	{
		return Device_Connection_Status;
	}
	

	public boolean getwatch_syncing()
	{
		return syncbusy;
	}

	
	
	//Process Data Year
	public void LoadYearData(Calendar YDate)
	{
		Year_Summary = new HashMap<String, Object>();
		Year_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		Year_Graph_Active = new ArrayList<HashMap<String, Object>>();
 
   	    // Turns the four-digit year into the two-digit form the date keys use; for example, 2015
   	    // becomes "15".
   	    String Year = String.valueOf(YDate.get(Calendar.YEAR)).substring(2,4);
   	    String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		ArrayList<Data_Daily> OneYear = new ArrayList<Data_Daily>();
		// Returns that year's daily rows for the paired address, and the grouping step also
		// receives rows from the year before.
		OneYear = db.DailyReadSetData(ConAdd, Year);
		
		// With no rows, the graph lists stay empty and the summary gets explicit zeros so screens
		// can still read every key.
		if(OneYear.size()>0)
			YearData_Grouping(OneYear, Year);
		else
		{
			Year_Summary.put("Year_Summary_Step",0);
			Year_Summary.put("Year_Summary_Distance",0);
			Year_Summary.put("Year_Summary_Calories", 0);
			Year_Summary.put("Year_Summary_Active",0);
			Year_Summary.put("Year_Summary_Sleep", 0);
			Year_Summary.put("Year_Summary_Deep_Sleep",0);
		}
	}
	
	
	
	//Monthly Process Data
	public void LoadMonthlyData(Calendar RDate)
	{
		Monthly_Summary = new HashMap<String, Object>();
		Monthly_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		Monthly_Graph_Active = new ArrayList<HashMap<String, Object>>();
				
		// This changes the caller's Calendar to the first of its month before the month key is
		// formatted.
		RDate.set(Calendar.DAY_OF_MONTH, 1);
		
		SimpleDateFormat sdf_set = new SimpleDateFormat("yy-MM");
   	    String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		ArrayList<Data_Daily> OneMonth = new ArrayList<Data_Daily>();
		// The key has the form yy-MM; for example, March 2015 is "15-03".
		OneMonth = db.DailyReadSetDataM(ConAdd, sdf_set.format(RDate.getTime()));
		
		if(OneMonth.size()>0)
			MonthlyData_Grouping(OneMonth, RDate);
		else
		{
			Monthly_Summary.put("Monthly_Summary_Step",0);
			Monthly_Summary.put("Monthly_Summary_Distance",0);
			Monthly_Summary.put("Monthly_Summary_Calories", 0);
			Monthly_Summary.put("Monthly_Summary_Active",0);
			Monthly_Summary.put("Monthly_Summary_Sleep", 0);
			Monthly_Summary.put("Monthly_Summary_Deep_Sleep",0);
		}
		
	}
	
	
	/**
	 * Builds 53 weekly buckets from a year of daily rows. Each bucket holds per-week sums plus
	 * counts of days with a nonzero value, and its bar value is a sum divided by a count. The year
	 * summary is the mean of the nonzero weekly averages. RDate is the two-digit year, and s_check
	 * rebuilds the four-digit form for comparison.
	 */
	private void YearData_Grouping(ArrayList<Data_Daily> OneYear,String RDate)
	{
		//Summary
		String s_check = new StringBuilder().append(20).append(
				RDate).toString();
		
		int YearStep = 0, YearCalories=0, YearActive=0, YearSleep=0, YearDeep=0;
		long YearDistance = 0;
		int YearStep_Counter = 0,YearDistance_Counter=0, YearCalories_Counter=0, YearActive_Counter=0, YearSleep_Counter=0, YearDeep_Counter=0;
		
		//Weekly totals and day counters
		int[]MonthlyStep = new int[53];
		int[]MonthlyDistance = new int[53];
		int[]MonthlyCalories = new int[53];
		int[]MonthlySleep = new int[53];
		int[]MonthlyDeep = new int[53];
		int[]MonthlyActive = new int[53];
		
		int[]MonthlyStep_C = new int[53];
		int[]MonthlyDistance_C = new int[53];
		int[]MonthlyCalories_C = new int[53];
		int[]MonthlySleep_C = new int[53];
		int[]MonthlyDeep_C= new int[53];
		int[]MonthlyActive_C = new int[53];
		
		for(int i = 0;i < 53;i++)
		{
			MonthlyStep[i] = 0;
			MonthlyDistance[i] = 0;
			MonthlyCalories[i] = 0;
			MonthlySleep[i] = 0;
			MonthlyDeep[i] = 0;
			MonthlyActive[i] = 0;
		}
		
		for(int i = 0;i < 53;i++)
		{
			MonthlyStep_C[i] = 0;
			MonthlyDistance_C[i] = 0;
			MonthlyCalories_C[i] = 0;
			MonthlySleep_C[i] = 0;
			MonthlyDeep_C[i] = 0;
			MonthlyActive_C[i] = 0;
		}
		
		
		//Year 
		HashMap<String, Object> One_Data_Distance = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Step = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Calories = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Sleep = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Active = new HashMap<String, Object>();
		
		//Process data
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar CalCalendar = Calendar.getInstance(); 
	
		for(int i = 0;i < OneYear.size();i++)
		{
			int AssignWeek = 0;
			boolean Timezone_table = false;
			// Keys of up to 8 characters are plain yy-MM-dd dates. Longer keys carry a "_k" table
			// suffix, are parsed from their first 8 characters and marked Timezone_table. A parse
			// failure leaves CalCalendar holding the previous row's date, or the current time for
			// the first row.
			if(OneYear.get(i).getDate().length()<=8)
				try {	
						CalCalendar.setTime(sdf.parse("20"+OneYear.get(i).getDate()));
					} catch (Exception e) {

					}
			else
			{
				try {	
					CalCalendar.setTime(sdf.parse("20"+OneYear.get(i).getDate().substring(0, 8)));
					Timezone_table = true;
				} catch (Exception e) {

				}
			}

			
			// Days are bucketed by WEEK_OF_YEAR-1, giving 0 to 52. Calendar.MONTH counts from 0,
			// so ">10" means December.
			if(String.valueOf(CalCalendar.get(Calendar.YEAR)).equals(s_check) )
			{
				//Late December days in week 1 belong to the next year
				if(CalCalendar.get(Calendar.MONTH)>10 && CalCalendar.get(Calendar.WEEK_OF_YEAR)==1)
				{
					continue;
				}
				AssignWeek = CalCalendar.get(Calendar.WEEK_OF_YEAR) - 1;
			}
			else if(String.valueOf(CalCalendar.get(Calendar.YEAR)+1).equals(s_check) )
			{
				// A row from the year before counts only when it is a December day that falls in
				// week 1, and it then goes to bucket 0; every other earlier row is skipped.
				if(CalCalendar.get(Calendar.MONTH)>10 && CalCalendar.get(Calendar.WEEK_OF_YEAR)==1)
					AssignWeek = CalCalendar.get(Calendar.WEEK_OF_YEAR) -1 ;
				else
					continue;
			}
			else
			{
				continue;
			}
			
	
			
			MonthlyStep[AssignWeek] = MonthlyStep[AssignWeek] + OneYear.get(i).getStep();
					
			// Each day's distance is scaled by the unit factor, divided by 100000 and truncated
			// before it is added, so the weekly sum is in display units.
			MonthlyDistance[AssignWeek] = (int) (MonthlyDistance[AssignWeek]+(((Prefs.getBoolean("User_Setting_isMetric", true) ? 1 : KmToMile ) * OneYear.get(i).getDistance())/100000));														
			
			MonthlyCalories[AssignWeek] = MonthlyCalories[AssignWeek] + (OneYear.get(i).getCalories()/10000);														
						
			MonthlyActive[AssignWeek] = MonthlyActive[AssignWeek] + (OneYear.get(i).getActiveTime());														
			
			MonthlySleep[AssignWeek] = MonthlySleep[AssignWeek] + (OneYear.get(i).getDeepSleepTime()+OneYear.get(i).getWakeUpTime()+OneYear.get(i).getLightSleepTime());														
						
			MonthlyDeep[AssignWeek] = MonthlyDeep[AssignWeek] + (OneYear.get(i).getDeepSleepTime());
		
				
			// Rows marked Timezone_table add to the sums but not to the day counts, so a split day
			// is averaged as one day.
			if(OneYear.get(i).getStep()!=0 && Timezone_table==false)
				MonthlyStep_C[AssignWeek]++;
			if(OneYear.get(i).getDistance()!=0 && Timezone_table==false)
				MonthlyDistance_C[AssignWeek]++;
			if(OneYear.get(i).getCalories()!=0 && Timezone_table==false)
				MonthlyCalories_C[AssignWeek]++;
			if(OneYear.get(i).getActiveTime()!= 0 && Timezone_table==false)
				MonthlyActive_C[AssignWeek]++;
			if((OneYear.get(i).getDeepSleepTime()+OneYear.get(i).getWakeUpTime()+OneYear.get(i).getLightSleepTime())!= 0 && Timezone_table==false)
				MonthlySleep_C[AssignWeek]++;
			if(OneYear.get(i).getDeepSleepTime()!= 0 && Timezone_table==false)
				MonthlyDeep_C[AssignWeek]++;
			
		}
		
		
		for(int i = 0;i < 53;i++)
		{
			One_Data_Distance = new HashMap<String, Object>();
			One_Data_Step = new HashMap<String, Object>();
			One_Data_Calories = new HashMap<String, Object>();
			One_Data_Sleep = new HashMap<String, Object>();
			One_Data_Active = new HashMap<String, Object>();
			
			One_Data_Distance.put("Report_Data_Bar", i);
			One_Data_Step.put("Report_Data_Bar", i);
			One_Data_Calories.put("Report_Data_Bar", i);
			One_Data_Sleep.put("Report_Data_Bar", i);
			One_Data_Active.put("Report_Data_Bar", i);
			
			// A count of 0 is raised to 1 so the divisions below never divide by zero; a week with
			// no data then yields 0.
			if(MonthlyStep_C[i]==0)
				MonthlyStep_C[i] =1;
			if(MonthlyDistance_C[i]==0)
				MonthlyDistance_C[i] =1;
			if(MonthlyCalories_C[i]==0)
				MonthlyCalories_C[i] =1;
			if(MonthlyActive_C[i]==0)
				MonthlyActive_C[i] =1;
			if(MonthlySleep_C[i]==0)
				MonthlySleep_C[i] =1;
			if(MonthlyDeep_C[i]==0)
				MonthlyDeep_C[i] =1;
			
			// Only weeks with a nonzero sum enter the yearly mean. For example, weekly step
			// averages of 4000 and 6000 give a year value of 10000 with a counter of 2, which is
			// 5000 after the division below.
			if(MonthlyStep[i]!=0)
			{
				YearStep = YearStep + (MonthlyStep[i]/MonthlyStep_C[i]) ;
				YearStep_Counter++;
			}
			if(MonthlyDistance[i]!=0)
			{
				// Distance and calories are multiplied back by 100000 and 10000, so the year
				// summary is in raw stored units, unlike the bar values; the distance sum is a long,
				// as a year of weekly averages passes the int range.
				YearDistance = YearDistance + (MonthlyDistance[i]/MonthlyDistance_C[i])*100000L ;
				YearDistance_Counter++;
			}
			if(MonthlyCalories[i]!=0)
			{
				YearCalories = YearCalories + (MonthlyCalories[i]/MonthlyCalories_C[i])*10000 ;
				YearCalories_Counter++;
			}
			if(MonthlyActive[i]!=0)
			{
				YearActive= YearActive + (MonthlyActive[i]/MonthlyActive_C[i]) ;
				YearActive_Counter++;
			}
			if(MonthlySleep[i]!=0)
			{
				YearSleep = YearSleep + (MonthlySleep[i]/MonthlySleep_C[i]) ;
				YearSleep_Counter++;
			}
			if(MonthlyDeep[i]!=0)
			{
				YearDeep = YearDeep + (MonthlyDeep[i]/MonthlyDeep_C[i]) ;
				YearDeep_Counter++;
			}
		
			// Every one of the 53 buckets gets an entry, including empty weeks with value 0, so
			// the lists always have 53 items indexed by Report_Data_Bar.
			One_Data_Distance.put("Report_Data_Bar_Value", (MonthlyDistance[i]/MonthlyDistance_C[i]));
			One_Data_Step.put("Report_Data_Bar_Value", (MonthlyStep[i]/MonthlyStep_C[i]));
			One_Data_Calories.put("Report_Data_Bar_Value",(MonthlyCalories[i]/MonthlyCalories_C[i]));
			One_Data_Sleep.put("Report_Data_Bar_Value", (MonthlySleep[i]/MonthlySleep_C[i]));
			One_Data_Active.put("Report_Data_Bar_Value", (MonthlyActive[i]/MonthlyActive_C[i]));
			
			Year_Graph_Distance.add(One_Data_Distance);
			Year_Graph_Step.add(One_Data_Step);
			Year_Graph_Calories.add(One_Data_Calories);
			Year_Graph_Sleep.add(One_Data_Sleep);
			Year_Graph_Active.add(One_Data_Active);
		}
		
		// When no week had data, each counter becomes 1 so that the 0 totals divide cleanly.
		if(YearStep_Counter == 0)
			YearStep_Counter = 1;
		if(YearDistance_Counter == 0)
			YearDistance_Counter = 1;
		if(YearCalories_Counter == 0)
			YearCalories_Counter = 1;
		if(YearActive_Counter == 0)
			YearActive_Counter = 1;
		if(YearSleep_Counter == 0)
			YearSleep_Counter = 1;
		if(YearDeep_Counter == 0)
			YearDeep_Counter = 1;
		
		
		
		//Summary
		Year_Summary.put("Year_Summary_Step",YearStep / YearStep_Counter);
		// Each year figure is the total of the weekly averages divided by the number of weeks that
		// contributed. The weekly distances already carry the unit factor.
		Year_Summary.put("Year_Summary_Distance", (int) (YearDistance/YearDistance_Counter));
		Year_Summary.put("Year_Summary_Calories", YearCalories / YearCalories_Counter);
		Year_Summary.put("Year_Summary_Active", YearActive/ YearActive_Counter);
		Year_Summary.put("Year_Summary_Sleep",  YearSleep/YearSleep_Counter);
		Year_Summary.put("Year_Summary_Deep_Sleep",  YearDeep/YearDeep_Counter);
		
		
	}
	
	
	/**
	 * Builds one bar per daily row and a month summary. The summary is the raw sum divided by the
	 * number of plain (unsuffixed) days with a nonzero value, so suffixed table rows raise totals
	 * without raising the divisor.
	 */
	private void MonthlyData_Grouping(ArrayList<Data_Daily> OneMonth,Calendar RDate)
	{
		//Summary
		int MonthlyStep, MonthlyCalories, MonthlyActive, MonthlySleep, MonthlyDeep;
		long MonthlyDistance; // a month of raw distances passes the int range
		MonthlyStep = 0;
		MonthlyDistance = 0;
		MonthlyCalories = 0;
		MonthlySleep = 0;
		MonthlyDeep = 0;
		MonthlyActive = 0;
		
		int MonthlyStep_Counter, MonthlyDistance_Counter, MonthlyCalories_Counter, MonthlyActive_Counter, MonthlySleep_Counter, MonthlyDeep_Counter;
		MonthlyStep_Counter = 0;
		MonthlyDistance_Counter = 0;
		MonthlyCalories_Counter = 0;
		MonthlySleep_Counter = 0;
		MonthlyDeep_Counter = 0;
		MonthlyActive_Counter = 0;
		
		
		HashMap<String, Object> One_Data_Distance = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Step = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Calories = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Sleep = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Active = new HashMap<String, Object>();
		
		//Process data
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");

		
		for(int i = 0;i < OneMonth.size();i++)
		{
			boolean Timezone_table = false;
			MonthlyStep = MonthlyStep + OneMonth.get(i).getStep();
			
			// The summary sum keeps raw distance units, with only the unit factor applied; the bar
			// values below divide by 100000.
			MonthlyDistance = (long) (MonthlyDistance+(((Prefs.getBoolean("User_Setting_isMetric", true) ? 1 : KmToMile ) * OneMonth.get(i).getDistance())));
					
			
			MonthlyCalories = MonthlyCalories + OneMonth.get(i).getCalories();
			
			MonthlyActive = MonthlyActive + OneMonth.get(i).getActiveTime();
			
			MonthlySleep = MonthlySleep + (OneMonth.get(i).getDeepSleepTime()+OneMonth.get(i).getWakeUpTime()+OneMonth.get(i).getLightSleepTime());
			
			MonthlyDeep = MonthlyDeep + OneMonth.get(i).getDeepSleepTime();

			//Average data
			Calendar TempCal = Calendar.getInstance(); 
			
			// Dates are parsed as yy-MM-dd without a "20" prefix. A failure leaves TempCal at the
			// current time, which is created fresh for each row.
			if(OneMonth.get(i).getDate().length()<=8)
				try {	
						TempCal.setTime(sdf.parse(OneMonth.get(i).getDate()));
					} catch (Exception e) {

					}
			else
			{
				try {	
					TempCal.setTime(sdf.parse(OneMonth.get(i).getDate().substring(0, 8)));
					Timezone_table = true;
				} catch (Exception e) {

				}
			}
			
	
				if(OneMonth.get(i).getStep()!=0  && Timezone_table==false)
					MonthlyStep_Counter++;
				if(OneMonth.get(i).getDistance()!=0 && Timezone_table==false)
					MonthlyDistance_Counter++;
				if(OneMonth.get(i).getCalories()!=0 && Timezone_table==false)
					MonthlyCalories_Counter++;
				if(OneMonth.get(i).getActiveTime()!= 0 && Timezone_table==false)
					MonthlyActive_Counter++;
				// Sleep and deep-sleep days are counted together whenever any sleep stage is
				// nonzero, so both averages share one divisor.
				if((OneMonth.get(i).getDeepSleepTime()+OneMonth.get(i).getWakeUpTime()+OneMonth.get(i).getLightSleepTime())!= 0 && Timezone_table==false)
				{
					MonthlySleep_Counter++;
					MonthlyDeep_Counter++;
				}
						
		
			// This is the zero-based day of the month used as the bar position; for example, the
			// 7th is bar 6.
			int WeekNumber = TempCal.get(Calendar.DAY_OF_MONTH) - 1;
			One_Data_Distance = new HashMap<String, Object>();
			One_Data_Step = new HashMap<String, Object>();
			One_Data_Calories = new HashMap<String, Object>();
			One_Data_Sleep = new HashMap<String, Object>();
			One_Data_Active = new HashMap<String, Object>();
			
			One_Data_Distance.put("Report_Data_Bar", WeekNumber);
			One_Data_Step.put("Report_Data_Bar", WeekNumber);
			One_Data_Calories.put("Report_Data_Bar", WeekNumber);
			One_Data_Sleep.put("Report_Data_Bar", WeekNumber);
			One_Data_Active.put("Report_Data_Bar", WeekNumber);
			
			// Plain rows carry -1. Suffixed rows carry the number after the last "_", so
			// "15-03-07_1" gives 1; a non-numeric suffix throws NumberFormatException out of this
			// method.
			if(Timezone_table==false)
			{
				One_Data_Distance.put("Report_Data_TimeZone", -1);
				One_Data_Step.put("Report_Data_TimeZone", -1);
				One_Data_Calories.put("Report_Data_TimeZone", -1);
				One_Data_Sleep.put("Report_Data_TimeZone", -1);
				One_Data_Active.put("Report_Data_TimeZone", -1);
			}
			else
			{
		
				One_Data_Distance.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring(OneMonth.get(i).getDate().lastIndexOf("_")+1)));
				One_Data_Step.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring(OneMonth.get(i).getDate().lastIndexOf("_")+1)));
				One_Data_Calories.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring(OneMonth.get(i).getDate().lastIndexOf("_")+1)));
				One_Data_Sleep.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring(OneMonth.get(i).getDate().lastIndexOf("_")+1)));
				One_Data_Active.put("Report_Data_TimeZone", Integer.valueOf(OneMonth.get(i).getDate().substring(OneMonth.get(i).getDate().lastIndexOf("_")+1)));
				
			}
			
			
			// Bar values use display units: distance scaled by the unit factor and divided by
			// 100000, and calories divided by 10000.
			One_Data_Distance.put("Report_Data_Bar_Value", (int) ((((Prefs.getBoolean("User_Setting_isMetric", true) ? 1 : KmToMile )*OneMonth.get(i).getDistance()))/100000));
			One_Data_Step.put("Report_Data_Bar_Value", OneMonth.get(i).getStep());
			One_Data_Calories.put("Report_Data_Bar_Value", OneMonth.get(i).getCalories()/10000);
			One_Data_Sleep.put("Report_Data_Bar_Value", OneMonth.get(i).getDeepSleepTime()+OneMonth.get(i).getWakeUpTime()+OneMonth.get(i).getLightSleepTime());
			One_Data_Active.put("Report_Data_Bar_Value", OneMonth.get(i).getActiveTime());
				
			Monthly_Graph_Distance.add(One_Data_Distance);
			Monthly_Graph_Step.add(One_Data_Step);
			Monthly_Graph_Calories.add(One_Data_Calories);
			Monthly_Graph_Sleep.add(One_Data_Sleep);
			Monthly_Graph_Active.add(One_Data_Active);
		}
		
		if(MonthlyStep_Counter == 0)
			MonthlyStep_Counter = 1;
		if(MonthlyDistance_Counter == 0)
			MonthlyDistance_Counter = 1;
		if(MonthlyCalories_Counter == 0)
			MonthlyCalories_Counter = 1;
		if(MonthlyActive_Counter == 0)
			MonthlyActive_Counter = 1;
		if(MonthlySleep_Counter == 0)
		{
			MonthlySleep_Counter = 1;
			MonthlyDeep_Counter = 1;
		}
		
		// Each counter is at least 1 here, so a month with rows but no counted day divides by 1
		// and shows the raw sum.
		Monthly_Summary.put("Monthly_Summary_Step",MonthlyStep / MonthlyStep_Counter);
		Monthly_Summary.put("Monthly_Summary_Distance", (int) (MonthlyDistance / MonthlyDistance_Counter));
		Monthly_Summary.put("Monthly_Summary_Calories", MonthlyCalories / MonthlyCalories_Counter);
		Monthly_Summary.put("Monthly_Summary_Active", MonthlyActive/ MonthlyActive_Counter);
		Monthly_Summary.put("Monthly_Summary_Sleep", MonthlySleep/MonthlySleep_Counter);
		Monthly_Summary.put("Monthly_Summary_Deep_Sleep", MonthlyDeep/MonthlyDeep_Counter);
		
		
	}
	
	//Weekly Process Data
	public void LoadWeeklyData(Calendar RDate)
	{
		Weekly_Summary = new HashMap<String, Object>();
		Weekly_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Sleep = new ArrayList<HashMap<String, Object>>();
		Weekly_Graph_Active = new ArrayList<HashMap<String, Object>>();
		
		// Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so DayOfWeek-1 is RDate's slot in
		// a week that starts on Sunday.
		int DayOfWeek = RDate.get(Calendar.DAY_OF_WEEK);
				
		String Seven_day[] = new String[7];
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		//Get weekly date
		Seven_day[DayOfWeek-1] = sdf.format(RDate.getTime());
		// This fills the slots before and after RDate with offsets from it. For a Wednesday
		// (DAY_OF_WEEK 4), slot 0 is RDate-3 days, slot 3 is RDate and slot 6 is RDate+3 days.
		for(int i = 0;i < DayOfWeek-1;i++)
		{
			Calendar TempCal = Calendar.getInstance();
			TempCal.setTime(RDate.getTime());
			TempCal.add(Calendar.DAY_OF_YEAR, 1-DayOfWeek+i);
			Seven_day[i] = sdf.format(TempCal.getTime());
		}
		for(int i = DayOfWeek;i < 7;i++)
		{
			Calendar TempCal = Calendar.getInstance();
			TempCal.setTime(RDate.getTime());
			TempCal.add(Calendar.DAY_OF_YEAR, i-(DayOfWeek-1));
			Seven_day[i] = sdf.format(TempCal.getTime());
		}
		
   	    String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		ArrayList<Data_Daily> OneWeek = new ArrayList<Data_Daily>();
		// The seven yy-MM-dd keys go to the database, which may also return suffixed rows for
		// those days.
		OneWeek = db.DailyReadWeekData(ConAdd, Seven_day);
		if(OneWeek.size()>0)
			WeeklyData_Grouping(OneWeek, Seven_day);
		else
		{
			Weekly_Summary.put("Weekly_Summary_Start", Seven_day[0]);
			Weekly_Summary.put("Weekly_Summary_Step", 0);
			Weekly_Summary.put("Weekly_Summary_Distance", 0);
			Weekly_Summary.put("Weekly_Summary_Calories", 0);
			Weekly_Summary.put("Weekly_Summary_Active", 0);
			Weekly_Summary.put("Weekly_Summary_Sleep", 0);
			Weekly_Summary.put("Weekly_Summary_Deep_Sleep", 0);
		}
		
	}
	
	/**
	 * Sums every returned row into the week totals. Each row is matched against the seven dates to
	 * place its bar: an exact match counts toward the day averages and carries time zone -1, while
	 * a prefix match (a "_k" table row) gets its own bar with its suffix number but is not
	 * counted.
	 */
	private void WeeklyData_Grouping(ArrayList<Data_Daily> OneWeek,String Seven_Date[])
	{
		//Summary
		int WeeklyStep,WeeklyDistance, WeeklyCalories, WeeklyActive, WeeklySleep, WeeklyDeep;
		WeeklyStep = 0;
		WeeklyDistance = 0;
		WeeklyCalories = 0;
		WeeklySleep = 0;
		WeeklyDeep = 0;
		WeeklyActive = 0;
		
		int WeeklyStep_Counter, WeeklyDistance_Counter, WeeklyCalories_Counter, WeeklyActive_Counter, WeeklySleep_Counter, WeeklyDeep_Counter;
		WeeklyStep_Counter = 0;
		WeeklyDistance_Counter = 0;
		WeeklyCalories_Counter = 0;
		WeeklySleep_Counter = 0;
		WeeklyDeep_Counter = 0;
		WeeklyActive_Counter = 0;
		
		HashMap<String, Object> One_Data_Distance = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Step = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Calories = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Sleep = new HashMap<String, Object>();
		HashMap<String, Object> One_Data_Active = new HashMap<String, Object>();
		
		for(int i = 0;i < OneWeek.size();i++)
		{
			//Total data per week
			WeeklyStep = WeeklyStep + OneWeek.get(i).getStep();
			
			WeeklyDistance = (int) (WeeklyDistance+((Prefs.getBoolean("User_Setting_isMetric", true) ? 1 : KmToMile )*OneWeek.get(i).getDistance()));
					
			
			WeeklyCalories = WeeklyCalories + OneWeek.get(i).getCalories();
			
			WeeklyActive = WeeklyActive + OneWeek.get(i).getActiveTime();
			
			WeeklySleep = WeeklySleep + (OneWeek.get(i).getDeepSleepTime()+OneWeek.get(i).getWakeUpTime()+OneWeek.get(i).getLightSleepTime());
			
			WeeklyDeep = WeeklyDeep + OneWeek.get(i).getDeepSleepTime();
			

			
			//Check if it has data
			for(int j = 0;j < Seven_Date.length;j++)
			{
				//If it has no Time Zone
				if(OneWeek.get(i).getDate().equals(Seven_Date[j]))
				{
					
					// An exact key means a plain daily row, the only kind that raises the
					// per-metric day counts used as divisors.
					if(OneWeek.get(i).getStep()!=0)
						WeeklyStep_Counter++;
					if(OneWeek.get(i).getDistance()!=0)
						WeeklyDistance_Counter++;
					if(OneWeek.get(i).getCalories()!=0)
						WeeklyCalories_Counter++;
					if(OneWeek.get(i).getActiveTime()!= 0)
						WeeklyActive_Counter++;
					if((OneWeek.get(i).getDeepSleepTime()+OneWeek.get(i).getWakeUpTime()+OneWeek.get(i).getLightSleepTime())!= 0)
						WeeklySleep_Counter++;
					if(OneWeek.get(i).getDeepSleepTime()!= 0)
						WeeklyDeep_Counter++;
									
				
					One_Data_Distance = new HashMap<String, Object>();
					One_Data_Step = new HashMap<String, Object>();
					One_Data_Calories = new HashMap<String, Object>();
					One_Data_Sleep = new HashMap<String, Object>();
					One_Data_Active = new HashMap<String, Object>();
					
					One_Data_Distance.put("Report_Data_TimeZone", -1);
					One_Data_Step.put("Report_Data_TimeZone", -1);
					One_Data_Calories.put("Report_Data_TimeZone", -1);
					One_Data_Sleep.put("Report_Data_TimeZone", -1);
					One_Data_Active.put("Report_Data_TimeZone", -1);
					
					One_Data_Distance.put("Report_Data_Bar", j);
					One_Data_Step.put("Report_Data_Bar", j);
					One_Data_Calories.put("Report_Data_Bar", j);
					One_Data_Sleep.put("Report_Data_Bar", j);
					One_Data_Active.put("Report_Data_Bar", j);
					
					
					
					One_Data_Distance.put("Report_Data_Bar_Value", (int) ((((Prefs.getBoolean("User_Setting_isMetric", true) ? 1 : KmToMile )*OneWeek.get(i).getDistance()))/100000));
					One_Data_Step.put("Report_Data_Bar_Value", OneWeek.get(i).getStep());
					One_Data_Calories.put("Report_Data_Bar_Value", OneWeek.get(i).getCalories()/10000);
					One_Data_Sleep.put("Report_Data_Bar_Value", OneWeek.get(i).getDeepSleepTime()+OneWeek.get(i).getWakeUpTime()+OneWeek.get(i).getLightSleepTime());
					One_Data_Active.put("Report_Data_Bar_Value", OneWeek.get(i).getActiveTime());
						
					Weekly_Graph_Distance.add(One_Data_Distance);
					Weekly_Graph_Step.add(One_Data_Step);
					Weekly_Graph_Calories.add(One_Data_Calories);
					Weekly_Graph_Sleep.add(One_Data_Sleep);
					Weekly_Graph_Active.add(One_Data_Active);
					
					continue;
				}
				else if(OneWeek.get(i).getDate().startsWith(Seven_Date[j]))
				{
					// The row key starts with this date but has extra characters, so it is a
					// suffixed table row and yields a second bar at the same position j.
					One_Data_Distance = new HashMap<String, Object>();
					One_Data_Step = new HashMap<String, Object>();
					One_Data_Calories = new HashMap<String, Object>();
					One_Data_Sleep = new HashMap<String, Object>();
					One_Data_Active = new HashMap<String, Object>();
					
					One_Data_Distance.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_")+1)));
					One_Data_Step.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_")+1)));
					One_Data_Calories.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_")+1)));
					One_Data_Sleep.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_")+1)));
					One_Data_Active.put("Report_Data_TimeZone", Integer.valueOf(OneWeek.get(i).getDate().substring(OneWeek.get(i).getDate().lastIndexOf("_")+1)));
					
					One_Data_Distance.put("Report_Data_Bar", j);
					One_Data_Step.put("Report_Data_Bar", j);
					One_Data_Calories.put("Report_Data_Bar", j);
					One_Data_Sleep.put("Report_Data_Bar", j);
					One_Data_Active.put("Report_Data_Bar", j);
					
					
					
					One_Data_Distance.put("Report_Data_Bar_Value", (int) ((((Prefs.getBoolean("User_Setting_isMetric", true) ? 1 : KmToMile )*OneWeek.get(i).getDistance()))/100000));
					One_Data_Step.put("Report_Data_Bar_Value", OneWeek.get(i).getStep());
					One_Data_Calories.put("Report_Data_Bar_Value", OneWeek.get(i).getCalories()/10000);
					One_Data_Sleep.put("Report_Data_Bar_Value", OneWeek.get(i).getDeepSleepTime()+OneWeek.get(i).getWakeUpTime()+OneWeek.get(i).getLightSleepTime());
					One_Data_Active.put("Report_Data_Bar_Value", OneWeek.get(i).getActiveTime());
						
					Weekly_Graph_Distance.add(One_Data_Distance);
					Weekly_Graph_Step.add(One_Data_Step);
					Weekly_Graph_Calories.add(One_Data_Calories);
					Weekly_Graph_Sleep.add(One_Data_Sleep);
					Weekly_Graph_Active.add(One_Data_Active);
				}
				
				
			}
		
		}
		
		// As in the other groupings, each divisor is at least 1, so the averages are 0 when
		// nothing was counted.
		if(WeeklyStep_Counter == 0)
			WeeklyStep_Counter = 1;
		if(WeeklyDistance_Counter == 0)
			WeeklyDistance_Counter = 1;
		if(WeeklyCalories_Counter == 0)
			WeeklyCalories_Counter = 1;
		if(WeeklyActive_Counter == 0)
			WeeklyActive_Counter = 1;
		if(WeeklySleep_Counter == 0)
			WeeklySleep_Counter = 1;
		if(WeeklyDeep_Counter == 0)
			WeeklyDeep_Counter = 1;
		
		// The first date in the array, the Sunday slot, is stored so the screen can label the
		// week.
		Weekly_Summary.put("Weekly_Summary_Start", Seven_Date[0]);
		Weekly_Summary.put("Weekly_Summary_Step", WeeklyStep / WeeklyStep_Counter);
		Weekly_Summary.put("Weekly_Summary_Distance", WeeklyDistance / WeeklyDistance_Counter);
		Weekly_Summary.put("Weekly_Summary_Calories", WeeklyCalories / WeeklyCalories_Counter);
		Weekly_Summary.put("Weekly_Summary_Active", WeeklyActive/ WeeklyActive_Counter);
		Weekly_Summary.put("Weekly_Summary_Sleep", WeeklySleep/ WeeklySleep_Counter);
		Weekly_Summary.put("Weekly_Summary_Deep_Sleep", WeeklyDeep/ WeeklyDeep_Counter);
		
	}
	/**
	 * 0 selects weekly, 1 monthly and 2 yearly; other values return null. The map is the one built
	 * by the latest matching Load call.
	 */
	public HashMap<String, Object> getReportSummary(int Sel)
	{

		if(Sel == 0)
			return Weekly_Summary;
		else if(Sel == 1)
			return Monthly_Summary;
		else if(Sel == 2)
			return Year_Summary;
		
		return null;
	}
	
	/**
	 * type follows getReportSummary (0 week, 1 month, 2 year), and sel picks 0 distance, 1
	 * calories, 2 steps, 3 sleep or 4 active. Any other combination returns null.
	 */
	public ArrayList<HashMap<String, Object>> getReportGraph(int type, int sel)
	{
		if(type == 0)
		{
			if(sel == 0)
				return Weekly_Graph_Distance;
			else if(sel == 1)
				return Weekly_Graph_Calories;
			else if(sel == 2)
				return Weekly_Graph_Step;
			else if(sel == 3)
				return Weekly_Graph_Sleep;
			else if(sel == 4)
				return Weekly_Graph_Active;
		}
		else if(type == 1)
		{
			if(sel == 0)
				return Monthly_Graph_Distance;
			else if(sel == 1)
				return Monthly_Graph_Calories;
			else if(sel == 2)
				return Monthly_Graph_Step;
			else if(sel == 3)
				return Monthly_Graph_Sleep;
			else if(sel == 4)
				return Monthly_Graph_Active;
		}
		else if(type == 2)
		{
			if(sel == 0)
			{
				return Year_Graph_Distance;
			}
			else if(sel == 1)
				return Year_Graph_Calories;
			else if(sel == 2)
				return Year_Graph_Step;
			else if(sel == 3)
				return Year_Graph_Sleep;
			else if(sel == 4)
				return Year_Graph_Active;
		}
		
		return null;
	}

	
	//Process Data Daily Data
	public void LoadDailyData()
	{
		// Every daily container is replaced rather than cleared, so lists handed out earlier keep
		// their old contents.
		Daily_Sleep_Summary = new HashMap<String, Object>();
		Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();
		Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();
		Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();
		
		Daily_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Daily_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Daily_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Daily_Graph_Active = new ArrayList<HashMap<String, Object>>();
		
		Daily_Summary = new HashMap<String, Object>();
		
		// This must run after Daily_Summary is recreated, so the zero defaults land in the new
		// map.
		InitValue();
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
   	    String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
   	    
		Data_Daily DailySummary;
		// Index -1 reads the plain date key, and any other value appends "_" and the index. For
		// example, table 0 on a given day reads "yy-MM-dd_0".
		if(Current_Table == -1)
			DailySummary = db.DailyReadData(ConAdd, sdf.format(Data_time.getTime()));
		else
			DailySummary = db.DailyReadData(ConAdd, sdf.format(Data_time.getTime())+"_"+Current_Table);
		
		
		
		// The code treats a returned date of "----" as no stored row for that key.
		if(!DailySummary.getDate().equals("----"))
		{
			Daily_Summary.put("Summary_Step", DailySummary.getStep());
			Daily_Summary.put("Summary_Calories", DailySummary.getCalories()/100);
			// Calories are divided by 100 and distance is the unit-scaled value rounded to an int.
			Daily_Summary.put("Summary_Distance",( ((int) Math.round(((Prefs.getBoolean("User_Setting_isMetric", true) ? 1: KmToMile )*DailySummary.getDistance() )))));
			Daily_Summary.put("Summary_Active_Minute", DailySummary.getActiveTime());
		}

		
		ArrayList<Data_Fourbyte> DailyData =new ArrayList<Data_Fourbyte>();
		Log.d("DebugMessage", "Start Scan Data: "+ sdf.format(Data_time.getTime()));
		// The minute rows read with flag true feed the step, calorie, distance and active graphs.
		DailyData = db.MinuteReadDataTableName(ConAdd, sdf.format(Data_time.getTime()),true, Current_Table);
		Log.d("DebugMessage", "End Scan Data: "+ DailyData.size());

		Log.d("DebugMessage", "Check Daily Data Total Size: "+ DailyData.size());
		if(DailyData.size()>0)
		{
			// The second argument tells the grouping there was no daily row, so it may fill the
			// summary from minute totals.
			DailyData_Grouping(DailyData,DailySummary.getDate().equals("----"),Data_time);
		}
		
		ArrayList<Data_Fourbyte> SleepData =new ArrayList<Data_Fourbyte>();
		// The minute rows read with flag false feed the sleep analysis.
		SleepData = db.MinuteReadDataTableName(ConAdd, sdf.format(Data_time.getTime()),false, Current_Table);
		if(SleepData.size()>0)
		{
			SleepData_Grouping(SleepData,Data_time);	
		}
		else
		{
			// Without sleep minute rows, the stage totals come straight from the daily row, or
			// from zeros, and no sleep graph segments are produced.
			if(!DailySummary.getDate().equals("----"))
			{
				Daily_Sleep_Summary.put("Sleep_Total_Time", DailySummary.getDeepSleepTime()+DailySummary.getLightSleepTime()+DailySummary.getWakeUpTime());
				Daily_Sleep_Summary.put("Sleep_Deep_Time", DailySummary.getDeepSleepTime());
				Daily_Sleep_Summary.put("Sleep_Light_Time", DailySummary.getLightSleepTime());
				Daily_Sleep_Summary.put("Sleep_Wake_Time", DailySummary.getWakeUpTime());
			}
			else
			{
				Daily_Sleep_Summary.put("Sleep_Total_Time", 0);
				Daily_Sleep_Summary.put("Sleep_Deep_Time", 0);
				Daily_Sleep_Summary.put("Sleep_Light_Time", 0);
				Daily_Sleep_Summary.put("Sleep_Wake_Time", 0);
			}
		}
		
		
	}
	
//////////////////////////////////////////////////////////////////Simple Daily
	public void LoadSimpleData(int zoom)
	{
		// Mirrors LoadDailyData for the simple view, using Daily_time, Current_Table_sep and a
		// zoom level that sets the bar width, and without sleep processing.
		Simple_Graph_Distance = new ArrayList<HashMap<String, Object>>();
		Simple_Graph_Step = new ArrayList<HashMap<String, Object>>();
		Simple_Graph_Calories = new ArrayList<HashMap<String, Object>>();
		Simple_Graph_Active = new ArrayList<HashMap<String, Object>>();
		
		Simple_Summary = new HashMap<String, Object>();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
   	    String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
   	    
		Data_Daily DailySummary;
		// This uses the same key rule as LoadDailyData, applied to the simple view's own cursor.
		if(Current_Table_sep == -1)
			DailySummary = db.DailyReadData(ConAdd, sdf.format(Daily_time.getTime()));
		else
			DailySummary = db.DailyReadData(ConAdd, sdf.format(Daily_time.getTime())+"_"+Current_Table_sep);
		
		
		
		// NoDataInDaily starts true when there is no daily row, and it becomes false below if
		// minute rows exist.
		if(!DailySummary.getDate().equals("----"))
		{
			NoDataInDaily = false;
			Simple_Summary.put("Summary_Step", DailySummary.getStep());
			Simple_Summary.put("Summary_Calories", DailySummary.getCalories()/100);
			Simple_Summary.put("Summary_Distance",( ((int) Math.round(((Prefs.getBoolean("User_Setting_isMetric", true) ? 1: KmToMile )*DailySummary.getDistance() )))));
			Simple_Summary.put("Summary_Active_Minute", DailySummary.getActiveTime());
		}
		else
		{
			NoDataInDaily = true;
		}
		
		ArrayList<Data_Fourbyte> DailyData =new ArrayList<Data_Fourbyte>();
		// Only the minute rows read with flag true are read here; the simple view has no sleep
		// section.
		DailyData = db.MinuteReadDataTableName(ConAdd, sdf.format(Daily_time.getTime()),true, Current_Table_sep);
		
		if(DailyData.size()>0)
		{
			// Grouping runs before the flag is cleared, so Simple_Data_Empty is false whenever
			// either a daily row or minute rows were found.
			Simple_DailyData_Grouping(DailyData,DailySummary.getDate().equals("----"),Daily_time,zoom);	
			NoDataInDaily = false;
		}
		
	}
	//////////////////////////////////////////////////////////////////Simple Daily
	
	private void SleepData_Grouping(ArrayList<Data_Fourbyte> data, Calendar TargetTime)
	{
		// Splits consecutive sleeping minutes into sessions numbered by SleepNumber. A deep
		// segment spans each whole session, while light and wake segments mark parts of it, and
		// the deep total is later found by subtraction. Light and wake stretches are widened by
		// countdowns (ExtendWake, ExtendLight) after a movement spike.
		int SleepTime,DeepSleepTime,LightSleepTime,WakeUpTime;
		SleepTime = DeepSleepTime = LightSleepTime = WakeUpTime = 0;
		
		int SleepStart,SleepEnd,DeepSleepStart,LightSleepStart,WakeUpStart;
		SleepStart = DeepSleepStart = LightSleepStart = WakeUpStart = -1;
		SleepEnd = 0;
		
		int Calculator_DailyMinute, Calculator_DailyMinute2;
		int DeepSleepDuration,LightSleepDuration,WakeUpDuration;
		DeepSleepDuration = LightSleepDuration = WakeUpDuration = 0;
		Calculator_DailyMinute = 0;
		Calculator_DailyMinute2 = 0;
		SimpleDateFormat HHsdf = new SimpleDateFormat("HH");
		SimpleDateFormat MMsdf = new SimpleDateFormat("mm");
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		Calendar GroupingTime = Calendar.getInstance(); 
		//Minutes are counted from midnight of the previous day
		Calendar CheckTime = Calendar.getInstance();
		// The window starts at midnight of the day before TargetTime, so minute 1440 is the start
		// of TargetTime's own day and 2880 its end.
		CheckTime.setTimeInMillis(TargetTime.getTimeInMillis());
		CheckTime.add(Calendar.DAY_OF_YEAR, -1);
		CheckTime.set(Calendar.HOUR_OF_DAY, 0); 
		CheckTime.set(Calendar.MINUTE, 0);
		CheckTime.set(Calendar.SECOND, 0);
		CheckTime.set(Calendar.MILLISECOND, 0);
		
		int ExtendWake,ExtendLight;
		ExtendWake = ExtendLight = 0;
		
		int SleepNumber = 0; 
		
		int NowTimeZone,TableTimeZone, TimeZoneOffset;
		
		
		SimpleDateFormat sdf_check = new SimpleDateFormat("yyyy_MM_dd");
		
		if(Current_Table == -1)
		{
			NowTimeZone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
			TableTimeZone = db.GetTimeZoneTable("minute_data_" + sdf_check.format(TargetTime.getTime()));
		
			TimeZoneOffset = NowTimeZone-TableTimeZone;
		}
		else
		{
			NowTimeZone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
			TableTimeZone = db.GetTimeZoneTable("minute_data_" + sdf_check.format(TargetTime.getTime())+ "_"+ Current_Table);
			TimeZoneOffset = NowTimeZone-TableTimeZone;
		}
	
		for(int i = 0;i < data.size();i++)
		{
			// Only the millisecond difference is used; for example, a row at 23:30 on the previous
			// day gives DailyMinute 1410.
			GroupingTime.setTimeInMillis(data.get(i).getStartTime() - CheckTime.getTimeInMillis());
			Calendar TestCalendar = Calendar.getInstance(); 
			TestCalendar.setTimeInMillis(data.get(i).getStartTime());
			int DailyMinute = (int) (GroupingTime.getTimeInMillis()/60000);
			Calculator_DailyMinute2 = DailyMinute;
			
			boolean Continous_data = true;
			// A gap of more than 60 seconds to the next row breaks continuity. For the last row,
			// data.get(i+1) throws, the exception is caught, and the row counts as continuous.
			try
			{
				if((data.get(i+1).getStartTime() - data.get(i).getStartTime()) > 60*1000 )
				{
					Continous_data = false;
				}
			} catch(Exception ex)
			{
				
			}
			// Only sleeping rows followed by a contiguous row are scored; a sleeping row before a
			// gap is handled like an awake row.
			if(data.get(i).getSleepStatus()== true && Continous_data)
			{
				Calculator_DailyMinute = DailyMinute;
				if(SleepStart == -1)
					SleepStart = DailyMinute;
				SleepEnd = DailyMinute;
				if(DeepSleepStart == -1)
				{
					// A new session starts whenever no deep segment is open, which happens at the
					// first sleeping minute and after the segments are closed by a later awake
					// minute.
					SleepNumber ++;
					DeepSleepStart = DailyMinute;
				}
				SleepTime++;
				
				boolean Light_Sleep_Ing = false;
				boolean Wake_Sleep_Ing = false;
				// Classification by movement: above 180 means wake. From the second minute on, an
				// average with the previous row above 180 also means wake. Otherwise 30 or more
				// means light, judged on the current value alone before the tenth minute and also
				// on the mean of the last ten rows from then on.
				int AverageCounter = 0;
				//Check average with previous data
				if(data.get(i).getStep_or_Move()> 180)
					Wake_Sleep_Ing = true;
				
				else if (SleepTime >= 2)
				{
					// SleepTime of at least 2 guarantees an earlier iteration, so i-1 is a valid
					// index.
					AverageCounter = (data.get(i).getStep_or_Move()+data.get(i-1).getStep_or_Move())/2;
					if(AverageCounter> 180)
						Wake_Sleep_Ing = true;
					else if (SleepTime >= 10)
					{
						// SleepTime of at least 10 guarantees ten iterations so far, so indexes i
						// down to i-9 exist. The window can include awake rows seen after the
						// previous midnight, because those do not reset SleepTime.
						AverageCounter = 0;
						for(int j = i; j > i - 10; j--)
						{
							AverageCounter = AverageCounter +  data.get(j).getStep_or_Move();
						}
						AverageCounter = AverageCounter/10 ;
						
						if(data.get(i).getStep_or_Move()>= 30)
							Light_Sleep_Ing = true;
						else if(AverageCounter >= 30 )
							Light_Sleep_Ing = true;
					}
					else if(data.get(i).getStep_or_Move()>= 30)
						Light_Sleep_Ing = true;
					
				}
				else if(data.get(i).getStep_or_Move()>= 30)
					Light_Sleep_Ing = true;
				
				
				
				// A wake trigger marks this minute and the next two as wake, followed by ten light
				// minutes. A light trigger gives 11 light minutes, including this one, unless a
				// wake countdown is running; each new trigger restarts the countdown.
				if(Wake_Sleep_Ing)
				{	//Wakeup extend extra 3 minutes
					ExtendWake = 3;
					ExtendLight = 10;
				}
				else if (Light_Sleep_Ing)
				{
					//Light extend extra 10 minutes
					if(ExtendWake == 0)
						ExtendLight = 11;
				
				}
				
				
				Calendar CKTime = Calendar.getInstance(); 
				CKTime.setTimeInMillis(data.get(i).getStartTime());
				
				{
					// Grouping extended minute
					if(ExtendWake != 0)
					{
						// Entering wake closes any open light segment so that segments never
						// overlap.
						if(LightSleepStart != -1)
						{
							HashMap<String, Object> OneLight = new HashMap<String, Object>();
							OneLight.put("Ligh_Sleep_Time", LightSleepStart);
							OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
							OneLight.put("Ligh_Sleep_Number", SleepNumber);
							
							
							Daily_Graph_LightSleep.add(OneLight);

							LightSleepStart = -1;
							LightSleepDuration = 0;
						}
						if(WakeUpStart == -1)
						{
							
							WakeUpStart = DailyMinute;
						}
						
						WakeUpDuration ++;
					
						ExtendWake--;
						
						WakeUpTime++;
					}
					else if(ExtendLight != 0)
					{
						// Entering light closes any open wake segment.
						if(WakeUpStart != -1)
						{
							HashMap<String, Object> OneWake = new HashMap<String, Object>();

							
							OneWake.put("Wake_Up_Time", WakeUpStart);
							OneWake.put("Wake_Up_Duration", WakeUpDuration);
							OneWake.put("Wake_Up_Number", SleepNumber);
						
							Daily_Graph_WakeSleep.add(OneWake);
							WakeUpStart = -1;
							WakeUpDuration = 0;
							WakeUpTime++;
						}
						if(LightSleepStart == -1)
						{
							LightSleepStart = DailyMinute;
						}
						LightSleepDuration ++;
				
						
						ExtendLight --;
						
						LightSleepTime++;
					}
					else
					{
						// Once both countdowns reach 0, a minute is deep and any open light
						// segment is closed.
						if(LightSleepStart != -1)
						{
							HashMap<String, Object> OneLight = new HashMap<String, Object>();

							
							OneLight.put("Ligh_Sleep_Time", LightSleepStart);
							OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
							OneLight.put("Ligh_Sleep_Number", SleepNumber);
						
							Daily_Graph_LightSleep.add(OneLight);
							LightSleepStart = -1;
							LightSleepDuration = 0;
						}
						
						DeepSleepTime++;
					}
					
					
					// Every scored minute extends the deep segment, so a deep segment's duration
					// is the whole session length.
					DeepSleepDuration ++;
					
					
				}
				
			}
			else
			{
				
				// An awake row or a gap cancels any pending wake or light extension.
				ExtendWake = 0;
				ExtendLight = 0;


				// Any awake row up to midnight of the target day discards everything gathered so
				// far, so only sleep that continues past that point, or starts after it, survives
				// into the result.
				if(DailyMinute <= 1440)
				{
					Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();
					Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();
					Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();
					SleepTime = 0;
					LightSleepTime = 0;
					DeepSleepTime = 0;
					WakeUpTime = 0;
					SleepStart = -1;
					LightSleepStart = -1;
					DeepSleepStart = -1;
					WakeUpStart = -1;
					SleepEnd = 0;
					LightSleepDuration = 0;
					DeepSleepDuration = 0;
					WakeUpDuration = 0;
					SleepNumber = 0;
				}
				else
				{
					// After that midnight, an awake row closes the open deep, light and wake
					// segments under the current session number, and the next sleeping row starts
					// a new session.
					if(DeepSleepStart != -1)
					{
						HashMap<String, Object> OneDeep = new HashMap<String, Object>();

						
						OneDeep.put("Deep_Sleep_Time", DeepSleepStart);
						OneDeep.put("Deep_Sleep_Duration", DeepSleepDuration);
						OneDeep.put("Deep_Sleep_Number", SleepNumber);
						
						Daily_Graph_DeepSleep.add(OneDeep);
					
						DeepSleepStart = -1;
						DeepSleepDuration = 0;
					}
					
					if(LightSleepStart != -1)
					{
						HashMap<String, Object> OneLight = new HashMap<String, Object>();

						
						OneLight.put("Ligh_Sleep_Time", LightSleepStart);
						OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
						OneLight.put("Ligh_Sleep_Number", SleepNumber);
					
						Daily_Graph_LightSleep.add(OneLight);
						LightSleepStart = -1;
						LightSleepDuration = 0;
					}
					
					if(WakeUpStart != -1)
					{
						HashMap<String, Object> OneWake = new HashMap<String, Object>();

						
						OneWake.put("Wake_Up_Time", WakeUpStart);
						OneWake.put("Wake_Up_Duration", WakeUpDuration);
						OneWake.put("Wake_Up_Number", SleepNumber);
					
						Daily_Graph_WakeSleep.add(OneWake);
						WakeUpStart = -1;
						WakeUpDuration = 0;
					}
				}
				
				
			}
		}
		
		// Segments still open at the end are kept only if the last scored sleeping minute lies
		// within the target day (2880 or less).
		if(LightSleepStart != -1 && Calculator_DailyMinute <= 2880)
		{
			HashMap<String, Object> OneLight = new HashMap<String, Object>();

			OneLight.put("Ligh_Sleep_Time", LightSleepStart);
			OneLight.put("Ligh_Sleep_Duration", LightSleepDuration);
			OneLight.put("Ligh_Sleep_Number", SleepNumber);
			Daily_Graph_LightSleep.add(OneLight);
		}
		if(DeepSleepStart != -1 && Calculator_DailyMinute <= 2880)
		{
			HashMap<String, Object> OneDeep = new HashMap<String, Object>();
			OneDeep.put("Deep_Sleep_Time", DeepSleepStart);
			OneDeep.put("Deep_Sleep_Duration", DeepSleepDuration);
			OneDeep.put("Deep_Sleep_Number", SleepNumber);
			
			
			Daily_Graph_DeepSleep.add(OneDeep);
		}
		if(WakeUpStart != -1 && Calculator_DailyMinute <= 2880)
		{
			HashMap<String, Object> OneWake = new HashMap<String, Object>();

			
			OneWake.put("Wake_Up_Time", WakeUpStart);
			OneWake.put("Wake_Up_Duration", WakeUpDuration);
			OneWake.put("Wake_Up_Number", SleepNumber);
		
			Daily_Graph_WakeSleep.add(OneWake);
		}
		
		//If the last record is still asleep at the end of the range, drop that unfinished sleep session
		if(data.get(data.size()-1).getSleepStatus() == true && Calculator_DailyMinute2 == 2881)
		{
			// The loops run backwards so that removing an element does not shift the indexes still
			// to be checked.
			for(int i = Daily_Graph_DeepSleep.size()-1;i>=0;i--) {
				if(Daily_Graph_DeepSleep.get(i).get("Deep_Sleep_Number").equals(SleepNumber))
				{
					Daily_Graph_DeepSleep.remove(i);
				}
			}
			
			for(int i = Daily_Graph_LightSleep.size()-1;i>=0;i--) {
				if(Daily_Graph_LightSleep.get(i).get("Ligh_Sleep_Number").equals(SleepNumber))
				{
					Daily_Graph_LightSleep.remove(i);
				}
			}
			
			for(int i = Daily_Graph_WakeSleep.size()-1;i>=0;i--) {
				if(Daily_Graph_WakeSleep.get(i).get("Wake_Up_Number").equals(SleepNumber))
				{
					Daily_Graph_WakeSleep.remove(i);
				}
			}
			
			// SleepEnd is recomputed from the last surviving deep segment; with none left, the
			// start and end are cleared.
			if(Daily_Graph_DeepSleep.size()!=0)
				SleepEnd = (int) Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size()-1).get("Deep_Sleep_Time")+(int)Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size()-1).get("Deep_Sleep_Duration");
			else
			{
				SleepStart = -1;
				SleepEnd = 0;
			}
		}
		
		// Stage totals are rebuilt from the surviving segments, which discards the running
		// counters.
		DeepSleepTime = LightSleepTime = WakeUpTime = 0;
		for(int i = Daily_Graph_DeepSleep.size()-1;i>=0;i--)
		{
			DeepSleepTime = DeepSleepTime + (int)Daily_Graph_DeepSleep.get(i).get("Deep_Sleep_Duration");
		}
		for(int i = Daily_Graph_LightSleep.size()-1;i>=0;i--)
		{
			LightSleepTime = LightSleepTime + (int)Daily_Graph_LightSleep.get(i).get("Ligh_Sleep_Duration");
		}
		for(int i = Daily_Graph_WakeSleep.size()-1;i>=0;i--)
		{
			WakeUpTime = WakeUpTime + (int)Daily_Graph_WakeSleep.get(i).get("Wake_Up_Duration");
		}
	
		// Deep segments cover whole sessions, so the light and wake time is subtracted. For
		// example, a 60-minute session with 3 wake and 10 light minutes gives deep 47 and total
		// 60.
		DeepSleepTime = DeepSleepTime - LightSleepTime - WakeUpTime;
		SleepTime = DeepSleepTime+LightSleepTime+WakeUpTime;
		//Summary
		if(Daily_Graph_DeepSleep.size()>=1)
		{
			// Hours are counted from the window start, so values of 24 and above fall on the
			// target day; for example, minute 1350 gives 22.
			Daily_Sleep_Summary.put("Sleep_Start_Time", SleepStart == -1 ? 0 : SleepStart/60);
			// The end hour rounds up unless it is exact; for example, minute 1865 gives 31
			// remainder 5, which becomes 32.
			Daily_Sleep_Summary.put("Sleep_End_Time",	SleepStart == -1 ? 0 : SleepEnd%60 == 0 ? SleepEnd/60 : (SleepEnd/60)+1);

			
		}
		else
		{
			Daily_Sleep_Summary.put("Sleep_Start_Time", 0);
			Daily_Sleep_Summary.put("Sleep_End_Time",	0);
			
		}
		Daily_Sleep_Summary.put("Sleep_Total_Time", SleepTime);
		Daily_Sleep_Summary.put("Sleep_Deep_Time", DeepSleepTime);
		Daily_Sleep_Summary.put("Sleep_Light_Time", LightSleepTime);
		Daily_Sleep_Summary.put("Sleep_Wake_Time", WakeUpTime);
	}
	
	/**
	 * Reports the flag set by the latest LoadSimpleData: true only when that day had neither a
	 * daily row nor minute rows.
	 */
	public boolean Simple_Data_Empty()
	{
		return NoDataInDaily;
		
	}
	private void Simple_DailyData_Grouping(ArrayList<Data_Fourbyte> data,boolean NoDaily, Calendar DBTime, int zoom_level)
	{
	
		// Groups minute rows into bars GroupSize minutes wide, emitting a bar for each metric
		// whose group total is nonzero. Totals are kept so a day without a daily row can still get
		// a summary.
		Calendar ReadingCalendar = DBTime;
		int GroupNumber, GroupStep, GroupCalories, GroupDistance, GroupActive;
		GroupNumber = GroupStep = GroupCalories = GroupDistance = GroupActive = 0;
		int GroupSize = 0;
		// The zoom must be 0 to 3. Any other value leaves GroupSize at 0, and the first division
		// by it throws ArithmeticException.
		if(zoom_level == 0) GroupSize = 30;
		else if(zoom_level == 1) GroupSize = 15;
		else if(zoom_level == 2) GroupSize = 5;
		else if(zoom_level == 3) GroupSize = 1;
		
		
		int TotalStep,TotalDistance, TotalCalories, TotalActive;
		TotalStep = 0;
		TotalDistance = 0;
		TotalCalories = 0;
		TotalActive = 0;
		
		SimpleDateFormat HHsdf = new SimpleDateFormat("HH");
		SimpleDateFormat MMsdf = new SimpleDateFormat("mm");
		Calendar GroupingTime = Calendar.getInstance(); 
		
		for(int i = 0;i < data.size();i++)
		{
			
			GroupingTime.setTimeInMillis(data.get(i).getStartTime());
			
			// This is the minute of the day from local hour and minute, with seconds ignored.
			int DailyMinute = (Integer.valueOf(HHsdf.format(GroupingTime.getTime()))*60)+ Integer.valueOf(MMsdf.format(GroupingTime.getTime()));
			
			// Midnight becomes 1440 and everything then drops by 1, so 00:01 is minute 0 and 00:00
			// closes the day as minute 1439. For example, 08:17 gives 496, which is group 16 at
			// 30-minute zoom.
			if(DailyMinute == 0)
				DailyMinute = 1440;
			DailyMinute = DailyMinute -1;
			// The first row sets the starting group; when its minute is 0, the initial GroupNumber
			// of 0 already matches.
			if(i ==0 && DailyMinute != 0)
			{
				GroupNumber = (DailyMinute/GroupSize);
			}
			
			
			// Rows are expected in time order. A row in the same group is added to the running
			// group, and a row in any other group closes the current one.
			if(GroupNumber == (DailyMinute/GroupSize))
			{
				
				// Steps from sleeping rows are left out of both the group and the day total, while
				// calories and distance are still counted.
				if(data.get(i).getSleepStatus() == false)
				{
					TotalStep = TotalStep + data.get(i).getStep_or_Move();
					GroupStep = GroupStep + data.get(i).getStep_or_Move();
				}
				
				GroupCalories = GroupCalories + data.get(i).getCalories();
				TotalCalories = TotalCalories + data.get(i).getCalories();
				
				GroupDistance = (int) (GroupDistance+((Prefs.getBoolean("User_Setting_isMetric", true) ? 1: KmToMile )*data.get(i).getDistance()));
				TotalDistance = (int) (TotalDistance+((Prefs.getBoolean("User_Setting_isMetric", true) ? 1: KmToMile )*data.get(i).getDistance()));
				
				
				if(data.get(i).getActiveStatus())
				{
					TotalActive++;
					GroupActive++;
				}
			}
			else
			{
				// Only groups with a nonzero value produce a bar, so the graph lists have gaps
				// where nothing happened. Distance bars are divided by 100.
				if(GroupStep != 0)
				{
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Number_Bar", GroupNumber);
					OneGroup.put("Data_Value", GroupStep);
					Simple_Graph_Step.add(OneGroup);
				}
				if(GroupCalories != 0)
				{
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Number_Bar", GroupNumber);
					OneGroup.put("Data_Value", GroupCalories);
					Simple_Graph_Calories.add(OneGroup);
				}
				if(GroupDistance != 0)
				{
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Number_Bar", GroupNumber);
					OneGroup.put("Data_Value", Prefs.getBoolean("User_Setting_isMetric", true) ? GroupDistance / 100 : GroupDistance / 100);
					Simple_Graph_Distance.add(OneGroup);
				}
				if(GroupActive != 0)
				{
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Number_Bar", GroupNumber);
					OneGroup.put("Data_Value", GroupActive);
					Simple_Graph_Active.add(OneGroup);
				}
			
				
				//Next group
				GroupNumber = (DailyMinute/GroupSize);
				// The row that changed the group seeds the new group's values instead of being
				// lost.
				if(data.get(i).getSleepStatus() == false)
					GroupStep= data.get(i).getStep_or_Move();
				else
					GroupStep = 0;
				
				
				GroupCalories = data.get(i).getCalories();
				
				GroupDistance = ( ((int) Math.round(((Prefs.getBoolean("User_Setting_isMetric", true) ? 1: KmToMile )*data.get(i).getDistance() ))));
				if(data.get(i).getSleepStatus() == false)
					TotalStep = TotalStep+ data.get(i).getStep_or_Move();
				TotalCalories = TotalCalories + data.get(i).getCalories();
				TotalDistance = (int) (TotalDistance+((Prefs.getBoolean("User_Setting_isMetric", true) ? 1: KmToMile )*data.get(i).getDistance()));
				
				
				if(data.get(i).getActiveStatus())
				{
					GroupActive= 1;
					TotalActive++;
				}
				else
				{
					GroupActive= 0;
					TotalActive=TotalActive +0;
				}
			}
		}
		
		// The last group never meets a following row, so it is emitted here after the loop.
		if(GroupStep != 0)
		{
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Number_Bar", GroupNumber);
			OneGroup.put("Data_Value", GroupStep);
			Simple_Graph_Step.add(OneGroup);
		}
		if(GroupCalories != 0)
		{
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Number_Bar", GroupNumber);
			OneGroup.put("Data_Value", GroupCalories);
			Simple_Graph_Calories.add(OneGroup);
		}
		if(GroupDistance != 0)
		{
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Number_Bar", GroupNumber);
			OneGroup.put("Data_Value", Prefs.getBoolean("User_Setting_isMetric", true) ? GroupDistance / 100 : GroupDistance / 100);
			Simple_Graph_Distance.add(OneGroup);
		}
		if(GroupActive != 0)
		{
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Number_Bar", GroupNumber);
			OneGroup.put("Data_Value", GroupActive);
			Simple_Graph_Active.add(OneGroup);
		}
		
		
	Calendar CurrentDate = Calendar.getInstance();
	// On today's date, the live values take over only when the cursor is on the last table.
	// Calories are multiplied by 100 and distance by 100000 to match the stored-row scaling.
	if(!(ReadingCalendar.get(Calendar.YEAR) != CurrentDate.get(Calendar.YEAR) || ReadingCalendar.get(Calendar.MONTH) != CurrentDate.get(Calendar.MONTH) || ReadingCalendar.get(Calendar.DATE) != CurrentDate.get(Calendar.DATE)))
	{
	
		// Max_Table_sep is refreshed here because tables may have been added since the cursor was
		// last set.
		Max_Table_sep = db.checkMaxTable(Daily_time);
		if(Current_Table_sep >= Max_Table_sep-2 )
		{

			Simple_Summary.put("Summary_Step", Diplay_Current_Step);
			Simple_Summary.put("Summary_Calories", Diplay_Current_Calories*100);
			Simple_Summary.put("Summary_Distance", (Diplay_Current_Distnace*100)*1000);
			Simple_Summary.put("Summary_Active_Minute", Diplay_Current_Active);
		}
	}
	else //Show old data
	{
		// For a past day, minute totals are used only when no daily row exists; otherwise the
		// daily row's values set by LoadSimpleData remain.
		if(NoDaily)
		{
			Simple_Summary.put("Summary_Step", TotalStep);
			Simple_Summary.put("Summary_Calories", TotalCalories);
			Simple_Summary.put("Summary_Distance", TotalDistance*1000);
			Simple_Summary.put("Summary_Active_Minute", TotalActive);
		}
	}
		
	
	}
	
	/**
	 * Switches the live distance to the copy that CurrentData_Decode stored for the chosen unit,
	 * without waiting for new device data.
	 */
	public void MetricChange(boolean bol)
	{
		if(bol)
		{
			Diplay_Current_Distnace = Prefs.getInt("Device_Current_Data_Distance_Metric", 0);
		}
		else
		{
			Diplay_Current_Distnace = Prefs.getInt("Device_Current_Data_Distance_Imperial", 0);
		}
	}
	private void DailyData_Grouping(ArrayList<Data_Fourbyte> data,boolean NoDaily, Calendar DBTime)
	{
	
		// Performs two passes over the same rows. The first builds 5-minute step, calorie and
		// distance bars under the key Data_Time_5min. The second builds 30-minute active bars and
		// counts active minutes. Both use the midnight-to-1439 minute mapping described in
		// Simple_DailyData_Grouping.
		Calendar ReadingCalendar = DBTime;
		int GroupNumber, GroupStep, GroupCalories, GroupDistance, GroupActive;
		GroupNumber = GroupStep = GroupCalories = GroupDistance = GroupActive = 0;
		
		int TotalStep,TotalDistance, TotalCalories, TotalActive;
		TotalStep = 0;
		TotalDistance = 0;
		TotalCalories = 0;
		TotalActive = 0;
		
		SimpleDateFormat HHsdf = new SimpleDateFormat("HH");
		SimpleDateFormat MMsdf = new SimpleDateFormat("mm");
		Calendar GroupingTime = Calendar.getInstance(); 
		
		for(int i = 0;i < data.size();i++)
		{
			
			GroupingTime.setTimeInMillis(data.get(i).getStartTime());
			boolean sleep = data.get(i).getSleepStatus();
			// For example, 08:17 gives 497, then 496, which is 5-minute group 99.
			int DailyMinute = (Integer.valueOf(HHsdf.format(GroupingTime.getTime()))*60)+ Integer.valueOf(MMsdf.format(GroupingTime.getTime()));

			if(DailyMinute == 0)
				DailyMinute = 1440;
			DailyMinute = DailyMinute -1;
			if(i ==0 && DailyMinute != 0)
			{
				GroupNumber = (DailyMinute/5);
			}
			
			
			// Rows are expected in time order. A row in the same 5-minute group is added to it,
			// and a row in a new group emits the running group first.
			if(GroupNumber == (DailyMinute/5))
			{
				if(data.get(i).getSleepStatus() == false)
				{
					TotalStep = TotalStep + data.get(i).getStep_or_Move();
					GroupStep = GroupStep + data.get(i).getStep_or_Move();
				}
				
				GroupCalories = GroupCalories + data.get(i).getCalories();
				TotalCalories = TotalCalories + data.get(i).getCalories();
				

				
				GroupDistance = (int) (GroupDistance+((Prefs.getBoolean("User_Setting_isMetric", true) ? 1: KmToMile )*data.get(i).getDistance()));
				TotalDistance = (int) (TotalDistance+((Prefs.getBoolean("User_Setting_isMetric", true) ? 1: KmToMile )*data.get(i).getDistance()));
			
			}
			else
			{

				// Only nonzero groups are emitted, so missing bars mean zero values.
				if(GroupStep != 0)
				{
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Time_5min", GroupNumber);
					OneGroup.put("Data_Value", GroupStep);
					Daily_Graph_Step.add(OneGroup);
				}
				if(GroupCalories != 0)
				{
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Time_5min", GroupNumber);
					OneGroup.put("Data_Value", GroupCalories);
					Daily_Graph_Calories.add(OneGroup);
				}
				if(GroupDistance != 0)
				{
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Time_5min", GroupNumber);
					// Distance bars are divided by 100, which matches the simple view's scaling.
					OneGroup.put("Data_Value", GroupDistance/100);
					Daily_Graph_Distance.add(OneGroup);
				}
				//5 min
				GroupNumber = (DailyMinute/5);
				if(data.get(i).getSleepStatus() == false)
					GroupStep= data.get(i).getStep_or_Move();
				else
					GroupStep = 0;
				
								
				GroupCalories = data.get(i).getCalories();

				GroupDistance = ( ((int) Math.round(((Prefs.getBoolean("User_Setting_isMetric", true) ? 1: KmToMile )*data.get(i).getDistance() ))));
				if(data.get(i).getSleepStatus() == false)
					TotalStep = TotalStep+ data.get(i).getStep_or_Move();
				TotalCalories = TotalCalories + data.get(i).getCalories();
				TotalDistance = (int) (TotalDistance+((Prefs.getBoolean("User_Setting_isMetric", true) ? 1: KmToMile )*data.get(i).getDistance()));
				
			}
			
			
		}
		
		// This flushes the final 5-minute group, which no later row closes.
		if(GroupStep != 0)
		{
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Time_5min", GroupNumber);
			OneGroup.put("Data_Value", GroupStep);
			Daily_Graph_Step.add(OneGroup);
		}
		if(GroupCalories != 0)
		{
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Time_5min", GroupNumber);
			OneGroup.put("Data_Value", GroupCalories);
			Daily_Graph_Calories.add(OneGroup);
		}
		if(GroupDistance != 0)
		{
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Time_5min", GroupNumber);
			OneGroup.put("Data_Value", GroupDistance/100);
			Daily_Graph_Distance.add(OneGroup);
		}
		
		// The active pass reuses GroupNumber from the end of the first pass. The first row resets
		// it unless that row's minute is 0, and GroupActive is still 0 from initialization.
		for(int i = 0;i < data.size();i++)
		{
			
			GroupingTime.setTimeInMillis(data.get(i).getStartTime());
			
			int DailyMinute = (Integer.valueOf(HHsdf.format(GroupingTime.getTime()))*60)+ Integer.valueOf(MMsdf.format(GroupingTime.getTime()));
			
			if(DailyMinute == 0)
				DailyMinute = 1440;
			DailyMinute = DailyMinute -1;
			// For example, minute 496 lands in 30-minute group 16.
			if(i ==0 && DailyMinute != 0)
			{
				GroupNumber = (DailyMinute/30);
			}
			
			
			if(GroupNumber == (DailyMinute/30))
			{
					
				if(data.get(i).getActiveStatus())
				{
					TotalActive++;
					GroupActive++;
				}
			}
			else
			{

				// Only groups with at least one active minute produce a bar, whose value is that
				// count.
				if(GroupActive != 0)
				{
					HashMap<String, Object> OneGroup = new HashMap<String, Object>();
					OneGroup.put("Data_Time_5min", GroupNumber);
					OneGroup.put("Data_Value", GroupActive);
					Daily_Graph_Active.add(OneGroup);
				}
				//30 min
				GroupNumber = (DailyMinute/30);
			
				if(data.get(i).getActiveStatus())
				{
					GroupActive= 1;
					TotalActive++;
				}
				else
				{
					GroupActive= 0;
					TotalActive=TotalActive +0;
				}
			}
		}
		
		// This flushes the final 30-minute active group.
		if(GroupActive != 0)
		{
			HashMap<String, Object> OneGroup = new HashMap<String, Object>();
			OneGroup.put("Data_Time_5min", GroupNumber);
			OneGroup.put("Data_Value", GroupActive);
			Daily_Graph_Active.add(OneGroup);
		}
		
		
		
		Calendar CurrentDate = Calendar.getInstance();
		// For today, the live device values override the summary but only on the last table;
		// earlier tables of today keep their stored or default summary.
		if((CurrentDate.get(Calendar.YEAR) == ReadingCalendar.get(Calendar.YEAR)) && (CurrentDate.get(Calendar.MONTH) == ReadingCalendar.get(Calendar.MONTH)) && (CurrentDate.get(Calendar.DATE) == ReadingCalendar.get(Calendar.DATE)))
		{
					
			Max_Table = db.checkMaxTable(Data_time);
		
			// Max_Table is re-read because syncing may have added a table since the cursor was
			// placed.
			if(Current_Table >= Max_Table-2 )
			{
			
				Daily_Summary.put("Summary_Step", Diplay_Current_Step);
				Daily_Summary.put("Summary_Calories", Diplay_Current_Calories*100);
				Daily_Summary.put("Summary_Distance", (Diplay_Current_Distnace*100)*1000);
				Daily_Summary.put("Summary_Active_Minute", Diplay_Current_Active);
			}
		}
		else //Show old data
		{
		
			// Minute totals replace the summary only when the day had no daily row; distance is
			// multiplied by 1000 to match the stored-row scaling.
			if(NoDaily)
			{
				Daily_Summary.put("Summary_Step", TotalStep);
				Daily_Summary.put("Summary_Calories", TotalCalories);
				Daily_Summary.put("Summary_Distance", TotalDistance*1000);
				Daily_Summary.put("Summary_Active_Minute", TotalActive);
			}
			else
			{
			
				Log.d("DebugMessage","Have Daily Data");

			}
		}
		
	}

	//Data Summary
	//True: Normal, False: Sleep
	public HashMap<String, Object> getDailySummary(boolean Normal)
	{
		// true returns the activity summary and false the sleep summary, both as filled by the
		// latest LoadDailyData.
		if(Normal)
			return Daily_Summary;
		else
			return Daily_Sleep_Summary;
	}
	
	//Data Simple Summary
	public HashMap<String, Object> getSimpleSummary()
	{
		return Simple_Summary;
	}
		
	//Daily Graph Data
	public ArrayList<HashMap<String, Object>> getDailyGraph(int Selection)
	{
		// 0 returns steps, 1 calories and 2 distance; every other value returns active.
		if(Selection==0)
			return Daily_Graph_Step;
		else if(Selection==1)
			return Daily_Graph_Calories;
		else if(Selection==2)
			return Daily_Graph_Distance;
		else
			return Daily_Graph_Active;
	}
	
	//Simple Graph Data
	public ArrayList<HashMap<String, Object>> getSimpleGraph(int Selection)
	{
		// Same selection as getDailyGraph, applied to the lists built by LoadSimpleData.
		if(Selection==0)
			return Simple_Graph_Step;
		else if(Selection==1)
			return Simple_Graph_Calories;
		else if(Selection==2)
			return Simple_Graph_Distance;
		else
			return Simple_Graph_Active;
	}
	
	public ArrayList<HashMap<String, Object>> getSleepGraph(int Selection)
	{
		// 0 returns deep, 1 light and any other value wake segments from the latest sleep
		// grouping.
		if(Selection==0)
			return Daily_Graph_DeepSleep;
		else if(Selection==1)
			return Daily_Graph_LightSleep;
		else
			return Daily_Graph_WakeSleep;
	}
	
	
	
	//Current data
	public int getCurrentData(int Selection)
	{
		// 0 returns steps, 1 calories, 2 distance and 3 or 4 active; any other value returns 0.
		if(Selection==0)
			return Diplay_Current_Step;
		else if(Selection==1)
			return Diplay_Current_Calories;
		else if(Selection==2)
			return Diplay_Current_Distnace;
		else if(Selection==3)
			return Diplay_Current_Active;
		else if(Selection==4)
			return Diplay_Current_Active;
		else
			return 0;
	
	}
	
	/**
	 * Converts the latest wristband data for display and stores it in the preferences
	 */
	private void CurrentData_Decode()
	{
		// Runs on each data broadcast and overwrites the live display values from the received
		// Data_Current.
		Diplay_Current_Step = CurrentData.getStep();
		// The distance is scaled to the user's unit and rounded to an int.
		Diplay_Current_Distnace = (int) Math.round((Prefs.getBoolean("User_Setting_isMetric", true) ? 1 : KmToMile ) * CurrentData.getDistance());
		Diplay_Current_Calories = CurrentData.getCalories();
		Diplay_Current_Moving = CurrentData.getMovingMinute();
		Diplay_Current_Active = CurrentData.getActiveMinute();
		//Check calendar
		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar current_time = Calendar.getInstance(); 
		// The date saved under the paired address lets InitBGService restore these values only on
		// the same day.
		Prefs.edit().putString("Device_Current_Data_Time_"+ConAdd, sdf.format(current_time.getTime())).commit();
		//Save to preferences
		Prefs.edit().putInt("Device_Current_Data_Step", Diplay_Current_Step).commit();
		Prefs.edit().putInt("Device_Current_Data_Distance", Diplay_Current_Distnace).commit();
		Prefs.edit().putInt("Device_Current_Data_Calories", Diplay_Current_Calories).commit();
		Prefs.edit().putInt("Device_Current_Data_Moving", Diplay_Current_Moving).commit();
		Prefs.edit().putInt("Device_Current_Data_Active", Diplay_Current_Active).commit();
		
		// Both unit copies are kept so MetricChange can switch without device data. For example,
		// 1000 metric stores 621 imperial, truncated; imperial 621 stores 999 metric.
		if(Prefs.getBoolean("User_Setting_isMetric", true))
		{
			Prefs.edit().putInt("Device_Current_Data_Distance_Metric", Diplay_Current_Distnace).commit();
			Prefs.edit().putInt("Device_Current_Data_Distance_Imperial", (int) (Diplay_Current_Distnace*KmToMile)).commit();
		}
		else
		{
			Prefs.edit().putInt("Device_Current_Data_Distance_Imperial", Diplay_Current_Distnace).commit();
			Prefs.edit().putInt("Device_Current_Data_Distance_Metric", (int) (Diplay_Current_Distnace/KmToMile)).commit();
		}
		
	}
	
	////////////////////////////////////////////
	//SportMode
	//Export all history
	public void HistoryListSet()
	{
		// The map is cleared first, so an unpaired device (address "----") leaves an empty
		// history.
		HistoryList_Map = new ArrayList<HashMap<String, Object>>();
		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		if(!ConAdd.equals("----"))
		{
			HistoryList = new ArrayList<Data_Session>();
			HistoryList = db.SessionReadData(ConAdd);
			HistoryList_Management();
		}
		
	}
	
	private void HistoryList_Management()
	{
		// Builds one display row per session, iterating from the end so the newest database
		// entries come first. Sessions shorter than one second are dropped.
		HistoryList_Map = new ArrayList<HashMap<String, Object>>();
		// Indexes in HistoryList_Map therefore run opposite to HistoryList, and getOneHistory and
		// deleteOneHistory use the map's order.
		for(int i = HistoryList.size()-1; i >=0;i--)
		{
			HashMap<String, Object> OneSet = new HashMap<String, Object>();
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The duration combines minute and second differences. For example, a start at minute
			// 10 second 30 and an end at minute 12 second 15 give (15-30)+2*60 = 105 seconds.
			int Duration_Second = (HistoryList.get(i).getEnd_Second()-HistoryList.get(i).getStart_Second())+((HistoryList.get(i).getEnd_Minute()-HistoryList.get(i).getStart_Minute())*60);
			
			// The start in seconds is shown as HH:MM:SS; for example, minute 605 second 12 gives
			// 36312, which shows as "10:05:12".
			int StartTime = (HistoryList.get(i).getStart_Minute()*60)+HistoryList.get(i).getStart_Second();
			//Check if data duration is shorter than one second then do not show on history
			if(Duration_Second >= 1)
			{
				// Raw distance is scaled to the user's unit; the formatting below divides it by
				// 10000000.
				double Distance = (HistoryList.get(i).getDistance())*(Prefs.getBoolean("User_Setting_isMetric", true) ? 1.0 : KmToMile);
				int Calories = (HistoryList.get(i).getCalories())/10000;
				int Step = HistoryList.get(i).getStep();
				String Date = HistoryList.get(i).getDate();
				
				// The session date is stored as yy-MM-dd, so "20" is prefixed before parsing. A
				// failure leaves cal at the current date.
				try {	
					cal.setTime(sdf.parse("20"+Date));
				} catch (Exception e) {
				
				}
	
				SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd (EE)");	
				SimpleDateFormat search_sdf = new SimpleDateFormat("yyyy-MM-dd");	
				
				OneSet.put("History_Date", sdf1.format(cal.getTime()));
				OneSet.put("History_Search_Date", search_sdf.format(cal.getTime()));
				OneSet.put("History_Search_Start_Minute", HistoryList.get(i).getStart_Minute());
				OneSet.put("History_Search_Start_Second", HistoryList.get(i).getStart_Second());
				OneSet.put("History_Time", SecondToMinuteDay(StartTime));
				OneSet.put("History_Duration", SecondToMinute(Duration_Second));
				DecimalFormat df = new DecimalFormat("0.00");
				df.setRoundingMode(RoundingMode.DOWN);
				// The rounding mode is DOWN, so values are truncated to two decimals; for example,
				// 1.239 shows as "1.23".
				OneSet.put("History_Distance", df.format(Distance/10000000));
				// Speed is distance per hour: the display distance divided by the duration in
				// seconds, times 3600.
				OneSet.put("History_Speed", df.format((Distance/10000000)/Duration_Second*3600));
				OneSet.put("History_Pace", SpeedToPace((Distance/10000000)/Duration_Second*3600));
				OneSet.put("History_Step", String.valueOf(Step));
				OneSet.put("History_Calories", String.valueOf(Calories));
				
				HistoryList_Map.add(OneSet);
			}
	
		}
	}
	
	public HashMap<String, Object> getOneHistory(int sel)
	{
		// sel indexes the list from the latest HistoryListSet or getHistory; CheckHistoryNumber
		// can clamp it first.
		return HistoryList_Map.get(sel);
	}
	
	public void deleteOneHistory(int sel)
	{
		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
		// Strips the century from the search date to rebuild the yy-MM-dd key; for example,
		// "2015-03-07" becomes "15-03-07". The session is then identified by date plus start
		// minute and second.
		db.SessionDeleteDayData(ConAdd, ((String) HistoryList_Map.get(sel).get("History_Search_Date")).substring(2, 10), (int) HistoryList_Map.get(sel).get("History_Search_Start_Minute"), (int) HistoryList_Map.get(sel).get("History_Search_Start_Second"));	
	}
	
	public int CheckHistoryNumber(int sel)
	{
		// Clamps sel into the list. With an empty list the upper bound is -1, so the result is -1.
		if(sel<0)
			sel = 0;
		else if(sel > HistoryList_Map.size()-1)
			sel = HistoryList_Map.size()-1;
		return sel;
	}
	
	public ArrayList<HashMap<String, Object>> getHistory()
	{
		// Re-reads the database on every call, replacing the map that earlier callers hold.
		HistoryListSet();
		return HistoryList_Map;
	}
	
	private String SpeedToPace(double speed)
	{
		// Tempdata is minutes per distance unit times 100. For example, speed 8 gives 750, which
		// means 7.5 minutes.
		double Tempdata = 1/(speed/60)*100;
		int second;
		double Calsecond;
		second = (int) (Tempdata%100);
		String SPace;
		// Speeds below 3, including 0, give "00:00", which becomes "----" below.
		if(speed == 0)
			SPace = "00:00";
		else if(speed <3)
			SPace = "00:00";
		else
		{
			if((Tempdata/100)==0)
				SPace = "00:";
			else
				SPace = String.valueOf((int) (Tempdata/100))+":";
			
			// The hundredths of a minute become seconds; for example, 750 gives 50, which is 30
			// seconds, so the pace is "7:30".
			second = ((int) (Tempdata%100));
			Calsecond = ((double)second/(double)100)*60;
			second = round(Calsecond);
			if(second<10)
				SPace = SPace + "0"+Integer.toString(second);
			else
				SPace = SPace + Integer.toString(second);
		}
		// A zero pace is shown as the placeholder "----".
		if(SPace.equals("0:00") || SPace.equals("00:00"))
			SPace = "----";
			
		return SPace;
	}
	
	/**
	 * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and 2.49 gives 2.
	 */
	private int round(double d){
        double dAbs = Math.abs(d);
        int i = (int) dAbs;
        double result = dAbs - (double) i;
        if(result<0.5){
            return d<0 ? -i : i;            
        }else{
            return d<0 ? -(i+1) : i+1;          
        }
    }
	private String SecondToMinute(int Second)
	{
		// Formats a duration as H:MM:SS with an unpadded hour; for example, 105 gives "0:01:45"
		// and 3725 gives "1:02:05".
		String Time = "";
		if((int) (Second)<3600) Time = Time + "0:"; // Hour
		else Time = Time + String.valueOf((int) (Second/3600)) + ":";
		
		Second = (int) (Second%3600);
		if(Second<60) Time = Time + "00:"; // Minute
		else{
			if((int) (Second/60)<10) Time = Time + "0";
			Time = Time + String.valueOf((int) (Second/60)) + ":";
		}
		Second = (int) (Second%60);
		if(Second<10) Time = Time +"0"; //Second
		Time = Time + Integer.valueOf(Second);
		
		return Time;
	}
	
	private String SecondToMinuteDay(int Second)
	{
		// Formats a time of day as HH:MM:SS with a zero-padded hour; for example, 36312 gives
		// "10:05:12".
		String Time = "";
		if(Second<3600) Time = Time + "00:"; // Hour
		else{
			if((int) (Second/3600)<10) Time = Time + "0";
			Time = Time + String.valueOf((int) (Second/3600)) + ":";
		}
		Second = (int) (Second%3600);
		if(Second<60) Time = Time + "00:"; // Minute
		else{
			if((int) (Second/60)<10) Time = Time + "0";
			Time = Time + String.valueOf((int) (Second/60)) + ":";
		}
		Second = (int) (Second%60);
		if(Second<10) Time = Time +"0"; //Second
		Time = Time + Integer.valueOf(Second);
		
		return Time;
	}
	
	
	
	
	//Background service
	public void InitBGService()
	{
		// This runs from onCreate before Prefs is assigned, so everything up to the
		// getSharedPreferences call must not touch preferences.
		db = new DatabaseHandler(this);
		dbHelper = db;
	
		// Places both cursors on the last table of today, as SetDBTime does.
		Max_Table = db.checkMaxTable(Data_time);
		Current_Table = Math.max(Max_Table -2, -1);
		Current_Table_sep = Current_Table;
  		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
  		Log.d("DebugMessage", "Init Table Check : " + sdf2.format(Data_time.getTime()) + "  " + Current_Table+ " " + Max_Table);
		// From here on Prefs is available to every other method.
		Prefs =  this.getSharedPreferences(
				getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		String ConAdd = Prefs.getString("Pairing_Device_Address", "----");
 		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar current_time = Calendar.getInstance(); 
		// With no paired device, the live values keep their field defaults of 0.
		if(!ConAdd.equals("----"))
		{
			// Saved live values are restored only when they were written today; the default date
			// never matches today.
			if(Prefs.getString("Device_Current_Data_Time_"+ConAdd, "2013-01-01").equals(sdf.format(current_time.getTime())))
			{
				Log.d("DebugMessage", "Getting Data from device memory");
				Diplay_Current_Step = Prefs.getInt("Device_Current_Data_Step", 0);
				
				Diplay_Current_Distnace = Prefs.getInt("Device_Current_Data_Distance", 0);
	
				Diplay_Current_Calories = Prefs.getInt("Device_Current_Data_Calories", 0);
		
				Diplay_Current_Moving = Prefs.getInt("Device_Current_Data_Moving", 0);
			
				Diplay_Current_Active = Prefs.getInt("Device_Current_Data_Active", 0);
				
			}
			else
			{
				// On a new day the live values and their saved copies are reset to 0, so
				// yesterday's totals do not appear as today's.
				Diplay_Current_Step = 0;
				Diplay_Current_Distnace = 0;
				Diplay_Current_Calories = 0;
				Diplay_Current_Moving = 0;
				Diplay_Current_Active = 0;
				Prefs.edit().putInt("Device_Current_Data_Step", 0).commit();
				Prefs.edit().putInt("Device_Current_Data_Distance", 0).commit();
				Prefs.edit().putInt("Device_Current_Data_Calories", 0).commit();
				Prefs.edit().putInt("Device_Current_Data_Moving", 0).commit();
				Prefs.edit().putInt("Device_Current_Data_Active", 0).commit();
			}
		
		}
		
	
    	// startService creates the service if needed and otherwise delivers this intent to the
    	// running one; the extras in the methods below select the requested action.
    	Intent BGAction = new Intent(DataProcess.this, Background.class);
		startService(BGAction);	
	}
	
	public void PairingBLE()
	{
    	// Sends the service a request with the Pairing_BLE extra set.
    	Intent BGAction = new Intent(DataProcess.this, Background.class);
    	BGAction.putExtra("Pairing_BLE", true);
		startService(BGAction);	
	}
	
	public void InitBGBLE()
	{
    	// Sends Init_BLE and Watch_Sync together in one intent.
    	Intent BGAction = new Intent(DataProcess.this, Background.class);
    	BGAction.putExtra("Init_BLE", true);
    	BGAction.putExtra("Watch_Sync", true);
		startService(BGAction);	
	}
	
	public void Sync_Setting()
	{
    	// Sends the service a request with the Setting_Sync extra set.
    	Intent BGAction = new Intent(DataProcess.this, Background.class);
    	BGAction.putExtra("Setting_Sync", true);
		startService(BGAction);
	}

	public void DismissBGBLE()
	{
		// The live values are zeroed here before the service is told to dismiss, but their saved
		// copies in preferences are left as they are.
		Diplay_Current_Step = 0;
		Diplay_Current_Distnace = 0;
		Diplay_Current_Calories = 0;
		Diplay_Current_Moving = 0;
		Diplay_Current_Active = 0;
		
    	Intent BGAction = new Intent(DataProcess.this, Background.class);
    	BGAction.putExtra("Service_Dismiss", true);
		startService(BGAction);	
		
	
	}
	
	private void InitBroadcastRegister() {
		// From API 33 on, the overload with an export flag is used, and RECEIVER_NOT_EXPORTED
		// keeps other apps' broadcasts from reaching this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	}	
	
	/**
	 * Registered without a Handler, so it runs on the main thread, the same thread that the
	 * screens calling the Load* and get* methods run on.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			if ("com.gardenia.wristband.status".equals(action)) {		
				// A missing extra reads as 0, which clears the busy flag just like a real
				// disconnect.
				Device_Connection_Status = intent.getIntExtra("Wristband_Status", 0);
				
				if(Device_Connection_Status == 0)
				{
					syncbusy = false;
				}
			}
			else if("com.gardenia.wristband.data".equals(action))
			{

				Log.d("DebugMessage", "WristBand Data");

				Bundle ExtraData = intent.getBundleExtra("Data_Bundle");

				// The bundle must contain a serialized Data_Current under "WristBand_Current"; its
				// values replace the live display fields immediately.
				CurrentData = (Data_Current) ExtraData.getSerializable("WristBand_Current");
				
				CurrentData_Decode();
			
				// The flag stays set until a screen calls offShake.
				shake = true;
	
			}
			else if("com.gardenia.wristband.busy".equals(action))
			{
				boolean busy = intent.getBooleanExtra("Wristband_isBusy", false);
				Log.d("DebugMessage", "WristBand_Busy: " + busy);
				// Busy reports are ignored while disconnected, so syncbusy stays false after a
				// disconnect.
				if(Device_Connection_Status != 0)
				{
					syncbusy = busy;
				}	
			}
			else if("com.gardenia.wristband.reload".equals(action))
			{
				boolean reload = intent.getBooleanExtra("Wristband_reload", false);
				DBReload = reload;
	
			}
			else if("com.gardenia.wristband.scan".equals(action))
			{
				// Scan messages are kept only in debug mode, and only the newest 40 are retained.
				if(DebugMode)
				{
					String MessageList = intent.getStringExtra("Scan_List_Message");
					ScanList.add(MessageList);
					if(ScanList.size()>40)
						ScanList.remove(0);
				}
			}
		}
		

	};
	
	/**
	 * true after each data broadcast until offShake is called.
	 */
	public boolean getShake()
	{
		return shake;
	}	
	public void offShake()
	{
		shake = false;
	}	
	/**
	 * true after a reload broadcast carrying true, until setDBstatus clears it.
	 */
	public boolean getDBstatus()
	{
		return DBReload;
	}	
	public void setDBstatus()
	{
		DBReload = false;
	}	
	
	
	/**
	 * The same five actions that onReceive tests for; an action missing here would never reach the
	 * receiver.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gardenia.wristband.status");
		intentFilter.addAction("com.gardenia.wristband.reload");
		intentFilter.addAction("com.gardenia.wristband.busy");
		intentFilter.addAction("com.gardenia.wristband.data");
		intentFilter.addAction("com.gardenia.wristband.scan");
		return intentFilter;
	}
	
	//DEBUG FUNCTION
	private ArrayList<String> ScanList = new ArrayList<String>();
		
	/**
	 * Returns the live list itself, which the receiver keeps changing while debug mode is on.
	 */
	public ArrayList<String> getScanList()
	{
		return ScanList;
	}
}
