/*
 * Takes the wristband's hex-dump frames one line at a time. Each line is appended to receivedLines
 * until a line starting with "FF FF" closes the message. The matching handler then rebuilds the
 * payload bytes from that list and acts on them: it decodes workout data, reads the pairing name,
 * address or status, or works out from the last stored record how much history a summary sync must
 * fetch. It also collects reset-summary pages. Follow-up steps run in runnables posted with short
 * delays, which get this instance and share its fields. Failures call disconnect with a numeric
 * code on the static bleService.
 */
package com.fenvinia.smartband_sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import com.fenvinia.data.DailyRecord;
import com.fenvinia.data.DailySummary;
import com.fenvinia.data.DeviceInfo;
import com.fenvinia.parser.SummaryParser;
import com.fenvinia.parser.WorkoutDecoder;
import com.fenvinia.ulity.DailyPacketTracker;
import com.fenvinia.ulity.SDataTracker;
import com.fenvinia.ulity.StepTracker;
import com.fenvinia.ulity.SummaryPageState;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class WristBand extends Service {

	// Shared constants & static state ===============================
	public static int createdCount = 0;
	public static boolean scanning = false;
	/**
	 * Static, so every instance's handlers send disconnect codes through the same service object.
	 */
	static BluetoothLEService_WristBand bleService = null;

	// Shared state fields ===
	Handler pollHandler, retryHandler, mainHandler, mainHandler2;
	Runnable pollTask, retryTask, connectRunnable;

	/**
	 * receivedLines holds the frames of the message being assembled. Index 0 is the header frame
	 * and later indexes are continuation frames; no handler here ever clears it.
	 */
	ArrayList receivedLines, pendingRecords, services;
	/**
	 * Created with the record's resetCount and filled through addEntry. Its pageIndex and
	 * pageCount decide whether handleResetSummaryData asks for another page.
	 */
	SummaryPageState summaryPages;
	StepTracker stepTracker;
	DailyPacketTracker dailyPackets;
	SDataTracker sDataTracker;
	public SharedPreferences prefs;
	public DailyRecord currentRecord;
	DailySummary dailySummary;
	public DeviceInfo database;

	/**
	 * Set to 4 when a summary sync starts and to -1 before resuming after pairing.
	 */
	public int state2 = 0;
	boolean busy2 = false, paired = false, alarmSet2 = false;

	int pairingStatus;
	String deviceModel, deviceName;

	int mode = 1;
	boolean autoSync = true;
	boolean fwUpdating, busy3;
	public boolean connected = false, connected2 = false;
	public String deviceAddress = null;

	BluetoothAdapter bluetoothAdapter;

	Boolean boundFlag=false, connectEnabled=false;

	/**
	 * Passed to startLeScan to scan again after the band refuses pairing.
	 */
	BluetoothAdapter.LeScanCallback scanCallback = new ScanCallback(this);

	/**
	 * fastMode picks a 500 ms delay over 250 ms between summary page requests. cancelPendingTasks
	 * and setCalorieSynced set the other three flags.
	 */
	boolean fastMode = false, sportSynced = false, calorieSynced = false, batterySynced = false;

	private final BroadcastReceiver statusReceiver = new StatusReceiver(this);

	boolean scanStopped = false;
	boolean firstConnect = true;
	boolean skipSettings = true;
	boolean settingsSent = false;
	boolean syncInProgress = false;

	// Received lines are hex dumps ("XX XX ..."); the first frame carries the payload length
	// (little-endian, columns 6-10) and payload bytes from column 12, following frames from column 6.
	static void handleWorkoutData(WristBand band, String line) {
		// Every frame is stored, but nothing is parsed until the closing "FF FF" line arrives.
		band.receivedLines.add(line);
		if (line.startsWith("FF FF")) {
			// If the terminator is the only frame, decoding is skipped but WorkoutReceivedRunnable
			// is still posted.
			if (band.receivedLines.size() > 1) {
				String header = (String) band.receivedLines.get(0);
				// The buffer size is the header's length field, rebuilt as high byte then low
				// byte. For example, columns 6-7 "20" and 9-10 "01" give "0120", which is 288
				// bytes.
				byte[] buffer = new byte[Integer.parseInt("" + header.charAt(9) + header.charAt(10)
						+ header.charAt(6) + header.charAt(7), 16)];
				int pos = 0;
				int count = 0;
				// Each byte takes three characters, two hex digits and a space, so pos moves by 3
				// per byte.
				while (pos + 12 < header.length()) {
					int value = Integer.parseInt("" + header.charAt(pos + 12) + header.charAt(pos + 13), 16);
					// Once the declared length is filled, extra bytes in the frame are dropped.
					if (count >= buffer.length) {
						break;
					}
					buffer[count] = (byte) value;
					pos += 3;
					count++;
				}
				for (int lineIndex = 1; lineIndex < band.receivedLines.size(); lineIndex++) {
					String frame = (String) band.receivedLines.get(lineIndex);
					int framePos = 0;
					// Continuation frames carry payload from column 6; the scan runs while a full
					// hex pair remains.
					while (framePos + 6 < frame.length() - 1) {
						int value = Integer.parseInt("" + frame.charAt(framePos + 6) + frame.charAt(framePos + 7), 16);
						if (count >= buffer.length) {
							break;
						}
						buffer[count] = (byte) value;
						framePos += 3;
						count++;
					}
				}
				// Only the count bytes actually read are copied, so a message shorter than its
				// declared length gives a shorter array.
				byte[] data = new byte[count];
				for (int index = 0; index < count; index++) {
					data[index] = buffer[index];
				}
				try {
					band.dailySummary = WorkoutDecoder.decode(data, true);
				} catch (Exception e) {
					log("WBACME : 9260 : GO_SaveAllDataToDataBase");
					band.saveAllDataToDatabase();
					return;
				}
			}
			new Handler().postDelayed(new WorkoutReceivedRunnable(band), 1000L);
		}
	}

	static void setCalorieSynced(WristBand band) {
		band.calorieSynced = true;
	}

	static void handlePairingData(WristBand band, String line) {
		log("Pairing Device: ".concat(String.valueOf(line)));
		band.receivedLines.add(line);
		if (line.startsWith("FF FF")) {
			// The first completed message while deviceName is still null is treated as the device
			// name. Each payload byte becomes one char, so bytes 41 42 give "AB". Reading stops at
			// the declared length or at the end of the header.
			if (band.deviceName == null) {
				band.deviceName = "";
				String header = (String) band.receivedLines.get(0);
				int length = Integer.parseInt("" + header.charAt(9) + header.charAt(10)
						+ header.charAt(6) + header.charAt(7), 16);
				int pos = 0;
				for (int index = 0; index < length && pos + 13 < header.length(); index++) {
					int value = Integer.parseInt("" + header.charAt(pos + 12) + header.charAt(pos + 13), 16);
					String name = band.deviceName;
					band.deviceName = new StringBuilder(String.valueOf(name)).append((char) value).toString();
					pos += 3;
				}
				new Handler().postDelayed(new PairingNameReadRunnable(band), 250L);
				return;
			}
			String header = (String) band.receivedLines.get(0);
			// If the header is itself the terminator, the message has no payload and the link is
			// dropped with code 17.
			if (header.startsWith("FF FF")) {
				log("ACMESDK : disconnect(17)");
				bleService.disconnect(17);
			} else {
				int length = Integer.parseInt("" + header.charAt(9) + header.charAt(10)
						+ header.charAt(6) + header.charAt(7), 16);
				// A payload of 6 bytes, seen while no address is known yet, is taken as the device
				// address.
				if (Integer.parseInt("" + header.charAt(6) + header.charAt(7), 16) == 6 && band.deviceAddress == null) {
					// The device address arrives with its bytes in reverse order
					String address = "" + header.charAt(27) + header.charAt(28) + ":"
							+ header.charAt(24) + header.charAt(25) + ":"
							+ header.charAt(21) + header.charAt(22) + ":"
							+ header.charAt(18) + header.charAt(19) + ":"
							+ header.charAt(15) + header.charAt(16) + ":"
							+ header.charAt(12) + header.charAt(13);
					// Command 16 is followed by the address bytes in the order they arrived.
					// Payload 11 22 33 44 55 66 gives the address "66:55:44:33:22:11" and command
					// bytes 16, 0x11 to 0x66.
					byte[] command = new byte[7];
					command[0] = 16;
					command[6] = (byte) Integer.parseInt(address.subSequence(0, 2).toString(), 16);
					command[5] = (byte) Integer.parseInt(address.subSequence(3, 5).toString(), 16);
					command[4] = (byte) Integer.parseInt(address.subSequence(6, 8).toString(), 16);
					command[3] = (byte) Integer.parseInt(address.subSequence(9, 11).toString(), 16);
					command[2] = (byte) Integer.parseInt(address.subSequence(12, 14).toString(), 16);
					command[1] = (byte) Integer.parseInt(address.subSequence(15, 17).toString(), 16);
					band.deviceAddress = address;
					try {
						// Blocks the calling thread for 250 ms before writing.
						Thread.sleep(250L);
					} catch (Exception e) {}
					log("Routine B");
					band.writeCommand(BluetoothLEService_WristBand.getServiceList(), command);
					String pairedAddress = band.deviceAddress;
					log("2135 : Dummy Send_Status_Connected: ".concat(String.valueOf(pairedAddress)));
					Intent intent = new Intent("com.wristband.status.connected.dummy.hartmann");
					// commit writes the address synchronously, before the broadcast tells
					// listeners about it.
					band.prefs.edit().putString("Pairing_Device_Address", pairedAddress).commit();
					intent.putExtra("Device_ID", pairedAddress);
					band.sendBroadcast(intent);
				} else {
					if (length == 1) {
						// The status is parsed in base 10, not hex. "00", "01" and "02" give 0, 1
						// and 2.
						band.pairingStatus = Integer.valueOf("" + header.charAt(12) + header.charAt(13));
						if (band.pairingStatus == 0) {
							band.paired = true;
							// When alarmSet2 is set, pairing resumes an earlier session instead of
							// starting a fresh sync.
							if (band.alarmSet2) {
								// Only MKT16013 models whose settings are neither sent nor skipped
								// get command {20, -1}. A synthetic frame "01 00 02 00 00 00" is
								// then fed back through handleReceivedLine, and the method
								// returns.
								if (!band.settingsSent && !band.skipSettings && band.deviceModel.startsWith("MKT16013")) {
									try {
										Thread.sleep(250L);
									} catch (Exception e) {}
									band.writeCommand(BluetoothLEService_WristBand.getServiceList(), new byte[]{20, -1});
									try {
										Thread.sleep(250L);
									} catch (Exception e) {}
									band.handleReceivedLine("01 00 02 00 00 00");
									return;
								}
								band.state2 = -1;
								new Handler().postDelayed(new ResumeAfterPairingRunnable(band), 250L);
								return;
							}
							// Status 0 without alarmSet2 is a new pairing: the address is stored
							// and the sync starts.
							band.storePairedAddress(band.deviceAddress);
							band.startSync(BluetoothLEService_WristBand.getServiceList());
							new Handler().postDelayed(new NewPairingRunnable(band), 250L);
							return;
						}
						// Status 1 and the address-known retry both fall through and also post
						// PairingNextStepRunnable after 500 ms.
						if (band.pairingStatus == 1) {
							new Handler().postDelayed(new PairingPendingRunnable(band), 250L);
						} else {
							// Status 2, or any other status with no address, disconnects and
							// restarts scanning without the next-step runnable.
							if (band.pairingStatus == 2) {
								log("ACMESDK : disconnect(18)");
								bleService.disconnect(18);
								band.bluetoothAdapter.startLeScan(band.scanCallback);
								return;
							}
							if (band.deviceAddress == null) {
								log("ACMESDK : disconnect(19)");
								bleService.disconnect(19);
								band.bluetoothAdapter.startLeScan(band.scanCallback);
								return;
							}
							new Handler().postDelayed(new PairingRetryRunnable(band), 250L);
						}
					}
					new Handler().postDelayed(new PairingNextStepRunnable(band), 500L);
				}
			}
		}
	}

	static void handleSummaryData(WristBand band, String line) {
		// By default a full 10080 minutes are requested. The branches below narrow this for
		// incremental syncs.
		int minutes = 10080;
		log("Received Summary");
		logData(line);
		band.receivedLines.add(line);
		if (line.startsWith("FF FF")) {
			byte[] summary = new byte[32];
			int pos = 0;
			int count = 0;
			while (true) {
				int start = pos + 12;
				try {
					if (start >= ((String) band.receivedLines.get(0)).length() - 1) {
						int framePos = 0;
						while (framePos + 6 < ((String) band.receivedLines.get(1)).length() - 1) {
							int value = Integer.parseInt("" + ((String) band.receivedLines.get(1)).charAt(framePos + 6)
									+ ((String) band.receivedLines.get(1)).charAt(framePos + 7), 16);
							int next = count + 1;
							summary[count] = (byte) value;
							if (next == 32) {
								break;
							}
							framePos += 3;
							count = next;
						}
						break;
					}
					summary[count] = (byte) Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(pos + 12)
							+ ((String) band.receivedLines.get(0)).charAt(pos + 13), 16);
					pos += 3;
					count++;
				} catch (Exception e) {
					log("ACMESDK : disconnect(26)");
					bleService.disconnect(26);
					return;
				}
			}
			SummaryParser parser = new SummaryParser(summary);
			DailyRecord record;
			// MKT16013 models carry heart-rate fields, so they use the heart-rate parser.
			if (band.deviceModel.startsWith("MKT16013")) {
				record = parser.toHeartRateRecord();
				log("Heart Rate Masurement (Pointer|Measuring):" + record.heartRatePointer + "|" + record.heartRateMeasuring);
			} else {
				record = parser.toRecord();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
			Calendar now = Calendar.getInstance();
			// The record is stamped with the phone's current time, seconds zeroed. This happens
			// before the validity check.
			now.set(Calendar.SECOND, 0);
			record.date = dateFormat.format(now.getTime());
			record.time = timeFormat.format(now.getTime());
			if (!parser.isValid()) {
				log("ACMESDK : disconnect(27)");
				bleService.disconnect(27);
				return;
			}
			record.deviceAddress = band.deviceAddress;
			DailyRecord lastRecord = band.database.getLastRecord(band.deviceAddress);
			band.pendingRecords = new ArrayList<>();
			// A smaller minute count than stored means the band was reset
			if (lastRecord != null && lastRecord.minuteCount > record.minuteCount) {
				band.database.deleteRecords(band.deviceAddress);
				lastRecord = null;
			}
			// The incremental path needs a stored record and a band date that does not start with
			// "13".
			if (lastRecord != null && !record.date.startsWith("13")) {
				// Pending reset pages are fetched first. The page state is seeded with the current
				// record's entry.
				if (record.resetCount > 0) {
					band.busy2 = true;
					band.currentRecord = record;
					band.summaryPages = new SummaryPageState(record.resetCount);
					boolean measuring = record.heartRateMeasuring;
					if (band.deviceModel.startsWith("MKT16013")) {
						band.summaryPages.addEntry(record.date, record.time, record.pointer, record.heartRatePointer, measuring);
					} else {
						band.summaryPages.addEntry(record.date, record.time, record.pointer);
					}
					new Handler().postDelayed(new ResetSummaryRunnable(band), band.fastMode ? 500 : 250);
					return;
				}
				band.busy2 = false;
				Calendar lastTime = Calendar.getInstance();
				Calendar currentTime = Calendar.getInstance();
				SimpleDateFormat dayFormat = new SimpleDateFormat("yy-MM-dd");
				try {
					lastTime.setTime(dayFormat.parse(lastRecord.date));
					currentTime.setTime(dayFormat.parse(record.date));
				} catch (Exception e) {}
				// More than a week since the last sync: fetch the whole buffer
				if (currentTime.getTimeInMillis() - lastTime.getTimeInMillis() >= 604800000L) {
					// Fetches the band's whole minute count, but no more than the default 10080.
					if (record.minuteCount < 10080) {
						minutes = record.minuteCount;
					}
				} else {
					// The pointer wraps at 10080. With a last pointer of 10000 and a new one of
					// 50, the delta is 10080 - 10000 + 50 = 130.
					int pointerDelta;
					if (record.pointer >= lastRecord.pointer) {
						pointerDelta = record.pointer - lastRecord.pointer;
					} else {
						pointerDelta = 10080 - lastRecord.pointer + record.pointer;
					}
					// 20000 stays in place if parsing fails. The pointer delta is then used
					// whenever it is at most 20000.
					minutes = 20000;
					SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
					try {
						lastTime.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf(lastRecord.date)).append(" ")
								.append(lastRecord.time).toString()));
						currentTime.setTime(dateTimeFormat.parse(new StringBuilder(String.valueOf(record.date)).append(" ")
								.append(record.time).toString()));
						lastTime.set(Calendar.SECOND, 0);
						currentTime.set(Calendar.SECOND, 0);
						// Minutes elapsed between the stored and current timestamps, e.g. 10:00 to
						// 12:30 gives 150. With a pointer delta of 130, the smaller value, 130, is
						// requested.
						minutes = Math.abs((int) ((currentTime.getTimeInMillis() - lastTime.getTimeInMillis()) / 60000L));
					} catch (Exception e) {}
					if (pointerDelta <= minutes) {
						minutes = pointerDelta;
					}
				}
				int dailyCount = record.dailyCount;
				int sDataCount = record.sDataCount;
				band.currentRecord = record;
				band.state2 = 4;
				if (record.date.startsWith("13")) {
					SimpleDateFormat todayFormat = new SimpleDateFormat("yy-MM-dd");
					Calendar today = Calendar.getInstance();
					record.date = todayFormat.format(today.getTime());
					record.time = new SimpleDateFormat("HH:mm:ss").format(today.getTime());
				}
				// The trackers are sized with the counts to fetch, and the sync is posted with no
				// delay so it runs after this handler returns.
				band.stepTracker = new StepTracker(minutes);
				band.dailyPackets = new DailyPacketTracker(dailyCount);
				band.sDataTracker = new SDataTracker(sDataCount);
				new Handler().postDelayed(new SyncSinceLastRunnable(band), 0L);
				return;
			}
			// With no stored record, reset pages are still fetched, seeded with a fixed start
			// entry instead of a stored one.
			if (record.resetCount > 0 && !record.date.startsWith("13")) {
				band.busy2 = true;
				band.currentRecord = record;
				band.summaryPages = new SummaryPageState(record.resetCount);
				if (band.deviceModel.startsWith("MKT16013")) {
					band.summaryPages.addEntry("14-01-01", "00:00:00", 0, 0, false);
				} else {
					band.summaryPages.addEntry("14-01-01", "00:00:00", 0);
				}
				new Handler().postDelayed(new FirstResetSummaryRunnable(band), 500L);
				return;
			}
			band.busy2 = false;
			// Full sync caps minutes at 10080 and daily packets at 23. For example, a dailyCount
			// of 30 becomes 23.
			int minuteCount = record.minuteCount < 10080 ? record.minuteCount : 10080;
			int dailyCount = record.dailyCount < 23 ? record.dailyCount : 23;
			int sDataCount = record.sDataCount;
			band.state2 = 4;
			// A band date starting with "13" is replaced by the phone's current date and time.
			if (record.date.startsWith("13")) {
				SimpleDateFormat todayFormat = new SimpleDateFormat("yy-MM-dd");
				Calendar today = Calendar.getInstance();
				record.date = todayFormat.format(today.getTime());
				record.time = new SimpleDateFormat("HH:mm:ss").format(today.getTime());
			}
			band.currentRecord = record;
			band.stepTracker = new StepTracker(minuteCount);
			band.dailyPackets = new DailyPacketTracker(dailyCount);
			band.sDataTracker = new SDataTracker(sDataCount);
			new Handler().postDelayed(new FirstSyncRunnable(band), 0L);
			return;
		}
	}

	static void handleResetSummaryData(WristBand band, String line) {
		log("Received Reset Summary");
		logData(line);
		band.receivedLines.add(line);
		if (line.startsWith("FF FF")) {
			byte[] summary = new byte[32];
			int pos = 0;
			int count = 0;
			// Unlike handleSummaryData, the copy is bounded by both the 32-byte array and the
			// header length, so it stops without throwing.
			while (count < summary.length && pos + 12 < ((String) band.receivedLines.get(0)).length() - 1) {
				summary[count] = (byte) Integer.parseInt("" + ((String) band.receivedLines.get(0)).charAt(pos + 12)
						+ ((String) band.receivedLines.get(0)).charAt(pos + 13), 16);
				pos += 3;
				count++;
			}
			int framePos = 0;
			// Continuation bytes are read only when a second frame exists.
			while (count < summary.length && band.receivedLines.size() > 1
					&& framePos + 6 < ((String) band.receivedLines.get(1)).length() - 1) {
				int value = Integer.parseInt("" + ((String) band.receivedLines.get(1)).charAt(framePos + 6)
						+ ((String) band.receivedLines.get(1)).charAt(framePos + 7), 16);
				int next = count + 1;
				summary[count] = (byte) value;
				if (next == 32) {
					break;
				}
				framePos += 3;
				count = next;
			}
			SummaryParser parser = new SummaryParser(summary);
			DailyRecord record;
			if (band.deviceModel.startsWith("MKT16013")) {
				record = parser.toHeartRateRecord();
			} else {
				record = parser.toRecord();
			}
			boolean measuring = record.heartRateMeasuring;
			// A page whose minuteCount is 65535 adds no entry, but paging still continues.
			if (record.minuteCount != 65535) {
				// The end marker sets endReached unless the page date is "13-01-01".
				if (parser.hasEndMarker() && !record.date.equals("13-01-01")) {
					band.summaryPages.endReached = true;
				}
				if (band.deviceModel.startsWith("MKT16013")) {
					band.summaryPages.addEntry(record.date, record.time, record.pointer, record.heartRatePointer, measuring);
				} else {
					band.summaryPages.addEntry(record.date, record.time, record.pointer);
				}
			}
			SummaryPageState pages = band.summaryPages;
			// Keeps requesting pages while pageIndex is below pageCount, then posts the completion
			// step.
			if (pages.pageIndex < pages.pageCount) {
				new Handler().postDelayed(new NextResetPageRunnable(band), band.fastMode ? 500 : 250);
				return;
			}
			new Handler().postDelayed(new ResetPagesDoneRunnable(band), band.fastMode ? 500 : 250);
			return;
		}
	}

	static byte[] resetSummaryCommand() {
		return new byte[]{39};
	}

	/**
	 * Each removal has its own try, so a null handler does not stop the others. Each flag is set
	 * only if its removeCallbacks call did not throw.
	 */
	final void cancelPendingTasks() {
		try { mainHandler.removeCallbacks(retryTask); sportSynced = true; } catch (Exception e) {}
		try { pollHandler.removeCallbacks(pollTask); calorieSynced = true; } catch (Exception e) {}
		try { retryHandler.removeCallbacks(connectRunnable); batterySynced = true; } catch (Exception e) {}
	}

	static void clearSyncInProgress(WristBand band) {
		band.syncInProgress = false;
	}

}
