/*
 * Stores wristband activity in one SQLite database: a summary row per device, daily totals,
 * exercise sessions, and minute records. Minute records live in per-day tables named
 * minute_data_yyyy_MM_dd, and numbered tables _0, _1 and so on are added when a daylight-saving
 * change splits a day. MinuteCreateData writes minute records into those dated tables and, through
 * TimeZoneTableUpdated, records each table's raw offset and DST flag in timezone_check_dst.
 * MinuteReadDataTableName reads a day's tables back and shifts times by the gap between the
 * current offset and the recorded one. DailyReCalcuateData walks a day's base and numbered tables,
 * sums their minutes, classifies sleep through SleepData_Regrouping and stores the totals with
 * DailyUpdatDate. Every method fetches the database from the helper itself; the only shared state
 * is the schema and the naming scheme of the dated tables.
 */
package com.gardenia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Extends SQLiteOpenHelper, so the framework runs onCreate on the first open of the file and runs
 * onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Nothing is opened here: the file is created or upgraded on the first getReadableDatabase or
	 * getWritableDatabase call. A null cursor factory selects the default cursor type.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Raising this number runs onUpgrade on existing installs, which drops and recreates the four
	 * fixed tables and loses their rows; the dated minute tables and the timezone table stay in
	 * place.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Every instance of this helper opens the same file, so the tables below are shared by all
	 * callers in the app.
	 */
	private static final String DATABASE_NAME = "Wristband.db";
	// Table names
	private static final String TABLE_SUMMARY = "device_summary";
	/**
	 * Holds one row per device and date string; DailyReCalcuateData also writes rows whose date
	 * carries a "_n" suffix for the numbered minute tables of that day.
	 */
	private static final String TABLE_DAILY = "daily_data";
	/**
	 * Minute records are written to tables named this plus "_yyyy_MM_dd" and an optional "_n"; the
	 * fixed table itself is touched only by onCreate, onUpgrade and the two minute delete methods.
	 */
	private static final String TABLE_MINUTE = "minute_data";
	private static final String TABLE_SESSION = "session_data";
	/**
	 * One row per dated minute table: its name, the raw UTC offset in minutes when it was first
	 * written, and a 0/1 flag for whether daylight time applied. GetTimeZoneTable reads it back to
	 * shift stored times.
	 */
	private static final String TABLE_TIMEZONE_CHECKING = "timezone_check_dst";

	// Create Table Key Value
	private static final String KEY_ID = "id";
	/**
	 * Holds the full name of a dated minute table, such as minute_data_yyyy_MM_dd_0, and is the
	 * lookup key for the offset row.
	 */
	private static final String KEY_TIMEZONE_TABLE = "table_name";
	private static final String KEY_TIMEZONE_TIMEZONE = "table_timezone";
	private static final String KEY_TIMEZONE_DST = "table_dst";
	/**
	 * Device identifier column shared by all tables; the summary table fills it from getUUID and
	 * the other tables from the Name argument of each call.
	 */
	private static final String KEY_NAME = "device_name";
	private static final String KEY_TOTAL_DAILY = "total_daily";
	private static final String KEY_TOTAL_SESSION = "total_session";
	private static final String KEY_TOTAL_MINUTE = "total_minute";
	private static final String KEY_POINTER_DAILY = "pointer_daily";
	private static final String KEY_POINTER_SESSION = "pointer_session";
	private static final String KEY_POINTER_MINUTE = "pointer_minute";
	private static final String KEY_LATEST_TIME = "latest_time";
	private static final String KEY_LATEST_DATE = "latest_date";
	private static final String KEY_RESET_TIME = "reset_time";
	private static final String KEY_MODEL_AND_VERSION = "model_and_version";
	// Daily Table Column names
	private static final String KEY_DATE = "data_date";
	/**
	 * Daily values are stored as the callers give them; DailyReCalcuateData writes distance as the
	 * sum of minute distances times 1000 and calories as the sum times 100.
	 */
	private static final String KEY_DAILY_DISTANCE = "daily_distance";
	private static final String KEY_DAILY_STEP = "daily_step";
	private static final String KEY_DAILY_CALORIES = "daily_calories";
	private static final String KEY_DAILY_DEEP_SLEEP = "daily_deep_sleep";
	private static final String KEY_DAILY_LIGHT_SLEEP = "daily_light_sleep";
	private static final String KEY_DAILY_WAKEUP = "daily_wakeup";
	private static final String KEY_DAILY_ACTIVE = "daily_active";
	// Minute Table Column names
	private static final String KEY_MINUTE_TYPE = "minutes_type";
	/**
	 * In the minute tables the sleep and active flags are stored as 0 or 1 and read back with "==
	 * 1", so any other stored number reads as false.
	 */
	private static final String KEY_MINUTE_DISTANCE = "minutes_distance";
	private static final String KEY_MINUTE_STEP_MOVE = "minutes_move";
	private static final String KEY_MINUTE_CALORIES = "minutes_calories";
	private static final String KEY_MINUTE_SLEEP = "minutes_sleep";
	private static final String KEY_MINUTE_ACTIVE = "minutes_active";
	// Session Column names
	private static final String KEY_SESSION_START_MINUTE = "session_start_minute";
	/**
	 * Session start and end are kept as separate minute and second integers; deletion matches on
	 * date plus start minute and second, which makes that triple the row's working key for a
	 * device.
	 */
	private static final String KEY_SESSION_START_SECOND = "session_start_second";
	private static final String KEY_SESSION_END_MINUTE = "session_end_minute";
	private static final String KEY_SESSION_END_SECOND = "session_end_second";
	private static final String KEY_SESSION_DISTANCE = "session_distance";
	private static final String KEY_SESSION_STEP = "session_step";
	private static final String KEY_SESSION_CALORIES = "session_calories";

	// Create Table Statement
	private static final String CREATE_TABLE_SUMMARY = "CREATE TABLE "
			+ TABLE_SUMMARY + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ KEY_NAME + " TEXT," + KEY_TOTAL_DAILY + " INTEGER,"
			+ KEY_TOTAL_SESSION + " INTEGER," + KEY_TOTAL_MINUTE + " INTEGER,"
			+ KEY_POINTER_DAILY + " INTEGER," + KEY_POINTER_SESSION
			+ " INTEGER," + KEY_POINTER_MINUTE + " INTEGER," + KEY_LATEST_TIME
			+ " TEXT," + KEY_LATEST_DATE + " TEXT," + KEY_RESET_TIME
			+ " INTEGER," + KEY_MODEL_AND_VERSION + " TEXT" + " )";

	/**
	 * Created without a unique constraint, so one row per device and date rests on DailyCreateData
	 * checking first and DailyUpdatDate updating before it inserts.
	 */
	private static final String CREATE_TABLE_DAILY = "CREATE TABLE "
			+ TABLE_DAILY + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME
			+ " TEXT," + KEY_DATE + " TEXT," + KEY_DAILY_DISTANCE
			+ " INTEGER," + KEY_DAILY_STEP + " INTEGER," + KEY_DAILY_CALORIES
			+ " INTEGER," + KEY_DAILY_DEEP_SLEEP + " INTEGER,"
			+ KEY_DAILY_LIGHT_SLEEP + " INTEGER," + KEY_DAILY_WAKEUP
			+ " INTEGER," + KEY_DAILY_ACTIVE + " INTEGER" + " )";

	/**
	 * Here data_date is an Integer holding the record's start time in epoch milliseconds, unlike
	 * the text dates of the daily and session tables. The same column list is repeated in
	 * MinuteDataTableCreate and in both read methods, so a schema change must be made in all of
	 * them.
	 */
	private static final String CREATE_TABLE_MINUTE = "CREATE TABLE "
			+ TABLE_MINUTE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME
			+ " TEXT," + KEY_DATE + " Integer," + KEY_MINUTE_TYPE + " INTEGER,"
			+ KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE
			+ " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER,"
			+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE + " INTEGER"
			+ " )";

	private static final String CREATE_TABLE_SESSION = "CREATE TABLE "
			+ TABLE_SESSION + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME
			+ " TEXT," + KEY_DATE + " TEXT," + KEY_SESSION_START_MINUTE
			+ " INTEGER," + KEY_SESSION_START_SECOND + " INTEGER,"
			+ KEY_SESSION_END_MINUTE + " INTEGER," + KEY_SESSION_END_SECOND
			+ " INTEGER," + KEY_SESSION_DISTANCE + " INTEGER,"
			+ KEY_SESSION_STEP + " INTEGER," + KEY_SESSION_CALORIES
			+ " INTEGER" + " )";

	/**
	 * IF NOT EXISTS lets this statement run again before each use of the table, as
	 * TimeZoneTableUpdated and MinuteReadDataTableName do, and lets onUpgrade's call to onCreate
	 * keep the existing rows.
	 */
	private static final String CREATE_TABLE_TIMEZONE_CHECKING = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TIMEZONE_CHECKING + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
			+ KEY_TIMEZONE_TABLE + " TEXT," + KEY_TIMEZONE_TIMEZONE
			+ " INTEGER," + KEY_TIMEZONE_DST + " INTEGER" + " )";

	/**
	 * One row per heart-rate session of the band: hr_date is its "yy-MM-dd HH:mm:ss" start, the
	 * hr_*_t columns the seconds spent in each zone, hr_list the comma-separated samples.
	 */
	private static final String CREATE_TABLE_HEARTRATE = "CREATE TABLE IF NOT EXISTS wb_heartrate_data ("
			+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT, hr_date TEXT,"
			+ " hr_samplerate INTEGER, hr_distance INTEGER, hr_step INTEGER, hr_calories INTEGER,"
			+ " hr_speed INTEGER, hr_avhr INTEGER, hr_maxhr INTEGER, hr_uphr INTEGER,"
			+ " hr_lowhr INTEGER, hr_duration INTEGER, hr_maxhr_t INTEGER, hr_uphr_t INTEGER,"
			+ " hr_lowhr_t INTEGER, hr_inhr_t INTEGER, hr_list TEXT )";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the fixed tables are made here; dated minute tables appear on demand in
		// MinuteDataTableCreate and the read methods.
		db.execSQL(CREATE_TABLE_SUMMARY);
		db.execSQL(CREATE_TABLE_DAILY);
		db.execSQL(CREATE_TABLE_MINUTE);
		db.execSQL(CREATE_TABLE_SESSION);
		db.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
		db.execSQL(CREATE_TABLE_HEARTRATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rows in these tables are lost; nothing is copied out before onCreate rebuilds them.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUMMARY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);

		// create new tables
		onCreate(db);
	}

	// Create table for Timezone and DST Checking
	private void TimeZoneTableUpdated(String ID, int Timezone, int DST) {
		// Recreating the table first lets this run even when the table is missing. A row is
		// inserted only when none exists for the table name, so the offset and DST flag seen on
		// the first write to a table are kept for all later writes.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);

		ContentValues values = new ContentValues();
		values.put(KEY_TIMEZONE_TABLE, ID);
		values.put(KEY_TIMEZONE_TIMEZONE, Timezone);
		values.put(KEY_TIMEZONE_DST, DST);
		String selection = KEY_TIMEZONE_TABLE + " = ?";
		String[] selectionArgs = { ID };
		Cursor cursor = db.query(TABLE_TIMEZONE_CHECKING, new String[] {
				KEY_ID, KEY_TIMEZONE_TABLE, KEY_TIMEZONE_TIMEZONE,
				KEY_TIMEZONE_DST }, selection, selectionArgs, null, null, null);
		// An existing row is left as it is; a later write with a different offset does not replace
		// it.
		if (cursor.moveToFirst()) {
		} else {
			db.insert(TABLE_TIMEZONE_CHECKING, null, values);
		}
		cursor.close();

	}

	/**
	 * Returns the offset in minutes that callers compare with the device's current raw offset. It
	 * starts from the current raw offset and replaces it from the stored row. Outside daylight
	 * time it returns the stored offset plus 60 when the flag is 1, so 480 with flag 1 gives 540.
	 * In daylight time a row with flag 0 gives the stored offset minus 60, so 480 gives 420, and a
	 * row with flag 1 leaves the current raw offset. With no row the current raw offset comes
	 * back, so callers see a difference of zero.
	 */
	public int GetTimeZoneTable(String ID) {
		SQLiteDatabase db = this.getReadableDatabase();
		// getRawOffset is in milliseconds and excludes daylight saving; dividing by 1000 and then
		// by 60 gives minutes, e.g. 28800000 becomes 480.
		int time_zone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
		Cursor cursor = db.query(TABLE_TIMEZONE_CHECKING, new String[] {
				KEY_ID, KEY_TIMEZONE_TABLE, KEY_TIMEZONE_TIMEZONE,
				KEY_TIMEZONE_DST }, KEY_TIMEZONE_TABLE + " = ?",
				new String[] { ID }, null, null, null);
		if (cursor.moveToFirst()) {
			// Every matching row is visited and the last one decides the result; there is normally
			// only one, because TimeZoneTableUpdated inserts once per name.
			while (!cursor.isAfterLast()) {
				if (TimeZone.getDefault().inDaylightTime(
						Calendar.getInstance().getTime())) {
					if (cursor.getInt(3) == 0) {
						time_zone = cursor.getInt(2) - 60;
					}
				} else {
					time_zone = cursor.getInt(2) + cursor.getInt(3) * 60;
				}
				cursor.moveToNext();
			}
			cursor.close();
			return time_zone;
		}
		cursor.close();
		return time_zone;
	}

	// Counts the minute tables stored for the given date.
	public int checkMaxTable(Calendar data_time) {
		// Counts the base table for the date plus the consecutive numbered tables after it: base,
		// _0 and _1 present gives 3. The walk stops at the first missing number, so base, _0 and
		// _2 gives 2. A missing base gives 0 without looking at the numbered tables. The date is
		// formatted in the default timezone.
		int TableCounter = 0;
		SimpleDateFormat s1 = new SimpleDateFormat("yyyy_MM_dd");
		String TableName = "minute_data_" + (s1.format(data_time.getTime()));

		if (isTableExists(TableName)) {
			TableCounter = TableCounter + 1;
			TableName = TableName + "_";
			int TableNumber = 0;
			TableName = TableName + TableNumber;
			while (isTableExists(TableName)) {
				TableCounter = TableCounter + 1;
				// Cutting after the last underscore removes only the numeric suffix, because the
				// date's own underscores come earlier; "..._0" becomes "..._" and the next number
				// is appended.
				TableName = TableName.substring(0,
						TableName.lastIndexOf("_") + 1);
				TableNumber++;
				TableName = TableName + TableNumber;
			}
			return TableCounter;
		}
		return TableCounter;
	}

	/**
	 * Existence is checked in sqlite_master with type "table", so views and indexes of the same
	 * name do not count. A null name gives false, and any exception from the query is turned into
	 * false.
	 */
	private boolean isTableExists(String tableName) {
		int count;
		SQLiteDatabase db = this.getReadableDatabase();

		if (tableName == null || db == null || !db.isOpen()) {
			return false;
		}
		try {
			Cursor cursor = db
					.rawQuery(
							"SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
							new String[] { "table", tableName });
			if (!cursor.moveToFirst()) {
				return false;
			}
			count = cursor.getInt(0);
			cursor.close();
			return count > 0;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * The name is built with a "_0" suffix, so the Date argument must be in yyyy_MM_dd form to
	 * name a table that MinuteDataTableCreate makes.
	 */
	public boolean DailyTableTimeZoneCounter(String Date) {
		int count;
		String tablename = "minute_data_" + Date + "_0";
		SQLiteDatabase db = this.getReadableDatabase();

		if (tablename == null || db == null || !db.isOpen()) {
			return false;
		}
		Cursor cursor = db.rawQuery(
				"SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
				new String[] { "table", tablename });
		if (!cursor.moveToFirst()) {
			return false;
		} else {
			count = cursor.getInt(0);
			cursor.close();
			return count > 0;
		}
	}

	/**
	 * Takes a date in yy-MM-dd form, optionally with a "_n" suffix, as MinuteReadDataTableName
	 * passes it. "20" is prefixed and the dashes become underscores, so "YY-MM-DD_1" names
	 * minute_data_20YY_MM_DD_1.
	 */
	public int DailyTableRowCounter(String Date) {
		String TableName = "minute_data_20" + Date;
		TableName = TableName.replace("-", "_");
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			if (TableName == null || db == null || !db.isOpen()) {
				return -1;
			} else {
				Cursor cursor = db.rawQuery("SELECT " + KEY_NAME + " FROM "
						+ TableName, null);
				if (!cursor.moveToFirst()) {
					cursor.close();
					return -1;
				} else {
					// Returns the last row's zero-based position, which is the row count minus
					// one: a one-row table gives 0. Only an empty or missing table gives -1; a
					// missing table makes rawQuery throw, and the catch turns that into -1.
					cursor.moveToLast();
					int count = cursor.getPosition();
					cursor.close();
					return count;
				}
			}
		} catch (Exception e) {
			return -1;
		}

	}

	/**
	 * Counts tables of that name in sqlite_master rather than rows. It therefore returns true only
	 * when no such table exists, and false for any existing table whether or not it holds rows.
	 * MinuteDataTableCreate's test of existing and not empty thus depends on existence alone.
	 */
	private boolean isTableEmpty(String tableName) {
		int count;
		SQLiteDatabase db = this.getReadableDatabase();

		if (tableName == null || db == null || !db.isOpen()) {
			return false;
		} else {
			Cursor cursor = db
					.rawQuery(
							"SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
							new String[] { "table", tableName });
			if (!cursor.moveToFirst()) {
				return false;
			}
			count = cursor.getInt(0);
			cursor.close();
			return count <= 0;
		}
	}

	/**
	 * Matches on the device name and a date prefix, so a Date of D also matches rows dated D_0 or
	 * D_1. The first column read is the auto-assigned id, which SQLite starts at 1, so any
	 * matching row makes this true.
	 */
	private boolean isTableRowExists(String Name, String Date) {
		SQLiteDatabase db = this.getReadableDatabase();

		if (Name == null || Date == null || db == null || !db.isOpen()) {
			return false;
		}

		Cursor cursor = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME,
				KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP,
				KEY_DAILY_CALORIES, KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE },
				KEY_NAME + " = ? AND " + KEY_DATE + " LIKE ?", new String[] {
						Name, Date + "%" }, null, null, null);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return false;
		} else {
			int count = cursor.getInt(0);
			cursor.close();
			return count > 0;
		}
	}

	// DataBase Device_Summary

	public void SummaryCreateData(Data_Summary data) {
		// Inserts a new row on every call without checking for an existing one. SummaryReadData
		// returns the first row found for a name, and SummaryUpdatDate rewrites every row with
		// that name.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, data.getUUID());
		values.put(KEY_TOTAL_DAILY, data.getTotalDaily());
		values.put(KEY_TOTAL_SESSION, data.getTotalSession());
		values.put(KEY_TOTAL_MINUTE, data.getTotalMinute());
		values.put(KEY_POINTER_DAILY, data.getPointerDaily());
		values.put(KEY_POINTER_SESSION, data.getPointerSession());
		values.put(KEY_POINTER_MINUTE, data.getPointerMinute());
		values.put(KEY_LATEST_TIME, data.getLatestTime());
		values.put(KEY_LATEST_DATE, data.getLatestDate());
		values.put(KEY_RESET_TIME, data.getResetTimes());
		values.put(KEY_MODEL_AND_VERSION, data.getVersion());
		db.insert(TABLE_SUMMARY, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public Data_Summary SummaryReadData(String Name) {
		Data_Summary Dataset = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_SUMMARY, new String[] { KEY_ID,
				KEY_NAME, KEY_TOTAL_DAILY, KEY_TOTAL_SESSION, KEY_TOTAL_MINUTE,
				KEY_POINTER_DAILY, KEY_POINTER_SESSION, KEY_POINTER_MINUTE,
				KEY_LATEST_TIME, KEY_LATEST_DATE, KEY_RESET_TIME,
				KEY_MODEL_AND_VERSION }, KEY_NAME + " = ?",
				new String[] { Name }, // selection args
				null, // group by
				null, // having
				KEY_NAME + " DESC"); // order by

		// Column indexes follow the projection above: 0 id, 1 device name, 2 to 4 the totals, 5 to
		// 7 the pointers, 8 latest time, 9 latest date, 10 reset time, 11 model and version. When
		// the device has no row, null is returned.
		if (cursor.moveToFirst() && !cursor.isAfterLast()) {
			Dataset = new Data_Summary(cursor.getInt(10), cursor.getInt(2),
					cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),
					cursor.getInt(6), cursor.getInt(7), cursor.getString(8),
					cursor.getString(9));
			Dataset.setUUID(cursor.getString(1));
			Dataset.setVersion(cursor.getString(11));

		}
		cursor.close();
		return Dataset;
	}

	/**
	 * Rows are matched by the object's UUID, and the UUID itself is not rewritten. When no row
	 * matches, update changes nothing and nothing is inserted, so SummaryCreateData must have run
	 * first for the device.
	 */
	public void SummaryUpdatDate(Data_Summary data) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TOTAL_DAILY, data.getTotalDaily());
		values.put(KEY_TOTAL_SESSION, data.getTotalSession());
		values.put(KEY_TOTAL_MINUTE, data.getTotalMinute());
		values.put(KEY_POINTER_DAILY, data.getPointerDaily());
		values.put(KEY_POINTER_SESSION, data.getPointerSession());
		values.put(KEY_POINTER_MINUTE, data.getPointerMinute());
		values.put(KEY_LATEST_TIME, data.getLatestTime());
		values.put(KEY_LATEST_DATE, data.getLatestDate());
		values.put(KEY_RESET_TIME, data.getResetTimes());
		values.put(KEY_MODEL_AND_VERSION, data.getVersion());

		db.update(TABLE_SUMMARY, values, KEY_NAME + "=?",
				new String[] { data.getUUID() });
	}

	public void SummaryDeleteData(String Name) {
		SQLiteDatabase db = this.getWritableDatabase();
		// String.valueOf turns a null Name into the text "null", so a null argument deletes rows
		// stored under that text instead of throwing.
		db.delete(TABLE_SUMMARY, KEY_NAME + "=?", new String[] { String.valueOf(Name) });
	}

	// DataBase daily_data

	public void DailyCreateData(String Name, ArrayList<Data_Daily> alldata) {
		// All inserts run in one transaction and commit together. A day is inserted only when the
		// device has no row whose date starts with it, so existing days keep their old values;
		// DailyUpdatDate is the path that changes them.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();
		for (Data_Daily data : alldata) {
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, Name);
			values.put(KEY_DATE, data.getDate());
			values.put(KEY_DAILY_DISTANCE, data.getDistance());
			values.put(KEY_DAILY_STEP, data.getStep());
			values.put(KEY_DAILY_CALORIES, data.getCalories());
			values.put(KEY_DAILY_DEEP_SLEEP, data.getDeepSleepTime());
			values.put(KEY_DAILY_LIGHT_SLEEP, data.getLightSleepTime());
			values.put(KEY_DAILY_WAKEUP, data.getWakeUpTime());
			values.put(KEY_DAILY_ACTIVE, data.getActiveTime());
			// Because the check matches a prefix, a date that is a prefix of a stored one, such as
			// D when D_0 is stored, is also skipped.
			if (!isTableRowExists(Name, data.getDate())) {
				db.insert(TABLE_DAILY, null, values);
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void DailyUpdatDate(String Name, String Date, int Distance,
			int Step, int Calories, int Deep, int Light, int Wake, int Active) {
		// Updates the row with this exact device and date, or inserts one when none matches. Zero
		// means no value for distance, steps, calories and active minutes, so those columns keep
		// their stored numbers when 0 is passed. The three sleep columns are written every time,
		// so passing zero sleep clears them. Example: Step 500 and Distance 0 change steps and
		// sleep but leave the stored distance.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		if (Distance != 0) {
			values.put(KEY_DAILY_DISTANCE, Distance);
		}
		if (Step != 0) {
			values.put(KEY_DAILY_STEP, Step);
		}
		if (Calories != 0) {
			values.put(KEY_DAILY_CALORIES, Calories);
		}
		if (Active != 0) {
			values.put(KEY_DAILY_ACTIVE, Active);
		}
		values.put(KEY_DAILY_DEEP_SLEEP, Deep);
		values.put(KEY_DAILY_LIGHT_SLEEP, Light);
		values.put(KEY_DAILY_WAKEUP, Wake);

		// Exact equality is used here, unlike the prefix LIKE of the readers, so D and D_0 are
		// separate rows.
		int result = db.update(TABLE_DAILY, values, "(" + KEY_NAME
				+ "=? AND " + KEY_DATE + "=? )", new String[] { Name, Date });

		// No row matched, so a full row is inserted with every argument, zeros included.
		if (result == 0) {
			ContentValues values_i = new ContentValues();
			values_i.put(KEY_NAME, Name);
			values_i.put(KEY_DATE, Date);
			values_i.put(KEY_DAILY_DISTANCE, Distance);
			values_i.put(KEY_DAILY_STEP, Step);
			values_i.put(KEY_DAILY_CALORIES, Calories);
			values_i.put(KEY_DAILY_DEEP_SLEEP, Deep);
			values_i.put(KEY_DAILY_LIGHT_SLEEP, Light);
			values_i.put(KEY_DAILY_WAKEUP, Wake);
			values_i.put(KEY_DAILY_ACTIVE, Active);
			db.insert(TABLE_DAILY, null, values_i);
		}
	}

	/**
	 * Date is yy-MM-dd. The walk starts at table minute_data_20yy_MM_dd with counter -1, then
	 * moves to _0, _1 and so on, and stops at the first missing table. The base table's totals go
	 * to the daily row for Date and table _n's totals go to Date_n, so base, _0 and _1 update rows
	 * D, D_0 and D_1. The sums are reset for each table, so each row holds only its own table's
	 * values.
	 */
	public void DailyReCalcuateData(String Name, String Date,
			boolean Re_Cal_Sleep_Only) { // KEY: yy-MM-dd
		int Distance = 0, Step = 0, Calories = 0, Minute_Active = 0, Deep_Sleep = 0, Light_Sleep = 0, Wake_Sleep = 0;

		SimpleDateFormat s_p = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat s_s = new SimpleDateFormat("yy_MM_dd");

		Calendar Cal_Time = Calendar.getInstance();
		try {
			// If the date does not parse, the calendar stays at the current moment and the current
			// day's tables are walked instead.
			Cal_Time.setTime(s_p.parse(Date));
		} catch (Exception e) {
		}

		// Prefixing "20" to the two-digit year gives a four-digit year only for years 2000 to
		// 2099.
		String TableName = "minute_data_20" + s_s.format(Cal_Time.getTime());
		int counter = -1;
		while (isTableExists(TableName)) {
			Distance = 0;
			Step = 0;
			Calories = 0;
			Minute_Active = 0;
			Deep_Sleep = 0;
			Light_Sleep = 0;
			Wake_Sleep = 0;
			ArrayList<Data_Fourbyte> MinuteReFreshData = MinuteReadDataTableName(
					Name, Date, true, counter);
			// Steps come only from minutes not flagged as sleep, while distance, calories and
			// active minutes include every minute. Distance is scaled by 1000 and calories by 100,
			// so three minutes with distance 1, 2 and 0 store 3000.
			for (Data_Fourbyte one : MinuteReFreshData) {
				if (!one.getSleepStatus()) {
					Step = Step + one.getStep_or_Move();
				}
				Distance = Distance + one.getDistance() * 1000;
				Calories = Calories + one.getCalories() * 100;
				Minute_Active = Minute_Active + (one.getActiveStatus() ? 1 : 0);
			}
			// This second read uses the non-normal window, from the previous day's midnight to
			// just past the next midnight, which SleepData_Regrouping needs to follow sleep that
			// began the evening before.
			ArrayList<Data_Fourbyte> Sleep_MinuteData = MinuteReadDataTableName(
					Name, Date, false, counter);
			String SleepTime = SleepData_Regrouping(Sleep_MinuteData, Date,
					counter);
			if (!SleepTime.equals("Fail")) {
				// The string has the form total_deep-light=wake. Wake_Sleep first takes the total
				// and is then overwritten by the last field, so "480_360-90=30" ends with deep
				// 360, light 90 and wake 30. A "Fail" result leaves all three at zero.
				Wake_Sleep = Integer.valueOf(SleepTime.substring(0,
						SleepTime.lastIndexOf("_")));
				Deep_Sleep = Integer.valueOf(SleepTime.substring(
						SleepTime.lastIndexOf("_") + 1,
						SleepTime.lastIndexOf("-")));
				Light_Sleep = Integer.valueOf(SleepTime.substring(
						SleepTime.lastIndexOf("-") + 1,
						SleepTime.lastIndexOf("=")));
				Wake_Sleep = Integer.valueOf(SleepTime.substring(
						SleepTime.lastIndexOf("=") + 1, SleepTime.length()));
			}

			if (counter == -1) {
				Log.d("DebugMessage", "Data Update : " + counter + "  " + Name
						+ "  " + Date + "  " + Distance + "  " + Step + "  "
						+ Calories + "  " + Deep_Sleep + "  " + Light_Sleep
						+ "  " + Wake_Sleep + "  " + Minute_Active);

				// For a sleep-only recalculation when a _0 table exists for the day, the base
				// row's movement totals are set to zero. Because DailyUpdatDate skips zero
				// movement values, only the sleep columns of that row are rewritten.
				if (Re_Cal_Sleep_Only) {
					if (isTableExists(TableName + "_0")) {
						Distance = 0;
						Step = 0;
						Calories = 0;
						Minute_Active = 0;
					}
				}

				DailyUpdatDate(Name, Date, Distance, Step, Calories, Deep_Sleep,
						Light_Sleep, Wake_Sleep, Minute_Active);
				// After the base table the name becomes the base plus "_0"; from then on the else
				// branch swaps only the numeric suffix.
				counter++;
				TableName += "_" + counter;
			} else {
				Log.d("DebugMessage", "Data Update : " + counter + "  " + Name
						+ "  " + Date + "_" + counter + "  " + Distance + "  "
						+ Step + "  " + Calories + "  " + Deep_Sleep + "  "
						+ Light_Sleep + "  " + Wake_Sleep + "  " + Minute_Active);
				DailyUpdatDate(Name, Date + "_" + counter, Distance, Step,
						Calories, Deep_Sleep, Light_Sleep, Wake_Sleep,
						Minute_Active);
				counter++;
				TableName = TableName.substring(0,
						TableName.lastIndexOf("_") + 1);
				TableName += counter;
			}
		}
	}

	public Data_Daily DailyReadData(String Name, String Date) {
		// Returned when nothing matches, so callers get "----" and zeros rather than null.
		Data_Daily Dataset = new Data_Daily("----", 0, 0, 0, 0, 0, 0, 0);
		SQLiteDatabase db = this.getReadableDatabase();

		// LIKE with a trailing % matches a prefix, so D also finds D_0, and any "_" in Date
		// matches any single character. With no order clause, which of several matches comes first
		// is not specified.
		Cursor cursor = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME,
				KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP,
				KEY_DAILY_CALORIES, KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE },
				KEY_NAME + " = ? AND " + KEY_DATE + " LIKE ?", new String[] {
						Name, Date + "%" }, null, null, null);

		if (cursor.moveToFirst() && !cursor.isAfterLast()) {
			Dataset = new Data_Daily(cursor.getString(2), cursor.getInt(3),
					cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
					cursor.getInt(7), cursor.getInt(8), cursor.getInt(9));
		}
		cursor.close();
		return Dataset;
	}

	/**
	 * Returns the device's rows whose date starts with Time or with Time minus one, e.g. "16" also
	 * selects "15".
	 */
	public ArrayList<Data_Daily> DailyReadSetData(String Name, String Time) {
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();
		// Time must be an integer string, or Integer.valueOf throws NumberFormatException.
		// Subtracting one drops leading zeros, so "09" gives "8" and that prefix has one digit
		// fewer.
		String Time_2 = String.valueOf(Integer.valueOf(Time) - 1);
		Cursor cursor = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME,
				KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP,
				KEY_DAILY_CALORIES, KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE },
				KEY_NAME + " = ? AND ( " + KEY_DATE + " Like ? OR " + KEY_DATE
						+ " Like ? )", new String[] { Name, Time + "%",
						Time_2 + "%" }, null, null, null);
		// Rows are added in cursor order; the list is empty, not null, when nothing matches.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Daily onedata = new Data_Daily(cursor.getString(2),
						cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),
						cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
						cursor.getInt(9));
				Dataset.add(onedata);
				cursor.moveToNext();
			}
			cursor.close();
			return Dataset;
		}
		cursor.close();
		return Dataset;
	}

	public ArrayList<Data_Daily> DailyReadSetDataM(String Name, String Time) {
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME,
				KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP,
				KEY_DAILY_CALORIES, KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE },
				KEY_NAME + " = ? AND " + KEY_DATE + " Like ? OR " + KEY_DATE
						+ " Like ?", new String[] { Name, Time + "%" }, null,
				null, null);
		// Each matching row becomes one Data_Daily in cursor order; an empty list, not null, is
		// returned when there are none.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Daily onedata = new Data_Daily(cursor.getString(2),
						cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),
						cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
						cursor.getInt(9));
				Dataset.add(onedata);
				cursor.moveToNext();
			}
			cursor.close();
			return Dataset;
		}
		cursor.close();
		return Dataset;
	}

	public ArrayList<Data_Daily> DailyReadWeekData(String Name, String[] Date) {
		ArrayList<Data_Daily> Dataset = new ArrayList<Data_Daily>();
		SQLiteDatabase db = this.getReadableDatabase();

		// Date needs at least seven entries or indexing throws, and only the first seven are used.
		// Each entry is a prefix, so numbered rows such as D_0 come back along with D. Results
		// follow cursor order, not the order of the array.
		Cursor cursor = db.query(TABLE_DAILY, new String[] { KEY_ID, KEY_NAME,
				KEY_DATE, KEY_DAILY_DISTANCE, KEY_DAILY_STEP,
				KEY_DAILY_CALORIES, KEY_DAILY_DEEP_SLEEP,
				KEY_DAILY_LIGHT_SLEEP, KEY_DAILY_WAKEUP, KEY_DAILY_ACTIVE },
				KEY_NAME + " = ? AND ( " + KEY_DATE + " Like ? OR " + KEY_DATE
						+ " Like ? OR " + KEY_DATE + " Like ? OR " + KEY_DATE
						+ " Like ? OR " + KEY_DATE + " Like ? OR " + KEY_DATE
						+ " Like ? OR " + KEY_DATE + " Like ? )", new String[] {
						Name, Date[0] + "%", Date[1] + "%", Date[2] + "%",
						Date[3] + "%", Date[4] + "%", Date[5] + "%",
						Date[6] + "%" }, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Daily onedata = new Data_Daily(cursor.getString(2),
						cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),
						cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
						cursor.getInt(9));
				Dataset.add(onedata);
				cursor.moveToNext();
			}
			cursor.close();
			return Dataset;
		}
		cursor.close();
		return Dataset;
	}

	public void DailyDeleteDayData(String Time) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes by exact date for every device, since no device name is given; rows dated D_0
		// are not removed together with D.
		db.delete(TABLE_DAILY, KEY_DATE + "=?",
				new String[] { String.valueOf(Time) });
	}

	public void DailyDeleteAllData(String Name) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes all daily rows of one device; summary, session and minute data each have their
		// own delete calls.
		db.delete(TABLE_DAILY, KEY_NAME + "=?", new String[] { Name });
	}

	// Database Minute_Data

	public void MinuteCreateData(String Name, ArrayList<Data_Fourbyte> alldata,
			boolean timezone) {
		// alldata must not be empty, because the first record's time is read before the loop. Each
		// record is upserted into a dated table chosen from its start time. The timezone flag
		// chooses how DST changes are handled: true creates two numbered tables on a change and
		// writes one table behind the newest, while false creates one and writes to the newest.
		// The batch runs in one transaction; if an exception escapes the loop, the transaction
		// ends without success and the batch's writes are rolled back.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransactionNonExclusive();
			if (timezone) {
				ArrayList<String> TableDate = new ArrayList<String>();
				Calendar data_time = Calendar.getInstance();
				// The offset recorded for every table touched is the raw offset at the time of
				// this call, not at each record's own time.
				int TimeZone_Value = TimeZone.getDefault().getRawOffset() / 1000 / 60;
				String OldTable = "", SaveTable = "";
				// The DST state of the first record is the reference against which the first
				// change is detected.
				data_time.setTimeInMillis(alldata.get(0).getStartTime() - (long) 1);
				boolean DST = TimeZone.getDefault().inDaylightTime(
						data_time.getTime());
				boolean DSTChanged = false;
				String DSTChanged_Table = "";
				for (Data_Fourbyte data : alldata) {
					ContentValues values = new ContentValues();
					values.put(KEY_NAME, Name);
					values.put(KEY_DATE, data.getStartTime());
					values.put(KEY_MINUTE_TYPE, data.getType());
					values.put(KEY_MINUTE_DISTANCE, data.getDistance());
					values.put(KEY_MINUTE_STEP_MOVE, data.getStep_or_Move());
					values.put(KEY_MINUTE_CALORIES, data.getCalories());
					int Minute_Sleep = 0;
					if (data.getSleepStatus()) {
						Minute_Sleep = 1;
					} else {
						Minute_Sleep = 0;
					}
					values.put(KEY_MINUTE_SLEEP, Minute_Sleep);
					Minute_Sleep = 0;
					if (data.getActiveStatus()) {
						Minute_Sleep = 1;
					} else {
						Minute_Sleep = 0;
					}
					values.put(KEY_MINUTE_ACTIVE, Minute_Sleep);
					// One millisecond is subtracted before choosing the day, so a record stamped
					// exactly at midnight goes into the previous day's table: 00:00:00.000 is
					// filed as 23:59:59.999 of the day before.
					data_time.setTimeInMillis(data.getStartTime() - (long) 1);
					SimpleDateFormat s2 = new SimpleDateFormat("yyyy_MM_dd");
					String TableName = "minute_data_"
							+ (s2.format(data_time.getTime()));
					String LastTable = TableName;
					boolean checkDST = TimeZone.getDefault().inDaylightTime(
							data_time.getTime());
					// A record whose DST state differs from the previous record's starts a new
					// numbered table. The two calls make two new tables: with only the base
					// present they create _0 and then _1, and the save rule below then writes to
					// _0.
					if (checkDST != DST) {
						DST = checkDST;
						DSTChanged = true;
						MinuteDataTableCreate(data_time.getTimeInMillis(), true);
						MinuteDataTableCreate(data_time.getTimeInMillis(), true);
					}
					// Walks base, _0, _1 and so on, leaving LastTable at the highest consecutive
					// table that exists, so base, _0 and _1 give _1. When the base is missing,
					// LastTable stays the base name.
					if (isTableExists(TableName)) {
						LastTable = TableName;
						TableName = TableName + "_";
						int TableNumber = 0;
						TableName = TableName + TableNumber;
						while (isTableExists(TableName)) {
							LastTable = TableName;
							TableName = TableName.substring(0,
									TableName.lastIndexOf("_") + 1);
							TableNumber++;
							TableName = TableName + TableNumber;
							if (isTableExists(TableName)) {
								LastTable = TableName;
							}
						}
					}
					// An exception while writing one record is caught and that record is skipped;
					// the loop and the transaction go on.
					try {
						// TableDate gets a table name each time the target table changes from the
						// previous record's, in the order met, for the offset bookkeeping after
						// the loop.
						if (!OldTable.equals(LastTable)) {
							TableDate.add(LastTable);
							OldTable = LastTable;
						}
						boolean CheckingTable = true;
						int Tablecount = 1;
						// Picks the table one step below the newest: a newest of _0 or a lone base
						// maps to the base table, and _n maps to _(n-1), so _1 gives _0.
						if (LastTable.endsWith("_0")
								|| LastTable.equals("minute_data_"
										+ (s2.format(data_time.getTime())))) {
							Log.d("DebugMessage", LastTable + " Cond. 1");
							SaveTable = "minute_data_"
									+ (s2.format(data_time.getTime()));
							CheckingTable = false;
						}
						while (CheckingTable) {
							if (LastTable.endsWith("_" + Tablecount)) {
								Log.d("DebugMessage", LastTable + " Cond. 2 "
										+ Tablecount);
								SaveTable = "minute_data_"
										+ (s2.format(data_time.getTime()))
										+ "_" + (Tablecount - 1);
								CheckingTable = false;
							}
							Tablecount++;
						}

						Log.d("DebugMessage", "Table Change and write to "
								+ SaveTable);
						// Update first and insert when nothing matched: the start time acts as the
						// key, so sending the same minute again overwrites its values instead of
						// adding a row.
						int result = db
								.update(SaveTable,
										values,
										KEY_DATE + " =? ",
										new String[] { String.valueOf(data
												.getStartTime()) });
						if (result == 0) {
							db.insert(SaveTable, null, values);
						}
						// Remembers the first table written after a DST change, so the bookkeeping
						// below can split the tables into those before and after the change.
						if (DSTChanged && DSTChanged_Table.equals("")) {
							DSTChanged_Table = SaveTable;
						}
					} catch (Exception e) {

					}
				}

				boolean Reverse = false;
				// Records an offset and DST flag for each table touched. With no DST change, every
				// table gets the device's DST state now. With a change, tables before
				// DSTChanged_Table get the opposite flag, and that table and the ones after it get
				// the current one. TimeZoneTableUpdated inserts only missing rows, so tables
				// already recorded keep their values.
				for (String LastString : TableDate) {
					if (!DSTChanged) {
						TimeZoneTableUpdated(
								LastString,
								TimeZone_Value,
								TimeZone.getDefault().inDaylightTime(
										Calendar.getInstance().getTime()) ? 1
										: 0);
					} else {
						if (DSTChanged_Table.equals(LastString)) {
							Reverse = true;
						}
						if (!Reverse) {
							TimeZoneTableUpdated(LastString, TimeZone_Value,
									TimeZone.getDefault().inDaylightTime(
											Calendar.getInstance().getTime()) ? 0
											: 1);
						} else {
							TimeZoneTableUpdated(
									LastString,
									TimeZone_Value,
									TimeZone.getDefault().inDaylightTime(
											Calendar.getInstance().getTime()) ? 1
											: 0);
						}
					}
				}

				if (!DSTChanged_Table.equals("")) {
					int TableNumber = 0;
					String LastTable = "";
					while (isTableExists(DSTChanged_Table)) {
						LastTable = DSTChanged_Table;
						DSTChanged_Table = DSTChanged_Table.substring(0,
								DSTChanged_Table.lastIndexOf("_") + 1);
						TableNumber++;
						DSTChanged_Table = DSTChanged_Table + TableNumber;
						if (isTableExists(DSTChanged_Table)) {
							LastTable = DSTChanged_Table;
						}
					}
					db.execSQL("DROP TABLE IF EXISTS " + LastTable);
				}

				Log.d("DebugMessage",
						"Minute Data Wrtie to the Last Database Size: "
								+ alldata.size());

			} else {
				// Same walk as the timezone branch, except that a DST change creates a single new
				// numbered table and each record goes straight into the newest table, LastTable.
				ArrayList<String> TableDate = new ArrayList<String>();
				Calendar data_time = Calendar.getInstance();
				int TimeZone_Value = TimeZone.getDefault().getRawOffset() / 1000 / 60;
				String OldTable = "";
				data_time.setTimeInMillis(alldata.get(0).getStartTime() - (long) 1);
				boolean DST = TimeZone.getDefault().inDaylightTime(
						data_time.getTime());
				boolean DSTChanged = false;
				String DSTChanged_Table = "";
				for (Data_Fourbyte data : alldata) {
					ContentValues values = new ContentValues();
					values.put(KEY_NAME, Name);
					values.put(KEY_DATE, data.getStartTime());
					values.put(KEY_MINUTE_TYPE, data.getType());
					values.put(KEY_MINUTE_DISTANCE, data.getDistance());
					values.put(KEY_MINUTE_STEP_MOVE, data.getStep_or_Move());
					values.put(KEY_MINUTE_CALORIES, data.getCalories());
					int Minute_Sleep = 0;
					if (data.getSleepStatus()) {
						Minute_Sleep = 1;
					} else {
						Minute_Sleep = 0;
					}
					values.put(KEY_MINUTE_SLEEP, Minute_Sleep);
					Minute_Sleep = 0;
					if (data.getActiveStatus()) {
						Minute_Sleep = 1;
					} else {
						Minute_Sleep = 0;
					}
					values.put(KEY_MINUTE_ACTIVE, Minute_Sleep);
					data_time.setTimeInMillis(data.getStartTime() - (long) 1);
					SimpleDateFormat s2 = new SimpleDateFormat("yyyy_MM_dd");
					String TableName = "minute_data_"
							+ (s2.format(data_time.getTime()));
					String LastTable = TableName;
					boolean checkDST = TimeZone.getDefault().inDaylightTime(
							data_time.getTime());
					if (checkDST != DST) {
						DST = checkDST;
						DSTChanged = true;
						// One new table per change: with the base present, a change makes _0, and
						// the remaining records of the batch land in _0.
						MinuteDataTableCreate(data_time.getTimeInMillis(), true);
					}
					if (isTableExists(TableName)) {
						LastTable = TableName;
						TableName = TableName + "_";
						int TableNumber = 0;
						TableName = TableName + TableNumber;
						while (isTableExists(TableName)) {
							LastTable = TableName;
							TableName = TableName.substring(0,
									TableName.lastIndexOf("_") + 1);
							TableNumber++;
							TableName = TableName + TableNumber;
							if (isTableExists(TableName)) {
								LastTable = TableName;
							}
						}
					}
					try {

						if (!OldTable.equals(LastTable)) {
							TableDate.add(LastTable);
							OldTable = LastTable;
						}
						// Same update-then-insert keyed on start time as above, but into the
						// newest table.
						int result = db
								.update(LastTable,
										values,
										KEY_DATE + " =? ",
										new String[] { String.valueOf(data
												.getStartTime()) });
						if (result == 0) {
							db.insert(LastTable, null, values);
						}
						if (DSTChanged && DSTChanged_Table.equals("")) {
							DSTChanged_Table = LastTable;
						}
					} catch (Exception e) {

					}
				}

				boolean Reverse = false;
				for (String LastString : TableDate) {
					if (!DSTChanged) {
						TimeZoneTableUpdated(
								LastString,
								TimeZone_Value,
								TimeZone.getDefault().inDaylightTime(
										Calendar.getInstance().getTime()) ? 1
										: 0);
					} else {
						if (DSTChanged_Table.equals(LastString)) {
							Reverse = true;
						}
						if (!Reverse) {
							TimeZoneTableUpdated(LastString, TimeZone_Value,
									TimeZone.getDefault().inDaylightTime(
											Calendar.getInstance().getTime()) ? 0
											: 1);
						} else {
							TimeZoneTableUpdated(
									LastString,
									TimeZone_Value,
									TimeZone.getDefault().inDaylightTime(
											Calendar.getInstance().getTime()) ? 1
											: 0);
						}
					}
				}

				Log.d("DebugMessage", "Minute Data Wrtie to the Database Size: "
						+ alldata.size());
			}
			// Reached only when no exception left the try block; endTransaction in finally then
			// commits, and otherwise rolls back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Creates the table for the day of a millisecond time. With timezone false, the base table is
	 * created if it is missing. With true, an existing base leads to the first unused number, so
	 * base and _0 present creates _1; a missing base is created itself.
	 */
	public void MinuteDataTableCreate(long second, boolean timezone) {
		if (!timezone) {
			SQLiteDatabase db = this.getWritableDatabase();
			// The transaction wraps a single CREATE. When called from MinuteCreateData, it nests
			// inside that method's transaction on the helper's one writable database.
			db.beginTransactionNonExclusive();

			// The day comes from the default timezone, so the same instant can name different
			// tables on devices set to different zones.
			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat s1 = new SimpleDateFormat("yyyy_MM_dd");
			Log.d("DebugMessage",
					"Create Table_name: " + (s1.format(data_time.getTime())));
			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS "
					+ TABLE_MINUTE + "_" + (s1.format(data_time.getTime()))
					+ " (" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME
					+ " TEXT," + KEY_DATE + " Integer," + KEY_MINUTE_TYPE
					+ " INTEGER," + KEY_MINUTE_DISTANCE + " INTEGER,"
					+ KEY_MINUTE_STEP_MOVE + " INTEGER," + KEY_MINUTE_CALORIES
					+ " INTEGER," + KEY_MINUTE_SLEEP + " INTEGER,"
					+ KEY_MINUTE_ACTIVE + " INTEGER" + " )";
			db.execSQL(CREATE_TABLE_MINUTE_2);

			db.setTransactionSuccessful();
			db.endTransaction();
		} else {
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransactionNonExclusive();

			Calendar data_time = Calendar.getInstance();
			data_time.setTimeInMillis(second);
			SimpleDateFormat s1 = new SimpleDateFormat("yyyy_MM_dd");
			String TableName = "minute_data_"
					+ (s1.format(data_time.getTime()));
			// isTableEmpty is false for any existing table, so this condition is in effect an
			// existence test on the base table.
			if (isTableExists(TableName) && !(isTableEmpty(TableName))) {
				TableName = TableName + "_";
				int TableNumber = 0;
				TableName = TableName + TableNumber;
				while (isTableExists(TableName)) {
					TableName = TableName.substring(0,
							TableName.lastIndexOf("_") + 1);
					TableNumber++;
					TableName = TableName + TableNumber;
				}
			}

			String CREATE_TABLE_MINUTE_2 = "CREATE TABLE IF NOT EXISTS "
					+ TableName
					+ " ("
					+ KEY_ID
					+ " INTEGER PRIMARY KEY,"
					+ KEY_NAME
					+ " TEXT,"
					+ KEY_DATE
					+ " Integer,"
					+ KEY_MINUTE_TYPE
					+ " INTEGER,"
					+ KEY_MINUTE_DISTANCE
					+ " INTEGER,"
					+ KEY_MINUTE_STEP_MOVE
					+ " INTEGER,"
					+ KEY_MINUTE_CALORIES
					+ " INTEGER,"
					+ KEY_MINUTE_SLEEP
					+ " INTEGER,"
					+ KEY_MINUTE_ACTIVE + " INTEGER" + " )";
			db.execSQL(CREATE_TABLE_MINUTE_2);

			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Time is yy-MM-dd. Reads minute records from the previous day's, the same day's and the next
	 * day's base tables, in that order, within a time window. The queries do not filter on Name,
	 * so rows of every device in those tables are returned. The three tables are created first if
	 * missing so the queries do not fail, and they are left in place afterwards.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadData(String Name, String Time,
			boolean Normal) {
		ArrayList<Data_Fourbyte> Dataset = new ArrayList<Data_Fourbyte>();

		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy_MM_dd");

		Calendar STimeControl = Calendar.getInstance();
		Calendar ETimeControl = Calendar.getInstance();
		Calendar Fdate = Calendar.getInstance();
		Calendar Mdate = Calendar.getInstance();
		Calendar Bdate = Calendar.getInstance();
		// If the date does not parse, all three calendars stay at the current moment and today's
		// tables are used.
		try {
			Fdate.setTime(sdf.parse(Time));
			Mdate.setTime(sdf.parse(Time));
			Bdate.setTime(sdf.parse(Time));
			Fdate.add(Calendar.DAY_OF_YEAR, +1);
			Bdate.add(Calendar.DAY_OF_YEAR, -1);
		} catch (Exception e) {

		}

		SQLiteDatabase odb = this.getWritableDatabase();
		String CREATE_TABLE_MINUTE_F = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MINUTE + "_" + (sdf_2.format(Fdate.getTime())) + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_DATE + " Integer," + KEY_MINUTE_TYPE + " INTEGER,"
				+ KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE
				+ " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER,"
				+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE
				+ " INTEGER" + " )";
		odb.execSQL(CREATE_TABLE_MINUTE_F);
		String CREATE_TABLE_MINUTE_M = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MINUTE + "_" + (sdf_2.format(Mdate.getTime())) + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_DATE + " Integer," + KEY_MINUTE_TYPE + " INTEGER,"
				+ KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE
				+ " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER,"
				+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE
				+ " INTEGER" + " )";
		odb.execSQL(CREATE_TABLE_MINUTE_M);
		String CREATE_TABLE_MINUTE_B = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MINUTE + "_" + (sdf_2.format(Bdate.getTime())) + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
				+ KEY_DATE + " Integer," + KEY_MINUTE_TYPE + " INTEGER,"
				+ KEY_MINUTE_DISTANCE + " INTEGER," + KEY_MINUTE_STEP_MOVE
				+ " INTEGER," + KEY_MINUTE_CALORIES + " INTEGER,"
				+ KEY_MINUTE_SLEEP + " INTEGER," + KEY_MINUTE_ACTIVE
				+ " INTEGER" + " )";
		odb.execSQL(CREATE_TABLE_MINUTE_B);

		try {
			STimeControl.setTime(sdf.parse(Time));
			ETimeControl.setTime(sdf.parse(Time));
		} catch (Exception e) {

		}
		// Both windows start from the parsed midnight with zero milliseconds. Normal runs from
		// 00:01:00 of the day to 00:00:00 of the next day inclusive. Otherwise the window runs
		// from 00:00:00 of the previous day to the next day's midnight, 48 hours, as the sleep
		// grouping needs.
		if (Normal) {
			STimeControl.set(Calendar.HOUR_OF_DAY, 0);
			STimeControl.set(Calendar.MINUTE, 0);
			STimeControl.set(Calendar.SECOND, 0);
			// Setting MINUTE twice leaves minute 1, so a record stamped at the day's 00:00 falls
			// outside the Normal window.
			STimeControl.set(Calendar.MINUTE, 1);
			ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
			ETimeControl.set(Calendar.MINUTE, 59);
			ETimeControl.set(Calendar.SECOND, 59);
			ETimeControl.add(Calendar.SECOND, +1);
		} else {
			STimeControl.add(Calendar.DAY_OF_YEAR, -1);
			STimeControl.set(Calendar.HOUR_OF_DAY, 0);
			STimeControl.set(Calendar.MINUTE, 0);
			STimeControl.set(Calendar.SECOND, 0);
			ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
			ETimeControl.set(Calendar.MINUTE, 59);
			ETimeControl.set(Calendar.SECOND, 59);
			ETimeControl.add(Calendar.SECOND, +1);

		}
		String LastSaveName = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_MINUTE + "_"
				+ (sdf_2.format(Bdate.getTime())), new String[] { KEY_ID,
				KEY_NAME, KEY_DATE, KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE,
				KEY_MINUTE_STEP_MOVE, KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP,
				KEY_MINUTE_ACTIVE }, KEY_DATE + " >=? AND " + KEY_DATE
				+ " <=? ", new String[] {
				String.valueOf(STimeControl.getTimeInMillis()),
				String.valueOf(ETimeControl.getTimeInMillis()) }, // selection
																	// args

				null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Fourbyte onedata = new Data_Fourbyte(cursor.getInt(3),
						cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
						(cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
				onedata.setStartTime(cursor.getLong(2));
				boolean HaveSaved = false;
				for (Data_Fourbyte Check : Dataset) {
					if (LastSaveName.equals(cursor.getString(1)))
						break;
					LastSaveName = cursor.getString(1);
					if (Check.getStartTime() == onedata.getStartTime()) {
						HaveSaved = true;
						break;

					}
				}
				if (!HaveSaved) {
					Dataset.add(onedata);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		cursor = db.query(TABLE_MINUTE + "_" + (sdf_2.format(Mdate.getTime())),
				new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_MINUTE_TYPE,
						KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE,
						KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP,
						KEY_MINUTE_ACTIVE }, KEY_DATE + " >=? AND " + KEY_DATE
						+ " <=? ", new String[] {
						String.valueOf(STimeControl.getTimeInMillis()),
						String.valueOf(ETimeControl.getTimeInMillis()) }, // selection
																			// args

				null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Fourbyte onedata = new Data_Fourbyte(cursor.getInt(3),
						cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
						(cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
				onedata.setStartTime(cursor.getLong(2));
				boolean HaveSaved = false;
				for (Data_Fourbyte Check : Dataset) {
					if (LastSaveName.equals(cursor.getString(1)))
						break;
					LastSaveName = cursor.getString(1);
					if (Check.getStartTime() == onedata.getStartTime()) {
						HaveSaved = true;
						break;

					}
				}
				if (!HaveSaved) {
					Dataset.add(onedata);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		cursor = db.query(TABLE_MINUTE + "_" + (sdf_2.format(Fdate.getTime())),
				new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_MINUTE_TYPE,
						KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE,
						KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP,
						KEY_MINUTE_ACTIVE }, KEY_DATE + " >=? AND " + KEY_DATE
						+ " <=? ", new String[] {
						String.valueOf(STimeControl.getTimeInMillis()),
						String.valueOf(ETimeControl.getTimeInMillis()) }, // selection
																			// args

				null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Fourbyte onedata = new Data_Fourbyte(cursor.getInt(3),
						cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
						(cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
				onedata.setStartTime(cursor.getLong(2));
				boolean HaveSaved = false;
				for (Data_Fourbyte Check : Dataset) {
					if (LastSaveName.equals(cursor.getString(1)))
						break;
					LastSaveName = cursor.getString(1);
					if (Check.getStartTime() == onedata.getStartTime()) {
						HaveSaved = true;
						break;

					}
				}
				if (!HaveSaved) {
					Dataset.add(onedata);
				}

				cursor.moveToNext();
			}
		}
		cursor.close();
		return Dataset;
	}

	/**
	 * Like MinuteReadData, but for one numbered table set and with timezone correction. A
	 * Table_Number below 0 means the base tables, and 0 or more adds "_n" to all three names.
	 * Normal reads only the day's own table, while non-normal also reads the previous and next
	 * day's tables. Returned start times are shifted into the current offset.
	 */
	public ArrayList<Data_Fourbyte> MinuteReadDataTableName(String Name,
			String Time, boolean Normal, int Table_Number) {
		ArrayList<Data_Fourbyte> Dataset = new ArrayList<Data_Fourbyte>();

		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		SimpleDateFormat sdf_2 = new SimpleDateFormat("yyyy_MM_dd");

		Calendar STimeControl = Calendar.getInstance();
		Calendar ETimeControl = Calendar.getInstance();
		Calendar Fdate = Calendar.getInstance();
		Calendar Mdate = Calendar.getInstance();
		Calendar Bdate = Calendar.getInstance();

		String Table_Last_Words = "";

		if (Table_Number < 0) {
			Table_Number = -1;
		}
		if (Table_Number != -1) {
			Table_Last_Words = "_" + Table_Number;
		}

		try {
			Fdate.setTime(sdf.parse(Time));
			Mdate.setTime(sdf.parse(Time));
			Bdate.setTime(sdf.parse(Time));
			Fdate.add(Calendar.DAY_OF_YEAR, +1);
			Bdate.add(Calendar.DAY_OF_YEAR, -1);
		} catch (Exception e) {

		}
		// Existence is noted before the CREATE statements below, so neighbour tables made only for
		// this read can be dropped at the end.
		boolean FTableExist = isTableExists(TABLE_MINUTE + "_"
				+ (sdf_2.format(Fdate.getTime())) + Table_Last_Words);
		boolean MTableExist = isTableExists(TABLE_MINUTE + "_"
				+ (sdf_2.format(Mdate.getTime())) + Table_Last_Words);
		boolean BTableExist = isTableExists(TABLE_MINUTE + "_"
				+ (sdf_2.format(Bdate.getTime())) + Table_Last_Words);
		SQLiteDatabase odb = this.getWritableDatabase();
		String CREATE_TABLE_MINUTE_F = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MINUTE + "_" + (sdf_2.format(Fdate.getTime()))
				+ Table_Last_Words + " (" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_NAME + " TEXT," + KEY_DATE + " Integer,"
				+ KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE
				+ " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER,"
				+ KEY_MINUTE_CALORIES + " INTEGER," + KEY_MINUTE_SLEEP
				+ " INTEGER," + KEY_MINUTE_ACTIVE + " INTEGER" + " )";
		odb.execSQL(CREATE_TABLE_MINUTE_F);
		String CREATE_TABLE_MINUTE_M = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MINUTE + "_" + (sdf_2.format(Mdate.getTime()))
				+ Table_Last_Words + " (" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_NAME + " TEXT," + KEY_DATE + " Integer,"
				+ KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE
				+ " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER,"
				+ KEY_MINUTE_CALORIES + " INTEGER," + KEY_MINUTE_SLEEP
				+ " INTEGER," + KEY_MINUTE_ACTIVE + " INTEGER" + " )";
		odb.execSQL(CREATE_TABLE_MINUTE_M);
		String CREATE_TABLE_MINUTE_B = "CREATE TABLE IF NOT EXISTS "
				+ TABLE_MINUTE + "_" + (sdf_2.format(Bdate.getTime()))
				+ Table_Last_Words + " (" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_NAME + " TEXT," + KEY_DATE + " Integer,"
				+ KEY_MINUTE_TYPE + " INTEGER," + KEY_MINUTE_DISTANCE
				+ " INTEGER," + KEY_MINUTE_STEP_MOVE + " INTEGER,"
				+ KEY_MINUTE_CALORIES + " INTEGER," + KEY_MINUTE_SLEEP
				+ " INTEGER," + KEY_MINUTE_ACTIVE + " INTEGER" + " )";
		odb.execSQL(CREATE_TABLE_MINUTE_B);

		try {
			STimeControl.setTime(sdf.parse(Time));
			ETimeControl.setTime(sdf.parse(Time));
		} catch (Exception e) {

		}
		// Same windows as MinuteReadData, except that the non-normal end gets one extra minute and
		// reaches 00:01:00 after the next day's midnight.
		if (Normal) {
			STimeControl.set(Calendar.HOUR_OF_DAY, 0);
			STimeControl.set(Calendar.MINUTE, 0);
			STimeControl.set(Calendar.SECOND, 0);
			STimeControl.set(Calendar.MINUTE, 1);
			ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
			ETimeControl.set(Calendar.MINUTE, 59);
			ETimeControl.set(Calendar.SECOND, 59);
			ETimeControl.add(Calendar.SECOND, +1);
		} else {
			STimeControl.add(Calendar.DAY_OF_YEAR, -1);
			STimeControl.set(Calendar.HOUR_OF_DAY, 0);
			STimeControl.set(Calendar.MINUTE, 0);
			STimeControl.set(Calendar.SECOND, 0);
			ETimeControl.set(Calendar.HOUR_OF_DAY, 23);
			ETimeControl.set(Calendar.MINUTE, 59);
			ETimeControl.set(Calendar.SECOND, 59);
			ETimeControl.add(Calendar.SECOND, +1);
			ETimeControl.add(Calendar.MINUTE, +1);
		}

		SQLiteDatabase Tdb = this.getWritableDatabase();
		// The timezone table must exist before GetTimeZoneTable queries it, because a query on a
		// missing table throws.
		Tdb.execSQL(CREATE_TABLE_TIMEZONE_CHECKING);
		int NowTimeZone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
		int TableTimeZone = GetTimeZoneTable(TABLE_MINUTE + "_"
				+ (sdf_2.format(Mdate.getTime())) + Table_Last_Words);
		// Difference in minutes between the device's raw offset now and the offset
		// GetTimeZoneTable gives for the day's table. Example: table 480 and now 540 give 60, so
		// the window moves 60 minutes later and a stored start time t is returned as t minus
		// 3,600,000 ms.
		int TimeZoneDifferent = NowTimeZone - TableTimeZone;
		STimeControl.add(Calendar.MINUTE, TimeZoneDifferent);
		ETimeControl.add(Calendar.MINUTE, TimeZoneDifferent);

		String LastSaveName = "";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_MINUTE + "_"
				+ (sdf_2.format(Bdate.getTime())) + Table_Last_Words,
				new String[] { KEY_ID, KEY_NAME, KEY_DATE, KEY_MINUTE_TYPE,
						KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE,
						KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP,
						KEY_MINUTE_ACTIVE }, KEY_DATE + " >=? AND " + KEY_DATE
						+ " <=? ", new String[] {
						String.valueOf(STimeControl.getTimeInMillis()),
						String.valueOf(ETimeControl.getTimeInMillis()) }, // selection
																			// args

				null, null, null);
		if (cursor.moveToFirst()) {
			// The previous day's rows are added only for the non-normal read.
			if (!Normal)
				while (!cursor.isAfterLast()) {
					Data_Fourbyte onedata = new Data_Fourbyte(
							cursor.getInt(3), cursor.getInt(4),
							cursor.getInt(5), cursor.getInt(6),
							(cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
					onedata.setStartTime((cursor.getLong(2) - (long) (TimeZoneDifferent * 60 * 1000)));
					boolean HaveSaved = false;
					for (Data_Fourbyte Check : Dataset) {
						if (LastSaveName.equals(cursor.getString(1)))
							break;
						LastSaveName = cursor.getString(1);
						if (Check.getStartTime() == onedata.getStartTime()) {
							HaveSaved = true;
							break;
						}
					}
					if (!HaveSaved) {
						Dataset.add(onedata);
					}
					cursor.moveToNext();
				}
		}
		// The day's own table is read in full with no window: every row with a start time at or
		// above zero, for both Normal and non-normal reads.
		cursor.close();
		cursor = db.query(TABLE_MINUTE + "_" + (sdf_2.format(Mdate.getTime()))
				+ Table_Last_Words, new String[] { KEY_ID, KEY_NAME, KEY_DATE,
				KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE,
				KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE },
				KEY_DATE + " >=?", new String[] { String.valueOf(0) }, null,
				null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Fourbyte onedata = new Data_Fourbyte(cursor.getInt(3),
						cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
						(cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
				onedata.setStartTime((cursor.getLong(2) - (long) (TimeZoneDifferent * 60 * 1000)));
				boolean HaveSaved = false;
				for (Data_Fourbyte Check : Dataset) {
					if (LastSaveName.equals(cursor.getString(1)))
						break;
					LastSaveName = cursor.getString(1);
					if (Check.getStartTime() == onedata.getStartTime()) {
						HaveSaved = true;
						break;
					}
				}
				if (!HaveSaved) {
					Dataset.add(onedata);
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		cursor = db.query(TABLE_MINUTE + "_" + (sdf_2.format(Fdate.getTime()))
				+ Table_Last_Words, new String[] { KEY_ID, KEY_NAME, KEY_DATE,
				KEY_MINUTE_TYPE, KEY_MINUTE_DISTANCE, KEY_MINUTE_STEP_MOVE,
				KEY_MINUTE_CALORIES, KEY_MINUTE_SLEEP, KEY_MINUTE_ACTIVE },
				KEY_DATE + " >=? AND " + KEY_DATE + " <=? ", new String[] {
						String.valueOf(STimeControl.getTimeInMillis()),
						String.valueOf(ETimeControl.getTimeInMillis()) }, // selection
																			// args

				null, null, null);
		// The next day's rows are also added only for the non-normal read, within the shifted
		// window.
		if (cursor.moveToFirst() && !Normal) {
			while (!cursor.isAfterLast()) {
				Data_Fourbyte onedata = new Data_Fourbyte(cursor.getInt(3),
						cursor.getInt(4), cursor.getInt(5), cursor.getInt(6),
						(cursor.getInt(7) == 1), (cursor.getInt(8) == 1));
				onedata.setStartTime((cursor.getLong(2) - (long) (TimeZoneDifferent * 60 * 1000)));
				boolean HaveSaved = false;
				for (Data_Fourbyte Check : Dataset) {
					if (LastSaveName.equals(cursor.getString(1)))
						break;
					LastSaveName = cursor.getString(1);
					if (Check.getStartTime() == onedata.getStartTime()) {
						HaveSaved = true;
						break;

					}
				}
				if (!HaveSaved) {
					Dataset.add(onedata);
				}

				cursor.moveToNext();
			}
		}
		cursor.close();
		// Drop the neighbouring tables again if they were only created for this read
		if (DailyTableRowCounter(sdf.format(Bdate.getTime()) + Table_Last_Words) < 0
				&& !BTableExist) {
			// DailyTableRowCounter gets the yy-MM-dd date plus suffix and returns -1 for an empty
			// or missing table. A neighbour that existed before the read is kept even when it is
			// empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE + "_"
					+ (sdf_2.format(Bdate.getTime())) + Table_Last_Words);
		}
		if (DailyTableRowCounter(sdf.format(Fdate.getTime()) + Table_Last_Words) < 0
				&& !FTableExist) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_MINUTE + "_"
					+ (sdf_2.format(Fdate.getTime())) + Table_Last_Words);
		}

		return Dataset;
	}

	/**
	 * Deletes from the fixed minute_data table only, removing the device's rows with a start time
	 * at or after Time. The dated minute tables written by MinuteCreateData are not touched.
	 */
	public void MinuteDeleteDayData(String Name, long Time) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_MINUTE, KEY_NAME + "=? AND " + KEY_DATE + " >= ?",
				new String[] { Name, String.valueOf(Time) });
	}

	/**
	 * Same scope as above: only the fixed minute_data table loses the device's rows.
	 */
	public void MinuteDeleteAllData(String Name) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_MINUTE, KEY_NAME + "=?", new String[] { Name });
	}

	// DataBase session Data

	public void SessionCreateData(String Name, ArrayList<Data_Session> alldata) {
		// Walks the list from its end, so rows are inserted in reverse list order and get
		// ascending ids in that order. There is no duplicate check, so the same session sent twice
		// is stored twice unless a delete method removes it.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransactionNonExclusive();
		for (int i = alldata.size() - 1; i >= 0; i--) {
			Data_Session data = alldata.get(i);
			ContentValues values = new ContentValues();
			values.put(KEY_NAME, Name);
			values.put(KEY_DATE, data.getDate());
			values.put(KEY_SESSION_START_MINUTE, data.getStart_Minute());
			values.put(KEY_SESSION_START_SECOND, data.getStart_Second());
			values.put(KEY_SESSION_END_MINUTE, data.getEnd_Minute());
			values.put(KEY_SESSION_END_SECOND, data.getEnd_Second());
			values.put(KEY_SESSION_DISTANCE, data.getDistance());
			values.put(KEY_SESSION_STEP, data.getStep());
			values.put(KEY_SESSION_CALORIES, data.getCalories());
			db.insert(TABLE_SESSION, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public ArrayList<Data_Session> SessionReadData(String Name) {
		ArrayList<Data_Session> Dataset = new ArrayList<Data_Session>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_SESSION, new String[] { KEY_ID,
				KEY_NAME, KEY_DATE, KEY_SESSION_START_MINUTE,
				KEY_SESSION_START_SECOND, KEY_SESSION_END_MINUTE,
				KEY_SESSION_END_SECOND, KEY_SESSION_DISTANCE, KEY_SESSION_STEP,
				KEY_SESSION_CALORIES }, KEY_NAME + " = ?",
				new String[] { Name }, // selection args
				null, // group by
				null, // having
				null); // order by
		// Rows come in cursor order with no order clause; the list is empty, not null, when the
		// device has no sessions.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Data_Session onedata = new Data_Session(cursor.getString(2),
						cursor.getInt(3), cursor.getInt(4), cursor.getInt(5),
						cursor.getInt(6), cursor.getInt(7), cursor.getInt(8),
						cursor.getInt(9));
				Dataset.add(onedata);
				cursor.moveToNext();
			}
			cursor.close();
			return Dataset;
		}
		cursor.close();
		return Dataset;
	}

	public void SessionDeleteDayData(String Name, String Time, int Start_M,
			int Start_S) {
		SQLiteDatabase db = this.getWritableDatabase();
		// All four fields must match exactly, so Time must equal the stored date text.
		db.delete(TABLE_SESSION, KEY_NAME + " =?  AND " + KEY_DATE
				+ " =?  AND " + KEY_SESSION_START_MINUTE + " =?  AND "
				+ KEY_SESSION_START_SECOND + " =? ", new String[] { Name, Time,
				String.valueOf(Start_M), String.valueOf(Start_S) });
	}

	public void SessionDeleteSameDayData(String Name, String Date, int MTime,
			int STime) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The date is wrapped in %, so it matches anywhere in the stored date, and any "_" in Date
		// matches any single character. The minute and second have no wildcards, so they compare
		// with the text of the stored numbers, acting as equality.
		String selection = KEY_NAME + "=? AND " + KEY_DATE + " LIKE ? AND "
				+ KEY_SESSION_START_MINUTE + " LIKE ? AND "
				+ KEY_SESSION_START_SECOND + " LIKE ?";
		String[] args = new String[] { Name, "%" + Date + "%",
				String.valueOf(MTime), String.valueOf(STime) };
		db.delete(TABLE_SESSION, selection, args);
	}

	public void SessionDeleteAllData(String Name) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every session of the device from the session table.
		db.delete(TABLE_SESSION, KEY_NAME + "=?", new String[] { Name });
	}

	// Groups the sleep minutes into deep, light and wake-up segments.
	// Returns "total_deep-light=wake" in minutes, or "Fail".
	private String SleepData_Regrouping(ArrayList<Data_Fourbyte> data,
			String Time_Date, int Current_Table) {
		// The date arrives as yy-MM-dd and is switched to underscores for the parser; "Fail" comes
		// back when it does not parse or when data is empty. Sleep is tracked in blocks, each a
		// run of sleep minutes with no gap over 60 s, numbered by Sleep_Times. Within a block each
		// minute is deep, light or wake-up, and runs of one class are stored as groups holding
		// start minute, duration and block number.
		Time_Date = Time_Date.replace("-", "_");
		SimpleDateFormat time_target = new SimpleDateFormat("yy_MM_dd");
		Calendar target_day = Calendar.getInstance();

		try {
			target_day.setTime(time_target.parse(Time_Date));
		} catch (Exception e) {
			return "Fail";
		}

		if (data.size() == 0) {
			return "Fail";
		}

		ArrayList<HashMap<String, Object>> Daily_Graph_DeepSleep;
		ArrayList<HashMap<String, Object>> Daily_Graph_WakeSleep;
		ArrayList<HashMap<String, Object>> Daily_Graph_LightSleep;

		int Sleep = 0;
		int Sleep_Typ_Counter = -1;
		int LightSleep = 0;
		int DeepSleep = 0;
		int WakeUp = 0;
		int DeepSleep_Start = -1;
		int DeepSleep_Duration = 0;
		int WakeUp_Start = -1;
		int WakeUp_Duration = 0;
		int LightSleep_Start = -1;
		int LightSleep_Duration = 0;
		int Calculator_DailyMinute = 0;
		// Calculator_DailyMinute3 ends up holding the minute index of the last record, for the
		// end-of-data test below.
		int Calculator_DailyMinute3 = 0;

		Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();
		Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();
		Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();

		SimpleDateFormat s2 = new SimpleDateFormat("HH");
		SimpleDateFormat s3 = new SimpleDateFormat("mm");
		SimpleDateFormat sj1 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

		Calendar Default_Time = Calendar.getInstance();

		// Minutes are counted from midnight of the day before the target day
		Calendar Default_TimeA = Calendar.getInstance();
		// Minute indexes count from 0 at this anchor, so 0 to 1439 is the previous day and 1440 to
		// 2879 the target day; 06:30 on the target day is 1440 + 390 = 1830.
		Default_TimeA.setTimeInMillis(target_day.getTimeInMillis());
		Default_TimeA.add(Calendar.DAY_OF_YEAR, -1);
		Default_TimeA.set(Calendar.HOUR_OF_DAY, 0);
		Default_TimeA.set(Calendar.MINUTE, 0);
		Default_TimeA.set(Calendar.SECOND, 0);
		Default_TimeA.set(Calendar.MILLISECOND, 0);

		int WakeUpRemind = 0;
		int LightSleepRemind = 0;
		int Sleep_Times = 0;

		SimpleDateFormat sdf_da = new SimpleDateFormat("yyyy_MM_dd");

		int time_zone, tzone, time_zone_gap;
		if (Current_Table == -1) {
			time_zone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
			tzone = GetTimeZoneTable(TABLE_MINUTE + "_" + (sdf_da.format(target_day.getTime())));
			time_zone_gap = time_zone - tzone;
		} else {
			time_zone = TimeZone.getDefault().getRawOffset() / 1000 / 60;
			tzone = GetTimeZoneTable(TABLE_MINUTE + "_" + (sdf_da.format(target_day.getTime())) + "_" + Current_Table);
			time_zone_gap = time_zone - tzone;
		}

		for (int timecount = 0; timecount < data.size(); timecount++) {
			Default_Time.setTimeInMillis(data.get(timecount).getStartTime()
					- Default_TimeA.getTimeInMillis());
			// A plain millisecond difference divided by 60000; a daylight-saving change inside the
			// two days shifts the later indexes by 60.
			int DailyMinute = (int) (Default_Time.getTimeInMillis() / 60000);
			Calculator_DailyMinute3 = DailyMinute;
			boolean Continous_data = true;
			try {
				// A record followed by another more than 60 s later counts as not continuous and
				// is handled like an awake minute, which closes its groups. The last record has no
				// successor; the index error is caught and the record counts as continuous.
				if (data.get(timecount + 1).getStartTime()
						- data.get(timecount).getStartTime() > 60 * 1000) {
					Continous_data = false;
				}
			} catch (Exception e) {
				Continous_data = true;
			}

			if (data.get(timecount).getSleepStatus() && Continous_data) {

				if (Sleep_Typ_Counter == -1) {
					Sleep_Typ_Counter = DailyMinute;
				}
				// The start of a deep group doubles as the start of a block. Sleep_Times rises
				// once per block, and that number ties the deep, light and wake groups of one
				// block together.
				if (DeepSleep_Start == -1) {
					Sleep_Times++;
					DeepSleep_Start = DailyMinute;
				}

				Sleep++;
				boolean Light_Sleep_Ing = false;
				boolean Wake_Sleep_Ing = false;

				// Over 180 in this minute marks wake-up, as does, once two sleep minutes are in,
				// an average over 180 with the previous minute (150 and 220 average 185).
				// Otherwise 30 or more in this minute marks light sleep. After ten sleep minutes,
				// a ten-minute mean of 30 or more also marks light sleep, e.g. three minutes of
				// 100 and seven of 0 ending at this one.
				if (data.get(timecount).getStep_or_Move() > 180) {
					Wake_Sleep_Ing = true;
				} else if (Sleep >= 2) {
					int Tav2 = data.get(timecount).getStep_or_Move();
					int Av = data.get(timecount - 1).getStep_or_Move();
					Av = (Tav2 + Av) / 2;

					if (Av > 180) {
						Wake_Sleep_Ing = true;
					} else if (Sleep >= 10) {
						Av = 0;
						for (int i = timecount; i > (timecount - 10); i--) {
							Av = Av + data.get(i).getStep_or_Move();
						}

						Av = Av / 10;

						if (data.get(timecount).getStep_or_Move() >= 30) {
							Light_Sleep_Ing = true;
						} else if (Av >= 30) {
							Light_Sleep_Ing = true;
						}
					} else {
						if (data.get(timecount).getStep_or_Move() >= 30) {
							Light_Sleep_Ing = true;
						}
					}
				} else {
					if (data.get(timecount).getStep_or_Move() >= 30) {
						Light_Sleep_Ing = true;
					}
				}

				// A wake trigger sets a run of 3 wake minutes followed by 10 light ones. A light
				// trigger while no wake run is pending sets 11 light minutes: this one and the
				// next 10. Each new trigger restarts the counts, so continued movement keeps
				// extending the run.
				if (Wake_Sleep_Ing) {
					WakeUpRemind = 3;
					LightSleepRemind = 10;
				} else if (Light_Sleep_Ing && WakeUpRemind == 0) {
					LightSleepRemind = 11;
				}

				Calendar CKTime = Calendar.getInstance();
				CKTime.setTimeInMillis(data.get(timecount).getStartTime());

				// A pending wake run wins over light, and light wins over deep. Entering wake
				// closes an open light group, entering light closes an open wake group, and a deep
				// minute closes an open light group.
				if (WakeUpRemind != 0) {
					if (LightSleep_Start != -1) {
						HashMap<String, Object> OneLight = new HashMap<String, Object>();
						OneLight.put("Ligh_Sleep_Time",
								LightSleep_Start);
						OneLight.put("Ligh_Sleep_Duration", LightSleep_Duration);
						OneLight.put("Ligh_Sleep_Number", Sleep_Times);
						Daily_Graph_LightSleep.add(OneLight);
						LightSleep_Start = -1;
						LightSleep_Duration = 0;
					}
					if (WakeUp_Start == -1) {
						WakeUp_Start = DailyMinute;
					}
					WakeUp_Duration = WakeUp_Duration + 1;
					WakeUpRemind--;
					WakeUp += 1;
				} else if (LightSleepRemind != 0) {
					if (WakeUp_Start != -1) {
						HashMap<String, Object> OneWake = new HashMap<String, Object>();
						OneWake.put("Wake_Up_Time", WakeUp_Start);
						OneWake.put("Wake_Up_Duration",
								WakeUp_Duration);
						OneWake.put("Wake_Up_Number", Sleep_Times);
						Daily_Graph_WakeSleep.add(OneWake);
						WakeUp_Start = -1;
						WakeUp_Duration = 0;
						WakeUp += 1;
					}
					if (LightSleep_Start == -1) {
						LightSleep_Start = DailyMinute;
					}
					LightSleep_Duration = LightSleep_Duration + 1;
					LightSleepRemind--;
					LightSleep += 1;
				} else {
					if (LightSleep_Start != -1) {
						HashMap<String, Object> OneLight = new HashMap<String, Object>();
						OneLight.put("Ligh_Sleep_Time",
								LightSleep_Start);
						OneLight.put("Ligh_Sleep_Duration", LightSleep_Duration);
						OneLight.put("Ligh_Sleep_Number", Sleep_Times);
						Daily_Graph_LightSleep.add(OneLight);
						LightSleep_Start = -1;
						LightSleep_Duration = 0;
					}
					DeepSleep += 1;
				}

				// Counts every minute of the block whatever its class, so the deep group's
				// duration is the block's full length.
				DeepSleep_Duration = DeepSleep_Duration + 1;
			} else {

				// Clearing both reminders means the next block starts in deep sleep unless its own
				// movement says otherwise.
				WakeUpRemind = 0;
				LightSleepRemind = 0;

				// Example: asleep from 22:00 on the previous day to 07:00 on the target day. Awake
				// minutes before 22:00 keep resetting the state, and sleep from minute 1320 builds
				// one block. The awake minute at 1860 is past 1440, so that block's groups are
				// kept and closed below.
				if (DailyMinute <= 24 * 60) { // awake within the first day:
												// discard the sleep groups
												// collected so far
					Daily_Graph_DeepSleep = new ArrayList<HashMap<String, Object>>();
					Daily_Graph_LightSleep = new ArrayList<HashMap<String, Object>>();
					Daily_Graph_WakeSleep = new ArrayList<HashMap<String, Object>>();
					Sleep = 0;
					LightSleep = 0;
					DeepSleep = 0;
					WakeUp = 0;
					Sleep_Typ_Counter = -1;
					LightSleep_Start = -1;
					DeepSleep_Start = -1;
					WakeUp_Start = -1;
					LightSleep_Duration = 0;
					DeepSleep_Duration = 0;
					WakeUp_Duration = 0;
					Sleep_Times = 0;
					continue;
				} else if (DeepSleep_Start != -1) {
					HashMap<String, Object> OneDeep = new HashMap<String, Object>();
					OneDeep.put("Deep_Sleep_Time",
							DeepSleep_Start);
					OneDeep.put("Deep_Sleep_Duration", DeepSleep_Duration);
					OneDeep.put("Deep_Sleep_Number", Sleep_Times);
					Daily_Graph_DeepSleep.add(OneDeep);
					DeepSleep_Start = -1;
					DeepSleep_Duration = 0;
				}

				if (LightSleep_Start != -1) {
					HashMap<String, Object> OneLight = new HashMap<String, Object>();
					OneLight.put("Ligh_Sleep_Time",
							LightSleep_Start);
					OneLight.put("Ligh_Sleep_Duration", LightSleep_Duration);
					OneLight.put("Ligh_Sleep_Number", Sleep_Times);
					Daily_Graph_LightSleep.add(OneLight);
					LightSleep_Start = -1;
					LightSleep_Duration = 0;
				}
				if (WakeUp_Start != -1) {
					HashMap<String, Object> OneWake = new HashMap<String, Object>();
					OneWake.put("Wake_Up_Time", WakeUp_Start);
					OneWake.put("Wake_Up_Duration", WakeUp_Duration);
					OneWake.put("Wake_Up_Number", Sleep_Times);
					Daily_Graph_WakeSleep.add(OneWake);
					WakeUp_Start = -1;
					WakeUp_Duration = 0;
				}
			}
		} // End of for loop

		// Groups still open after the last record, for a block that runs to the end of the data,
		// are closed and stored here.
		if (LightSleep_Start != -1) {
			if (Calculator_DailyMinute <= 2880) {
				HashMap<String, Object> OneLight = new HashMap<String, Object>();
				OneLight.put("Ligh_Sleep_Time",
						LightSleep_Start);
				OneLight.put("Ligh_Sleep_Duration", LightSleep_Duration);
				OneLight.put("Ligh_Sleep_Number", Sleep_Times);
				Daily_Graph_LightSleep.add(OneLight);
			}
		}

		if (DeepSleep_Start != -1) {
			if (Calculator_DailyMinute <= 2880) {
				HashMap<String, Object> OneDeep = new HashMap<String, Object>();
				OneDeep.put("Deep_Sleep_Time",
						DeepSleep_Start);
				OneDeep.put("Deep_Sleep_Duration", DeepSleep_Duration);
				OneDeep.put("Deep_Sleep_Number", Sleep_Times);
				Daily_Graph_DeepSleep.add(OneDeep);
			}
		}

		if (WakeUp_Start != -1) {
			if (Calculator_DailyMinute <= 2880) {
				HashMap<String, Object> OneWake = new HashMap<String, Object>();
				OneWake.put("Wake_Up_Time", WakeUp_Start);
				OneWake.put("Wake_Up_Duration", WakeUp_Duration);
				OneWake.put("Wake_Up_Number", Sleep_Times);
				Daily_Graph_WakeSleep.add(OneWake);
			}
		}

		// Still asleep at the end of the data: drop the unfinished sleep group
		if (data.get(data.size() - 1).getSleepStatus() && Calculator_DailyMinute3 == 2881) {
			// Runs only when the last record's index is exactly 2881, two days plus one minute
			// after the anchor. Every group carrying the last block's number is removed; the loops
			// walk backwards so removals do not shift the indexes still to be visited.
			for (int i = Daily_Graph_DeepSleep.size() - 1; i >= 0; i--) {
				if (Daily_Graph_DeepSleep.get(i)
						.get("Deep_Sleep_Number")
						.equals(Sleep_Times)) {
					Daily_Graph_DeepSleep.remove(i);
				}
			}
			for (int i = Daily_Graph_LightSleep.size() - 1; i >= 0; i--) {
				if (Daily_Graph_LightSleep
						.get(i)
						.get("Ligh_Sleep_Number")
						.equals(Sleep_Times)) {
					Daily_Graph_LightSleep.remove(i);
				}
			}
			for (int i = Daily_Graph_WakeSleep.size() - 1; i >= 0; i--) {
				if (Daily_Graph_WakeSleep.get(i).get("Wake_Up_Number")
						.equals(Sleep_Times)) {
					Daily_Graph_WakeSleep.remove(i);
				}
			}
			if (Daily_Graph_DeepSleep.size() != 0) {
				int Last_Start = (Integer) Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size() - 1)
								.get("Deep_Sleep_Time")
								+ (Integer) Daily_Graph_DeepSleep.get(Daily_Graph_DeepSleep.size() - 1)
								.get("Deep_Sleep_Duration");
			}
		}

		// The running counters are replaced by the sums of the stored group durations, so only
		// groups that survived the resets and removals count.
		DeepSleep = 0;
		LightSleep = 0;
		WakeUp = 0;
		for (int NowCounter = Daily_Graph_DeepSleep.size() - 1; NowCounter >= 0; NowCounter--) {
			DeepSleep = DeepSleep + (Integer) Daily_Graph_DeepSleep.get(NowCounter).get("Deep_Sleep_Duration");
		}

		for (int NowCounter = Daily_Graph_LightSleep.size() - 1; NowCounter >= 0; NowCounter--) {
			LightSleep = LightSleep + (Integer) Daily_Graph_LightSleep.get(NowCounter).get("Ligh_Sleep_Duration");
		}
		for (int NowCounter = Daily_Graph_WakeSleep.size() - 1; NowCounter >= 0; NowCounter--) {
			WakeUp = WakeUp + (Integer) Daily_Graph_WakeSleep.get(NowCounter).get("Wake_Up_Duration");
		}
		// Deep sleep groups span the whole sleep, so light and wake-up minutes are taken out
		DeepSleep = DeepSleep - LightSleep - WakeUp;

		Sleep = DeepSleep + LightSleep + WakeUp;
		// Example: deep groups totalling 480 minutes, light 90 and wake 30 give deep 360 and a
		// total of 480. The result is "480_360-90=30", which DailyReCalcuateData splits at "_",
		// "-" and "=".
		String TestString = Sleep + "_" + DeepSleep + "-"
				+ LightSleep + "=" + WakeUp;
		return TestString;
	}

}
