/*
 * Runs as an Android service that pulls stored activity data from a wrist band over Bluetooth LE
 * and writes it to a local database. Each handler adds incoming text lines of space-separated hex
 * bytes to receivedLines until a line starting with "FF FF" arrives, then rebuilds the bytes and
 * parses them. A reset summary comes first and sets how many minute, daily and session records to
 * fetch. Minute data is followed by daily data and then session data (the last two skipped when
 * their count is zero), and finishSync writes everything at the end. A failed step disconnects
 * through the shared bleService with a step-specific numeric code.
 */
package com.fenvinia.smartband_sdk;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.model.DailyRecord;
import com.fenvinia.model.DailySaveData;
import com.fenvinia.model.DeviceInfo;
import com.fenvinia.model.SessionData;
import com.fenvinia.parser.DailyDataParser;
import com.fenvinia.parser.MinuteDataParser;
import com.fenvinia.parser.SessionDataParser;
import com.fenvinia.parser.SummaryParser;
import com.fenvinia.ulity.AlarmManager_Noti;
import com.fenvinia.ulity.DailyDataCounter;
import com.fenvinia.ulity.MinuteDataCounter;
import com.fenvinia.ulity.ResetHistory;
import com.fenvinia.ulity.SessionDataCounter;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

@SuppressLint("SimpleDateFormat")
public class WristBand extends Service {
	public static int createdCount = 0;
	public static boolean scanning = false;
	/**
	 * Shared by every instance; the handlers below call disconnect on it with a code that
	 * identifies the failing step (16, 20 to 24, 28 to 30).
	 */
	static BluetoothLEService_WristBand bleService = null;
	String deviceModel;
	/**
	 * Heart-rate entries saved by finishSync, which then sets this field to null.
	 */
	ArrayList heartRateList;
	/**
	 * Raw minute packets, one per finished transfer; recreated by handleResetSummary and by
	 * finishSync, and parsed together once the minute counter is complete.
	 */
	ArrayList pendingRecords;
	Timer dataTimer;
	/**
	 * Hex text lines of the transfer in progress; index 0 holds bytes from column 12, later lines
	 * hold bytes from column 6.
	 */
	ArrayList receivedLines;
	int frameCount;
	/**
	 * Built from the latest reset summary; the daily and session totals decide which transfer
	 * follows the minute data, and finishSync requires the parsed minute count to equal
	 * minuteCounter.total.
	 */
	MinuteDataCounter minuteCounter;
	DailyDataCounter dailyCounter;
	SessionDataCounter sessionCounter;
	ResetHistory resetHistory;
	ArrayList hourlyRecords;
	ArrayList dailyData;
	ArrayList calorieList;
	/**
	 * Local store keyed by deviceAddress; its last saved record is the baseline for the next
	 * sync's time and pointer arithmetic.
	 */
	public DeviceInfo database;
	public Timer timer;
	/**
	 * Summary from the latest reset summary; its date and time end the minute parsing, and
	 * finishSync saves it in place of the stored record.
	 */
	public DailyRecord currentRecord;
	boolean fwUpdating;
	boolean busy3;
	File cacheFile;
	/**
	 * Set to 4 once a reset summary has been handled.
	 */
	public int state2 = 0;
	/**
	 * Set when a reset summary is parsed; makes minute parsing use the reset history.
	 */
	boolean busy2 = false;
	boolean alarmSet2 = false;
	boolean dataRequested = false;
	/**
	 * Compared with the uppercase hex CRC32 of the bundled image in openVerifiedImage.
	 */
	private String expectedChecksum = "EE4425A6";
	int mode = 1;
	boolean autoSync = true;
	public boolean connected = false;
	public String deviceAddress = null;
	public boolean connected2 = false;
	Boolean boundFlag = Boolean.FALSE;
	Boolean connectEnabled = Boolean.FALSE;
	/**
	 * Chooses 500 ms instead of 250 ms between request posts; finishSync switches it on.
	 */
	boolean fastMode = false;
	int dataIndex = 0;
	int intervalRequestCount = 0;
	/**
	 * Holds the time of the newest reset entry after a reset summary is handled.
	 */
	public Calendar calendar = Calendar.getInstance();
	ArrayList completedTasks = new ArrayList<>();
	boolean commandsEnabled = true;

	/**
	 * Collects reset-summary lines and, on the "FF FF" line, decodes a 32-byte summary, works out
	 * how many minute records have accumulated since the stored baseline, creates the three
	 * counters and posts the first minute request.
	 */
	static void handleResetSummary(WristBand band, String line) {
		logToFile("Request Reset Summary");
		logDebug(line);
		band.receivedLines.add(line);
		// Earlier lines only accumulate; nothing is decoded until a line starting with "FF FF"
		// arrives.
		if (line.startsWith("FF FF")) {
			// Hex bytes start at column 12 of the first line and column 6 of the next ones
			byte[] summaryBytes = new byte[32];
			int byteIndex = 0;
			int charIndex = 0;
			// Each byte takes three characters, two hex digits and a space, so charIndex steps by
			// 3; decoding stops at 32 bytes.
			while (charIndex + 12 < ((String) band.receivedLines.get(0)).length() - 1 && byteIndex < summaryBytes.length) {
				summaryBytes[byteIndex] = (byte) Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(charIndex + 12)
						+ ((String) band.receivedLines.get(0)).charAt(charIndex + 13), 16);
				charIndex += 3;
				byteIndex++;
			}
			int nextCharIndex = 0;
			// The second stored line is read whenever the first yields fewer than 32 bytes, so it
			// must already be in the list.
			while (byteIndex < summaryBytes.length && nextCharIndex + 6 < ((String) band.receivedLines.get(1)).length() - 1) {
				int value = Integer.parseInt("" + ((String) band.receivedLines.get(1)).charAt(nextCharIndex + 6)
						+ ((String) band.receivedLines.get(1)).charAt(nextCharIndex + 7), 16);
				int nextByteIndex = byteIndex + 1;
				summaryBytes[byteIndex] = (byte) value;
				// Stops right after the 32nd byte is stored.
				if (nextByteIndex == 32) {
					break;
				}
				nextCharIndex += 3;
				byteIndex = nextByteIndex;
			}
			band.busy2 = true;
			SummaryParser parser = new SummaryParser(summaryBytes);
			DailyRecord summary;
			// Models whose name starts with "MKT16013" use a separate summary layout and, further
			// on, a separate reset-history entry and interval transfer.
			if (band.deviceModel.startsWith("MKT16013")) {
				summary = parser.parseMkt16013Summary();
			} else {
				summary = parser.parseSummary();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
			Calendar now = Calendar.getInstance();
			// The summary is stamped with the phone's current time, seconds zeroed, rather than a
			// time read from the band.
			now.set(Calendar.SECOND, 0);
			summary.date = dateFormat.format(now.getTime());
			summary.time = timeFormat.format(now.getTime());
			summary.deviceName = band.deviceAddress;
			DailyRecord lastRecord = band.database.getLastRecord(band.deviceAddress);
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Calendar lastRecordTime = Calendar.getInstance();
			// With no stored record, the baseline is a zero-valued record at 13-01-01 00:00:00,
			// which makes the gap more than a day.
			if (lastRecord == null) {
				lastRecord = new DailyRecord(0, 0, 0, 0, 0, 0, 0, "00:00:00", "13-01-01");
			}
			ArrayList resetEntries = band.resetHistory.entries;
			// Reads the newest reset entry into the shared calendar, and reads the baseline
			// timestamp; an empty history or an unparsable entry disconnects with code 28.
			try {
				band.calendar.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf((String) ((HashMap) resetEntries.get(resetEntries.size() - 1))
						.get("Data_Reset_Date"))).append(" ")
						.append((String) ((HashMap) resetEntries.get(resetEntries.size() - 1)).get("Data_Reset_Time")).toString()));
				lastRecordTime.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf(lastRecord.date)).append(" ").append(lastRecord.time)
						.toString()));
			} catch (Exception ex) {
				logToFile("HARTSDK : disconnect(28)");
				bleService.disconnect(28);
				return;
			}
			Calendar resetTime = Calendar.getInstance();
			try {
				resetTime.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf((String) ((HashMap) resetEntries.get(0))
						.get("Data_Reset_Date"))).append(" ")
						.append((String) ((HashMap) resetEntries.get(0)).get("Data_Reset_Time")).toString()));
			} catch (Exception ex) {
				logToFile("HARTSDK : disconnect(29)");
				bleService.disconnect(29);
				return;
			}
			// With a pending reset, entry 1 is checked: if the baseline predates it, the baseline
			// date, time and minute pointer move to that reset, otherwise the pending flag is
			// cleared.
			if (band.resetHistory.hasPending) {
				try {
					resetTime.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf((String) ((HashMap) resetEntries.get(1))
							.get("Data_Reset_Date"))).append(" ")
							.append((String) ((HashMap) resetEntries.get(1)).get("Data_Reset_Time")).toString()));
				} catch (Exception ex) {
					logToFile("HARTSDK : disconnect(30)");
					bleService.disconnect(30);
					return;
				}
				if (lastRecordTime.getTimeInMillis() < resetTime.getTimeInMillis()) {
					lastRecord.date = (String) ((HashMap) resetEntries.get(1)).get("Data_Reset_Date");
					lastRecord.time = (String) ((HashMap) resetEntries.get(1)).get("Data_Reset_Time");
					lastRecord.minutePointer = (Integer) ((HashMap) resetEntries.get(1)).get("Data_Reset_Minute_Pointer");
				} else {
					band.resetHistory.hasPending = false;
				}
			}
			band.pendingRecords = new ArrayList<>();
			Calendar lastTime = Calendar.getInstance();
			Calendar summaryTime = Calendar.getInstance();
			SimpleDateFormat compareFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			try {
				lastTime.setTime(compareFormat.parse(new StringBuilder(String.valueOf(lastRecord.date)).append(" ").append(lastRecord.time)
						.toString()));
				summaryTime.setTime(compareFormat.parse(new StringBuilder(String.valueOf(summary.date)).append(" ").append(summary.time)
						.toString()));
			} catch (Exception ex) {}
			// The band keeps a ring of 10080 minutes (one week)
			int pointerDistance;
			int minutesToRead;
			// More than a day since the baseline: a ring not yet full is read forward from the
			// baseline pointer with wraparound, and a full ring yields all 10080 minutes unless a
			// pending reset limits it. Example: baseline pointer 10000 and summary pointer 50 give
			// 10080 - 10000 + 50 = 130.
			if (summaryTime.getTimeInMillis() - lastTime.getTimeInMillis() >= 86400000L) {
				if (summary.minuteCount < 10080) {
					if (summary.minutePointer >= lastRecord.minutePointer) {
						pointerDistance = summary.minutePointer - lastRecord.minutePointer;
					} else {
						pointerDistance = 10080 - lastRecord.minutePointer + summary.minutePointer;
					}
					if (band.resetHistory.hasPending) {
						minutesToRead = 10080 - lastRecord.minutePointer + summary.minutePointer;
					} else {
						minutesToRead = pointerDistance;
					}
				} else {
					pointerDistance = 10080;
					if (band.resetHistory.hasPending) {
						// Equal pointers take the wrapped branch and give 10080.
						if (summary.minutePointer > lastRecord.minutePointer) {
							minutesToRead = summary.minutePointer - lastRecord.minutePointer;
						} else {
							minutesToRead = 10080 - lastRecord.minutePointer + summary.minutePointer;
						}
					} else {
						minutesToRead = pointerDistance;
					}
				}
			} else {
				// Under a day: the count is the elapsed minutes, or 20000 if parsing fails. It is
				// replaced by the pointer distance when that distance is not larger and not
				// exactly one less. With a distance of 130, 200 elapsed gives 130, 131 elapsed
				// stays 131, and 100 elapsed stays 100.
				if (summary.minutePointer >= lastRecord.minutePointer) {
					pointerDistance = summary.minutePointer - lastRecord.minutePointer;
				} else {
					pointerDistance = 10080 - lastRecord.minutePointer + summary.minutePointer;
				}
				SimpleDateFormat elapsedFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
				minutesToRead = 20000;
				try {
					lastTime.setTime(elapsedFormat.parse(new StringBuilder(String.valueOf(lastRecord.date)).append(" ").append(lastRecord.time)
							.toString()));
					summaryTime.setTime(elapsedFormat.parse(new StringBuilder(String.valueOf(summary.date)).append(" ").append(summary.time)
							.toString()));
					minutesToRead = (int) (Math.abs(summaryTime.getTimeInMillis() - lastTime.getTimeInMillis()) / 60000L);
				} catch (Exception ex) {}
				if (pointerDistance + 1 != minutesToRead && pointerDistance <= minutesToRead) {
					minutesToRead = pointerDistance;
				}
			}
			int dailyCount = summary.dailyCount;
			int sessionCount = summary.sessionCount;
			band.currentRecord = summary;
			boolean resetFlag = summary.resetFlag;
			// Records this summary in the reset history; MKT16013 entries also keep the interval
			// pointer and reset flag.
			if (band.deviceModel.startsWith("MKT16013")) {
				band.resetHistory.addEntryWithInterval(summary.date, summary.time, summary.minutePointer, summary.intervalPointer, resetFlag);
			} else {
				band.resetHistory.addEntry(summary.date, summary.time, summary.minutePointer);
			}
			band.state2 = 4;
			if (summary.date.startsWith("13")) {
				SimpleDateFormat todayFormat = new SimpleDateFormat("yy-MM-dd");
				Calendar today = Calendar.getInstance();
				summary.date = todayFormat.format(today.getTime());
				summary.time = new SimpleDateFormat("HH:mm:ss").format(today.getTime());
			}
			// The counters are created before the zero check; handleMinuteData, the daily and
			// session handlers, and finishSync read them.
			band.minuteCounter = new MinuteDataCounter(minutesToRead);
			band.dailyCounter = new DailyDataCounter(dailyCount);
			band.sessionCounter = new SessionDataCounter(sessionCount);
			// With no new minutes, NoNewDataTask runs after 60 seconds and no minute request is
			// posted.
			if (minutesToRead == 0) {
				new Handler().postDelayed(new NoNewDataTask(band), 60000L);
				return;
			}
			// Otherwise the first minute request is posted after 500 ms in fast mode, 250 ms
			// otherwise.
			new Handler().postDelayed(new MinuteDataRequestTask(band), band.fastMode ? 500 : 250);
			return;
		}
	}

	/**
	 * Tells listeners that a sync has been stored; finishSync sends it after saving and resetting
	 * its command state.
	 */
	final void sendDataReadyBroadcast() {
		final Intent intent = new Intent("com.wristband.status.data.ready.hartmann");
		this.sendBroadcast(intent);
	}

	/**
	 * Collects the lines of one minute packet. On the terminator it stores the packet and either
	 * asks for the next one or, once the counter is complete, parses every stored packet and moves
	 * to the next data type.
	 */
	static void handleMinuteData(WristBand band, String line) {
		int slowDelay = 500;
		logToFile("Receive Minute Data");
		logDebug(line);
		band.receivedLines.add(line);
		if (line.startsWith("FF FF")) {
			// A packet whose first line starts with neither "01" nor "FF" disconnects with code
			// 20.
			if (((String) band.receivedLines.get(0)).startsWith("01") || ((String) band.receivedLines.get(0)).startsWith("FF")) {
				// At most 320 bytes per packet; on continuation lines the last two characters are
				// never decoded.
				byte[] buffer = new byte[320];
				int charIndex = 0;
				int byteCount = 0;
				while (charIndex + 12 < ((String) band.receivedLines.get(0)).length() && byteCount < buffer.length) {
					buffer[byteCount] = (byte) Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(charIndex + 12)
							+ ((String) band.receivedLines.get(0)).charAt(charIndex + 13), 16);
					charIndex += 3;
					byteCount++;
				}
				for (int lineIndex = 1; lineIndex < band.receivedLines.size(); lineIndex++) {
					int lineChar = 0;
					while (lineChar + 6 < ((String) band.receivedLines.get(lineIndex)).length() - 2 && byteCount < buffer.length) {
						buffer[byteCount] = (byte) Integer.parseInt("" + ((String) band.receivedLines.get(lineIndex)).charAt(lineChar + 6)
								+ ((String) band.receivedLines.get(lineIndex)).charAt(lineChar + 7), 16);
						lineChar += 3;
						byteCount++;
					}
				}
				// Trimmed to the bytes actually decoded, so the parser sees no unused trailing
				// zeros.
				byte[] packet = new byte[byteCount];
				for (int index = 0; index < byteCount; index++) {
					packet[index] = buffer[index];
				}
				band.pendingRecords.add(packet);
				// isComplete tells whether every minute packet the summary announced has arrived.
				if (band.minuteCounter.isComplete()) {
					if (!band.deviceModel.startsWith("MKT16013")) {
						// Models other than MKT16013 receive the interval packet built from 500, 0
						// and 600 here; finishSync sends it again to every model.
						band.writeToCharacteristics(BluetoothLEService_WristBand.getServices(), buildIntervalPacket(500, 0, 600));
					}
					MinuteDataParser parser = new MinuteDataParser(band.pendingRecords);
					try {
						SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
						Calendar endTime = Calendar.getInstance();
						endTime.setTime(format.parse(new StringBuilder(String.valueOf(band.currentRecord.date)).append(" ")
								.append(band.currentRecord.time).toString()));
						// busy2 is set by handleResetSummary, so records are split along the reset
						// history; endTime is the summary's stamped time.
						if (band.busy2) {
							band.hourlyRecords = parser.parseWithResets(band.resetHistory.entries, endTime);
						} else {
							band.hourlyRecords = parser.parse(endTime);
						}
					} catch (Exception ex) {
						logToFile("HARTSDK : disconnect(21)");
						bleService.disconnect(21);
						return;
					}
					// MKT16013 bands also hold an interval log, and the number of intervals to
					// fetch is worked out from the stored record much like the minutes.
					if (band.deviceModel.startsWith("MKT16013")) {
						DailyRecord lastRecord = band.database.getLastRecord(band.deviceAddress);
						int intervalsToRead;
						if (lastRecord == null) {
							intervalsToRead = band.currentRecord.intervalCount;
						} else {
							Calendar lastDay = Calendar.getInstance();
							Calendar currentDay = Calendar.getInstance();
							SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
							try {
								lastDay.setTime(format.parse(lastRecord.date));
								currentDay.setTime(format.parse(band.currentRecord.date));
							} catch (Exception ex) {}
							// No stored record, or a day or more since it, means the whole
							// interval count; otherwise the forward pointer distance, e.g. stored
							// 2000 and current 10 give 2016 - 2000 + 10 = 26, and equal pointers
							// give 0.
							if (currentDay.getTimeInMillis() - lastDay.getTimeInMillis() >= 86400000L) {
								intervalsToRead = band.currentRecord.intervalCount;
							} else if (band.currentRecord.intervalPointer != lastRecord.intervalPointer) {
								// The interval pointer wraps at 2016
								if (band.currentRecord.intervalPointer > lastRecord.intervalPointer) {
									intervalsToRead = band.currentRecord.intervalPointer - lastRecord.intervalPointer;
								} else {
									intervalsToRead = 2016 - lastRecord.intervalPointer + band.currentRecord.intervalPointer;
								}
							} else {
								intervalsToRead = 0;
							}
						}
						// Never asks for more intervals than the band reports holding.
						if (intervalsToRead > band.currentRecord.intervalCount) {
							intervalsToRead = band.currentRecord.intervalCount;
						}
						// A summary with its reset flag set skips the interval transfer.
						if (intervalsToRead > 0 && !band.currentRecord.resetFlag) {
							band.intervalRequestCount = 0;
							try {
								// Cancel failures, including a timer that was never created, are
								// ignored; the new timer runs IntervalDataTimerTask after 500 ms
								// and then every 2 seconds.
								band.dataTimer.cancel();
							} catch (Exception ex) {}
							band.dataTimer = new Timer();
							band.dataTimer.schedule(new IntervalDataTimerTask(band, intervalsToRead), 500L, 2000L);
							return;
						}
						// Otherwise daily data, then session data, then finishSync, using the
						// MKT16013 request tasks.
						if (band.dailyCounter.total > 0) {
							new Handler().postDelayed(new Mkt16013DailyDataRequestTask(band), 250L);
							return;
						}
						if (band.sessionCounter.total > 0) {
							new Handler().postDelayed(new Mkt16013SessionDataRequestTask(band), 250L);
							return;
						}
						band.finishSync();
						return;
					}
					// Other models follow the same order with their own tasks; both delays are 500
					// ms in fast mode and 250 ms otherwise.
					if (band.dailyCounter.total > 0) {
						new Handler().postDelayed(new DailyDataRequestTask(band), band.fastMode ? 500 : 250);
						return;
					}
					if (band.sessionCounter.total > 0) {
						new Handler().postDelayed(new SessionDataRequestTask(band), !band.fastMode ? 250 : slowDelay);
						return;
					}
					band.finishSync();
					return;
				}
				// More minute packets are due, so the next request is posted after 50 ms.
				new Handler().postDelayed(new NextMinuteDataRequestTask(band), 50L);
				return;
			}
			logToFile("HARTSDK : disconnect(20)");
			bleService.disconnect(20);
		}
	}

	/**
	 * Writes a finished sync to the database and prepares for the next one. A minute count that
	 * differs from the expected total, or a failed minute save, disconnects with code 16 before
	 * the stored record is replaced. Failures while saving daily, session or heart-rate data are
	 * ignored.
	 */
	final void finishSync() {
		if (this.hourlyRecords.size() != this.minuteCounter.total) {
			logToFile("HARTSDK : disconnect(16)");
			bleService.disconnect(16);
		} else {
			try {
				if (this.hourlyRecords.size() > 0) {
					this.database.saveMinuteData(this.deviceAddress, this.hourlyRecords);
				}
			} catch (final Exception ex) {
				logToFile("HARTSDK : disconnect(16)");
				bleService.disconnect(16);
				return;
			}
			try {
				// Rows for each incoming date are deleted first, so a day that is read again
				// replaces the old rows instead of adding to them.
				if (this.dailyData.size() > 0) {
					for (DailySaveData next : (ArrayList<DailySaveData>) dailyData) {
						this.database.deleteDailyData(this.deviceAddress, next.date);
					}
					this.database.saveDailyData(this.deviceAddress, this.dailyData);
				}
			} catch (final Exception ex2) {
			}
			try {
				if (this.calorieList.size() > 0) {
					for (SessionData next2 : (ArrayList<SessionData>) calorieList) {
						DeviceInfo helper = this.database;
						String deviceName = this.deviceAddress;
						String date = next2.date;
						int startMinute = next2.startMinute;
						int startSecond = next2.startSecond;
						// Old rows are matched by device, a date containing the session's date,
						// and the session's start minute and second.
						helper.getWritableDatabase()
								.delete("session_data",
										"device_name=? AND data_date LIKE ? AND session_start_minute LIKE ? AND session_start_second LIKE ?",
										new String[] { deviceName, "%" + date + "%", String.valueOf(startMinute), String.valueOf(startSecond) });
					}
					this.database.saveSessionData(this.deviceAddress, this.calorieList);
					// The single byte 0x26 is sent only after session data has been saved.
					this.writeToCharacteristics(
							BluetoothLEService_WristBand.getServices(),
							new byte[] { 0x26 });
				}
			} catch (final Exception ex3) {
			}
			try {
				if (this.heartRateList.size() > 0) {
					this.database.saveHeartRateData(this.heartRateList);
				}
				this.heartRateList = null;
			} catch (final Exception ex4) {
			}
			if (this.deviceModel.startsWith("MKT16013")) {
				final DailyRecord lastRecord = this.database.getLastRecord(this.deviceAddress);
				// When the summary carried the reset flag, the interval count and pointer come
				// from the stored record, or are zeroed without one, so the saved baseline keeps
				// the previous interval position.
				if (this.currentRecord.resetFlag) {
					if (lastRecord == null) {
						this.currentRecord.intervalCount = 0;
						this.currentRecord.intervalPointer = 0;
					} else {
						this.currentRecord.intervalCount = lastRecord.intervalCount;
						this.currentRecord.intervalPointer = lastRecord.intervalPointer;
					}
				}
			}
			// The summary replaces the stored record; the next handleResetSummary measures its gap
			// and pointer distance from it.
			this.database.deleteRecord(this.deviceAddress);
			this.database.saveRecord(this.currentRecord);
			this.commandsEnabled = false;
			this.writeToCharacteristics(BluetoothLEService_WristBand.getServices(),
					buildIntervalPacket(500, 0, 600));
			this.fastMode = true;
			// Blocks the calling thread for 500 ms between the interval packet and the broadcast.
			try {
				Thread.sleep(500L);
			} catch (final Exception ex5) {
			}
			this.sendDataReadyBroadcast();
			this.dataRequested = false;
			this.enableCharacteristic(BluetoothLEService_WristBand.getServices());
			this.hourlyRecords = new ArrayList<>();
			this.dailyData = new ArrayList<>();
			this.calorieList = new ArrayList<>();
			this.pendingRecords = new ArrayList<>();
			// Unless alarmSet2 is set, a one-shot broadcast to AlarmManager_Noti is scheduled five
			// seconds past the next minute: at 10:15:42 the seconds become 05 and one minute is
			// added, giving 10:16:05.
			if (!this.alarmSet2) {
				final Calendar instance2 = Calendar.getInstance();
				instance2.set(Calendar.SECOND, 5);
				instance2.add(Calendar.MINUTE, 1);
				final Intent intent = new Intent(this,
						AlarmManager_Noti.class);
				intent.putExtra("msg", "Per_minutes_Hartmann");
				// Request code 1 with FLAG_ONE_SHOT; FLAG_IMMUTABLE is added on API 23 and later.
				final PendingIntent broadcast = PendingIntent.getBroadcast(this, 1,
						intent, PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
				final AlarmManager alarmManager = (AlarmManager) this
						.getSystemService(ALARM_SERVICE);
				// setExact is used from API 19; older releases fall back to set.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, instance2.getTimeInMillis(), broadcast);
					return;
				}
				alarmManager.set(AlarmManager.RTC_WAKEUP, instance2.getTimeInMillis(), broadcast);
			}
		}
	}

	/**
	 * Collects one daily-data transfer, parses it into dailyData, then either requests session
	 * data or calls finishSync.
	 */
	static void handleDailyData(WristBand band, String line) {
		logToFile("Received Daily Data");
		logDebug(line);
		band.receivedLines.add(line);
		if (line.startsWith("FF FF")) {
			// Any exception while decoding, including more than 1400 bytes, disconnects with code
			// 22 when bleService is set.
			byte[] buffer = new byte[1400];
			int byteCount;
			try {
				int charIndex = 0;
				byteCount = 0;
				while (charIndex + 12 < ((String) band.receivedLines.get(0)).length()) {
					buffer[byteCount] = (byte) Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(charIndex + 12)
							+ ((String) band.receivedLines.get(0)).charAt(charIndex + 13), 16);
					charIndex += 3;
					byteCount++;
				}
				for (int lineIndex = 1; lineIndex < band.receivedLines.size(); lineIndex++) {
					int lineChar = 0;
					while (lineChar + 6 < ((String) band.receivedLines.get(lineIndex)).length() - 2) {
						buffer[byteCount] = (byte) Integer.parseInt("" + ((String) band.receivedLines.get(lineIndex)).charAt(lineChar + 6)
								+ ((String) band.receivedLines.get(lineIndex)).charAt(lineChar + 7), 16);
						lineChar += 3;
						byteCount++;
					}
				}
			} catch (Exception ex) {
				if (bleService != null) {
					logToFile("HARTSDK : disconnect(22)");
					bleService.disconnect(22);
				}
				return;
			}
			byte[] packet = new byte[byteCount];
			for (int index = 0; index < byteCount; index++) {
				packet[index] = buffer[index];
			}
			// Reset before parsing, so after a parse failure (code 23) the list is empty.
			band.dailyData = new ArrayList<>();
			try {
				band.dailyData = new DailyDataParser(packet).parse();
			} catch (Exception ex) {
				logToFile("HARTSDK : disconnect(23)");
				bleService.disconnect(23);
				return;
			}
			if (band.sessionCounter.total > 0) {
				new Handler().postDelayed(new SessionAfterDailyRequestTask(band), band.fastMode ? 500 : 250);
				return;
			}
			band.finishSync();
			return;
		}
	}

	/**
	 * Posts DelayedStartTask after 150 ms through the no-argument Handler, which needs a Looper on
	 * the calling thread.
	 */
	final void scheduleDelayedStart() {
		new Handler().postDelayed(new DelayedStartTask(this), 150L);
	}

	/**
	 * Decodes one session transfer like the other handlers, with a 4000-byte bound, stores the
	 * parsed sessions in calorieList and then calls finishSync.
	 */
	static void handleSessionData(WristBand band, String line) {
		int copyIndex = 0;
		logToFile("Received Session Data");
		logDebug(line);
		band.receivedLines.add(line);
		if (line.startsWith("FF FF")) {
			byte[] buffer = new byte[4000];
			int charIndex = 0;
			int byteCount = 0;
			while (charIndex + 12 < ((String) band.receivedLines.get(0)).length() && byteCount < buffer.length) {
				buffer[byteCount] = (byte) Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(charIndex + 12)
						+ ((String) band.receivedLines.get(0)).charAt(charIndex + 13), 16);
				charIndex += 3;
				byteCount++;
			}
			for (int lineIndex = 1; lineIndex < band.receivedLines.size(); lineIndex++) {
				int lineChar = 0;
				while (lineChar + 6 < ((String) band.receivedLines.get(lineIndex)).length() - 2 && byteCount < buffer.length) {
					buffer[byteCount] = (byte) Integer.parseInt("" + ((String) band.receivedLines.get(lineIndex)).charAt(lineChar + 6)
							+ ((String) band.receivedLines.get(lineIndex)).charAt(lineChar + 7), 16);
					lineChar += 3;
					byteCount++;
				}
			}
			byte[] packet = new byte[byteCount];
			for (; copyIndex < byteCount; copyIndex++) {
				packet[copyIndex] = buffer[copyIndex];
			}
			// Reset before parsing, so after a parse failure (code 24) the list is empty.
			band.calorieList = new ArrayList<>();
			try {
				band.calorieList = new SessionDataParser(packet).parse();
			} catch (Exception ex) {
				logToFile("HARTSDK : disconnect(24)");
				bleService.disconnect(24);
				return;
			}
			band.finishSync();
			return;
		}
	}

	/**
	 * Returns a new stream over the bundled image asset only when its CRC32 matches
	 * expectedChecksum, otherwise null.
	 */
	final InputStream openVerifiedImage() {
		String lowerCase = "";
		String expectedChecksum = "";
		try {
			expectedChecksum = this.expectedChecksum;
			// Read the whole image to compute its CRC32
			try (final CheckedInputStream checkedInputStream = new CheckedInputStream(
					this.getResources().getAssets()
							.open("imageA_2541_v07.bin"), new CRC32())) {
			// The stream is read to the end only to feed the checksum; the bytes are discarded.
			final byte[] array = new byte[128];
			do {
			} while (checkedInputStream.read(array) >= 0);
			// The CRC value is converted to uppercase hex for the comparison.
			lowerCase = Long.toHexString(checkedInputStream.getChecksum()
					.getValue());
			lowerCase = lowerCase.toUpperCase();
			}
		} catch (Exception ex) {
		}
		// The checked stream is already closed, so a new stream is opened for the caller, who must
		// close it; errors at any step are swallowed and give null.
		if (lowerCase.equals(expectedChecksum)) {
			try {
				return this.getResources().getAssets()
						.open("imageA_2541_v07.bin");
			} catch (Exception ex2) {
			}
		}
		return null;
	}
}
