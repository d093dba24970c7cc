/*
 * Part of a wristband Android Service that turns the band's summary reply into a plan for the next
 * download. Incoming hex text lines are buffered until one starts with "FF FF". The first two
 * buffered lines are then cut into 32 bytes, decoded according to the stored model name, and
 * compared with the summary last stored for the same device address. From that comparison the code
 * sets how many minute records (a ring of 10080 slots) and daily records (a ring of 30) to read,
 * then posts the matching read task on a Handler bound to the calling thread's Looper.
 * handleSummaryLine runs first, and its reset branch creates the tracker that
 * handleResetSummaryLine depends on; small helpers build commands and broadcast the connected
 * state.
 */
package com.fenvinia.smartband_sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class WristBand extends Service {

	public int state2 = 0;
	/**
	 * Cleared on the normal and incremental summary paths and set on both reset paths.
	 */
	boolean busy2 = false;
	int mode = 1;
	/**
	 * Summary decoded most recently from the band; the swim, run and cycle counts are copied from
	 * it each time it is replaced.
	 */
	public com.fenvinia.model.DailyRecord currentRecord;
	boolean autoSync = true;
	public boolean connected = false;
	/**
	 * Key used to load and delete the stored summary, and copied into each new summary before
	 * comparison.
	 */
	public String deviceAddress = null;
	public boolean connected2 = false;
	boolean fastMode = false;
	int dataIndex = 0;
	/**
	 * Number of daily records to read next: how far the daily pointer moved in its ring of 30,
	 * capped by the summary's dailyCount on the incremental and full paths.
	 */
	int dailyCounter2;
	public Calendar calendar = Calendar.getInstance();
	public SharedPreferences prefs;
	/**
	 * Holds the last summary per device address; a null from getSummary is treated as no earlier
	 * sync.
	 */
	public com.fenvinia.model.DeviceInfo database;
	/**
	 * Hex text packets for handleSummaryLine; entries 0 and 1 are read once an "FF FF" line
	 * arrives, and nothing here removes entries.
	 */
	ArrayList bitmapLines = new ArrayList();
	/**
	 * Same buffering as bitmapLines, but for handleResetSummaryLine.
	 */
	ArrayList completedTasks = new ArrayList();
	ArrayList pendingPackets = new ArrayList();
	int swimCount = 0;
	int runCount = 0;
	int cycleCount = 0;
	public static int createdCount = 0;
	public static boolean scanning = false;
	public static int retryCount = 0;
	/**
	 * Rebuilt from the new summary's workoutCount each time a summary is decoded.
	 */
	com.fenvinia.ulity.SummaryPageState hartHistory;
	/**
	 * Reset tracker, assigned only in handleSummaryLine's reset branch; handleResetSummaryLine
	 * uses it without a null check, so that branch must have run first.
	 */
	com.fenvinia.ulity.HeartTracker dailyCounter;
	BluetoothAdapter bluetoothAdapter;
	/**
	 * Shared link used to drop the connection; each failure point passes its own code (32, 33, 37,
	 * 38, 39).
	 */
	static BluetoothLEService_WristBand bleService = null;

	/**
	 * Buffers one packet line and, on an "FF FF" line, decodes the summary and picks one of three
	 * next steps: an incremental minute read when a stored summary exists with the same reset
	 * count, reset handling when the band reports resets, or a full read otherwise.
	 */
	static void handleSummaryLine(WristBand band, String line) {
		band.bitmapLines.add(line);
		if (line.startsWith("FF FF")) {
			// Collect the 32 summary bytes from the hex text of the first two packets
			byte[] summaryBytes = new byte[32];
			int charIndex = 0;
			int byteIndex = 0;
			while (true) {
				// Packet one's bytes start at character 12, after four "XX " groups, and each byte
				// takes three characters. A 59-character line (20 bytes, single spaces) gives
				// pairs at 12, 15, … 57, so 16 bytes; packet two then starts at character 6 and
				// supplies the other 16.
				int hexStart = charIndex + 12;
				try {
					// Once packet one is used up, packet two fills the rest and the outer loop
					// ends; if packet two is short, the remaining bytes stay zero.
					if (hexStart >= ((String) band.bitmapLines.get(0)).length() - 1) {
						int secondIndex = 0;
						while (secondIndex + 6 < ((String) band.bitmapLines.get(1)).length() - 1) {
							int value = Integer.parseInt("" + ((String) band.bitmapLines.get(1)).charAt(secondIndex + 6)
									+ ((String) band.bitmapLines.get(1)).charAt(secondIndex + 7), 16);
							int nextIndex = byteIndex + 1;
							summaryBytes[byteIndex] = (byte) value;
							if (nextIndex == 32) {
								break;
							}
							secondIndex += 3;
							byteIndex = nextIndex;
						}
						break;
					}
					summaryBytes[byteIndex] = (byte) Integer.parseInt("" + ((String) band.bitmapLines.get(0)).charAt(charIndex + 12)
							+ ((String) band.bitmapLines.get(0)).charAt(charIndex + 13), 16);
					charIndex += 3;
					byteIndex++;
				} catch (Exception e) {
					logToFile("HARTSDK : disconnect(32)");
					bleService.disconnect(32);
					return;
				}
			}
			com.fenvinia.protocol.decoder.SummaryDecoder decoder = new com.fenvinia.protocol.decoder.SummaryDecoder(summaryBytes);
			com.fenvinia.model.DailyRecord newSummary;
			// An unset model name falls through to the default decoder.
			if (band.prefs.getString("WristBand_Model", "").startsWith("MKT16038")) {
				newSummary = decoder.decodeMkt16038();
			} else {
				newSummary = decoder.decodeDefault();
			}
			logToFile("HARTSDK 8083 : First_Summary_Get " + newSummary.latestDate + "|" + newSummary.latestTime + "|" + newSummary.summaryValue + "|" + newSummary.pointerMinute + "|" + newSummary.resetTimes
					+ "| Daily: " + newSummary.dailyCount + "|" + newSummary.dailyPointer);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
			Calendar now = Calendar.getInstance();
			// The band's date and time, logged just above, are replaced by the phone clock with
			// seconds zeroed, so every later minute comparison uses phone times.
			now.set(Calendar.SECOND, 0);
			newSummary.latestDate = dateFormat.format(now.getTime());
			newSummary.latestTime = timeFormat.format(now.getTime());
			logToFile("HARTSDK 8095 : Set CurrentTime : NewSummary.LatesDate " + newSummary.latestDate + "|" + newSummary.latestTime);
			// Continues only when raw bytes 0 and 1 are 20 and 8, or 21 and 8; any other pair
			// disconnects with code 33.
			if ((decoder.rawData[1] == 8 && decoder.rawData[0] == 20 || decoder.rawData[1] == 8 && decoder.rawData[0] == 21 ? 1 : 0) == 0) {
				logToFile("HARTSDK : disconnect(33)");
				bleService.disconnect(33);
				return;
			}
			newSummary.deviceAddress = band.deviceAddress;
			com.fenvinia.model.DailyRecord oldSummary = band.database.getSummary(band.deviceAddress);
			logToFile("HARTSDK : 8102 : OldSummary = ".concat(String.valueOf(oldSummary)));
			// A stored minute pointer ahead of the new one deletes the stored summary and nulls
			// oldSummary, which rules out the incremental branch below.
			if (oldSummary != null && oldSummary.pointerMinute > newSummary.pointerMinute) {
				logToFile("HARTSDK : 8106 : db.SummaryDeleteData : NewSummary_PointerMinute = " + newSummary.pointerMinute);
				band.database.deleteSummary(band.deviceAddress);
				oldSummary = null;
			}
			int workoutCount = newSummary.workoutCount;
			band.hartHistory = new com.fenvinia.ulity.SummaryPageState(workoutCount);
			logToFile("HARTSDK : 8125 : NewSummary.getLatestDate().startsWith_13 = " + newSummary.latestDate);
			logToFile("HARTSDK : 8125 : NewSummary.getLatestTime().startsWith_13 = " + newSummary.latestTime);
			logToFile("HARTSDK : 8125 : NewSummary.getPointerMinute().startsWith_13 = " + newSummary.pointerMinute);
			logToFile("HARTSDK : 8131 : NewSummary_getResetTimes = " + newSummary.resetTimes);
			logToFile("HARTSDK : 8131 : Past_Summary_Reset_Times = " + band.prefs.getInt("Past_Summary_Reset_Times", 0));
			// Incremental path: a stored summary exists and the reset count equals the one saved
			// under Past_Summary_Reset_Times, which defaults to 0.
			if (oldSummary != null && !newSummary.latestDate.startsWith("13") && newSummary.resetTimes == band.prefs.getInt("Past_Summary_Reset_Times", 0)) {
				logToFile("HARTSDK : 8280 : Nordic_Decode_SummaryData_1");
				band.busy2 = false;
				Calendar oldTime = Calendar.getInstance();
				Calendar newTime = Calendar.getInstance();
				SimpleDateFormat dayFormat = new SimpleDateFormat("yy-MM-dd");
				try {
					// If either parse fails, both calendars stay at about the same instant, so the
					// gap is near zero and the within-a-week branch runs.
					oldTime.setTime(dayFormat.parse(oldSummary.latestDate));
					newTime.setTime(dayFormat.parse(newSummary.latestDate));
				} catch (Exception e) {}
				int minutesToRead;
				// A week or more apart: read the whole minute buffer
				if (newTime.getTimeInMillis() - oldTime.getTimeInMillis() >= 604800000L) {
					// 10080 is the number of minutes in seven days; a wrapped ring is read whole,
					// otherwise every slot up to the pointer.
					if (!newSummary.minuteRowOver) {
						minutesToRead = newSummary.pointerMinute;
						logToFile("HARTSDK 8297 : NumberOfMDataGet_1 = ".concat(String.valueOf(minutesToRead)));
					} else {
						minutesToRead = 10080;
						logToFile("HARTSDK 8300 : NumberOfMDataGet_2  = 10080");
					}
				} else {
					// Within a week, the pointer distance is taken around the 10080 ring: old
					// 10000 and new 50 gives 10080 - 10000 + 50 = 130.
					if (newSummary.pointerMinute >= oldSummary.pointerMinute) {
						minutesToRead = newSummary.pointerMinute - oldSummary.pointerMinute;
						logToFile("HARTSDK 8305 : NumberOfMDataGet_3  = ".concat(String.valueOf(minutesToRead)));
					} else {
						minutesToRead = 10080 - oldSummary.pointerMinute + newSummary.pointerMinute;
						logToFile("HARTSDK 8308 : NumberOfMDataGet_4  = ".concat(String.valueOf(minutesToRead)));
					}
					// 20000 exceeds any ring distance, so if the timestamps fail to parse, the cap
					// below leaves minutesToRead unchanged.
					int minutesBetween = 20000;
					SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
					try {
						oldTime.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf(oldSummary.latestDate)).append(" ").append(oldSummary.latestTime)
								.toString()));
						newTime.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf(newSummary.latestDate)).append(" ").append(newSummary.latestTime)
								.toString()));
						oldTime.set(Calendar.SECOND, 0);
						newTime.set(Calendar.SECOND, 0);
						minutesBetween = Math.abs((int) ((newTime.getTimeInMillis() - oldTime.getTimeInMillis()) / 60000L));
					} catch (Exception e) {}
					// No more minutes are read than have elapsed: a distance of 130 with 90
					// minutes between the stamps reads 90.
					if (minutesToRead > minutesBetween) {
						minutesToRead = minutesBetween;
					}
					logToFile("HARTSDK 8334 : PointerAddress_1 : CompareTimePointer = ".concat(String.valueOf(minutesBetween)));
				}
				logToFile("HARTSDK 8337 : PointerAddress_1 : Old_Date = " + oldSummary.latestDate + " " + oldSummary.latestTime);
				logToFile("HARTSDK 8337 : PointerAddress_1 : New_Date = " + newSummary.latestDate + " " + newSummary.latestTime);
				logToFile("HARTSDK 8337 : PointerAddress_1 : Read Minute: " + minutesToRead + "   " + oldSummary.pointerMinute + "   " + newSummary.pointerMinute);
				band.currentRecord = newSummary;
				band.swimCount = band.currentRecord.swimCount;
				band.runCount = band.currentRecord.runCount;
				band.cycleCount = band.currentRecord.cycleCount;
				logToFile("HARTSDK 8347 : S/R/C " + band.swimCount + "|" + band.runCount + "|" + band.cycleCount);
				if (newSummary.latestDate.startsWith("13")) {
					logToFile("HARTSDK 8339 : NewSummary.getLatestDate().startsWith = 13");
					SimpleDateFormat todayFormat = new SimpleDateFormat("yy-MM-dd");
					Calendar today = Calendar.getInstance();
					newSummary.latestDate = todayFormat.format(today.getTime());
					newSummary.latestTime = new SimpleDateFormat("HH:mm:ss").format(today.getTime());
				}
				// Same ring logic for the 30 daily slots, where equal pointers count as a full
				// wrap of 30. Old 28 and new 3 gives 30 - 28 + 3 = 5, and the result is then
				// capped by dailyCount.
				if (band.currentRecord.dailyPointer > oldSummary.dailyPointer) {
					band.dailyCounter2 = band.currentRecord.dailyPointer - oldSummary.dailyPointer;
				} else {
					band.dailyCounter2 = 30 - oldSummary.dailyPointer + band.currentRecord.dailyPointer;
				}
				if (band.dailyCounter2 > band.currentRecord.dailyCount) {
					band.dailyCounter2 = band.currentRecord.dailyCount;
				}
				// Even with delay 0, the task runs on a later turn of this thread's Looper, after
				// this method returns.
				new Handler().postDelayed(new NordicMinuteReadTask(band, minutesToRead), 0L);
				return;
			}
			// Reset path: the band reports resets but the incremental test failed, so a
			// HeartTracker is built from the reset count and fed the new stamp. The reset summary
			// request follows 500 ms later.
			if (newSummary.resetTimes > 0 && !newSummary.latestDate.startsWith("13")) {
				logToFile("HARTSDK : 8131 : NewSummary_getResetTimes = " + newSummary.resetTimes);
				band.busy2 = true;
				band.currentRecord = newSummary;
				band.dailyCounter = new com.fenvinia.ulity.HeartTracker(newSummary.resetTimes);
				band.dailyCounter.update(band.currentRecord.latestDate, band.currentRecord.latestTime, band.currentRecord.pointerMinute);
				logToFile("HARTSDK : 8152 : BeforeHandler and GetPresentNumber = " + band.dailyCounter.presentNumber);
				logToFile("HARTSDK : 8152 : BeforeHandler and GetPastNumber = " + band.dailyCounter.pastNumber);
				new Handler().postDelayed(new ResetSummaryReadTask(band), 500L);
				return;
			}
			band.busy2 = false;
			if (newSummary.latestDate.startsWith("13")) {
				SimpleDateFormat todayFormat = new SimpleDateFormat("yy-MM-dd");
				Calendar today = Calendar.getInstance();
				newSummary.latestDate = todayFormat.format(today.getTime());
				newSummary.latestTime = new SimpleDateFormat("HH:mm:ss").format(today.getTime());
			}
			band.currentRecord = newSummary;
			band.swimCount = band.currentRecord.swimCount;
			band.runCount = band.currentRecord.runCount;
			band.cycleCount = band.currentRecord.cycleCount;
			// Full path: reads the whole minute ring if it has wrapped, else every minute up to
			// the pointer. Daily records are read the same way up to 30, capped by dailyCount.
			int minutesToRead = !newSummary.minuteRowOver ? newSummary.pointerMinute : 10080;
			band.dailyCounter2 = newSummary.dailyRowOver ? 30 : newSummary.dailyPointer;
			if (band.dailyCounter2 > band.currentRecord.dailyCount) {
				band.dailyCounter2 = band.currentRecord.dailyCount;
			}
			// MinuteReadTask runs 1200 ms later on the calling thread's Looper.
			new Handler().postDelayed(new MinuteReadTask(band, minutesToRead), 1200L);
			return;
		}
	}

	static byte[] buildCommand33() {
		return new byte[]{33};
	}

	// Packs an "XX:XX:XX:XX:XX:XX" address into a command, bytes in reverse order
	static byte[] buildAddressCommand(String address) {
		// Byte 0 is opcode 16. For "AA:BB:CC:DD:EE:FF" the result is {16, 0xFF, 0xEE, 0xDD, 0xCC,
		// 0xBB, 0xAA}. The input needs at least 17 characters with hex pairs at offsets 0, 3, …
		// 15; the separators are not checked, and a short string or bad hex throws.
		byte[] command = new byte[7];
		command[0] = 16;
		command[6] = (byte) Integer.parseInt(address.subSequence(0, 2).toString(), 16);
		command[5] = (byte) Integer.parseInt(address.subSequence(3, 5).toString(), 16);
		command[4] = (byte) Integer.parseInt(address.subSequence(6, 8).toString(), 16);
		command[3] = (byte) Integer.parseInt(address.subSequence(9, 11).toString(), 16);
		command[2] = (byte) Integer.parseInt(address.subSequence(12, 14).toString(), 16);
		command[1] = (byte) Integer.parseInt(address.subSequence(15, 17).toString(), 16);
		return command;
	}

	static void clearFastMode(WristBand band) {
		band.fastMode = false;
	}

	/**
	 * Handles the summary fetched after a reset. The byte assembly bounds both loops and has no
	 * catch, so fewer than two lines or bad hex throws to the caller instead of disconnecting. The
	 * minute range is worked out relative to the last reset recorded after the stored summary.
	 */
	static void handleResetSummaryLine(WristBand band, String line) {
		band.completedTasks.add(line);
		if (line.startsWith("FF FF")) {
			// Collect the 32 summary bytes from the hex text of the first two packets
			byte[] summaryBytes = new byte[32];
			int charIndex = 0;
			int byteIndex = 0;
			while (byteIndex < summaryBytes.length && charIndex + 12 < ((String) band.completedTasks.get(0)).length() - 1) {
				summaryBytes[byteIndex] = (byte) Integer.parseInt("" + ((String) band.completedTasks.get(0)).charAt(charIndex + 12)
						+ ((String) band.completedTasks.get(0)).charAt(charIndex + 13), 16);
				charIndex += 3;
				byteIndex++;
			}
			int secondIndex = 0;
			while (byteIndex < summaryBytes.length && secondIndex + 6 < ((String) band.completedTasks.get(1)).length() - 1) {
				int value = Integer.parseInt("" + ((String) band.completedTasks.get(1)).charAt(secondIndex + 6)
						+ ((String) band.completedTasks.get(1)).charAt(secondIndex + 7), 16);
				int nextIndex = byteIndex + 1;
				summaryBytes[byteIndex] = (byte) value;
				if (nextIndex == 32) {
					break;
				}
				secondIndex += 3;
				byteIndex = nextIndex;
			}
			band.busy2 = true;
			com.fenvinia.protocol.decoder.SummaryDecoder decoder = new com.fenvinia.protocol.decoder.SummaryDecoder(summaryBytes);
			com.fenvinia.model.DailyRecord newSummary;
			if (band.prefs.getString("WristBand_Model", "").startsWith("MKT16038")) {
				newSummary = decoder.decodeMkt16038();
			} else {
				newSummary = decoder.decodeDefault();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
			Calendar now = Calendar.getInstance();
			now.set(Calendar.SECOND, 0);
			newSummary.latestDate = dateFormat.format(now.getTime());
			newSummary.latestTime = timeFormat.format(now.getTime());
			logToFile("HartSDK : 8132 : CurrentTime(Second 0) = " + now.getTimeInMillis());
			// The tracker receives the phone-time stamp and the new pointer before its
			// resetRecords are read below.
			band.dailyCounter.update(newSummary.latestDate, newSummary.latestTime, newSummary.pointerMinute);
			newSummary.deviceAddress = band.deviceAddress;
			com.fenvinia.model.DailyRecord oldSummary = band.database.getSummary(band.deviceAddress);
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Calendar oldTime = Calendar.getInstance();
			// With no stored summary, a record dated 13-01-01 00:00:00 with zero pointers is used,
			// so the date parse below has a valid string.
			if (oldSummary == null) {
				oldSummary = new com.fenvinia.model.DailyRecord(0, 0, 0, 0, 0, 0, 0, "00:00:00", "13-01-01");
			}
			logToFile("HartSDK : 8150 : OldSummary_DataTime = " + oldSummary.latestDate + " " + oldSummary.latestTime);
			ArrayList resetRecords = band.dailyCounter.resetRecords;
			try {
				oldTime.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf(oldSummary.latestDate)).append(" ").append(oldSummary.latestTime)
						.toString()));
			} catch (Exception e) {
				logToFile("HARTSDK : disconnect(37)");
				bleService.disconnect(37);
				return;
			}
			// resetRecords needs at least one entry, and two when rowOver is set; a missing entry
			// throws here or below. Each entry is a HashMap holding Data_Reset_Date and
			// Data_Reset_Time, with Data_Reset_Minute_Pointer also read from entry 1.
			logToFile("HartSDK 8166 : CheckOldSummary_DataTime = " + (String) ((HashMap) resetRecords.get(0)).get("Data_Reset_Date") + " "
					+ (String) ((HashMap) resetRecords.get(0)).get("Data_Reset_Time"));
			Calendar resetTime = Calendar.getInstance();
			try {
				resetTime.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf((String) ((HashMap) resetRecords.get(0))
						.get("Data_Reset_Date"))).append(" ")
						.append((String) ((HashMap) resetRecords.get(0)).get("Data_Reset_Time")).toString()));
			} catch (Exception e) {
				logToFile("HARTSDK : disconnect(38)");
				bleService.disconnect(38);
				return;
			}
			logToFile("HartSDK 8184 : SummaryPacket_RowOver = " + band.dailyCounter.rowOver);
			// When rowOver is set and the stored summary is older than reset record 1, reading
			// restarts from that reset: its date, time and minute pointer replace the stored ones.
			// Otherwise rowOver is cleared, so the wrap rules below don't apply.
			if (band.dailyCounter.rowOver) {
				try {
					resetTime.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf((String) ((HashMap) resetRecords.get(1))
							.get("Data_Reset_Date"))).append(" ")
							.append((String) ((HashMap) resetRecords.get(1)).get("Data_Reset_Time")).toString()));
				} catch (Exception e) {
					logToFile("HARTSDK : disconnect(39)");
					bleService.disconnect(39);
					return;
				}
				if (oldTime.getTimeInMillis() < resetTime.getTimeInMillis()) {
					oldSummary.latestDate = (String) ((HashMap) resetRecords.get(1)).get("Data_Reset_Date");
					oldSummary.latestTime = (String) ((HashMap) resetRecords.get(1)).get("Data_Reset_Time");
					oldSummary.pointerMinute = (Integer) ((HashMap) resetRecords.get(1)).get("Data_Reset_Minute_Pointer");
				} else {
					band.dailyCounter.rowOver = false;
				}
			}
			Calendar oldDateTime = Calendar.getInstance();
			Calendar newDateTime = Calendar.getInstance();
			SimpleDateFormat compareFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			try {
				logToFile("HARTSDK 8580 : Old_Date = " + oldSummary.latestDate + " " + oldSummary.latestTime);
				logToFile("HARTSDK 8581 : New_Date = " + newSummary.latestDate + " " + newSummary.latestTime);
				oldDateTime.setTime(compareFormat.parse(new StringBuilder(String.valueOf(oldSummary.latestDate)).append(" ").append(oldSummary.latestTime)
						.toString()));
				newDateTime.setTime(compareFormat.parse(new StringBuilder(String.valueOf(newSummary.latestDate)).append(" ").append(newSummary.latestTime)
						.toString()));
			} catch (Exception e) {}
			int minutesToRead;
			// Stamps a day or more apart (86400000 ms).
			if (newDateTime.getTimeInMillis() - oldDateTime.getTimeInMillis() >= 86400000L) {
				if (!newSummary.minuteRowOver) {
					if (newSummary.pointerMinute >= oldSummary.pointerMinute) {
						minutesToRead = newSummary.pointerMinute - oldSummary.pointerMinute;
					} else {
						minutesToRead = 10080 - oldSummary.pointerMinute + newSummary.pointerMinute;
					}
					// After a reset wrap, the distance is always taken across the ring end; for
					// example, old 9000 and new 500 gives 10080 - 9000 + 500 = 1580.
					if (band.dailyCounter.rowOver) {
						minutesToRead = 10080 - oldSummary.pointerMinute + newSummary.pointerMinute;
					}
				} else {
					// If the minute ring has wrapped, all 10080 minutes are read unless rowOver is
					// set, in which case the pointer distance is used. The strict comparison makes
					// equal pointers read a full 10080.
					minutesToRead = 10080;
					if (band.dailyCounter.rowOver) {
						if (newSummary.pointerMinute > oldSummary.pointerMinute) {
							minutesToRead = newSummary.pointerMinute - oldSummary.pointerMinute;
						} else {
							minutesToRead = 10080 - oldSummary.pointerMinute + newSummary.pointerMinute;
						}
					}
				}
			} else {
				// Under a day apart, the ring distance is used and then checked against the
				// minutes actually elapsed.
				if (newSummary.pointerMinute >= oldSummary.pointerMinute) {
					minutesToRead = newSummary.pointerMinute - oldSummary.pointerMinute;
				} else {
					minutesToRead = 10080 - oldSummary.pointerMinute + newSummary.pointerMinute;
				}
				int minutesBetween = 20000;
				SimpleDateFormat minuteFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
				try {
					oldDateTime.setTime(minuteFormat.parse(new StringBuilder(String.valueOf(oldSummary.latestDate)).append(" ").append(oldSummary.latestTime)
							.toString()));
					newDateTime.setTime(minuteFormat.parse(new StringBuilder(String.valueOf(newSummary.latestDate)).append(" ").append(newSummary.latestTime)
							.toString()));
					minutesBetween = (int) (Math.abs(newDateTime.getTimeInMillis() - oldDateTime.getTimeInMillis()) / 60000L);
					logToFile("HARTSDK 8643 : CompareTimePointer = ".concat(String.valueOf(minutesBetween)));
				} catch (Exception e) {}
				// A distance one short of the elapsed minutes is raised to match, so 59 with 60
				// elapsed reads 60; any larger distance is cut to the elapsed count.
				if (minutesToRead + 1 == minutesBetween) {
					minutesToRead = minutesBetween;
				} else if (minutesToRead > minutesBetween) {
					minutesToRead = minutesBetween;
				}
			}
			int workoutCount = newSummary.workoutCount;
			logToFile("HARTSDK 8184 : Number of workout will get: ".concat(String.valueOf(workoutCount)));
			band.hartHistory = new com.fenvinia.ulity.SummaryPageState(workoutCount);
			band.currentRecord = newSummary;
			band.swimCount = band.currentRecord.swimCount;
			band.runCount = band.currentRecord.runCount;
			band.cycleCount = band.currentRecord.cycleCount;
			// The tracker is given the final summary stamp and pointer before the minute read
			// starts.
			band.dailyCounter.update(newSummary.latestDate, newSummary.latestTime, newSummary.pointerMinute);
			if (newSummary.latestDate.startsWith("13")) {
				SimpleDateFormat todayFormat = new SimpleDateFormat("yy-MM-dd");
				Calendar today = Calendar.getInstance();
				newSummary.latestDate = todayFormat.format(today.getTime());
				newSummary.latestTime = new SimpleDateFormat("HH:mm:ss").format(today.getTime());
			}
			logToFile("HARTSDK 8678 : Read Minute: " + minutesToRead + "   " + oldSummary.pointerMinute + "   " + newSummary.pointerMinute);
			// Daily records to read: 30 when the daily ring has wrapped, else the daily pointer.
			band.dailyCounter2 = newSummary.dailyRowOver ? 30 : newSummary.dailyPointer;
			logToFile("HARTSDK 8694 : B");
			// ResetMinuteReadTask runs 500 ms later on the calling thread's Looper.
			new Handler().postDelayed(new ResetMinuteReadTask(band, minutesToRead), 500L);
			return;
		}
	}

	/**
	 * Saves the address under Pairing_Device_Address, then broadcasts it as Device_ID. commit()
	 * completes the write before the broadcast is sent, so the saved address is already in place
	 * when the broadcast goes out.
	 */
	final void Send_Status_Connected(String address) {

		logToFile("2127 : Send_Status_Connected: "+address);
		Intent intent = new Intent("com.wristband.status.connected.hartmann");
		prefs.edit().putString("Pairing_Device_Address", address).commit();
		intent.putExtra("Device_ID", address);
		sendBroadcast(intent);
	}

}
