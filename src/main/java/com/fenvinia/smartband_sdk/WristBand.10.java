/*
 * Android service that talks to a wrist band over Bluetooth LE. It registers for band status
 * broadcasts and rebuilds multi-line hex text responses into byte payloads. It decodes those
 * payloads into a daily summary and lap rows, stores them in a local database, and then writes the
 * next request. The lines of each response collect in m_lines until a line starting with "FF FF"
 * ends it. Each lap handler decrements its own counter and requests the next block, serving
 * swimCount (type byte 0), then cycleCount (1), then runCount (2); when all three are zero it
 * sends a closing command chosen by a preference. A decoding or storing failure calls
 * bleService.disconnect with a numeric code and returns, which stops the chain.
 */
package com.fenvinia.smartband_sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.fenvinia.data.DailySummary;
import com.fenvinia.data.DeviceInfo;
import com.fenvinia.decoder.PacketDecoder;
import com.fenvinia.bluetooth.BluetoothLEService_WristBand;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Clients reach the service through the BandBinder returned by onBind; starting it with
 * onStartCommand only writes a log line.
 */
@SuppressLint("SimpleDateFormat")
public class WristBand extends android.app.Service {

    /**
     * Passed to unbindService in onDestroy.
     */
    final ServiceConnection serviceConnection = new BleServiceConnection(this);
	/**
	 * Registered in onCreate for the band action strings and unregistered in onDestroy.
	 */
	private final BroadcastReceiver statusReceiver = new StatusReceiver(this);
	/**
	 * Assigned in onCreate; the receive methods read Debug_HR_Clear and write Start_Sync_Setting
	 * through it, so onCreate must run before they do.
	 */
	public SharedPreferences prefs;
	public int state2 = 0;
	boolean paired = false;
	boolean alarmSet2 = false;
	int mode = 1;
	boolean autoSync = true;
	BluetoothAdapter bluetoothAdapter;
	/**
	 * Static, so every instance of the service shares it; the receive methods call disconnect on
	 * it when decoding or storing fails.
	 */
	static BluetoothLEService_WristBand bleService = null;
	public boolean connected = false;
	Handler handler2;
	public DeviceInfo database;
	public String deviceAddress = null;
	public static boolean scanning = false;
	/**
	 * Holds the hex text lines of the response being rebuilt; each receive method appends the
	 * incoming line before testing for the terminator, so the "FF FF" line is itself the last
	 * entry parsed.
	 */
	ArrayList m_lines;
	private final IBinder binder = new BandBinder(this);
	/**
	 * Lap blocks still to fetch for each type. Each handler decrements its own counter once per
	 * terminated response, and the chain requests block index count-1 while a count is non-zero.
	 */
	int swimCount = 0;
	int runCount = 0;
	int cycleCount = 0;
	/**
	 * Static step marker set just before each write: 6, 9 and 12 for the swim, cycle and run lap
	 * requests, 15 for 0x2E and 16 for 0x2A.
	 */
	static int commandStep = 0;
	/**
	 * When false, every lap request branch is skipped and the chain goes straight to the closing
	 * command.
	 */
	boolean commandsEnabled = true;
	/**
	 * Read here only for the creation log line in onCreate.
	 */
	public static int createdCount = 0;
	String deviceVersion;
	String deviceModel;
	/**
	 * Replaced by PacketDecoder.decode in receiveRecordBlock and receiveLapType2; its date stamps
	 * every lap row, and hasRecord uses it to decide whether laps are stored.
	 */
	DailySummary dailySummary;

	/**
	 * Delegates to the DeviceInfo created in onCreate, so a call before onCreate throws
	 * NullPointerException.
	 */
	public final ArrayList getRecords() {

		return database.getRecords();
	}
	
	/**
	 * Handles one text line of a type-0 lap response. After the terminator, the payload is split
	 * into 4-byte lap times and stored if a matching daily record exists. The swim counter is then
	 * decremented and the next request or the closing command is written.
	 */
	public final void receiveLapType0(String value) {
		m_lines.add(value);
		
		if (value.startsWith("FF FF")) {
			// A lone terminator with no earlier line skips parsing but still decrements the
			// counter and continues the chain.
			if (m_lines.size() > 1) {
				// payload length: header bytes 2 and 3, little-endian
				byte[] fullResponse = new byte[Integer.parseInt(
						"" + ((String) m_lines.get(0)).charAt(9)
								+ ((String) m_lines.get(0)).charAt(10)
								+ ((String) m_lines.get(0)).charAt(6)
								+ ((String) m_lines.get(0)).charAt(7), 16)];

				int j = 0;
				// Each byte is written as two hex digits plus a separator (3 chars), so header
				// data starts at char 12, byte index 4. Example: "AA BB 08 00 10 27 …" gives
				// length hex "0008" = 8 and first payload byte 0x10.
				for (int p3 = 0; p3 + 12 < ((String) m_lines.get(0)).length(); p3 = p3 + 3) {
					int temBT = Integer.parseInt(
							(new StringBuilder(
									String.valueOf(((String) m_lines.get(0))
											.charAt(p3 + 12))))
									.append(((String) m_lines.get(0))
											.charAt(p3 + 13)).toString(), 16);
					(new StringBuilder(String.valueOf(j))).append("|").append(
							fullResponse.length);
					// Copying stops at the declared length, so bytes beyond it are dropped.
					if (j >= fullResponse.length) {

						break;
					}

					else {
						fullResponse[j] = (byte) temBT;
						j++;
					}
				}

				// Continuation lines, the terminator included, give bytes from char 6 (byte index
				// 2) onward. The bound p3+6 < length-2 means that in the 11-char line "AA BB CC
				// DD" only CC is read, because 9 < 9 fails for DD.
				for (int in = 1; in < m_lines.size(); in++) {
					for (int p3 = 0; p3 + 6 < ((String) m_lines.get(in)).length() - 2; p3 = p3 + 3) {
						int temBT = Integer.parseInt(
								(new StringBuilder(
										String.valueOf(((String) m_lines
												.get(in)).charAt(p3 + 6))))
										.append(((String) m_lines.get(in))
												.charAt(p3 + 7)).toString(), 16);
						if (j >= fullResponse.length) {

							break;
						}

						else {
							fullResponse[j] = (byte) temBT;
							j++;
						}

					}

				}

				// j is smaller than the declared length when the lines carried fewer bytes, so the
				// trimmed copy holds only bytes actually received.
				byte[] fullResponseTem = new byte[j];
				for (int i = 0; i < fullResponseTem.length; i++) {
					fullResponseTem[i] = fullResponse[i];
				}

				ArrayList daysLapsWatch = new ArrayList();
				// Each lap time is a 32-bit little-endian value; bytes 10 27 00 00 give 0x2710 =
				// 10000 before formatDuration. A trailing group of fewer than 4 bytes is dropped
				// by the integer division.
				for (int ln = 0; ln < (fullResponseTem.length / 4); ln++) {
					HashMap daysLaps = new HashMap();
					int laptimeHex = ((fullResponse[ln * 4 + 3] & 0xff) << 24)
							+ ((fullResponse[ln * 4 + 2] & 0xff) << 16)
							+ ((fullResponse[ln * 4 + 1] & 0xff) << 8)
							+ (fullResponse[ln * 4 + 0] & 0xff);
					daysLaps.put("WB_ID", deviceAddress);
					daysLaps.put("Date", dailySummary.date);
					daysLaps.put("Lap_time", formatDuration(laptimeHex));
					daysLaps.put("Lap_type", "0");
					daysLapsWatch.add(daysLaps);
				}
				
				try {
					// Laps are inserted only when a record for this summary and device already
					// exists; otherwise they are discarded without error. An exception disconnects
					// with code 50 and returns before the counter changes.
					boolean recordExists = database.hasRecord(dailySummary, deviceAddress);
					if (recordExists) {
						database.insertLaps(daysLapsWatch);
					}
				} catch (Exception p70) {
					logToFile("BANDSDK : disconnect(50)");
					bleService.disconnect(50);
					return;
				}
			}

            // Runs even for a lone terminator, so every terminated response consumes one swim
            // block.
            swimCount--;
			
			(new StringBuilder("8846 : Check 3 count: ")).append(
					swimCount).append("|").append(cycleCount).append("|").append(
					runCount);
			// Swim, cycle, run priority. Example: swimCount 3 drops to 2 here, so {0x34, 0x01,
			// 0x00} is sent; the next response makes it 1 and sends index 0.
			if (swimCount != 0 && commandsEnabled) {

				// Only the low 8 bits of the index go into the command.
				byte b = (byte) (char) (swimCount - 1);
				byte command = 0x34;
				commandStep = 6;
				writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
						new byte[] { command, b, 0 });

			} else if (cycleCount != 0 && commandsEnabled) {
				byte b = (byte) (char) (cycleCount - 1);
				byte command = 0x34;
				commandStep = 9;
				byte battery = 0x01;
				commandStep = 9;
				writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
                        new byte[] { command, b, battery });

			} else if (runCount != 0 && commandsEnabled) {
				byte b = (byte) (char) (runCount - 1);
				byte command = 0x34;
				commandStep = 12;
				byte battery = 0x02;
				commandStep = 12;
				writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
                        new byte[]{command, b, battery});

			} else {
				// Debug_HR_Clear defaults to true, so unless it is stored as false the chain ends
				// with the one-byte 0x2E command and nothing is saved here.
				if (prefs.getBoolean("Debug_HR_Clear", true)) {
					byte command = 0x2E;
					commandStep = 15;
					writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
							new byte[]{command});
				} else {
					byte command = 0x2A;
					byte battery = 0x00;
					commandStep = 16;
					logToFile("BANDSDK : 9434 : COMMAND 0x2A and DATA 0x00");
					// commit writes synchronously, so the flag is cleared before the 0x2A command
					// is sent and the data is saved.
					prefs.edit().putBoolean("Start_Sync_Setting", false).commit();
					writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
                            new byte[]{command, battery});
					saveAllDataToDatabase();
				}
			}
		}
	}

	/**
	 * Sends the query command, then schedules five follow-up tasks one second apart. The Handler
	 * binds to the calling thread's Looper, so this must run on a thread that has one. Any
	 * exception here is logged, and the tasks already posted still run.
	 */
	public final void startSync() {

        try {
            // The query goes through writeCommand, while the lap chain uses
            // writeToSecondaryService.
            writeCommand(BluetoothLEService_WristBand.getServices(), buildQueryCommand());

            // Marked once the query has been sent, so that state is not set if the write throws.
            alarmSet2 = true;
            prefs.edit().putBoolean("Wristband_Nordic_Firmware_Ready", true).commit();

            // Each task gets a new Handler on the current Looper, with delays measured from this
            // call, so the five tasks run in order from about 1 to 5 seconds.
            new Handler().postDelayed(new DelayedTask1(this), 1000L);
            new Handler().postDelayed(new DelayedTask2(this), 2000);
            new Handler().postDelayed(new DelayedTask3(this), 3000);
            new Handler().postDelayed(new DelayedTask4(this), 4000);
            new Handler().postDelayed(new DelayedTask5(this), 5000);
        } catch (Exception ex) {
            logToFile("BANDSDK : startSync error: " + ex);
        }
    }
	
	/**
	 * Handles one line of a record response. After the terminator it rebuilds the payload as the
	 * lap handlers do, folds it into dailySummary, and schedules ReceiveDelayTask one second
	 * later. A decode failure disconnects with code 51 and skips that task.
	 */
	public final void receiveRecordBlock(String value) {
		m_lines.add(value);
		if (value.startsWith("FF FF")) {
			if (m_lines.size() > 1) {
				byte[] fullResponse = new byte[Integer.parseInt(
						"" + ((String) m_lines.get(0)).charAt(9)
								+ ((String) m_lines.get(0)).charAt(10)
								+ ((String) m_lines.get(0)).charAt(6)
								+ ((String) m_lines.get(0)).charAt(7), 16)];

				int j = 0;
				for (int p3 = 0; p3 + 12 < ((String) m_lines.get(0)).length(); p3 = p3 + 3) {
					int temBT = Integer.parseInt(
							(new StringBuilder(
									String.valueOf(((String) m_lines.get(0))
											.charAt(p3 + 12))))
									.append(((String) m_lines.get(0))
											.charAt(p3 + 13)).toString(), 16);
					(new StringBuilder(String.valueOf(j))).append("|").append(
							fullResponse.length);
					if (j >= fullResponse.length) {
						break;
					}

					else {
						fullResponse[j] = (byte) temBT;
						j++;
					}
				}

				for (int in = 1; in < m_lines.size(); in++) {
					for (int p3 = 0; p3 + 6 < ((String) m_lines.get(in)).length() - 2; p3 = p3 + 3) {
						int temBT = Integer.parseInt(
								(new StringBuilder(
										String.valueOf(((String) m_lines
                                                .get(in)).charAt(p3 + 6))))
										.append(((String) m_lines.get(in))
												.charAt(p3 + 7)).toString(), 16);
						if (j >= fullResponse.length) {
							break;
						}

						else {
							fullResponse[j] = (byte) temBT;
							j++;
						}

					}

				}

				byte[] fullResponseTem = new byte[j];
				for (int i = 0; i < fullResponseTem.length; i++) {
					fullResponseTem[i] = fullResponse[i];
				}

				try {
					// The current summary is passed in and the returned object replaces it.
					dailySummary = PacketDecoder.decode(dailySummary, fullResponseTem);
				} catch (Exception ex) {
					logToFile("BANDSDK : disconnect(51)");
					bleService.disconnect(51);
					return;
				}
			}

			// Sits outside the size check, so the task is posted even for a lone terminator; the
			// calling thread needs a Looper.
			Handler delay = new Handler();
			delay.postDelayed(new ReceiveDelayTask(this), 1000L);
		}

	}

	/**
	 * Same flow as receiveLapType0, but rows are tagged Lap_type "1", a store failure uses code
	 * 52, and cycleCount is the counter decremented.
	 */
	public final void receiveLapType1(String value) {
		m_lines.add(value);
		if (value.startsWith("FF FF")) {
			if (m_lines.size() > 1) {
				byte[] fullResponse = new byte[Integer.parseInt(
						"" + ((String) m_lines.get(0)).charAt(9)
								+ ((String) m_lines.get(0)).charAt(10)
								+ ((String) m_lines.get(0)).charAt(6)
								+ ((String) m_lines.get(0)).charAt(7), 16)];
				int j = 0;
				for (int p3 = 0; p3 + 12 < ((String) m_lines.get(0)).length(); p3 = p3 + 3) {
					int temBT = Integer.parseInt(
							(new StringBuilder(
									String.valueOf(((String) m_lines.get(0))
											.charAt(p3 + 12))))
									.append(((String) m_lines.get(0))
											.charAt(p3 + 13)).toString(), 16);
					(new StringBuilder(String.valueOf(j))).append("|").append(
							fullResponse.length);
					if (j >= fullResponse.length) {

						break;
					}

					else {
						fullResponse[j] = (byte) temBT;
						j++;
					}
				}

				for (int in = 1; in < m_lines.size(); in++) {
					for (int p3 = 0; p3 + 6 < ((String) m_lines.get(in)).length() - 2; p3 = p3 + 3) {
						int temBT = Integer.parseInt(
								(new StringBuilder(
										String.valueOf(((String) m_lines
                                                .get(in)).charAt(p3 + 6))))
										.append(((String) m_lines.get(in))
												.charAt(p3 + 7)).toString(), 16);
						if (j >= fullResponse.length) {

							break;
						}

						else {
							fullResponse[j] = (byte) temBT;
							j++;
						}

					}

				}

				byte[] fullResponseTem = new byte[j];
				for (int i = 0; i < fullResponseTem.length; i++) {
					fullResponseTem[i] = fullResponse[i];
				}

				ArrayList daysLapsWatch = new ArrayList();
				for (int ln = 0; ln < (fullResponseTem.length / 4); ln++) {
					HashMap daysLaps = new HashMap();
					int laptimeHex = ((fullResponse[ln * 4 + 3] & 0xff) << 24)
							+ ((fullResponse[ln * 4 + 2] & 0xff) << 16)
							+ ((fullResponse[ln * 4 + 1] & 0xff) << 8)
							+ (fullResponse[ln * 4 + 0] & 0xff);
					daysLaps.put("WB_ID", deviceAddress);
					daysLaps.put("Date", dailySummary.date);
					daysLaps.put("Lap_time", formatDuration(laptimeHex));
					daysLaps.put("Lap_type", "1");
					daysLapsWatch.add(daysLaps);
				}
				// Insert only when the day's record exists; a failure returns before cycleCount
				// changes.
				try {
					boolean recordExists = database.hasRecord(dailySummary, deviceAddress);
					if (recordExists) {
						database.insertLaps(daysLapsWatch);
					}
				} catch (Exception p70) {
					logToFile("BANDSDK : disconnect(52)");
					bleService.disconnect(52);
					return;
				}
			}

            // Runs even when only the terminator arrived.
            cycleCount--;

			(new StringBuilder("8091 : Check 3 count: ")).append(
					swimCount).append("|").append(cycleCount).append("|").append(
					runCount);

            // Swim still comes first in this handler. Example: swimCount 0 and cycleCount now 1
            // give {0x34, 0x00, 0x01} at step 9.
            if (swimCount != 0 && commandsEnabled) {
				byte b = (byte) (char) (swimCount - 1);
				byte command = 0x34;
				byte battery = 0x00;
				commandStep = 6;
				writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
						new byte[] { command, b, battery });
			} else if (cycleCount != 0 && commandsEnabled) {
				byte b = (byte) (char) (cycleCount - 1);
				byte command = 0x34;
				commandStep = 9;
				byte battery = 0x01;
				commandStep = 9;
				writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
						new byte[] { command, b, battery });

			} else if (runCount != 0 && commandsEnabled) {
				byte b = (byte) (char) (runCount - 1);
				byte command = 0x34;
				commandStep = 12;
				byte battery = 0x02;
				commandStep = 12;
				writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
						new byte[] { command, b, battery });

			} else {
				// Same closing rule as the other handlers: 0x2E unless Debug_HR_Clear is stored as
				// false.
				if (prefs.getBoolean("Debug_HR_Clear", true)) {
					byte command = 0x2E;
					commandStep = 15;
					writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
							new byte[] { command });
				} else {
					byte command = 0x2A;
					byte battery = 0x00;
					commandStep = 16;
					logToFile("BANDSDK : 9677 : COMMAND 0x2A and DATA 0x00");
					prefs.edit().putBoolean("Start_Sync_Setting", false).commit();
					writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
							new byte[] { command, battery });
					saveAllDataToDatabase();
				}
			}
		}

	}

	/**
	 * Type-2 response: the payload is decoded into dailySummary (failure code 53) rather than
	 * split into lap times. A single lap row is then built from the summary's duration.
	 */
	public final void receiveLapType2(String value) {
		m_lines.add(value);
		if (value.startsWith("FF FF")) {
			if (m_lines.size() > 1) {
				byte[] fullResponse;
				String convertedString;
				(new StringBuilder(
						"8493 : DecodeRunning_HeartRate_16037 : ReceivedData.get(0) = "))
						.append(((String) m_lines.get(0)));

				convertedString = (new StringBuilder(
						String.valueOf(((String) m_lines.get(0)).charAt(9))))
						.append(((String) m_lines.get(0)).charAt(10)).append(
								((String) m_lines.get(0)).charAt(6)).append(
								((String) m_lines.get(0)).charAt(7)).toString();
				// Same little-endian length from header bytes at chars 9-10 and 6-7 as in the
				// other handlers.
				fullResponse = new byte[Integer.parseInt(convertedString, 16)];

				int j = 0;
				for (int p3 = 0; p3 + 12 < ((String) m_lines.get(0)).length(); p3 = p3 + 3) {
					int temBT = Integer.parseInt(
							(new StringBuilder(
									String.valueOf(((String) m_lines.get(0))
											.charAt(p3 + 12))))
									.append(((String) m_lines.get(0))
											.charAt(p3 + 13)).toString(), 16);
					(new StringBuilder("8155 :")).append(j).append("|").append(
							fullResponse.length);
					if (j >= fullResponse.length) {
						break;
					}

					else {
						fullResponse[j] = (byte) temBT;
						j++;
					}
				}

				for (int in = 1; in < m_lines.size(); in++) {
					for (int p3 = 0; p3 + 6 < ((String) m_lines.get(in)).length() - 2; p3 = p3 + 3) {
						int temBT = Integer.parseInt(
								(new StringBuilder(
										String.valueOf(((String) m_lines
                                                .get(in)).charAt(p3 + 6))))
										.append(((String) m_lines.get(in))
												.charAt(p3 + 7)).toString(), 16);
						if (j >= fullResponse.length) {

							break;
						}

						else {
							fullResponse[j] = (byte) temBT;
							j++;
						}

					}

				}
				byte[] fullResponseTem = new byte[j];
				for (int i = 0; i < fullResponseTem.length; i++) {
					fullResponseTem[i] = fullResponse[i];
				}

				try {
					dailySummary = PacketDecoder.decode(dailySummary, fullResponseTem);
				} catch (Exception ex) {
					logToFile("BANDSDK : disconnect(53)");
					bleService.disconnect(53);
					return;
				}
			}

			// Sits outside the size check, so a row is built even for a lone terminator, using the
			// summary already held.
			ArrayList daysLapsWatch = new ArrayList();
			HashMap daysLaps = new HashMap();
			daysLaps.put("WB_ID", deviceAddress);
			daysLaps.put("Date", dailySummary.date);
			daysLaps.put("Lap_time", formatDuration(dailySummary.duration));
			daysLaps.put("Lap_type", "2");
			daysLapsWatch.add(daysLaps);

			// A store failure disconnects with code 54 and returns before runCount is decremented.
			try {
				boolean recordExists = database.hasRecord(dailySummary, deviceAddress);
				if(recordExists){
					database.insertLaps(daysLapsWatch);					
				}				
			} catch (Exception p70) {
				logToFile("BANDSDK : disconnect(54)");
				bleService.disconnect(54);
				return;
			}

            // Decremented only after the row was handled without an exception.
            runCount--;

			if (swimCount != 0 && commandsEnabled) {
				byte b = (byte) (char) (swimCount - 1);
				byte command = 0x34;
				byte battery = 0x00;
				commandStep = 6;
				writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
						new byte[] { command, b, battery });

			} else if (cycleCount != 0 && commandsEnabled) {

				byte b = (byte) (char) (cycleCount - 1);
				byte command = 0x34;
				commandStep = 9;
				byte battery = 0x01;
				commandStep = 9;
				writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
						new byte[] { command, b, battery });

			} else if (runCount != 0 && commandsEnabled) {
				byte b = (byte) (char) (runCount - 1);
				byte command = 0x34;
				commandStep = 12;
				byte battery = 0x02;
				commandStep = 12;
				writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
						new byte[] { command, b, battery });

			} else {
				// Closing command once all three counters are zero or commandsEnabled is false.
				if (prefs.getBoolean("Debug_HR_Clear", true)) {
					byte command = 0x2E;
					commandStep = 15;
					writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
							new byte[] { command });
				} else {
					byte command = 0x2A;
					byte battery = 0x00;
					commandStep = 16;
					logToFile("BANDSDK : 9886 : COMMAND 0x2A and DATA 0x00");
					prefs.edit().putBoolean("Start_Sync_Setting", false).commit();
					writeToSecondaryService(BluetoothLEService_WristBand.getServices(),
							new byte[] { command, battery });
					saveAllDataToDatabase();
				}
			}

		}

	}
	@Override
	public IBinder onBind(Intent paramIntent) {
		// Every client gets the same binder instance.
		return binder;
	}

	@Override
	public void onCreate() {
		// "bluetooth" is the value of Context.BLUETOOTH_SERVICE.
		BluetoothManager bluetoothManager = (BluetoothManager) this
				.getSystemService("bluetooth");
		bluetoothAdapter = bluetoothManager.getAdapter();
		// An anonymous IntentFilter subclass adds the actions in its instance initializer; only
		// broadcasts with one of these exact action strings reach statusReceiver.
		this.registerReceiver(statusReceiver, new IntentFilter() {
			{
				addAction("com.hartmann.WristBand.ACTION_DATA_AVAILABLE");
				addAction("com.hartmann.WristBand.ACTION_GATT_CONNECTED");
				addAction("com.hartmann.WristBand.ACTION_GATT_DISCONNECTED");
				addAction("com.hartmann.WristBand.ACTION_GATT_SERVICES_DISCOVERED");
				addAction("com.hartmann.WristBand.EXTRA_DATA");
				addAction("com.hartmann.WristBand.CURRENT_DATA");
				addAction("com.hartmann.WristBand.ACTION_BATTERY_AVAILABLE");
				addAction("com.hartmann.WristBand.ACTION_MODEL_AVAILABLE");
				addAction("com.hartmann.WristBand.ACTION_FIRMWARE_AVAILABLE");
				addAction("com.hartmann.WristBand.EXTRA_DATA.Block");
				addAction("com.hartmannW.ristBand.EXTRA_DATA.Identify");
				addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS");
				addAction("android.bluetooth.adapter.action.STATE_CHANGED");
				addAction("com.hartmann.WristBand.ACTION_GATT_SERVICES_133_ERROR");
				addAction("Minute_Repeater_hartmann");

			}
		});
		prefs = this.getSharedPreferences("WristBand_SDK", MODE_PRIVATE);
		// Data_Logging defaults to false, so logging is enabled only when it was stored as true.
		if (prefs.getBoolean("Data_Logging", false))
			enableLogging();

		logToFile("BANDSDK 197 : WristBand Created: " + createdCount);

		database = new DeviceInfo(this);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Both calls share one try, so if unregisterReceiver throws, unbindService is skipped; the
		// exception is swallowed and pending tasks are still cancelled.
		try {
			this.unregisterReceiver(statusReceiver);
			unbindService(serviceConnection);
		}
		catch (Exception p20){}
        cancelPendingTasks();
		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		logToFile("BANDSDK 207 : BANDSDK : on_Start_Command");

		// With START_NOT_STICKY, the system does not recreate the service after its process is
		// killed unless new start intents are pending.
		return Service.START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
    	// The default Service.onUnbind returns false, so onRebind is not called for later clients.
    	return super.onUnbind(intent);
	}

}
