package com.gardenia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardenia.decode.Decode_Daily;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

	@Test
	public void firstOpenCreatesTheTables() {
		SQLiteDatabase db = new DatabaseHandler(RuntimeEnvironment.getApplication()).getReadableDatabase();
		List<String> tables = new ArrayList<String>();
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
		assertEquals("----", db.DailyReadData("band", "13-01-01").getDate());
	}
}
