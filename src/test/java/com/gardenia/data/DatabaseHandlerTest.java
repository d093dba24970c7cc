/*
 * Exercises DatabaseHandler on Robolectric's SQLite. The tests check that opening creates the
 * expected tables, that decoded daily and summary records are stored and read back, and how minute
 * data near the New York spring clock change is spread over per-day tables. Each test builds its
 * own handler on the application context. The daylight-saving test changes the JVM default time
 * zone, which is not restored afterwards.
 */
package com.gardenia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardenia.decode.Decode_Daily;
import com.gardenia.decode.Decode_Summary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	@Test
	public void firstOpenCreatesTheTables() {
		SQLiteDatabase db = new DatabaseHandler(RuntimeEnvironment.getApplication()).getReadableDatabase();
		List<String> tables = new ArrayList<String>();
		// Only membership is checked, so extra tables do not fail the test.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		while (c.moveToNext()) tables.add(c.getString(0));
		c.close();
		for (String t : new String[] { "device_summary", "daily_data", "minute_data", "session_data", "timezone_check_dst" })
			assertTrue(t + " in " + tables, tables.contains(t));
	}

	@Test
	public void syncedDayDecodesAndStores() throws Exception {
		// Two basic 16-byte records: 2015-06-14 and a day dated 13-xx-xx, which is dropped.
		byte[] raw = new byte[32];
		// Bytes 0–2 hold day, month and two-digit year, giving "15-06-14". The two-byte fields are
		// little-endian: 16 + 39 * 256 = 10000 and 0xE8 + 3 * 256 = 1000.
		raw[0] = 14; raw[1] = 6; raw[2] = 15;
		raw[4] = 16; raw[5] = 39; // distance 10000
		raw[8] = (byte) 0xE8; raw[9] = 3; // 1000 steps
		raw[12] = 50; // 50 calories
		raw[16] = 1; raw[17] = 1; raw[18] = 13;
		raw[24] = 9;
		ArrayList<Data_Daily> days = new Decode_Daily(raw).decode();
		assertEquals(1, days.size());

		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.DailyCreateData("band", days);
		Data_Daily day = db.DailyReadData("band", "15-06-14");
		assertEquals("15-06-14", day.getDate());
		assertEquals(10000, day.getDistance());
		assertEquals(1000, day.getStep());
		assertEquals(50, day.getCalories());
		// When no row exists for a date, DailyReadData returns a record dated "----", which shows
		// the month-13 record never reached the table.
		assertEquals("----", db.DailyReadData("band", "13-01-01").getDate());
	}

	/**
	 * Returns the first column of the first row. It is used for COUNT(*) and single-value queries,
	 * which always return a row.
	 */
	private int first(DatabaseHandler db, String sql) {
		Cursor c = db.getReadableDatabase().rawQuery(sql, null);
		c.moveToFirst();
		int v = c.getInt(0);
		c.close();
		return v;
	}

	@Test
	public void daylightSavingSwitchKeepsItsMinutes() {
		// The minute tables are named by local date and offset, so the zone must be fixed before
		// any minutes are stored.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		long start = 1425797700000L; // 2015-03-08 01:55 EST: six minutes before the switch to EDT, five after
		ArrayList<Data_Fourbyte> minutes = new ArrayList<Data_Fourbyte>();
		for (int i = 0; i < 11; i++) {
			Data_Fourbyte m = new Data_Fourbyte(0, 1, 10, 1, false, false);
			m.setStartTime(start + i * 60000L);
			minutes.add(m);
		}
		// The day's minute table is created before minutes are stored into it.
		db.MinuteDataTableCreate(start, false);
		db.MinuteCreateData("band", minutes, false);
		// The six minutes before the switch stay in the base table, and the five after it go to
		// the table with suffix _0.
		assertEquals(6, first(db, "SELECT COUNT(*) FROM minute_data_2015_03_08"));
		assertEquals(5, first(db, "SELECT COUNT(*) FROM minute_data_2015_03_08_0"));
		// After an offset change the switch makes _1 and a spare _2; the minutes go to _1, the spare goes.
		db.MinuteCreateData("band", minutes, true);
		assertEquals(5, first(db, "SELECT COUNT(*) FROM minute_data_2015_03_08_1"));
		// Then a new day's minutes go to the one table that decoding made for that day.
		long later = start + 2 * 86400000L; // 2015-03-10
		// The first minute is moved to two days later and stored alone, so only that day's table
		// should gain a row.
		db.MinuteDataTableCreate(later, true);
		minutes.get(0).setStartTime(later);
		db.MinuteCreateData("band", new ArrayList<Data_Fourbyte>(minutes.subList(0, 1)), true);
		assertEquals(1, first(db, "SELECT COUNT(*) FROM minute_data_2015_03_10"));

		// A sleep-only recalculation of a split day keeps the base row's steps.
		db.DailyUpdatDate("band", "15-03-08", 0, 1000, 0, 0, 0, 0, 0);
		db.DailyReCalcuateData("band", "15-03-08", true);
		// The step count set by DailyUpdatDate must survive the recalculation unchanged.
		assertEquals(1000, first(db, "SELECT daily_step FROM daily_data WHERE data_date = '15-03-08'"));
	}

	@Test
	public void summaryDecodesAndStores() {
		// The summary body is 23 bytes; only the bytes that the assertions check are set.
		byte[] raw = new byte[23];
		raw[0] = 20; raw[1] = 8;
		raw[4] = 30; raw[5] = 12; raw[6] = 9; raw[7] = 4; // daily total, pointer; session total, pointer
		Data_Summary summary = new Decode_Summary(raw).decode();
		// UUID and version are set on the decoded object before storing, because the stored row is
		// looked up by that UUID.
		summary.setUUID("band");
		summary.setVersion("MKT13069A_V2");
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.SummaryCreateData(summary);
		Data_Summary stored = db.SummaryReadData("band");
		assertEquals(9, stored.getTotalSession());
		assertEquals(4, stored.getPointerSession());
		assertEquals("MKT13069A_V2", stored.getVersion());
	}
}
