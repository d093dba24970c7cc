/*
 * Finds a paired wristband over Bluetooth LE, connects to it through a bound
 * BluetoothLEService_WristBand, and copies its stored activity records into the local database.
 * The service's broadcasts drive the flow: mGattUpdateReceiver reacts to connect, disconnect,
 * service discovery and data intents, and sends each received data string to the handler chosen by
 * ConState. Each stage writes a short request, then collects hex text in ReceivedData until a
 * chunk starting with "FF FF" closes the reply. After storing, SaveAllReceivedData arms a timer
 * that asks for a new summary, so syncing repeats once a minute. Other screens hear about status,
 * busy state, live values and scan progress through the ACTION_WATCH_* broadcasts.
 */
package com.gardenia.main;

import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.tormeno.smartband.R;
import com.gardenia.bluetooth.BluetoothLEService_WristBand;
import com.gardenia.bluetooth.DailyDataSeperator;
import com.gardenia.bluetooth.MinuteDataSeperator;
import com.gardenia.bluetooth.SampleGattAttributes;
import com.gardenia.bluetooth.SessionDataSeperator;
import com.gardenia.bluetooth.SummaryDataSeperator;
import com.gardenia.data.Data_Current;
import com.gardenia.data.Data_Daily;
import com.gardenia.data.Data_Fourbyte;
import com.gardenia.data.Data_Session;
import com.gardenia.data.Data_Summary;
import com.gardenia.data.DatabaseHandler;
import com.gardenia.decode.Decode_Daily;
import com.gardenia.decode.Decode_Fourbyte;
import com.gardenia.decode.Decode_Session;
import com.gardenia.decode.Decode_Summary;
import com.gardenia.ulity.BitOperation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Code here runs on several threads. Broadcast callbacks and most Handler runnables run on the
 * main thread, LE scan callbacks run on a Bluetooth thread, and each TimerTask runs on its own
 * Timer thread. Fields such as ConState, Connected and the packet builders are read and written
 * from all of these. Only ScanList access is wrapped in synchronized(Background.this).
 * mBluetoothLeService is a static handle: it is set when the BLE service binds, cleared in
 * onServiceDisconnected, and dereferenced directly by almost every method.
 */
@SuppressWarnings("deprecation")
public class Background extends Service {

	// Bluethooth On-Board
	public static BluetoothLEService_WristBand mBluetoothLeService = null;
	/**
	 * Obtained from BluetoothManager in InitBLE during onCreate. Both LE scan callbacks, the
	 * auto-connect one and the pairing one, are started and stopped on this adapter.
	 */
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Created in onStartCommand when auto-connect starts, so it belongs to the thread that
	 * delivers onStartCommand. ScanWristBand posts its scan-stop runnable here even though the
	 * AutoConnect timer thread calls it, so ScanWristBand must not run before this is assigned.
	 */
	private Handler mHandler;
	/**
	 * Length in milliseconds of one auto-connect scan window. The AutoConnect timer ticks every
	 * 7000 ms, so each 5000 ms window is followed by about two seconds without a scan before the
	 * next tick starts another.
	 */
	private static final long SCAN_PERIOD = 5000;

	// Hardware of receiving and BroadCast out
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
	/**
	 * Actions of the broadcasts this service sends out, each with its own extras. DATA carries a
	 * Bundle "Data_Bundle" holding a Data_Current under "WristBand_Current". STATUS carries an int
	 * "Wristband_Status", RELOAD a boolean "Wristband_reload", SCAN_LIST a text
	 * "Scan_List_Message" and BUSY a boolean "Wristband_isBusy". PAIR carries no extras.
	 */
	public final static String ACTION_WATCH_DATA = "com.gardenia.wristband.data";
	public final static String ACTION_WATCH_STATUS = "com.gardenia.wristband.status";
	public final static String ACTION_WATCH_PAIR = "com.gardenia.wristband.pair";
	public final static String ACTION_WATCH_RELOAD = "com.gardenia.wristband.reload";
	public final static String ACTION_WATCH_SCAN_LIST = "com.gardenia.wristband.scan";
	public final static String ACTION_WATCH_BUSY = "com.gardenia.wristband.busy";

	// SharePreference and Database
	private SharedPreferences Prefs;
	/**
	 * Local store for summaries and for minute, daily and session records, keyed by the paired
	 * address in ConAdd. It is created once, in InitComp.
	 */
	private DatabaseHandler db;

	// BlueTooth Address Catch
	private String ConAdd;
	/**
	 * Holds the address chosen by the pairing scan; onServiceConnected connects to it while
	 * PairingFunc is true. ConAdd above holds the saved paired address, where "----" means none is
	 * saved.
	 */
	private String ConPAdd;

	// Receiving Data Transfer
	private ArrayList<String> ReceivedData;

	// Receiving Data Formator
	private MinuteDataSeperator MinutePacket;
	/**
	 * Request builders for the daily and session stages. SummaryDevice or ResetSummary replace all
	 * three builders with counts taken from the summary. Their getStart() values decide whether
	 * the daily and session stages run at all.
	 */
	private DailyDataSeperator DailyPacket;
	private SessionDataSeperator SessionPacket;
	/**
	 * Starts with a zero count and is replaced when the band reports earlier resets. Besides
	 * building reset-summary requests, it keeps the date, time and pointer rows read back through
	 * getDataTime() and the RowOver flag that ResetSummary checks.
	 */
	private SummaryDataSeperator SummaryPacket = new SummaryDataSeperator(0, 0);

	// Receiving Data Analysis
	private int ConState;
	/**
	 * Decoded records of the current sync. The stage handlers fill these lists, and
	 * SaveAllReceivedData writes them to db on a worker thread and then swaps in empty lists.
	 */
	private ArrayList<Data_Fourbyte> MinuteSaveData;
	private ArrayList<Data_Daily> DailySaveData;
	private ArrayList<Data_Session> SessionSaveData;
	@SuppressWarnings("unused")
	private Data_Summary SummarySaveData;
	/**
	 * Holds one trimmed byte array per completed minute response. Arrays are appended until
	 * MinutePacket reports all sent, then Decode_Fourbyte decodes them together. The list is
	 * replaced with an empty one at the start of each summary.
	 */
	private ArrayList<byte[]> MinuteRawData;

	// Checking
	private Timer PHandler;
	/**
	 * Pairing-only timer: every 5 s it binds to the strongest untried device in ScanList.
	 * PHandler, declared above, stops the pairing scan and this timer after 25 s.
	 */
	private Timer AnalysisList;
	/**
	 * Boxed flag. It is true during a user pairing request, and false once auto-connect starts or
	 * the scan finds the saved band. onServiceConnected uses it to pick ConPAdd or ConAdd.
	 * PairingDevice uses it to decide whether an unknown certification status disconnects or
	 * retries.
	 */
	private Boolean PairingFunc;
	/**
	 * One-shot timer armed after each stored sync. It requests the next summary about ten seconds
	 * into the following minute.
	 */
	private Timer Perminute;
	/**
	 * The null check in onStartCommand keeps this to one auto-connect timer per service life. Only
	 * the screen-off shutdown sets it back to null.
	 */
	private Timer AutoConnect;
	/**
	 * True when the foreground task's application label equals this app's app_name string.
	 * ScreenChecking refreshes it every second.
	 */
	private boolean isOnTop;
	private boolean isScreenOn;
	/**
	 * Fires every second for the whole service life; onDestroy cancels it.
	 */
	private Timer ScreenTimer;
	/**
	 * Counts seconds spent with the screen off or the app in the background. Reaching 300 shuts
	 * the service down, as ScreenChecking shows.
	 */
	private int ScreenOffTimer;
	/**
	 * Set by ResetSummary to the date of the last reset row. SaveAllReceivedData recalculates
	 * daily records around this date unless its year is 2013. Until ResetSummary runs, it holds
	 * the time this object was created.
	 */
	private Calendar ResetCalendar = Calendar.getInstance();
	/**
	 * Set when the raw time-zone offset differs from the one saved under "TimeZone_Value". It is
	 * passed to the minute decoder and the database writer, and it triggers daily recalculation
	 * after storing.
	 */
	private boolean timezone_change = false;

	// Sync
	private boolean syncbusy = false;
	/**
	 * Read from the start intent, except when that intent also carries Setting_Sync.
	 */
	private boolean WatchSync = false;
	/**
	 * Set at the end of every SaveAllReceivedData call and cleared on each connect and disconnect.
	 * While it is true, onStartCommand may push settings and the per-minute timer reports the band
	 * as busy.
	 */
	private boolean WatchGetCert = false;
	/**
	 * True once a connection is underway, not only after GATT connects. The scan callback sets it
	 * before binding, so later scan hits and AutoConnect ticks skip the band and the pairing timer
	 * stops binding.
	 */
	private boolean Connected = false;
	/**
	 * While true, the next SaveAllReceivedData call writes the user profiles and starts
	 * ReceivingDataStart instead of storing records. It starts true and is cleared 3 s after that
	 * profile write begins.
	 */
	private boolean SyncSetting = true;
	/**
	 * True when the band reported resets, which makes MinuteData use decodeReset with the saved
	 * reset rows. It is cleared after storing and when a full sync finds no resets.
	 */
	private boolean WatchReset = false;

	// Scan Devices
	private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm:ss");
	/**
	 * Pairing scan results, one map per address: "Device_Name" holds the address and "Device_RSSI"
	 * the latest signal strength. The pairing scan callback and the analysis timer both touch it
	 * inside synchronized(Background.this).
	 */
	private ArrayList<HashMap<String, Object>> ScanList;
	/**
	 * Null means the version text for this connection has not been read yet. PairingDevice treats
	 * the first complete reply as that text while this is null, and mLeScanCallback sets it back
	 * to null before each reconnect.
	 */
	private String Checkversion;
	/**
	 * The address the band reports during pairing. It becomes the saved paired address once the
	 * version read completes.
	 */
	private String CheckedAddress;
	@SuppressWarnings("unused")
	private int PairingStatus;
	/**
	 * The analysis timer skips any address listed here when it picks the next device to try.
	 */
	private ArrayList<HashMap<String, Object>> TryList;

	// WakeLock
	private PowerManager.WakeLock wakeLock;
	/**
	 * Used by ScreenChecking for isScreenOn and by InitWakeLock to create the wake lock.
	 */
	private PowerManager pm;
	/**
	 * True while background running is allowed. The screen-off shutdown sets it false, which stops
	 * the off counter, stops taking the wake lock, and stops the AutoConnect ticks from scanning.
	 */
	private boolean ScreenOnCon = true;
	/**
	 * mLeScanCallback binds to the saved band only while this is true. ScreenChecking sets it true
	 * only when the screen is on and the app is in front.
	 */
	private boolean Reconnect = true;
	/**
	 * True when no auto-connect scan is running. ScanWristBand clears it when a scan starts, and
	 * the delayed stop or a matching device sets it back.
	 */
	private boolean StartSC = true;
	/**
	 * Set by the per-minute timer and cleared on each connect and disconnect. While true,
	 * SummaryDevice takes its short path and fetches only the minutes since the last stored
	 * summary.
	 */
	private boolean PerMinuteGo;

	// Runnable
	private Runnable scanrun;

	/**
	 * Returning null means clients can only start this service, never bind to it, so all control
	 * arrives as onStartCommand extras.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Order matters. InitComp opens the preferences and database that later steps read. The wake
	 * lock must exist before ScreenChecking's first tick, which runs immediately. The receiver is
	 * registered before any scan or bind, so no GATT broadcast is missed.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		InitComp();
		InitWakeLock();
		BroadcastRegister();
		InitBLE();
		ScreenChecking();

	}

	/**
	 * Creates a partial wake lock, which keeps the CPU running with the screen off, but does not
	 * acquire it. ScreenChecking acquires and releases it.
	 */
	private void InitWakeLock() {
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this
				.getClass().getCanonicalName());
	}

	/**
	 * Runs every second from the moment it is scheduled. It works out whether the app is in front,
	 * holds the wake lock while it is not or the screen is off, and counts those seconds. Example:
	 * after the screen turns off the counter goes 1, 2, … 300, and at 300 the shutdown block runs,
	 * about five minutes later. ScreenOnCon then stays false, so counting stops for good.
	 */
	private void ScreenChecking() {
		ScreenTimer = new Timer();
		ScreenTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					// Reads the single top task, loads its package's application label and
					// compares it with this app's name. Any exception, such as a package lookup
					// failing, leaves isOnTop at its previous value.
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					ActivityManager.RunningTaskInfo foregroundTaskInfo = am
							.getRunningTasks(1).get(0);
					String foregroundTaskPackageName = foregroundTaskInfo.topActivity
							.getPackageName();
					PackageManager pmTask = getPackageManager();
					PackageInfo foregroundAppPackageInfo = pmTask
							.getPackageInfo(foregroundTaskPackageName, 0);
					String foregroundTaskAppName = foregroundAppPackageInfo.applicationInfo
							.loadLabel(pmTask).toString();
					isOnTop = foregroundTaskAppName.equals(getString(R.string.app_name));
				} catch (Exception e) {
				}
				isScreenOn = pm.isScreenOn();
				// Screen on with the app in front: release the wake lock and zero the counter, so
				// the five-minute countdown restarts from nothing the next time the app leaves the
				// front.
				if (isScreenOn && isOnTop) {
					if (wakeLock.isHeld())
						wakeLock.release();
					ScreenOffTimer = 0;
					ScreenOnCon = true;
					Reconnect = true;
				} else {
					// Counting happens only while ScreenOnCon is true. Reconnect goes false at
					// once, so the scan callback stops binding as soon as the app leaves the
					// front.
					if (ScreenOnCon) {
						if (!wakeLock.isHeld())
							wakeLock.acquire();
						ScreenOffTimer++;
						Reconnect = false;
					}
				}
				// Once the counter is 300 or more, the modulo test passes on multiples of 60. The
				// first pass is exactly 300, which is five continuous minutes of screen off or
				// background.
				if (ScreenOffTimer >= 300) {
					if ((ScreenOffTimer % 60) == 0) {
						ScreenOffTimer = 0;
						if (wakeLock.isHeld())
							wakeLock.release();
						ScreenOnCon = false;
						Reconnect = false;
						// Shutdown sequence. It tells listeners the band is disconnected and not
						// busy, cancels the auto-connect and per-minute timers, writes the
						// request17 command while the link is still up, then disconnects, closes,
						// unbinds and stops the service. One try block covers every step, so an
						// exception silently skips the rest.
						try {
							Log.d("DebugMessage", "Disconect to WristBand");
							sendWristBandStats(0);
							sendWristBandBusy(false);
							Connected = false;
							if (AutoConnect != null)
								AutoConnect.cancel();
							AutoConnect = null;
							if (Perminute != null)
								Perminute.cancel();
							Calendar CalTime = Calendar.getInstance();
							String s = String.valueOf(sdf.format(CalTime
									.getTime()));
							sendWristBandScanList(s + "Background Disconnect");
							SendRequestWristBand(
									mBluetoothLeService.getSupportGattServices(),
									getRequest17());
							mBluetoothLeService.disconnect();
							mBluetoothLeService.close();
							Intent gattServiceIntent = new Intent(
									Background.this,
									BluetoothLEService_WristBand.class);
							Background.this.unbindService(mServiceConnection);
							Background.this.stopSelf();
						} catch (Exception e) {
						}

					}
				}
			}

		}, 0, 1000);
	}

	/**
	 * Cancels the screen, auto-connect and per-minute timers and releases a held wake lock. Only
	 * then does BroadcastUnRegister tear down the BLE link and the receiver.
	 */
	@Override
	public void onDestroy() {
		if (ScreenTimer != null)
			ScreenTimer.cancel();
		if (AutoConnect != null)
			AutoConnect.cancel();
		if (Perminute != null)
			Perminute.cancel();
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		BroadcastUnRegister();
		super.onDestroy();
	}

	/**
	 * Listens for exactly the actions built by makeGattUpdateIntentFilter. BroadcastUnRegister
	 * undoes this registration.
	 */
	private void BroadcastRegister() {
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}

	/**
	 * Drops the GATT link, stops the BLE service, unbinds and then unregisters the receiver. All
	 * of it is one try block, so an exception at any step skips the steps after it.
	 */
	private void BroadcastUnRegister() {
		try {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
			Intent gattServiceIntent = new Intent(this,
					BluetoothLEService_WristBand.class);
			this.stopService(gattServiceIntent);
			Background.this.unbindService(mServiceConnection);
			unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {
		}
	}


	/**
	 * Reads four boolean extras. One intent may set several, and they are handled in this order:
	 * pairing, auto-connect, settings push, dismiss. START_NOT_STICKY means the system does not
	 * restart the service after killing it, so intent here always comes from an explicit start
	 * call.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Boolean Dismiss = intent.getBooleanExtra("Service_Dismiss", false);
		Boolean Setting = intent.getBooleanExtra("Setting_Sync", false);
		Boolean InitBle = intent.getBooleanExtra("Init_BLE", false);
		Boolean FPairing = intent.getBooleanExtra("Pairing_BLE", false);
		// Intents carrying Setting_Sync leave WatchSync as it was. Any other intent overwrites it
		// with Watch_Sync, or false if that extra is absent.
		if (!Setting)
			WatchSync = intent.getBooleanExtra("Watch_Sync", false);
		// Pairing: cancels earlier pairing timers, arms a 25 s stop timer and starts the pairing
		// scan. Five seconds later, and every 5 s after that, it tries the strongest device found
		// so far.
		if (FPairing) {
			PairingFunc = true;
			if (PHandler != null)
				PHandler.cancel();
			if (AnalysisList != null)
				AnalysisList.cancel();
			PHandler = new Timer();
			// After 25 s this stops the pairing scan and the analysis timer, so pairing gives up
			// if no band has certified. PairingDevice cancels this timer early on success.
			PHandler.schedule(new TimerTask() {
				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(pLeScanCallback);
					AnalysisList.cancel();
					AnalysisList.purge();
				}
			}, 25000);
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.startLeScan(pLeScanCallback);
			}

			ScanList = new ArrayList<HashMap<String, Object>>();
			TryList = new ArrayList<HashMap<String, Object>>();
			AnalysisList = new Timer();
			AnalysisList.schedule(new TimerTask() {

				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					// -200 lies below any RSSI Android reports, so the first untried entry always
					// wins its first comparison. Example: entries at -70 and -55 dBm, neither
					// tried, give MaxRssi -55 and that entry's index.
					int MaxRssi = -200;
					int DeviceNumber = -1;
					synchronized (Background.this) {
					if (ScanList.size() > 0) {
						for (int h = 0; h < ScanList.size(); h++) {
							int rssi = (Integer) ScanList.get(h)
									.get("Device_RSSI");
							String Device = (String) ScanList.get(h).get(
									"Device_Name");
							boolean NotTry = true;
							if (TryList.size() >= 1) {
								for (int j = 0; j < TryList.size(); j++) {
									String Ad = (String) TryList.get(j).get(
											"Device_Name");
									if (Ad.equals(Device))
										NotTry = false;
								}
							}
							if (rssi > MaxRssi && NotTry) {
								MaxRssi = rssi;
								DeviceNumber = h;
							}
						}
						// Binds only when no connection is underway. The bind ends in
						// onServiceConnected, which connects to ConPAdd. Removing the chosen entry
						// lets the next tick try the next strongest device if this one never
						// connects.
						if (DeviceNumber != -1 && !Connected) {
							ConPAdd = (String) ScanList.get(DeviceNumber).get(
									"Device_Name");
							Log.d("DebugMessage", "Con add" + ConPAdd);
							Intent gattServiceIntent = new Intent(
									Background.this,
									BluetoothLEService_WristBand.class);
							Background.this.bindService(gattServiceIntent,
									mServiceConnection, BIND_AUTO_CREATE);
							ScanList.remove(DeviceNumber);
						}
					}
					}
				}

			}, 5000, 5000);
		}
		// Auto-connect starts at most once per service life. Every 7 s a tick runs one scan
		// window, but only if no connection is underway, a paired address is saved,
		// Firmware_Update_Status is 0 and ScreenOnCon is true.
		if (InitBle && AutoConnect == null) {
			Log.d("DebugMessage", "Start Auto Connect!!");
			PairingFunc = false;
			AutoConnect = new Timer();
			mHandler = new Handler();
			// ConAdd is read once here. Later it changes only when a pairing completes in the
			// version_data branch of the receiver.
			ConAdd = Prefs.getString("Pairing_Device_Address", "----");
			if (!Connected)
				AutoConnect.schedule(new TimerTask() {
					@Override
					public void run() {
						if (!Connected) {
							if (!ConAdd.equals("----")) {
								if (Prefs.getInt("Firmware_Update_Status", 0) == 0) {
									if (!ConAdd.equals("----")) {
										ConState = 0;
										if (ScreenOnCon)
											ScanWristBand();
									}
								}
							}
						}
					}
				}, 0, 7000);
		}
		// Pushes settings only to a connected band that has finished at least one
		// SaveAllReceivedData pass since it connected.
		if (Setting && Connected && WatchGetCert)
			SaveAllSetting();
		// Dismiss: sends request17 to the band, reports disconnected and not busy, cancels the
		// per-minute sync, stops the scan and tears everything down. stopSelf runs even when one
		// of those steps throws.
		if (Dismiss) {
			try {
				SendRequestWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getRequest17());
				sendWristBandStats(0);
				sendWristBandBusy(false);
				ConAdd = Prefs.getString("Pairing_Device_Address", "----");
				Perminute.cancel();
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				Log.d("DebugMessage", "Stop Scan");
				BroadcastUnRegister();
			} catch (Exception e) {
			}
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	/**
	 * The preferences file name comes from app_prefs_name. ConState starts at 0, so the first
	 * reply after a connect goes to PairingDevice.
	 */
	private void InitComp() {
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);
		db = new DatabaseHandler(this);
		ConState = 0;
	}

	public void InitBLE() {
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}

	/**
	 * Called on the AutoConnect timer thread. Each call posts a stop after SCAN_PERIOD, but starts
	 * a scan only when StartSC shows none running; the stop acts only while StartSC is false.
	 * Example: a tick at 0 s starts a scan, the stop at 5 s ends it and sets StartSC true, and the
	 * tick at 7 s starts the next one.
	 */
	private void ScanWristBand() {
		mBluetoothAdapter.cancelDiscovery();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mBluetoothAdapter.isEnabled() && !StartSC) {
					Calendar CalTime = Calendar.getInstance();
					sendWristBandScanList(sdf.format(CalTime.getTime())
							+ " End Scanning");
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					StartSC = true;
				}
			}
		}, SCAN_PERIOD);
		if (StartSC) {
			StartSC = false;
			if (mBluetoothAdapter.isEnabled()) {
				Calendar CalTime = Calendar.getInstance();
				sendWristBandScanList(sdf.format(CalTime.getTime())
						+ " Start Scanning");
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			}

		}
	}

	//
	// Receiving Parse Packet Data--------------------------------------------------------------
	//
	private void ResetSummary(String data) {
		// Handles the current summary after the reset rows have been collected (ConState 6). Once
		// a chunk starting "FF FF" arrives, the first two chunks become up to 32 bytes for
		// Decode_Summary. The method picks a baseline from the stored summary or the reset rows
		// and counts the minute records to fetch. It then requests the first minute packet, or
		// asks for a new summary a minute later if there is nothing to fetch.
		ReceivedData.add(data);
		if (data.startsWith("FF FF")) {
			String Convertor;
			int intValue;
			int Rawcounter = 0;
			// Each byte arrives as two hex digits plus a separator, so i steps by 3. Bytes in the
			// first chunk start at character 12, after four leading fields; bytes in the second
			// chunk start at character 6, after two. Example: in a first chunk "01 00 1E 00 AB …",
			// characters 12 and 13 are "AB". Filling stops at 32 bytes.
			byte[] Rawdata = new byte[32];
			for (int i = 0; (i + 12) < ReceivedData.get(0).length() - 1
					&& Rawcounter < Rawdata.length; i += 3) {
				Convertor = "" + ReceivedData.get(0).charAt(i + 12)
						+ ReceivedData.get(0).charAt(i + 13);
				intValue = Integer.parseInt(Convertor, 16);
				Rawdata[Rawcounter++] = (byte) intValue;
			}
			for (int i = 0; (i + 6) < ReceivedData.get(1).length() - 1
					&& Rawcounter < Rawdata.length; i += 3) {
				Convertor = "" + ReceivedData.get(1).charAt(i + 6)
						+ ReceivedData.get(1).charAt(i + 7);
				intValue = Integer.parseInt(Convertor, 16);
				Rawdata[Rawcounter++] = (byte) intValue;
				if (Rawcounter == 32)
					break;
			}
			WatchReset = true;
			Decode_Summary DecodeFunc = new Decode_Summary(Rawdata);
			Data_Summary NewSummary = DecodeFunc.decode();
			SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			// The band's own timestamp is replaced with the phone's current time, seconds zeroed.
			// All later date comparisons and the stored summary therefore use the moment the phone
			// read the summary.
			Calendar CurrentTime = Calendar.getInstance();
			CurrentTime.set(Calendar.SECOND, 0);
			NewSummary.setLatesDate(sdfDate.format(CurrentTime.getTime()));
			NewSummary.setLatestTime(sdfTime.format(CurrentTime.getTime()));
			NewSummary.setUUID(ConAdd);
			Data_Summary OldSummary = db.SummaryReadData(ConAdd);

			SimpleDateFormat Restore_sdf = new SimpleDateFormat(
					"yy-MM-dd HH:mm:ss");
			Calendar Old_summary_date = Calendar.getInstance();
			// With no stored summary for this address, zero counters and a fixed baseline date
			// stand in, so the date parsing below always has text to work on.
			if (OldSummary == null)
				OldSummary = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00",
						"14-01-01");
			// The row at the last index sets ResetCalendar, and the row at index 0 gives the
			// comparison date. Any parse failure here drops the link and abandons this sync before
			// any packet builder is created.
			ArrayList<HashMap<String, Object>> AllSavedSummary = SummaryPacket
					.getDataTime();
			try {
				Old_summary_date.setTime(Restore_sdf.parse(OldSummary
						.getLatestDate() + " " + OldSummary.getLatestTime()));
			} catch (Exception e) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
				return;
			}
			Calendar Check_Old_summary_date = Calendar.getInstance();
			try {
				ResetCalendar.setTime(Restore_sdf
						.parse((String) AllSavedSummary
								.get(AllSavedSummary.size() - 1).get(
										"Data_Reset_Date")
								+ " "
								+ (String) AllSavedSummary.get(
										AllSavedSummary.size() - 1).get(
										"Data_Reset_Time")));
				Check_Old_summary_date.setTime(Restore_sdf
						.parse((String) AllSavedSummary.get(0).get(
								"Data_Reset_Date")
								+ " "
								+ (String) AllSavedSummary.get(0).get(
										"Data_Reset_Time")));
			} catch (Exception e) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
				return;
			}
			Log.d("DebugMessage", "Check :  "
					+ Old_summary_date.getTimeInMillis() + "  "
					+ Check_Old_summary_date.getTimeInMillis());
			Log.d("DebugMessage", "Check :  "
					+ sdf.format(Old_summary_date.getTime()) + "  "
					+ sdf.format(Check_Old_summary_date.getTime()));
			// With RowOver set, row 1 replaces the stored summary as the baseline when the stored
			// one is older. Otherwise RowOver is cleared, and the counts below use the ordinary
			// pointer difference.
			if (SummaryPacket.getRowOver()) {
				try {
					Check_Old_summary_date.setTime(Restore_sdf.parse(AllSavedSummary
							.get(1).get("Data_Reset_Date")
							+ " "
							+ AllSavedSummary.get(1).get("Data_Reset_Time")));
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					mBluetoothLeService.close();
					return;
				}
				if (Old_summary_date.getTimeInMillis() < Check_Old_summary_date
						.getTimeInMillis()) {
					OldSummary.setLatesDate((String) AllSavedSummary.get(1)
							.get("Data_Reset_Date"));
					OldSummary.setLatestTime((String) AllSavedSummary.get(1)
							.get("Data_Reset_Time"));
					OldSummary.setPointerMinute((Integer) AllSavedSummary.get(1)
							.get("Data_Reset_Minute_Pointer"));
				} else
					SummaryPacket.setRowOver(false);
			}
			MinuteRawData = new ArrayList<byte[]>();
			Calendar Old_Date = Calendar.getInstance();
			Calendar New_Date = Calendar.getInstance();
			SimpleDateFormat sdfc = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			try {
				Old_Date.setTime(sdfc.parse(OldSummary.getLatestDate() + " "
						+ OldSummary.getLatestTime()));
				New_Date.setTime(sdfc.parse(NewSummary.getLatestDate() + " "
						+ NewSummary.getLatestTime()));
			} catch (Exception e) {
			}
			int NumberOfMDataGet, NumberOfDDataGet, NumberOfSDataGet;
			Log.d("DebugMessage",
					"Check Date of Summary:  " + sdfc.format(Old_Date.getTime())
							+ "  " + sdfc.format(New_Date.getTime()));
			Log.d("DebugMessage",
					"Check Total Pointer of Summary:  "
							+ OldSummary.getPointerMinute() + "   "
							+ NewSummary.getPointerMinute());
			// Minute pointers run on a ring of 10080 slots, which is 7 × 24 × 60. Examples: old
			// pointer 10000 and new 50 give 10080 − 10000 + 50 = 130; old 200 and new 500 give
			// 300. Past a 7-day gap (604,800,000 ms) with RowOver set, the wrap form is forced, so
			// old 100 and new 300 give 10280.
			if (Math.abs(New_Date.getTimeInMillis() - Old_Date.getTimeInMillis()) >= (24 * 3600 * 7 * 1000)) {
				if (NewSummary.getTotalMinute() < 10080) {
					NumberOfMDataGet = (NewSummary.getPointerMinute() >= OldSummary
							.getPointerMinute()) ? (NewSummary
							.getPointerMinute() - OldSummary
							.getPointerMinute()) : (10080
							- OldSummary.getPointerMinute() + NewSummary
							.getPointerMinute());
					if (SummaryPacket.getRowOver())
						NumberOfMDataGet = 10080
								- OldSummary.getPointerMinute()
								+ NewSummary.getPointerMinute();
				} else {
					Log.d("DebugMessage",
							"Total Minute > 10080 Get All");
					// When the band holds at least a full ring, all 10080 records are fetched
					// unless RowOver applies. Then the wrap difference is used, and the strict
					// comparison makes equal pointers give 10080.
					NumberOfMDataGet = (10080);
					if (SummaryPacket.getRowOver()) {
						Log.d("DebugMessage",
								"Part 3: " + NewSummary.getPointerMinute()
										+ "   " + OldSummary.getPointerMinute());
						NumberOfMDataGet = (NewSummary.getPointerMinute() > OldSummary
								.getPointerMinute()) ? (NewSummary
								.getPointerMinute() - OldSummary
								.getPointerMinute()) : (10080
								- OldSummary.getPointerMinute() + NewSummary
								.getPointerMinute());
					}
				}
				Log.d("DebugMessage", "More than 7 Day");
			} else {
				Log.d("DebugMessage", "Data:  "
						+ OldSummary.getPointerMinute() + "   "
						+ NewSummary.getPointerMinute());
				Log.d("DebugMessage", "Time:  " + New_Date.getTimeInMillis()
						+ "  " + Old_Date.getTimeInMillis());
				// Under a 7-day gap the plain ring difference is used. CompareTimePointer below is
				// the minute gap between the two timestamps and is only logged.
				NumberOfMDataGet = (NewSummary.getPointerMinute() >= OldSummary
						.getPointerMinute()) ? (NewSummary.getPointerMinute() - OldSummary
						.getPointerMinute())
						: (10080 - OldSummary.getPointerMinute() + NewSummary
								.getPointerMinute());
				int CompareTimePointer = 20000;
				SimpleDateFormat yyhh = new SimpleDateFormat(
						"yy-MM-dd HH:mm:ss");
				try {
					Old_Date.setTime(yyhh.parse(OldSummary.getLatestDate()
							+ " " + OldSummary.getLatestTime()));
					New_Date.setTime(yyhh.parse(NewSummary.getLatestDate()
							+ " " + NewSummary.getLatestTime()));
					Old_Date.set(Calendar.SECOND, 0);
					New_Date.set(Calendar.SECOND, 0);
					long Temp = (New_Date.getTimeInMillis() - Old_Date
							.getTimeInMillis()) / 60000;
					CompareTimePointer = Math.abs((int) Temp);
					Log.d("DebugMessage", "Two Time: " + CompareTimePointer);
				} catch (Exception e) {
				}
				Log.d("DebugMessage", "Two Time: "
						+ CompareTimePointer
						+ "    "
						+ NumberOfMDataGet
						+ " "
						+ yyhh.format(Old_Date.getTime())
						+ "  "
						+ yyhh.format(New_Date.getTime()));
			}
			Log.d("DebugMessage", "Minute Data will be get : "
					+ NumberOfMDataGet);
			// Daily and session counts are taken whole from the new summary. SaveDateTime records
			// the new date, time and pointer in SummaryPacket.
			NumberOfDDataGet = NewSummary.getTotalDaily();
			NumberOfSDataGet = NewSummary.getTotalSession();
			SummarySaveData = NewSummary;
			SummaryPacket.SaveDateTime(NewSummary.getLatestDate(),
					NewSummary.getLatestTime(), NewSummary.getPointerMinute());
			// Set before any minute request is written, so the first minute reply reaches
			// MinuteData.
			ConState = 2;

			// A latest date starting with "13" is overwritten with the phone's current date and
			// time. NewSummary and SummarySaveData are the same object, so the stored summary
			// changes too, while SummaryPacket keeps the values passed to it above.
			if (NewSummary.getLatestDate().startsWith("13")) {
				SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
				Calendar currenttime = Calendar.getInstance();
				NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
				SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
				NewSummary.setLatestTime(sdf1.format(currenttime.getTime()));
			}
			MinutePacket = new MinuteDataSeperator(NumberOfMDataGet, 0);
			DailyPacket = new DailyDataSeperator(NumberOfDDataGet);
			SessionPacket = new SessionDataSeperator(NumberOfSDataGet);
			Log.d("DebugMessage", "Dataset :" + NumberOfMDataGet + "  "
					+ NumberOfDDataGet + " " + NumberOfSDataGet);
			long s = Calendar.getInstance().getTimeInMillis() % 60000;
			s = (long) s / 1000;
			long calTime = 0;
			Log.d("DebugMessage", "First Time Cal Time : " + calTime);
			if (NumberOfMDataGet != 0 && calTime != 0) {

				Calendar CurrentT = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yy-MM-dd HH:mm:ss");
				try {
					CurrentT.setTime(sdf.parse(SummarySaveData.getLatestDate()
							+ " " + SummarySaveData.getLatestTime()));
				} catch (Exception e) {
				}
				CurrentT.add(Calendar.MINUTE, 1);
				SimpleDateFormat sdf1 = new SimpleDateFormat("yy-MM-dd");
				SummarySaveData.setLatesDate(sdf1.format(CurrentT.getTime()));
				SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
				SummarySaveData
						.setLatestTime(
								sdf2.format(CurrentT.getTime()));
				SummarySaveData
						.setPointerMinute(SummarySaveData
								.getPointerMinute() == 10080 ? 1
								: SummarySaveData
								.getPointerMinute() + 1);
				MinutePacket.setDelay();
			}
			// With nothing to fetch, the minute, daily and session stages are skipped. A fresh
			// summary is requested 60 s later if the band is still connected, with ConState 1 so
			// SummaryDevice handles the reply.
			if (NumberOfMDataGet == 0) {
				calTime = 60;
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (Connected) {
							SendRequestWristBand(
									mBluetoothLeService.getSupportGattServices(),
									getRequest1());
							ConState = 1;
						}
					}
				}, calTime * 1000);
				return;
			}
			// Runs on the main thread. The 200 ms post plus the 200 ms sleep put about 400 ms
			// between the summary reply and the first minute request.
			Handler hander = new Handler();
			hander.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
					} catch (Exception e) {
					}
					;
					SendRequestWristBand(
							mBluetoothLeService.getSupportGattServices(),
							MinutePacket.GetPacket());
					Log.d("DebugMessage", "Minute Command Get");
				}
			}, 200);
		}
	}

	/**
	 * Collects one stored reset summary per request (ConState 5). Each completed reply is parsed
	 * like ResetSummary's, its date, time and pointer are recorded in SummaryPacket, and the next
	 * one is requested 200 ms later. Once SummaryPacket.AllSent() is true, the current summary is
	 * requested with ConState 6, so ResetSummary handles it.
	 */
	private void ResetSession(String data) {
		Log.d("DebugMessage", "RawData : " + data);
		ReceivedData.add(data);
		if (data.startsWith("FF FF")) {
			String Convertor;
			int intValue;
			int Rawcounter = 0;
			byte[] Rawdata = new byte[32];
			for (int i = 0; (i + 12) < ReceivedData.get(0).length() - 1
					&& Rawcounter < Rawdata.length; i += 3) {
				Convertor = "" + ReceivedData.get(0).charAt(i + 12)
						+ ReceivedData.get(0).charAt(i + 13);
				intValue = Integer.parseInt(Convertor, 16);
				Rawdata[Rawcounter++] = (byte) intValue;
			}
			for (int i = 0; (i + 6) < ReceivedData.get(1).length() - 1
					&& Rawcounter < Rawdata.length; i += 3) {
				Convertor = "" + ReceivedData.get(1).charAt(i + 6)
						+ ReceivedData.get(1).charAt(i + 7);
				intValue = Integer.parseInt(Convertor, 16);
				Rawdata[Rawcounter++] = (byte) intValue;
				if (Rawcounter == 32)
					break;
			}
			Decode_Summary DecodeFunc = new Decode_Summary(Rawdata);
			Data_Summary ResetSummary = DecodeFunc.decode();
			// RowOver is set when the decoder reports notRollover and the decoded date is not
			// "13-01-01". Nothing in this method clears it again.
			if (DecodeFunc.notRollover()
					&& !ResetSummary.getLatestDate().equals("13-01-01"))
				SummaryPacket.setRowOver(true);
			SummaryPacket.SaveDateTime(ResetSummary.getLatestDate(),
					ResetSummary.getLatestTime(),
					ResetSummary.getPointerMinute());
			if (!SummaryPacket.AllSent()) {
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						SendRequestWristBand(
								mBluetoothLeService.getSupportGattServices(),
								getRequest5(SummaryPacket.GetSelectSummary()));
					}
				}, 200);
			} else {
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						SendRequestWristBand(
								mBluetoothLeService.getSupportGattServices(),
								getRequest1());
						ConState = 6;

					}
				}, 200);
			}

		}
	}

	/**
	 * Handles a single notification with no leading fields, parsed from character 0 in steps of 3.
	 * The array is sized length − 1, larger than needed; only the first Rawcounter bytes are
	 * filled. The five values come from the bit spans given to CheckBit, and bits 51–55 are not
	 * read. The result is broadcast as ACTION_WATCH_DATA, not stored.
	 */
	private void CurrentData(String data) {
		String Convertor;
		int intValue;
		int Rawcounter = 0;
		byte[] Rawdata = new byte[(data.length() - 1)];
		for (int i = 0; i < data.length() - 1; i += 3) {
			Convertor = "" + data.charAt(i) + data.charAt(i + 1);
			intValue = Integer.parseInt(Convertor, 16);
			Rawdata[Rawcounter++] = (byte) intValue;
		}

		int Step = BitOperation.BitToInteger(BitOperation
				.CheckBit(Rawdata, 16, 0));
		int Distance = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata,
				33, 17));
		int Calories = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata,
				50, 34));
		int MoveTime = BitOperation.BitToInteger(BitOperation.CheckBit(Rawdata,
				71, 56));
		int ActivteTime = BitOperation.BitToInteger(BitOperation.CheckBit(
				Rawdata, 87, 72));

		Data_Current currentdata = new Data_Current(Step, Distance, Calories,
				MoveTime, ActivteTime);
		sendWristBandData(currentdata);
	}

	/**
	 * The last fetch stage (ConState 4). Every later chunk, including the closing one, is read
	 * from character 6 with an end bound of length − 2. Up to 4000 bytes are collected and trimmed
	 * to the count read. A decode failure drops the link. Success goes to SaveAllReceivedData,
	 * which at this stage stores the records.
	 */
	private void SessionData(String data) {
		Log.d("DebugMessage", "Session data read " + data);
		ReceivedData.add(data);
		if (data.startsWith("FF FF")) {
			int counter = 0;
			String Convertor;
			int intValue;
			byte[] Rawdata = new byte[4000];
			for (int i = 0; (i + 12) < ReceivedData.get(0).length()
					&& counter < Rawdata.length; i += 3) {
				Convertor = "" + ReceivedData.get(0).charAt(i + 12)
						+ ReceivedData.get(0).charAt(i + 13);
				intValue = Integer.parseInt(Convertor, 16);
				Rawdata[counter++] = (byte) intValue;
			}
			for (int j = 1; j < ReceivedData.size(); j++) {
				for (int i = 0; (i + 6) < ReceivedData.get(j).length() - 2
						&& counter < Rawdata.length; i += 3) {
					Convertor = "" + ReceivedData.get(j).charAt(i + 6)
							+ ReceivedData.get(j).charAt(i + 7);
					intValue = Integer.parseInt(Convertor, 16);
					Rawdata[counter++] = (byte) intValue;
				}
			}
			byte[] Fixsize = new byte[counter];
			for (int i = 0; i < counter; i++) {
				Fixsize[i] = Rawdata[i];
			}
			SessionSaveData = new ArrayList<Data_Session>();
			try {
				Decode_Session DecodeFunc = new Decode_Session(Fixsize);
				SessionSaveData = DecodeFunc.decode();
			} catch (Exception e) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
				return;
			}
			SaveAllReceivedData();
		}
	}

	/**
	 * Parses like SessionData but into at most 1400 bytes. After decoding, the session stage runs
	 * next (ConState 4, 200 ms later) when SessionPacket.getStart() is positive; otherwise
	 * everything is stored at once.
	 */
	private void DailyData(final String data) {
		ReceivedData.add(data);
		if (data.startsWith("FF FF")) {
			int counter = 0;
			byte[] Rawdata = new byte[1400];
			String Convertor;
			int intValue;
			for (int i = 0; (i + 12) < ReceivedData.get(0).length()
					&& counter < Rawdata.length; i += 3) {
				Convertor = "" + ReceivedData.get(0).charAt(i + 12)
						+ ReceivedData.get(0).charAt(i + 13);
				intValue = Integer.parseInt(Convertor, 16);
				Rawdata[counter++] = (byte) intValue;
			}
			for (int j = 1; j < ReceivedData.size(); j++) {
				for (int i = 0; (i + 6) < ReceivedData.get(j).length() - 2
						&& counter < Rawdata.length; i += 3) {
					Convertor = "" + ReceivedData.get(j).charAt(i + 6)
							+ ReceivedData.get(j).charAt(i + 7);
					intValue = Integer.parseInt(Convertor, 16);
					Rawdata[counter++] = (byte) intValue;
				}
			}
			byte[] Fixsize = new byte[counter];
			for (int i = 0; i < counter; i++) {
				Fixsize[i] = Rawdata[i];
			}
			DailySaveData = new ArrayList<Data_Daily>();
			try {
				Decode_Daily DecodeFunc = new Decode_Daily(Fixsize);
				DailySaveData = DecodeFunc.decode();
			} catch (Exception e) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
				return;
			}
			if (SessionPacket.getStart() > 0) {
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						SendRequestWristBand(
								mBluetoothLeService.getSupportGattServices(),
								SessionPacket.GetPacket());
						ConState = 4;
					}
				}, 200);
			} else {
				SaveAllReceivedData();
			}
		}
	}

	/**
	 * Each completed reply whose first chunk begins "01" or "FF" is trimmed and appended to
	 * MinuteRawData. Any other start drops the link. Until MinutePacket.AllSent(), the next packet
	 * is requested 50 ms later. After that, all records are decoded and the chain moves on to
	 * daily, then session, then storing. Each branch returns, so exactly one next stage is
	 * scheduled.
	 */
	private void MinuteData(String data) {
		ReceivedData.add(data);
		if (data.startsWith("FF FF")) {
			if (ReceivedData.get(0).startsWith("01")
					|| ReceivedData.get(0).startsWith("FF")) {
				byte[] Rawdata = new byte[320];
				String Convertor;
				int intValue;
				int counter = 0;
				for (int i = 0; (i + 12) < ReceivedData.get(0).length()
						&& counter < Rawdata.length; i += 3) {

					Convertor = "" + ReceivedData.get(0).charAt(i + 12)
							+ ReceivedData.get(0).charAt(i + 13);

					intValue = Integer.parseInt(Convertor, 16);
					Rawdata[counter++] = (byte) intValue;

				}
				for (int j = 1; j < ReceivedData.size(); j++) {
					for (int i = 0; (i + 6) < ReceivedData.get(j).length() - 2
							&& counter < Rawdata.length; i += 3) {
						Convertor = "" + ReceivedData.get(j).charAt(i + 6)
								+ ReceivedData.get(j).charAt(i + 7);
						intValue = Integer.parseInt(Convertor, 16);
						Rawdata[counter++] = (byte) intValue;
					}
				}
				byte[] Fixsize = new byte[counter];
				for (int i = 0; i < counter; i++) {
					Fixsize[i] = Rawdata[i];
				}
				MinuteRawData.add(Fixsize);
				if (MinutePacket.AllSent()) {
					Log.d("DebugMessage", "All Data Received");
					Decode_Fourbyte DecodeFunc = new Decode_Fourbyte(
							MinuteRawData);
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yy-MM-dd HH:mm:ss");
						Calendar CurrentT = Calendar.getInstance();
						// Decoding is anchored on SummarySaveData's latest date and time, the
						// phone time when the summary was read. WatchReset selects decodeReset
						// with the saved reset rows. Any failure, including a parse error, drops
						// the link and leaves this sync unsaved.
						CurrentT.setTime(sdf.parse(SummarySaveData
								.getLatestDate()
								+ " "
								+ SummarySaveData.getLatestTime()));
						if(WatchReset)
							MinuteSaveData = DecodeFunc.decodeReset(
								SummaryPacket.getDataTime(), CurrentT, this, timezone_change);
						else
							MinuteSaveData = DecodeFunc.decode(CurrentT, this,
								timezone_change);
					} catch (Exception e) {
						mBluetoothLeService.disconnect();
						mBluetoothLeService.close();
						e.printStackTrace();
						return;
					}
					if (DailyPacket.getStart() > 0) {
						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable() {
							@Override
							public void run() {
								SendRequestWristBand(
										mBluetoothLeService.getSupportGattServices(),
										DailyPacket.GetPacket());
								ConState = 3;
							}
						}, 200);
						return;
					}
					if (SessionPacket.getStart() > 0) {
						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable() {
							@Override
							public void run() {
								SendRequestWristBand(
										mBluetoothLeService
												.getSupportGattServices(),
										SessionPacket.GetPacket());
								ConState = 4;
							}
						}, 200);
						return;
					} else {
						SaveAllReceivedData();
						return;
					}
				} else {
					Handler Delay = new Handler();
					Delay.postDelayed(new Runnable() {
						@Override
						public void run() {
							SendRequestWristBand(
									mBluetoothLeService
											.getSupportGattServices(),
									MinutePacket.GetPacket());
						}
					}, 50);
				}
			} else {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
			}
		}
	}

	/**
	 * Handles a fresh summary (ConState 1) and chooses one of three paths. The per-minute path
	 * fetches only new minutes. The known-band path either collects reset rows first or counts
	 * minutes from dates and pointers. The first-sync path fetches everything up to fixed caps.
	 * Each path ends by requesting the first packet of the next stage.
	 */
	private void SummaryDevice(String data) {
		ReceivedData.add(data);
		if (data.startsWith("FF FF")) {
			String Convertor;
			int intValue;
			int Rawcounter = 0;
			byte[] Rawdata = new byte[32];
			for (int i = 0; (i + 12) < ReceivedData.get(0).length() - 1
					&& Rawcounter < Rawdata.length; i += 3) {
				Convertor = "" + ReceivedData.get(0).charAt(i + 12)
						+ ReceivedData.get(0).charAt(i + 13);
				intValue = Integer.parseInt(Convertor, 16);
				Rawdata[Rawcounter++] = (byte) intValue;
			}
			for (int i = 0; (i + 6) < ReceivedData.get(1).length() - 1
					&& Rawcounter < Rawdata.length; i += 3) {
				Convertor = "" + ReceivedData.get(1).charAt(i + 6)
						+ ReceivedData.get(1).charAt(i + 7);
				intValue = Integer.parseInt(Convertor, 16);
				Rawdata[Rawcounter++] = (byte) intValue;
				if (Rawcounter == 32)
					break;
			}
			Decode_Summary DecodeFunc = new Decode_Summary(Rawdata);
			Data_Summary NewSummary = DecodeFunc.decode();
			SimpleDateFormat sdfDate = new SimpleDateFormat("yy-MM-dd");
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			Calendar CurrentTime = Calendar.getInstance();
			CurrentTime.set(Calendar.SECOND, 0);
			NewSummary.setLatesDate(sdfDate.format(CurrentTime.getTime()));
			NewSummary.setLatestTime(sdfTime.format(CurrentTime.getTime()));
			// Validity is checked after the timestamp override. An invalid summary drops the link
			// before anything is stored or requested.
			if (!DecodeFunc.isValidate()) {
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
				return;
			}
			NewSummary.setUUID(ConAdd);
			Data_Summary OldSummary = db.SummaryReadData(ConAdd);
			MinuteRawData = new ArrayList<byte[]>();
			// A stored total larger than the band's means the band's counters started over. The
			// stored summary is deleted and the sync proceeds as if this were the first one.
			if (OldSummary != null
					&& OldSummary.getTotalMinute() > NewSummary.getTotalMinute()) {
				db.SummaryDeleteData(ConAdd);
				OldSummary = null;
			}
			int NumberOfMDataGet, NumberOfDDataGet, NumberOfSDataGet;
			// Per-minute path, taken when the per-minute timer triggered this summary and a stored
			// one exists. Minutes are the ring difference, e.g. old pointer 4000 and new 4001 give
			// one record. Daily and session counts come whole from the band.
			if (PerMinuteGo && OldSummary != null) {
				NumberOfMDataGet = (NewSummary.getPointerMinute() >= OldSummary
						.getPointerMinute()) ? (NewSummary.getPointerMinute() - OldSummary
						.getPointerMinute())
						: (10080 - OldSummary.getPointerMinute() + NewSummary
								.getPointerMinute());
				NumberOfDDataGet = NewSummary.getTotalDaily();
				NumberOfSDataGet = NewSummary.getTotalSession();
				SummarySaveData = NewSummary;
				SummaryPacket.SaveDateTime(NewSummary.getLatestDate(),
						NewSummary.getLatestTime(),
						NewSummary.getPointerMinute());
				ConState = 2;

				if (NewSummary.getLatestDate().startsWith("13")) {
					SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
					Calendar currenttime = Calendar.getInstance();
					NewSummary.setLatesDate(sdf.format(currenttime.getTime()));
					SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
					NewSummary.setLatestTime(sdf1
							.format(currenttime.getTime()));
				}
				MinutePacket = new MinuteDataSeperator(NumberOfMDataGet, 0);
				DailyPacket = new DailyDataSeperator(NumberOfDDataGet);
				SessionPacket = new SessionDataSeperator(NumberOfSDataGet);
				long s = Calendar.getInstance().getTimeInMillis() % 60000;
				s = (long) s / 1000;
				long calTime = 0;
				if (NumberOfMDataGet != 0 && calTime != 0) {
					Calendar CurrentT = Calendar.getInstance();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yy-MM-dd HH:mm:ss");
					try {
						CurrentT.setTime(sdf.parse(SummarySaveData
								.getLatestDate()
								+ " "
								+ SummarySaveData.getLatestTime()));
					} catch (Exception e) {
					}
					CurrentT.add(Calendar.MINUTE, 1);
					SimpleDateFormat sdf1 = new SimpleDateFormat("yy-MM-dd");
					SummarySaveData.setLatesDate(sdf1.format(CurrentT.getTime()));
					SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
					SummarySaveData.setLatestTime(
							sdf2.format(CurrentT.getTime()));
					SummarySaveData
							.setPointerMinute(SummarySaveData
									.getPointerMinute() == 10080 ? 1
									: SummarySaveData.getPointerMinute() + 1);
					MinutePacket.setDelay();
				}
				Handler hander = new Handler();
				hander.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (Exception e) {
						}
						SendRequestWristBand(
								mBluetoothLeService.getSupportGattServices(),
								MinutePacket.GetPacket());
					}
				}, 250);
			} else {
				// Full sync for a known band. It needs a stored summary, a date not starting with
				// "13", and the Device_Updated flag for this address to be false. When the band
				// reports resets, the reset rows are collected first: SummaryPacket is sized by
				// the reset count, and 2 s later ConState becomes 5 and the first row is
				// requested.
				if (OldSummary != null
						&& !NewSummary.getLatestDate().startsWith("13")
						&& !Prefs.getBoolean("Device_Updated" + ConAdd, false)) {
					if (NewSummary.getResetTimes() > 0) {
						Log.d("DebugMessage", "Reset Function Testing");
						WatchReset = true;
						SummarySaveData = NewSummary;
						SummaryPacket = new SummaryDataSeperator(
								NewSummary.getResetTimes(), 0);
						SummaryPacket.SaveDateTime(NewSummary.getLatestDate(),
								NewSummary.getLatestTime(),
								NewSummary.getPointerMinute());
						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable() {
							@Override
							public void run() {
								ConState = 5;
								SendRequestWristBand(
										mBluetoothLeService
												.getSupportGattServices(),
										getRequest5(SummaryPacket
												.GetSelectSummary()));
							}
						}, 2000);
						return;
					}
					WatchReset = false;
					// Compares dates only (yy-MM-dd), so the gap is in whole days. If both parses
					// fail, both calendars stay at the current time and the short-gap branch runs.
					// Past 7 days, all stored minutes are fetched up to 10080: a total of 8000
					// gives 8000, and 12000 gives 10080.
					Calendar Old_Date = Calendar.getInstance();
					Calendar New_Date = Calendar.getInstance();
					SimpleDateFormat sdfc = new SimpleDateFormat("yy-MM-dd");
					try {
						Old_Date.setTime(sdfc.parse(OldSummary.getLatestDate()));
						New_Date.setTime(sdfc.parse(NewSummary.getLatestDate()));
					} catch (Exception e) {
					}
					Log.d("DebugMessage",
							"" + New_Date.getTimeInMillis() + "  "
									+ Old_Date.getTimeInMillis());
					if (Math.abs(New_Date.getTimeInMillis()
							- Old_Date.getTimeInMillis()) >= (24 * 3600 * 7 * 1000)) {
						if (NewSummary.getTotalMinute() < 10080) {
							NumberOfMDataGet = NewSummary
									.getTotalMinute();
						} else
							NumberOfMDataGet = 10080;
						Log.d("DebugMessage", "More than 7 Day");
					} else {
						Log.d("DebugMessage",
								"Checking PT :"
										+ NewSummary.getPointerMinute()
										+ "    "
										+ OldSummary.getPointerMinute());
						// Ring difference of the two pointers. The minute gap computed from the
						// timestamps below is only logged.
						NumberOfMDataGet = (NewSummary.getPointerMinute() >= OldSummary
								.getPointerMinute()) ? (NewSummary
								.getPointerMinute() - OldSummary
								.getPointerMinute())
								: (10080 - OldSummary.getPointerMinute() + NewSummary
										.getPointerMinute());
						SimpleDateFormat yyhh = new SimpleDateFormat(
								"yy-MM-dd HH:mm:ss");
						try {
							Old_Date.setTime(yyhh.parse(OldSummary
									.getLatestDate()
									+ " "
									+ OldSummary.getLatestTime()));
							New_Date.setTime(yyhh.parse(NewSummary
									.getLatestDate()
									+ " "
									+ NewSummary.getLatestTime()));
							Old_Date.set(Calendar.SECOND, 0);
							New_Date.set(Calendar.SECOND, 0);
							long Temp = (New_Date.getTimeInMillis() - Old_Date
									.getTimeInMillis()) / 60000;
							int CompareTimePointer = Math.abs((int) Temp);
							Log.d("DebugMessage", "Two Time: "
									+ CompareTimePointer + "    "
									+ NumberOfMDataGet + " "
									+ yyhh.format(Old_Date.getTime()) + "  "
									+ yyhh.format(New_Date.getTime()));
						} catch (Exception e) {
						}
					}
					NumberOfDDataGet = NewSummary.getTotalDaily();
					NumberOfSDataGet = NewSummary.getTotalSession();
					SummarySaveData = NewSummary;
					ConState = 2;

					if (NewSummary.getLatestDate().startsWith("13")) {
						SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
						Calendar currenttime = Calendar.getInstance();
						NewSummary
								.setLatesDate(sdf.format(currenttime.getTime()));
						SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
						NewSummary.setLatestTime(sdf1.format(currenttime
								.getTime()));
					}
					MinutePacket = new MinuteDataSeperator(NumberOfMDataGet, 0);
					DailyPacket = new DailyDataSeperator(NumberOfDDataGet);
					SessionPacket = new SessionDataSeperator(NumberOfSDataGet);
					Log.d("DebugMessage", "3 Dataset :" + NumberOfMDataGet
							+ "  " + NumberOfDDataGet + " "
							+ NumberOfSDataGet);
					long s = Calendar.getInstance().getTimeInMillis() % 60000;
					s = (long) s / 1000;
					long calTime = 0;
					if (NumberOfMDataGet != 0 && calTime != 0) {
						Calendar CurrentT = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yy-MM-dd HH:mm:ss");
						try {
							CurrentT.setTime(sdf.parse(SummarySaveData
									.getLatestDate()
									+ " "
									+ SummarySaveData.getLatestTime()));
						} catch (Exception e) {
						}
						CurrentT.add(Calendar.MINUTE, 1);
						SimpleDateFormat sdf1 = new SimpleDateFormat(
								"yy-MM-dd");
						SummarySaveData.setLatesDate(sdf1.format(CurrentT
								.getTime()));
						SimpleDateFormat sdf2 = new SimpleDateFormat(
								"HH:mm:ss");
						SummarySaveData.setLatestTime(sdf2.format(CurrentT
								.getTime()));
						SummarySaveData.setPointerMinute(SummarySaveData
								.getPointerMinute() == 10080 ? 1
								: SummarySaveData.getPointerMinute() + 1);
						MinutePacket.setDelay();
					}
					Handler hander = new Handler();
					hander.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(200);
							} catch (Exception e) {
							}
							SendRequestWristBand(
									mBluetoothLeService.getSupportGattServices(),
									MinutePacket.GetPacket());
						}
					}, 250);

				} else {
					// Taken when there is no stored summary, the date starts with "13", or
					// Device_Updated is set. If the band reports resets and its date does not
					// start with "13", reset rows are collected against the fixed baseline
					// "14-01-02 00:00:00" with pointer 0.
					if (NewSummary.getResetTimes() > 0
							&& !NewSummary.getLatestDate().startsWith("13")) {
						WatchReset = true;
						SummarySaveData = NewSummary;
						SummaryPacket = new SummaryDataSeperator(
								NewSummary.getResetTimes(), 0);
						SummaryPacket.SaveDateTime("14-01-02", "00:00:00", 0);
						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable() {
							@Override
							public void run() {
								ConState = 5;
								SendRequestWristBand(
										mBluetoothLeService
												.getSupportGattServices(),
										getRequest5(SummaryPacket
												.GetSelectSummary()));
							}
						}, 2000);
					} else {
						WatchReset = false;
						// First full sync with caps: 10080 minutes, 23 daily records and 100
						// sessions. For example, 30 daily records on the band are fetched as 23.
						if (NewSummary.getTotalMinute() < 10080)
							NumberOfMDataGet = NewSummary
									.getTotalMinute();
						else
							NumberOfMDataGet = (10080);
						if (NewSummary.getTotalDaily() < 23)
							NumberOfDDataGet = (NewSummary.getTotalDaily());
						else
							NumberOfDDataGet = 23;
						if (NewSummary.getTotalSession() < 100)
							NumberOfSDataGet = (NewSummary
									.getTotalSession());
						else
							NumberOfSDataGet = 100;
						ConState = 2;

						if (NewSummary.getLatestDate().startsWith("13")) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yy-MM-dd");
							Calendar currenttime = Calendar.getInstance();
							NewSummary.setLatesDate(sdf.format(currenttime
									.getTime()));
							SimpleDateFormat sdf1 = new SimpleDateFormat(
									"HH:mm:ss");
							NewSummary.setLatestTime(sdf1.format(currenttime
									.getTime()));
						}
						SummarySaveData = NewSummary;
						MinutePacket = new MinuteDataSeperator(
								NumberOfMDataGet, 0);
						DailyPacket = new DailyDataSeperator(NumberOfDDataGet);
						SessionPacket = new SessionDataSeperator(
								NumberOfSDataGet);
						long s = Calendar.getInstance().getTimeInMillis() % 60000;
						s = (long) s / 1000;
						long calTime = 0;
						if (NumberOfMDataGet != 0 && calTime != 0) {
							Calendar CurrentT = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yy-MM-dd HH:mm:ss");
							try {
								CurrentT.setTime(sdf.parse(SummarySaveData
										.getLatestDate()
										+ " "
										+ SummarySaveData.getLatestTime()));
							} catch (Exception e) {
							}
							CurrentT.add(Calendar.MINUTE, 1);
							SimpleDateFormat sdf1 = new SimpleDateFormat(
									"yy-MM-dd");
							SummarySaveData.setLatesDate(sdf1.format(CurrentT
									.getTime()));
							SimpleDateFormat sdf2 = new SimpleDateFormat(
									"HH:mm:ss");
							SummarySaveData.setLatestTime(sdf2.format(CurrentT
									.getTime()));
							SummarySaveData.setPointerMinute(SummarySaveData
									.getPointerMinute() == 10080 ? 1
									: SummarySaveData.getPointerMinute() + 1);
							MinutePacket.setDelay();
						}
						Handler hander = new Handler();
						hander.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(200);
								} catch (Exception e) {
								}

								SendRequestWristBand(
										mBluetoothLeService
												.getSupportGattServices(),
										MinutePacket.GetPacket());
							}
						}, 250);
					}
				}
			}
		}
	}

	/**
	 * Handles replies during certification and pairing (ConState 0). While Checkversion is null,
	 * the first complete reply is read as version text. Later replies are either a one-byte status
	 * or a six-byte address, told apart by the leading count.
	 */
	private void PairingDevice(final String value) throws Exception {
		ReceivedData.add(value);

		if (value.startsWith("FF FF")) {
			if (Checkversion == null) {
				Checkversion = "";
				// The count is the fourth and third fields joined as hex, i.e. a little-endian
				// 16-bit value with the third field as the low byte. Example: third field "05" and
				// fourth "00" give "0005", so five characters are read from character 12 on.
				int ReceivedNumber = Integer.parseInt("" + ReceivedData.get(0).charAt(9)
						+ ReceivedData.get(0).charAt(10)
						+ ReceivedData.get(0).charAt(6)
						+ ReceivedData.get(0).charAt(7), 16);
				int intValue;
				for (int counter = 0, i = 0; i < ReceivedNumber; i++, counter += 3) {
					intValue = Integer.parseInt("" + ReceivedData.get(0).charAt(counter + 12)
							+ ReceivedData.get(0).charAt(counter + 13), 16);
					Checkversion += (char) intValue;
				}
				// The version is stored for the candidate address, and also as the current device
				// version when not pairing. request0 follows 200 ms later, and its reply comes
				// back here as a later response.
				Prefs.edit()
						.putString("WistBand_Version" + ConPAdd, Checkversion)
						.commit();
				if(!PairingFunc){
					Log.d("DebugMessage", "Connecting Update Version: "+Checkversion);
					Prefs.edit().putString("Pairing_Device_Version", Checkversion).commit();
				}
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),
								getRequest0());
					}
				}, 200);
				PairingStatus = 5;
				return;
			}
			Log.d("DebugMessage", "Response");
			int ReceivedNumber = Integer.parseInt("" + ReceivedData.get(0).charAt(9)
					+ ReceivedData.get(0).charAt(10)
					+ ReceivedData.get(0).charAt(6)
					+ ReceivedData.get(0).charAt(7), 16);
			String address;
			// size is the third field alone. A one-byte status gives 1 for both values, and a
			// six-byte address gives size 6.
			int size = Integer.parseInt("" + ReceivedData.get(0).charAt(6)
					+ ReceivedData.get(0).charAt(7), 16);
			Log.d("DebugMessage", "Address Size:" + size);
			if (ReceivedNumber == 1) {
				// The two status characters are parsed as a decimal number. Characters that are
				// not decimal digits throw, and the receiver then drops the link.
				PairingStatus =  Integer.valueOf(String.valueOf(ReceivedData.get(0).charAt(12)) + String.valueOf(ReceivedData.get(0).charAt(13)));
				Log.d("DebugMessage", "Pairing Status: " + PairingStatus);
				// Status 0 means certified. The pairing stop timer is cancelled, the time zone is
				// checked, status 1 is broadcast and current-data notifications are enabled.
				// SaveAllReceivedData then writes the profiles, because SyncSetting is true, and
				// starts the sync 3 s later.
				if (PairingStatus == 0) {
					Connected = true;
					syncbusy = false;
					Log.d("DebugMessage", "Finish Certification");
					try {
						PHandler.cancel();
						PHandler.purge();
					} catch (Exception e) {
					}
					timezone_change = false;
					// Raw offset in minutes; 1000 marks a value that was never saved. A change is
					// flagged only when a saved value exists and differs. Example: saved 480 and
					// now 540 sets timezone_change and saves 540; on a first run 540 is saved
					// without the flag.
					int timezone = (TimeZone.getDefault().getRawOffset()) / 1000 / 60;
					if (timezone != Prefs.getInt("TimeZone_Value", 1000)) {
						if (Prefs.getInt("TimeZone_Value", 1000) != 1000) {
							timezone_change = true;
							Prefs.edit().putInt("TimeZone_Value", timezone)
									.commit();
						} else
							Prefs.edit().putInt("TimeZone_Value", timezone)
									.commit();
					}
					if (!syncbusy) {
						SyncSetting = true;
						SyncSetting = true;
						sendWristBandStats(1);
						GetCurrentWristBand(mBluetoothLeService
								.getSupportGattServices());
						SaveAllReceivedData();
					}
					return;
				} else if (PairingStatus == 1) {
					Handler Delay = new Handler();
					Delay.postDelayed(new Runnable() {
						@Override
						public void run() {
							SendRequestWristBand(
									mBluetoothLeService
											.getSupportGattServices(),
									getRequest15());
						}
					}, 200);
				} else if (PairingStatus == 2) {
					Log.d("DebugMessage", "Fail");
					mBluetoothLeService.disconnect();
					mBluetoothLeService.close();
					return;
				} else if (PairingStatus == 3) {
					SendRequestWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getRequest0());
					return;
				} else {
					// Unknown status: while pairing, the link is dropped. Otherwise the saved
					// address goes back as profile16 at 300 ms, and request0 follows at 600 ms to
					// retry certification.
					if (PairingFunc) {
						mBluetoothLeService.disconnect();
						return;
					}
					if (!PairingFunc) {
						Log.d("DebugMessage", "Send Connect");
						Handler Delay = new Handler();
						Delay.postDelayed(new Runnable() {
							@Override
							public void run() {
								SendInfoWristBand(
										mBluetoothLeService
												.getSupportGattServices(),
										getProfile16());
							}
						}, 300);
						Handler Delay_1 = new Handler();
						Delay_1.postDelayed(new Runnable() {
							@Override
							public void run() {
								SendRequestWristBand(
										mBluetoothLeService
												.getSupportGattServices(),
										getRequest0());
							}
						}, 600);
					}
				}
			}
			// The six address fields are written into text in reverse, sixth field first. Parsing
			// that text back puts its first pair in sdata[6] and its last in sdata[1], so sdata
			// holds the fields in received order after the leading 16 (0x10), the same first byte
			// getProfile16 uses. The 300 ms sleep blocks the main thread.
			if (size == 6) {
				address = "" + ReceivedData.get(0).charAt(27)
						+ ReceivedData.get(0).charAt(28) + ":"
						+ ReceivedData.get(0).charAt(24)
						+ ReceivedData.get(0).charAt(25) + ":"
						+ ReceivedData.get(0).charAt(21)
						+ ReceivedData.get(0).charAt(22) + ":"
						+ ReceivedData.get(0).charAt(18)
						+ ReceivedData.get(0).charAt(19) + ":"
						+ ReceivedData.get(0).charAt(15)
						+ ReceivedData.get(0).charAt(16) + ":"
						+ ReceivedData.get(0).charAt(12)
						+ ReceivedData.get(0).charAt(13);
				CheckedAddress = "" + address;
				Log.d("DebugMessage", "Address: " + CheckedAddress);
				byte[] sdata = new byte[7];
				sdata[0] = 16;
				sdata[6] = (byte) Integer.parseInt(address.subSequence(0, 2)
						.toString(), 16);
				sdata[5] = (byte) Integer.parseInt(address.subSequence(3, 5)
						.toString(), 16);
				sdata[4] = (byte) Integer.parseInt(address.subSequence(6, 8)
						.toString(), 16);
				sdata[3] = (byte) Integer.parseInt(address.subSequence(9, 11)
						.toString(), 16);
				sdata[2] = (byte) Integer.parseInt(address.subSequence(12, 14)
						.toString(), 16);
				sdata[1] = (byte) Integer.parseInt(address.subSequence(15, 17)
						.toString(), 16);
				try {
					Thread.sleep(300);
				} catch (Exception e) {
				}
				;
				Log.d("DebugMessage", "Send Back Address to Band");
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(), sdata);
				// Reading the model 2 s later starts the chain that finishes pairing: model_data
				// stores the model and reads the version, and version_data saves the address. The
				// pairing scan and its timer stop here.
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						GetModelWristBand(mBluetoothLeService
								.getSupportGattServices());
					}
				}, 2000);
				try {
					mBluetoothAdapter.stopLeScan(pLeScanCallback);
					AnalysisList.cancel();
				} catch (Exception e) {
				}
			} else {
				// A reply that is neither a status nor an address makes the band get request0
				// again 200 ms later.
				if (ReceivedNumber != 1) {
					Handler Delay = new Handler();
					Delay.postDelayed(new Runnable() {
						@Override
						public void run() {
							SendRequestWristBand(mBluetoothLeService
									.getSupportGattServices(), getRequest0());
						}
					}, 200);
				}
			}
		}
	}

	//
	// Sending Data to WristBand ---------------------------------------------------------------
	private void SendServiceWristBand(List<BluetoothGattService> gattServices,
									  byte[] data) {
		// Used once, after service discovery. It finds the request and receive characteristics in
		// the advert service, turns on notifications for the receive one if supported, and waits
		// 300 ms on the calling thread. Then it clears ReceivedData and writes. Nothing is written
		// if either characteristic is missing, and a null service list drops the link.
		String uuid = null;
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
			return;
		}
		BluetoothGattCharacteristic writecharacteristic = null;
		BluetoothGattCharacteristic receivedcharacteristic = null;
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST)) {
						writecharacteristic = gattCharacteristic;

					} else if (uuid
							.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
						receivedcharacteristic = gattCharacteristic;
					}
				}
			}
		}
		if (writecharacteristic != null && receivedcharacteristic != null) {
			final int charaProp = receivedcharacteristic.getProperties();
			if (((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)) {
				mBluetoothLeService.setCharacteristicNotification(
						receivedcharacteristic, true);
			}
			try {
				Thread.sleep(300);
			} catch (Exception e) {
			}
			;
			ReceivedData = new ArrayList<String>();
			mBluetoothLeService.writeCharacteristic(writecharacteristic, data);
		}
	}

	/**
	 * Same lookup as SendServiceWristBand, but without enabling notifications. Clearing
	 * ReceivedData just before each write is what lets every stage handler read the reply from
	 * index 0, so only one request may be outstanding at a time.
	 */
	private void SendRequestWristBand(List<BluetoothGattService> gattServices,
									  byte[] data) {
		String uuid = null;
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
			return;
		}
		BluetoothGattCharacteristic writecharacteristic = null;
		BluetoothGattCharacteristic receivedcharacteristic = null;
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_REQUEST)) {

						writecharacteristic = gattCharacteristic;

					} else if (uuid
							.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {

						receivedcharacteristic = gattCharacteristic;
					}

				}
			}
		}
		if (writecharacteristic != null && receivedcharacteristic != null) {
			ReceivedData = new ArrayList<String>();
			mBluetoothLeService.writeCharacteristic(writecharacteristic, data);
		}
	}

	/**
	 * Reads the model characteristic of the device service. The value comes back through the
	 * model_data broadcast handled in the receiver.
	 */
	private void GetModelWristBand(List<BluetoothGattService> gattServices) {
		String uuid = null;
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
			return;
		}
		BluetoothGattCharacteristic receivedcharacteristic = null;
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_MODEL_CHECK)) {
						receivedcharacteristic = gattCharacteristic;
					}
				}
			}
		}
		if ((receivedcharacteristic != null)) {
			mBluetoothLeService.readCharacteristic(receivedcharacteristic);
		}
	}

	/**
	 * Reads the version characteristic. The value comes back through the version_data broadcast,
	 * which completes pairing.
	 */
	private void GetVersionWristBand(List<BluetoothGattService> gattServices) {
		String uuid = null;
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
			return;
		}
		BluetoothGattCharacteristic receivedcharacteristic = null;
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_VERSION_CHECK)) {
						receivedcharacteristic = gattCharacteristic;
					}
				}
			}
		}
		if ((receivedcharacteristic != null)) {
			mBluetoothLeService.readCharacteristic(receivedcharacteristic);
		}
	}

	/**
	 * Writes to the user-info characteristic, and only if the receive characteristic is also
	 * present. It leaves ReceivedData untouched, so a profile write between a request and its
	 * reply keeps the chunks collected so far.
	 */
	private void SendInfoWristBand(List<BluetoothGattService> gattServices,
								   byte[] data) {
		String uuid = null;
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
			return;
		}
		BluetoothGattCharacteristic writecharacteristic = null;
		BluetoothGattCharacteristic receivedcharacteristic = null;
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_USER_INFO)) {
						writecharacteristic = gattCharacteristic;
					} else if (uuid
							.equals(SampleGattAttributes.WRISTBAND_STATUS_RECEIVE)) {
						receivedcharacteristic = gattCharacteristic;
					}
				}
			}
		}
		if (writecharacteristic != null && receivedcharacteristic != null) {
			mBluetoothLeService.writeCharacteristic(writecharacteristic, data);
		}

	}

	// Enable notifications for the current activity data
	private void GetCurrentWristBand(List<BluetoothGattService> gattServices) {
		// Values then arrive as CURRENT_DATA broadcasts, which CurrentData parses. A null service
		// list drops the link.
		String uuid = null;
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
			return;
		}
		BluetoothGattCharacteristic receivedcharacteristic = null;
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT)) {
						receivedcharacteristic = gattCharacteristic;
					}
				}
			}
		}
		if ((receivedcharacteristic != null)) {
			final int charaProp = receivedcharacteristic.getProperties();

			if (((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)) {
				mBluetoothLeService.setCharacteristicNotification(
						receivedcharacteristic, true);
			}
		}
	}

	/**
	 * Reads the battery characteristic. The level arrives as ACTION_BATTERY_AVAILABLE and is
	 * mapped to a status code in the receiver. A missing characteristic is only logged.
	 */
	private void GetBatteryWristBand(List<BluetoothGattService> gattServices) {
		String uuid = null;
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();
			return;
		}
		BluetoothGattCharacteristic receivedcharacteristic = null;
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		for (BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_BATTERY)) {
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();


				// Loops through available Characteristics.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals(SampleGattAttributes.WRISTBAND_BATTERY_CHECK)) {

						receivedcharacteristic = gattCharacteristic;

					}
				}
			}
		}
		if ((receivedcharacteristic) == null) {
			Log.d("DebugMessage", "Null");
		} else {
			mBluetoothLeService.readCharacteristic(receivedcharacteristic);
			Log.d("DebugMessage", "Read Characteristic");
		}
	}

	// Receiving data out --------------------------------------------------------------

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		// Once bound, the BLE service is initialized and told to connect to ConAdd, or to ConPAdd
		// while pairing. Progress then comes back as broadcasts to mGattUpdateReceiver. If
		// initialize fails, nothing connects and Connected stays as the caller set it.
		@Override
		public void onServiceConnected(ComponentName componentName,
									   IBinder service) {
			mBluetoothLeService = ((BluetoothLEService_WristBand.LocalBinder) service)
					.getService();
			if (mBluetoothLeService.initialize()) {
				if (!PairingFunc) {
					mBluetoothLeService.connect(ConAdd);
				} else {
					mBluetoothLeService.connect(ConPAdd);
				}

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Android calls this only when the BLE service's process is lost, not on
			// unbindService, so ordinary disconnects go through the receiver instead.
			mBluetoothLeService.close();
			mBluetoothLeService = null;
		}
	};
	/**
	 * Dispatches on exact action strings. Each string must match one added in
	 * makeGattUpdateIntentFilter, or its branch never runs.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.example.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.LAT"
					.equals(action)) {
				Calendar CalTime = Calendar.getInstance();
				sendWristBandScanList(sdf.format(CalTime.getTime()) + " Connected");
				// On connect, the auto-connect scan stops and per-minute mode is cleared. Outside
				// pairing, ConState goes to 0 and WatchGetCert to false, so certification always
				// runs before any sync on a new link.
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
				mBluetoothAdapter.cancelDiscovery();
				PerMinuteGo=false;
				Log.d("DebugMessage", "Connected");
				if (!PairingFunc) {
					ConState = 0;
					Connected = true;
					WatchGetCert = false;
				}
			} else if ("com.example.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.LAT"
					.equals(action)) {
				Calendar CalTime = Calendar.getInstance();
				sendWristBandScanList(sdf.format(CalTime.getTime()) + " Disconnected");
				Log.d("DebugMessage", "Disconnected");
				// On disconnect, flags are reset and listeners get status 0 and not busy.
				// Unbinding means the next scan match binds again and reaches onServiceConnected.
				// The per-minute timer is cancelled so it does not write on a dead link.
				WatchGetCert = false;
				sendWristBandStats(0);
				syncbusy = false;
				sendWristBandBusy(syncbusy);
				Connected = false;
				ConState = 0;
				PerMinuteGo=false;
				try {
					Background.this.unbindService(mServiceConnection);
					Perminute.cancel();
				} catch (Exception e) {
				}
			} else if ("com.example.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.LAT"
					.equals(action)) {
				Log.d("DebugMessage", "Service Discover");
				Calendar CalTime = Calendar.getInstance();
				sendWristBandScanList(sdf.format(CalTime.getTime()) + " Service Discover Finish");
				// The first request after discovery goes through SendServiceWristBand, which also
				// enables reply notifications. ConState is 0, so the reply reaches PairingDevice.
				SendServiceWristBand(
						mBluetoothLeService.getSupportGattServices(), getRequest12());
			} else if ("com.example.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.LAT"
					.equals(action)) {
				// Battery percent, default 50, is mapped to status codes 2–7 on the same STATUS
				// action as 0 (disconnected) and 1 (certified). For the model prefix tested here,
				// 70% gives 6 (at least 65); for other models, 70% gives 5 (at least 60).
				int data = intent.getIntExtra("BATTERY_RECEIVED", 50);
				Log.d("DebugMessage", "Battery Data: " + data);
				if (Prefs.getString("Pairing_Device_MODEL", "---").startsWith(
						"MKT15023")) {
					if (data >= 83) sendWristBandStats(7);
					else if (data >= 65) sendWristBandStats(6);
					else if (data >= 47) sendWristBandStats(5);
					else if (data >= 29) sendWristBandStats(4);
					else if (data >= 11) sendWristBandStats(3);
					else sendWristBandStats(2);
				} else {
					if (data >= 80) sendWristBandStats(6);
					else if (data >= 60) sendWristBandStats(5);
					else if (data >= 40) sendWristBandStats(4);
					else if (data >= 20) sendWristBandStats(3);
					else sendWristBandStats(2);
				}

			} else if ("com.example.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.LAT"
					.equals(action)) {

			} else if ("com.example.bluetooth.le.WristBand.EXTRA_DATA.LAT".equals(action)) {
				// Only the pairing stage is wrapped in a try; a failure there drops the link. Any
				// ConState outside 0–6 drops the reply.
				String data = intent.getStringExtra("DATA_RECEIVED");
				if (ConState == 0) {
					try {
						PairingDevice(data);
					} catch (Exception e) {
						mBluetoothLeService.disconnect();
						mBluetoothLeService.close();
					}
				} else if (ConState == 1)
					SummaryDevice(data);
				else if (ConState == 2)
					MinuteData(data);
				else if (ConState == 3)
					DailyData(data);
				else if (ConState == 4)
					SessionData(data);
				else if (ConState == 5)
					ResetSession(data);
				else if (ConState == 6)
					ResetSummary(data);
			} else if ("com.example.bluetooth.le.WristBand.CURRENT_DATA.LAT".equals(action)) {
				String data = intent.getStringExtra("DATA_RECEIVED");
				CurrentData(data);
			} else if ("com.example.bluetooth.le.WristBand.model_data.LAT".equals(action)) {
				String data = intent.getStringExtra("DATA_RECEIVED");
				// The model string is saved and the version is read next. The version reply lands
				// in the branch below.
				Prefs.edit().putString("Pairing_Device_MODEL", data).commit();
				GetVersionWristBand(mBluetoothLeService.getSupportGattServices());
			} else if ("com.example.bluetooth.le.WristBand.version_data.LAT".equals(action)) {
				// Completes pairing. The address and version are saved, ConAdd switches to the new
				// band, Connected is set and the PAIR broadcast goes out. request0 follows 2 s
				// later to begin certification with ConState still 0.
				Prefs.edit()
						.putString("Pairing_Device_Address", CheckedAddress)
						.commit();
				String data = intent.getStringExtra("DATA_RECEIVED_Version");
				Prefs.edit().putString("Pairing_Device_Version", data).commit();
				ConAdd = CheckedAddress;
				Connected = true;
				sendPairBandStats();
				mBluetoothAdapter.stopLeScan(pLeScanCallback);
				Handler Delay = new Handler();
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
						SendRequestWristBand(
								mBluetoothLeService
										.getSupportGattServices(),
								getRequest0());
					}
				}, 2000);
			}
		}
	};

	/**
	 * Must list every action the receiver tests. ACTION_DATA_AVAILABLE is registered, but its
	 * branch does nothing.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.LAT");
		intentFilter.addAction("com.example.bluetooth.le.WristBand.EXTRA_DATA.LAT");
		intentFilter.addAction("com.example.bluetooth.le.WristBand.CURRENT_DATA.LAT");
		intentFilter.addAction("com.example.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.LAT");
		intentFilter.addAction("com.example.bluetooth.le.WristBand.model_data.LAT");
		intentFilter.addAction("com.example.bluetooth.le.WristBand.version_data.LAT");
		return intentFilter;
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
							 byte[] scanRecord) {
			// Accepts only scan records whose bytes at index 13 and 14 equal 0x00 and 0xfb. Every
			// accepted device is reported as a scan message, with the saved band marked as the
			// target.
			if (scanRecord.length > 0) {
				if (((int) scanRecord[14] & 0xff) == 0xfb
						&& ((int) scanRecord[13] & 0xff) == 0x00) {
					if (device.getAddress().equals(ConAdd))
						sendWristBandScanList("Target Device ID: " + device.getAddress());
					else
						sendWristBandScanList(device.getAddress());
					if (device.getAddress().equals(ConAdd)) {
						Checkversion = null;
						// When the saved band is found and may reconnect, scanning stops and
						// Connected is set before binding. Further scan hits and timer ticks
						// therefore skip it, and StartSC is reset so the next auto-connect can
						// scan again.
						if (!Connected && Reconnect) {
							Log.d("DebugMessage", "Device Find???");
							PairingFunc = false;
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							Calendar CalTime = Calendar.getInstance();
							sendWristBandScanList(sdf.format(CalTime.getTime()) + " Stop Scanning");
							sendWristBandScanList(sdf.format(CalTime.getTime()) + " Connecting...");
							Connected = true;
							StartSC = true;
							Intent gattServiceIntent = new Intent(
									Background.this,
									BluetoothLEService_WristBand.class);
							Background.this.bindService(gattServiceIntent,
									mServiceConnection, BIND_AUTO_CREATE);
						}
					}
				}
			}
		}
	};

	@SuppressWarnings("unchecked")
	private BluetoothAdapter.LeScanCallback pLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
							 byte[] scanRecord) {
			// Uses the same record filter as mLeScanCallback, but only fills ScanList for the
			// analysis timer and never binds.
			if (scanRecord.length > 0) {
				if (((int) scanRecord[14] & 0xff) == 0xfb
						&& ((int) scanRecord[13] & 0xff) == 0x00) {
					synchronized (Background.this) {
					if (ScanList.size() > 0) {
						boolean HaveStore = false;
						for (int i = 0; i < ScanList.size(); i++) {
							String StoreAddress = (String) ScanList.get(i).get(
									"Device_Name");
							// An entry for the same address with a different RSSI is removed and
							// re-added at the end with the new value; an equal RSSI keeps the
							// entry. Example: a stored -70 and a new -65 leave one entry at -65.
							if (device.getAddress().equals(StoreAddress)) {
								HaveStore = true;
								if (rssi != (Integer) ScanList.get(i).get(
										"Device_RSSI")) {
									ScanList.remove(i);
									i--;
									HaveStore = false;
								}
							}
						}
						if (!HaveStore) {
							HashMap<String, Object> OneDevice = new HashMap<String, Object>();
							OneDevice.put("Device_Name", "" + device.getAddress());
							OneDevice.put("Device_RSSI", rssi);
							ScanList.add(OneDevice);
						}
					} else {
						HashMap<String, Object> OneDevice = new HashMap<String, Object>();
						OneDevice.put("Device_Name", "" + device.getAddress());
						OneDevice.put("Device_RSSI", rssi);
						ScanList.add(OneDevice);
					}
					}
				}
			}
		}
	};

	//
	// All Commands Request------------------------------------------------------------
	//

	private byte[] getRequest0() { // Get Cert
		byte[] data = new byte[1];
		data[0] = 0x22;
		return data;
	}

	private byte[] getRequest1() { // Get Summary
		byte[] data = new byte[1];
		data[0] = 0x00;
		return data;
	}

	/**
	 * SummaryLocation is cast to a byte, so only its low 8 bits are sent; 256 would be sent as 0.
	 */
	private byte[] getRequest5(int SummaryLocation) { // Get one day Summary
		byte[] data = new byte[2];
		data[0] = 0x05;
		data[1] = (byte) SummaryLocation;
		return data;
	}

	/**
	 * Each value is split into a little-endian 16-bit pair. Example: 400 gives 0x90 then 0x01, and
	 * 600 gives 0x58 then 0x02. Values of 65536 or more lose their upper bits.
	 */
	private byte[] getRequest10(int interval, int latency, int timeout) {
		byte[] data = new byte[7];
		data[0] = 0x0D;
		data[1] = (byte) (interval % 256);
		data[2] = (byte) (interval / 256);
		data[3] = (byte) (latency % 256);
		data[4] = (byte) (latency / 256);
		data[5] = (byte) (timeout % 256);
		data[6] = (byte) (timeout / 256);
		Log.d("DebugMessage", "Change Interval");
		return data;
	}

	private byte[] getRequest12() { // Get Service
		byte[] data = new byte[1];
		data[0] = 0x21;
		return data;
	}

	private byte[] getRequest15() {
		byte[] data = new byte[1];
		data[0] = 0x25;
		return data;
	}

	private byte[] getRequest16() { // Reset Pointer
		byte[] data = new byte[1];
		data[0] = 0x26;
		return data;
	}

	private byte[] getRequest17() {
		byte[] data = new byte[1];
		data[0] = 0x0e;
		return data;
	}

	//
	// Profile settings written to the WristBand
	//
	private byte[] getProfile1() { // Save Current Time Stamp
		// Layout: command byte, year minus 2000, month, day, hour, minute, second, then weight
		// times 100 as a little-endian 16-bit pair and a unit flag (0 when metric). Four fixed
		// bytes follow, then a time-zone index.
		byte[] data = new byte[15];
		Calendar CurrentTime = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		data[0] = 0x01;
		data[1] = (byte) (Integer.valueOf(sdf.format(CurrentTime.getTime())) - 2000);
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM");
		data[2] = (byte) (Integer.valueOf(sdf1.format(CurrentTime.getTime())) + 0);
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
		data[3] = (byte) (Integer.valueOf(sdf2.format(CurrentTime.getTime())) + 0);
		SimpleDateFormat sdf3 = new SimpleDateFormat("HH");
		data[4] = (byte) (Integer.valueOf(sdf3.format(CurrentTime.getTime())) + 0);
		SimpleDateFormat sdf4 = new SimpleDateFormat("mm");
		data[5] = (byte) (Integer.valueOf(sdf4.format(CurrentTime.getTime())) + 0);
		SimpleDateFormat sdf5 = new SimpleDateFormat("ss");
		data[6] = (byte) (Integer.valueOf(sdf5.format(CurrentTime.getTime())) + 0);
		// Example: weight 176 becomes 17600, sent as 0xC0 then 0x44. A weight above 655 exceeds 16
		// bits, and the cast drops the excess.
		int Weight = Prefs.getInt("User_Account_Weight", 176);
		Weight = Weight * 100;
		data[7] = (byte) (Weight % 256);
		data[8] = (byte) (Weight / 256);
		data[9] = (Prefs.getBoolean("User_Setting_isMetric", true)) ? (byte) 0
				: (byte) 1;
		data[10] = (byte) 0x01;
		data[11] = (byte) 0x02;
		data[12] = (byte) 0x04;
		data[13] = (byte) 0x00;
		int timezonebyte = 0;
		// Maps whole half-hour offsets from -720 to 720 minutes to index (offset + 720) / 30; e.g.
		// +330 gives 35. Any other offset, such as +780, leaves 0, the same as -720. getRawOffset
		// excludes daylight saving time.
		int time = (TimeZone.getDefault().getRawOffset()) / 1000 / 60;
		switch (time) {
			case -720:
				timezonebyte = 0;
				break;
			case -690:
				timezonebyte = 1;
				break;
			case -660:
				timezonebyte = 2;
				break;
			case -630:
				timezonebyte = 3;
				break;
			case -600:
				timezonebyte = 4;
				break;
			case -570:
				timezonebyte = 5;
				break;
			case -540:
				timezonebyte = 6;
				break;
			case -510:
				timezonebyte = 7;
				break;
			case -480:
				timezonebyte = 8;
				break;
			case -450:
				timezonebyte = 9;
				break;
			case -420:
				timezonebyte = 10;
				break;
			case -390:
				timezonebyte = 11;
				break;
			case -360:
				timezonebyte = 12;
				break;
			case -330:
				timezonebyte = 13;
				break;
			case -300:
				timezonebyte = 14;
				break;
			case -270:
				timezonebyte = 15;
				break;
			case -240:
				timezonebyte = 16;
				break;
			case -210:
				timezonebyte = 17;
				break;
			case -180:
				timezonebyte = 18;
				break;
			case -150:
				timezonebyte = 19;
				break;
			case -120:
				timezonebyte = 20;
				break;
			case -90:
				timezonebyte = 21;
				break;
			case -60:
				timezonebyte = 22;
				break;
			case -30:
				timezonebyte = 23;
				break;
			case 0:
				timezonebyte = 24;
				break;
			case 30:
				timezonebyte = 25;
				break;
			case 60:
				timezonebyte = 26;
				break;
			case 90:
				timezonebyte = 27;
				break;
			case 120:
				timezonebyte = 28;
				break;
			case 150:
				timezonebyte = 29;
				break;
			case 180:
				timezonebyte = 30;
				break;
			case 210:
				timezonebyte = 31;
				break;
			case 240:
				timezonebyte = 32;
				break;
			case 270:
				timezonebyte = 33;
				break;
			case 300:
				timezonebyte = 34;
				break;
			case 330:
				timezonebyte = 35;
				break;
			case 360:
				timezonebyte = 36;
				break;
			case 390:
				timezonebyte = 37;
				break;
			case 420:
				timezonebyte = 38;
				break;
			case 450:
				timezonebyte = 39;
				break;
			case 480:
				timezonebyte = 40;
				break;
			case 510:
				timezonebyte = 41;
				break;
			case 540:
				timezonebyte = 42;
				break;
			case 570:
				timezonebyte = 43;
				break;
			case 600:
				timezonebyte = 44;
				break;
			case 630:
				timezonebyte = 45;
				break;
			case 660:
				timezonebyte = 46;
				break;
			case 690:
				timezonebyte = 47;
				break;
			case 720:
				timezonebyte = 48;
				break;
		}
		data[14] = (byte) timezonebyte;
		Log.d("DebugMessage", "Time Change");
		return data;
	}

	/**
	 * Strides are multiplied by 100 and sent little-endian. Example: 60 becomes 6000, sent as 0x70
	 * then 0x17. The last byte is 0x00 when auto stride is on and 0x80 otherwise.
	 */
	private byte[] getProfile2() { // Long Strike and Short Strike
		byte[] data = new byte[6];
		data[0] = 0x02;
		int walk_strike = Prefs.getInt("User_Setting_Walk_Stride", 60);
		int run_strike = Prefs.getInt("User_Setting_Run_Stride", 90);
		walk_strike = walk_strike * 100;
		run_strike = run_strike * 100;
		data[1] = (byte) (walk_strike % 256);
		data[2] = (byte) (walk_strike / 256);
		data[3] = (byte) (run_strike % 256);
		data[4] = (byte) (run_strike / 256);
		data[5] = Prefs.getBoolean("User_Setting_Auto_Strike", false) ? (byte) 0x00
				: (byte) 0x80;
		return data;
	}

	/**
	 * Packs three bytes of on/off flags, eight per byte, through BitOperation.SetBit, each flag
	 * being 1 or 0 from a preference.
	 */
	private byte[] getProfile3() { // Time Format and LED Setting
		byte[] data = new byte[4];
		data[0] = 0x03;
		data[1] = (byte) BitOperation
				.SetBit(
						(byte) 0x00,
						0,
						0,
						Prefs.getBoolean("User_Setting_24Hour", true) ? 1 : 0,
						Prefs.getBoolean("LED_OtherMode_Steps", true) ? 1
								: 0,
						Prefs.getBoolean("LED_OtherMode_Distance", true) ? 1
								: 0,
						Prefs.getBoolean("LED_OtherMode_Calories", true) ? 1
								: 0,
						Prefs.getBoolean("LED_TimeMode_Move_Time", true) ? 1
								: 0,
						Prefs.getBoolean("LED_TimeMode_Active_Time", true) ? 1
								: 0);
		// Goal type 0 gives the flag pair (0,0), type 1 gives (1,0), and any other value gives
		// (0,1). The workout goal below uses the same mapping.
		int DailyGoal = Prefs.getInt("User_Setting_Daily_Goal_Type", 0);
		int b1, b2;
		if (DailyGoal == 0) {
			b1 = 0;
			b2 = 0;
		} else if (DailyGoal == 1) {
			b1 = 1;
			b2 = 0;
		} else {
			b1 = 0;
			b2 = 1;
		}
		data[2] = (byte) BitOperation
				.SetBit(
						(byte) 0x00,
						Prefs.getBoolean("LED_DailyMode_Show", true) ? 1 : 0,
						Prefs.getBoolean("LED_DailyMode_Steps", true) ? 1 : 0,
						Prefs.getBoolean("LED_DailyMode_Distance", true) ? 1
								: 0,
						Prefs.getBoolean("LED_DailyMode_Calories", true) ? 1
								: 0,
						Prefs.getBoolean("User_Setting_Daily_Goal_Show", true) ? 1
								: 0, b1, b2, 0);
		int WorkoutGoal = Prefs.getInt("User_Setting_Workout_Goal_Type", 0);
		int b3, b4;
		if (WorkoutGoal == 0) {
			b3 = 0;
			b4 = 0;
		} else if (WorkoutGoal == 1) {
			b3 = 1;
			b4 = 0;
		} else {
			b3 = 0;
			b4 = 1;
		}
		// Unlike the other flags, the workout-show preference is inverted: true writes 0.
		data[3] = (byte) BitOperation
				.SetBit(
						(byte) 0x00,
						Prefs.getBoolean("User_Setting_Workout_Mode_Show", true) ? 0
								: 1,
						Prefs.getBoolean("LED_WorkoutMode_Steps", true) ? 1
								: 0,
						Prefs.getBoolean("LED_WorkoutMode_Distance", true) ? 1
								: 0,
						Prefs.getBoolean("LED_WorkoutMode_Calories", true) ? 1
								: 0,
						Prefs.getBoolean("User_Setting_Workout_Goal_Show", true) ? 1
								: 0, b3, b4, 0);
		return data;
	}

	/**
	 * Distance, calories and steps, in that order, are each sent as a 24-bit little-endian value
	 * in three bytes. Example: 10000 gives 0x10, 0x27, 0x00.
	 */
	private byte[] getProfile4() { // General Goal Setting
		int Step = (Prefs.getInt("User_Setting_Daily_Goal_Step", 10000));
		int Distance = (Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000));
		int Calories = (Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000));
		byte[] data = new byte[11];
		data[0] = 0x04;
		data[1] = (byte) ((Distance % 65536) % 256);
		data[2] = (byte) ((Distance % 65536) / 256);
		data[3] = (byte) (Distance / 65536);
		data[4] = (byte) ((Calories % 65536) % 256);
		data[5] = (byte) ((Calories % 65536) / 256);
		data[6] = (byte) (Calories / 65536);
		data[7] = (byte) ((Step % 65536) % 256);
		data[8] = (byte) ((Step % 65536) / 256);
		data[9] = (byte) (Step / 65536);
		int byte10;
		boolean alert = Prefs.getBoolean("User_Setting_Goal_Alert", true);
		String DeviceModel = Prefs.getString("Pairing_Device_MODEL","---");
		// The goal-alert preference applies only to the two model prefixes tested here; every
		// other model is sent with alert on.
		if(!(DeviceModel.startsWith("MKT15023") || DeviceModel.startsWith("MKT14036_1")))
			alert=true;
		boolean dow = Prefs.getBoolean("User_Setting_Goal_Dow", false);
		// The alert and day-of-week flags map to 0x00 (alert, no dow), 0x70 (alert, dow), 0x07 (no
		// alert, no dow) or 0x77 (no alert, dow).
		if (alert) {
			if (dow)
				byte10 = 0x70;
			else
				byte10 = 0x00;
		} else {
			if (dow)
				byte10 = 0x77;
			else
				byte10 = 0x07;
		}
		Log.d("DebugMessage", "Check alert and dow : " + byte10);
		data[10] = (byte) byte10;
		return data;
	}

	private byte[] getProfile5() { // Workout Goal Setting
		int Step = (Prefs.getInt("User_Setting_Workout_Goal_Step", 5000));
		int Distance = (Prefs
				.getInt("User_Setting_Workout_Goal_Distance", 5000));
		int Calories = (Prefs.getInt("User_Setting_Workout_Goal_Calories",
				2000));
		byte[] data = new byte[11];
		data[0] = 0x05;
		data[1] = (byte) ((Distance % 65536) % 256);
		data[2] = (byte) ((Distance % 65536) / 256);
		data[3] = (byte) (Distance / 65536);
		data[4] = (byte) ((Calories % 65536) % 256);
		data[5] = (byte) ((Calories % 65536) / 256);
		data[6] = (byte) (Calories / 65536);
		data[7] = (byte) ((Step % 65536) % 256);
		data[8] = (byte) ((Step % 65536) / 256);
		data[9] = (byte) (Step / 65536);
		data[10] = 0x00;
		return data;
	}

	/**
	 * For the model prefix tested here, the left-hand flag is inverted and the fourth flag is 1;
	 * other models get the direct left-hand value and 0.
	 */
	private byte[] getProfile8() { // Oritentation
		String DeviceModel = Prefs.getString("Pairing_Device_MODEL","---");
		byte[] data = new byte[3];
		data[0] = 0x08;
		data[1] = 0x04;
		data[2] = (byte) BitOperation
				.SetBit(
						(byte) 0x00,
						DeviceModel.startsWith("MKT15023") ?
							Prefs.getBoolean("User_Setting_Wear_Left_Hand",
									true) ? (byte) 0x00 : (byte) 0x01
							:Prefs.getBoolean("User_Setting_Wear_Left_Hand",
									true) ? (byte) 0x01 : (byte) 0x00,
						Prefs.getBoolean("User_Setting_Auto_Tilt", false) ? 1
								: 0,
						Prefs.getBoolean("User_Setting_Beep_Mode", true) ? 1
								: 0,
						DeviceModel.startsWith("MKT15023") ? 1 : 0, 0, 0, 0,
						0);
		return data;

	}

	/**
	 * The name gets a trailing "\0", and its first 19 characters go here. Example: "USER" plus the
	 * terminator is 5 characters, giving a 6-byte packet. Each char is cast to a byte, so
	 * characters beyond 8 bits keep only their low byte.
	 */
	private byte[] getProfile10() { // Name 1st
		String name = Prefs.getString("User_Account_User_Name", "USER")
				+ "\0";
		int NameLength = 19;
		if (name.length() < 19) {
			NameLength = name.length();
		}
		byte[] data = new byte[NameLength + 1];
		data[0] = 0x0A;
		for (int i = 0; i < NameLength; i++) {
			data[i + 1] = (byte) name.charAt(i);
		}
		return data;
	}

	/**
	 * Sends whatever follows the first 19 characters, terminator included. Example: a 25-character
	 * name becomes 26 with the terminator, so 7 characters go here. Shorter names produce the
	 * command byte alone.
	 */
	private byte[] getProfile11() { // Name Last
		int NameLength = 0;
		String name = Prefs.getString("User_Account_User_Name", "USER")
				+ "\0";
		if (name.length() < 19) {
			NameLength = 0;
		} else {
			NameLength = name.length() - 19;
		}
		byte[] data = new byte[NameLength + 1];
		data[0] = 0x0B;
		for (int i = 0; i < NameLength; i++) {
			data[i + 1] = (byte) name.charAt(i + 19);
		}
		return data;

	}

	/**
	 * alarmnum 0, 1 or 2 selects preference set 1–3 and is sent as slot 1–3. The minute goes in
	 * byte 2, the hour in byte 3 and the on flag in byte 4. Any other alarmnum leaves those bytes
	 * at 0.
	 */
	private byte[] getProfile12(int alarmnum) { // Alarms
		byte[] data = new byte[6];
		data[0] = 0x0C;
		data[1] = (byte) (alarmnum + 1);
		if (alarmnum == 0)
			data[3] = (byte) Prefs.getInt("User_Setting_Alarm_1_Hour", 7);
		else if (alarmnum == 1)
			data[3] = (byte) Prefs.getInt("User_Setting_Alarm_2_Hour", 13);
		else if (alarmnum == 2)
			data[3] = (byte) Prefs.getInt("User_Setting_Alarm_3_Hour", 17);
		if (alarmnum == 0)
			data[2] = (byte) Prefs.getInt("User_Setting_Alarm_1_Minute", 0);
		else if (alarmnum == 1)
			data[2] = (byte) Prefs.getInt("User_Setting_Alarm_2_Minute", 0);
		else if (alarmnum == 2)
			data[2] = (byte) Prefs.getInt("User_Setting_Alarm_3_Minute", 30);
		if (alarmnum == 0)
			data[4] = Prefs.getBoolean("User_Setting_Alarm_1_On", false) ? (byte) 0x01
					: (byte) 0x00;
		else if (alarmnum == 1)
			data[4] = Prefs.getBoolean("User_Setting_Alarm_2_On", false) ? (byte) 0x01
					: (byte) 0x00;
		else if (alarmnum == 2)
			data[4] = Prefs.getBoolean("User_Setting_Alarm_3_On", false) ? (byte) 0x01
					: (byte) 0x00;
		data[5] = (byte) 0x00;
		return data;
	}

	/**
	 * Height times 100 is sent as a little-endian 16-bit pair, then a sex flag, then the age in
	 * whole years. The age comes from the yyyy-MM-dd birthday text by fixed character positions,
	 * so other formats throw.
	 */
	private byte[] getProfile13() { // Age Information
		byte[] data = new byte[5];
		data[0] = 0x0D;
		int height = Prefs.getInt("User_Account_Height", 180);
		height = height * 100;
		data[1] = (byte) (height % 256);
		data[2] = (byte) (height / 256);
		data[3] = (byte) (Prefs.getBoolean("User_Account_isMale", true) ? 1
				: 0);
		String Date = Prefs.getString("User_Account_Birthday", "1980-01-01");
		Calendar TempCal = Calendar.getInstance();
		int DiffYear = TempCal.get(Calendar.YEAR)
				- Integer.valueOf(Date.substring(0, 4));
		int DiffMonth = TempCal.get(Calendar.MONTH) + 1
				- Integer.valueOf(Date.substring(5, 7));
		int DiffDay = TempCal.get(Calendar.DAY_OF_MONTH)
				- Integer.valueOf(Date.substring(8, 10));
		// Subtracts one year while this year's birthday is still ahead. Example: a birthday in
		// month 8 while the current month is 5 gives DiffMonth −3, so the year difference drops by
		// 1.
		if (DiffMonth < 0 || (DiffMonth == 0 && DiffDay < 0))
			DiffYear -= 1;
		data[4] = (byte) DiffYear;
		return data;
	}

	private byte[] getProfile14() { // Auto Sleep Setting
		byte[] data = new byte[6];
		data[0] = 0x0E;
		data[1] = (byte) (Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23));
		data[2] = (byte) (Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0));
		data[3] = (byte) (Prefs.getInt("User_Setting_Auto_Wake_Hour", 7));
		data[4] = (byte) (Prefs.getInt("User_Setting_Auto_Wake_Minute", 0));
		data[5] = (byte) (Prefs.getBoolean("User_Setting_Auto_Sleep", true) ? (byte) 1
				: (byte) 0);
		return data;
	}

	/**
	 * Turns ConAdd's "xx:xx:xx:xx:xx:xx" text into bytes in reverse: characters 0–1 go to byte 6
	 * and characters 15–16 to byte 1. A text too short or not hex, such as "----", makes this
	 * return null.
	 */
	private byte[] getProfile16() { // Get Certification
		byte[] data;
		try {
			data = new byte[7];
			Log.d("DebugMessage", "Send Conadd " + ConAdd);
			data[0] = 0x10;
			data[6] = (byte) Integer.parseInt(ConAdd.subSequence(0, 2)
					.toString(), 16);
			data[5] = (byte) Integer.parseInt(ConAdd.subSequence(3, 5)
					.toString(), 16);
			data[4] = (byte) Integer.parseInt(ConAdd.subSequence(6, 8)
					.toString(), 16);
			data[3] = (byte) Integer.parseInt(ConAdd.subSequence(9, 11)
					.toString(), 16);
			data[2] = (byte) Integer.parseInt(ConAdd.subSequence(12, 14)
					.toString(), 16);
			data[1] = (byte) Integer.parseInt(ConAdd.subSequence(15, 17)
					.toString(), 16);
		} catch (Exception e) {
			data = null;
		}
		return data;
	}

	private byte[] getProfile20() { // Location
		byte[] data = new byte[2];
		data[0] = 0x14;
		int byte1 = 0;
		// Matches the language prefix of the default locale text (e.g. "de_DE") to codes 1–6. Any
		// other language sends 0.
		String LocationArea = Locale.getDefault().toString();
		if (LocationArea.startsWith("it"))
			byte1 = 0x01;
		else if (LocationArea.startsWith("es"))
			byte1 = 0x02;
		else if (LocationArea.startsWith("de"))
			byte1 = 0x03;
		else if (LocationArea.startsWith("nl"))
			byte1 = 0x04;
		else if (LocationArea.startsWith("pt"))
			byte1 = 0x05;
		else if (LocationArea.startsWith("fr"))
			byte1 = 0x06;
		data[1] = (byte) byte1;
		return data;
	}

	//
	// ALL Background Commands----------------------------------------------------------------
	//
	private void sendPairBandStats() {
		Intent datapacket = new Intent(ACTION_WATCH_PAIR);
		sendBroadcast(datapacket);
	}

	private void sendWristBandStats(int Status) {
		// Status codes in use: 0 for disconnected, 1 for certified, and 2–7 for battery levels.
		Intent datapacket = new Intent(ACTION_WATCH_STATUS);
		datapacket.putExtra("Wristband_Status", Status);
		sendBroadcast(datapacket);
	}

	private void sendWristBandBusy(boolean isBusy){
		Intent datapacket = new Intent(ACTION_WATCH_BUSY);
		datapacket.putExtra("Wristband_isBusy",isBusy);
		sendBroadcast(datapacket);
	};

	private void sendDataBaseReload() {
		Intent datapacket = new Intent(ACTION_WATCH_RELOAD);
		datapacket.putExtra("Wristband_reload", true);
		sendBroadcast(datapacket);
	}

	private void sendWristBandData(Data_Current current_data) {
		Intent datapacket = new Intent(ACTION_WATCH_DATA);
		Bundle ExtraData = new Bundle();
		ExtraData.putSerializable("WristBand_Current", current_data);
		datapacket.putExtra("Data_Bundle", ExtraData);
		sendBroadcast(datapacket);
	}

	private void sendWristBandScanList(String Message) {
		Intent datapacket = new Intent(ACTION_WATCH_SCAN_LIST);
		datapacket.putExtra("Scan_List_Message", Message);
		sendBroadcast(datapacket);
	}

	// -----------------------------------------------------------------------------------------------
	private void SaveAllSetting() {
		// Writes the time and all user profiles 200 ms apart, from 200 to 2800 ms, on Handlers of
		// the calling thread, so each write starts after the previous one had time to finish.
		// Unlike the settings branch of SaveAllReceivedData, it includes profile1 and starts no
		// sync afterwards.
		Log.d("DebugMessage", "Save Setting");
		Handler Setting_0Delay = new Handler();
		Setting_0Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile1());
			}
		}, 200);
		Handler Setting_1Delay = new Handler();
		Setting_1Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile2());
			}
		}, 400);
		Handler Setting_2Delay = new Handler();
		Setting_2Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile3());
			}
		}, 600);
		Handler Setting_3Delay = new Handler();
		Setting_3Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile4());
			}
		}, 800);
		Handler Setting_4Delay = new Handler();
		Setting_4Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile5());
			}
		}, 1000);
		Handler Setting_5Delay = new Handler();
		Setting_5Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile10());
			}
		}, 1200);
		Handler Setting_6Delay = new Handler();
		Setting_6Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile11());
			}
		}, 1400);
		Handler Setting_7Delay = new Handler();
		Setting_7Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile12(0));
			}
		}, 1600);
		Handler Setting_8Delay = new Handler();
		Setting_8Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile12(1));
			}
		}, 1800);
		Handler Setting_9Delay = new Handler();
		Setting_9Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile12(2));
			}
		}, 2000);
		Log.d("DebugMessage", "All Alarm Set");
		Handler Setting_10Delay = new Handler();
		Setting_10Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile13());
			}
		}, 2200);
		Handler Setting_11Delay = new Handler();
		Setting_11Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile14());
			}
		}, 2400);
		Handler Setting_12Delay = new Handler();
		Setting_12Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile8());
			}
		}, 2600);
		Handler Setting_13Delay = new Handler();
		Setting_13Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile20());
			}
		}, 2800);

	}

	/**
	 * Prepares and starts a sync. It sleeps 250 ms on the calling thread, sends request10(12, 0,
	 * 600) and empties the result lists. It then waits until a point in the minute that depends on
	 * how old the stored summary is before writing the time and requesting the summary.
	 */
	private void ReceivingDataStart() {
		try {
			Thread.sleep(250);
		} catch (Exception e) {
		}
		;
		SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),
				getRequest10(12,0,600));
		MinuteSaveData = new ArrayList<Data_Fourbyte>();
		DailySaveData = new ArrayList<Data_Daily>();
		SessionSaveData = new ArrayList<Data_Session>();

		Calendar Current = Calendar.getInstance();
		long s = Current.getTimeInMillis() % 60000;
		s = (long) s / 1000;
		long calTime = 0;
		Data_Summary OldSummary = db.SummaryReadData(ConAdd);
		if (OldSummary == null)
			OldSummary = new Data_Summary(0, 0, 0, 0, 0, 0, 0, "00:00:00",
					"14-01-01");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar dbtime = Calendar.getInstance();
		try {
			// The stored two-digit year gets a "20" prefix to match yyyy. If parsing fails, dbtime
			// stays at the current time and the first branch below is taken.
			dbtime.setTime(sdf.parse("20" + OldSummary.getLatestDate() + " "
					+ OldSummary.getLatestTime()));
		} catch (Exception e) {
		}
		Log.d("DebugMessage", "2");
		// 720000 ms is 12 minutes. Each tier allows a smaller second-of-minute s before waiting:
		// 50 within 12 minutes, then 45, 40, 35, 30, 25 and 20 for gaps up to 1–6 days, and 20
		// beyond that. A wait lasts 62 − s seconds. Example: a 2-day gap at s = 48 exceeds 40, so
		// it waits 14 s.
		if (Math.abs(Current.getTimeInMillis() - dbtime.getTimeInMillis()) <= 720000
				&& !timezone_change) {
			Log.d("DebugMessage", "Less Than 2 Hour");
			if (s <= 50)
				calTime = 0;
			else
				calTime = 62 - s;
		}
		else if (Math.abs(Current.getTimeInMillis() - dbtime.getTimeInMillis()) <= 86400000) {
			Log.d("DebugMessage", "Less Than 1 Day");
			if (s <= 45)
				calTime = 0;
			else
				calTime = 62 - s;
		} // Less Than 1 Day
		else if (Math.abs(Current.getTimeInMillis() - dbtime.getTimeInMillis()) <= (86400000 * 2)) {
			Log.d("DebugMessage", "Less Than 2 Day");
			if (s <= 40)
				calTime = 0;
			else
				calTime = 62 - s;
		} // Less Than 2 Day
		else if (Math.abs(Current.getTimeInMillis() - dbtime.getTimeInMillis()) <= (86400000 * 3)) {
			Log.d("DebugMessage", "Less Than 3 Day");
			if (s <= 35)
				calTime = 0;
			else
				calTime = 62 - s;
		} // Less Than 3 Day
		else if (Math.abs(Current.getTimeInMillis() - dbtime.getTimeInMillis()) <= (86400000 * 4)) {
			Log.d("DebugMessage", "Less Than 4 Day");
			if (s <= 30)
				calTime = 0;
			else
				calTime = 62 - s;
		} // Less Than 4 Day
		else if (Math.abs(Current.getTimeInMillis() - dbtime.getTimeInMillis()) <= (86400000 * 5)) {
			Log.d("DebugMessage", "Less Than 5 Day");
			if (s <= 25)
				calTime = 0;
			else
				calTime = 62 - s;
		}// Less Than 5 Day
		else if (Math.abs(Current.getTimeInMillis() - dbtime.getTimeInMillis()) <= (86400000 * 6)) {
			Log.d("DebugMessage", "Less Than 6 Day");
			if (s <= 20)
				calTime = 0;
			else
				calTime = 62 - s;
		}// Less Than 6 Day
		else {
			Log.d("DebugMessage", "More Than 7 Day");
			if (s <= 20)
				calTime = 0;
			else
				calTime = 62 - s;
		}
		Log.d("DebugMessage", "Get Summary: " + calTime);
		Handler Delay = new Handler();
		// Skipped if the link dropped during the wait. The time profile goes first, and 500 ms
		// later busy is broadcast and the summary requested with ConState 1.
		Delay.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Connected) {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile1());
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
					;
					syncbusy=true;
					sendWristBandBusy(syncbusy);
					SendRequestWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getRequest1());
					ConState = 1;
					Log.d("DebugMessage", "Summary Command");
				}
			}
		}, calTime * 1000);
	}

	/**
	 * Has two modes. While SyncSetting is true, it writes all profiles except the time and, at
	 * 3000 ms, starts ReceivingDataStart. Otherwise it checks the decoded minute count, stores
	 * everything on a worker thread, reads the battery and arms the per-minute timer. Either way
	 * WatchGetCert ends up true.
	 */
	private void SaveAllReceivedData() {
		if (SyncSetting) {
			Log.d("DebugMessage", "Writing Setting To WristBand");
			Handler Setting_1Delay = new Handler();
			Setting_1Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile2());
				}
			}, 200);
			Handler Setting_2Delay = new Handler();
			Setting_2Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile3());
				}
			}, 400);
			Handler Setting_3Delay = new Handler();
			Setting_3Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile4());
				}
			}, 600);
			Handler Setting_4Delay = new Handler();
			Setting_4Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile5());
				}
			}, 800);
			Handler Setting_5Delay = new Handler();
			Setting_5Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile10());
				}
			}, 1000);
			Handler Setting_6Delay = new Handler();
			Setting_6Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile11());
				}
			}, 1200);
			Handler Setting_7Delay = new Handler();
			Setting_7Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile12(0));
				}
			}, 1400);
			Handler Setting_8Delay = new Handler();
			Setting_8Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile12(1));
				}
			}, 1600);
			Handler Setting_9Delay = new Handler();
			Setting_9Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile12(2));
				}
			}, 1800);
			Log.d("DebugMessage", "All Alarm Set");
			Handler Setting_10Delay = new Handler();
			Setting_10Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile13());
				}
			}, 2000);
			Handler Setting_11Delay = new Handler();
			Setting_11Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile14());
				}
			}, 2200);
			Handler Setting_12Delay = new Handler();
			Setting_12Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile8());
				}
			}, 2400);
			Handler Setting_13Delay = new Handler();
			Setting_13Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendInfoWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getProfile20());
				}
			}, 2600);
			Handler Setting_15Delay = new Handler();
			Setting_15Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SyncSetting = false;
					ReceivingDataStart();
				}
			}, 3000);
		} else {
			// 2800 ms later the request10 values return to (400, 0, 600), after the (12, 0, 600)
			// sent when the sync began.
			Handler Setting_14Delay = new Handler();
			Setting_14Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendRequestWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getRequest10(400,0,600));
					Log.d("DebugMessage","Change Back Interval");
				}
			}, 2800);
			// The decoded minute count must equal MinutePacket.getStart(). If not, the link is
			// dropped with nothing stored, and the next connection starts over.
			if (MinuteSaveData.size() != MinutePacket.getStart()) {
				Log.d("DebugMessage", "" + MinuteSaveData.size() + "  "
						+ MinutePacket.getStart());
				Log.d("DebugMessage",
						"Data Size Not Match, Disconnect and re try");
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();
				return;
			}

			// Database work runs off the main thread; the code after start() does not wait for it.
			// Busy is cleared only when this thread finishes.
			new Thread(new Runnable() {

				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					if (MinuteSaveData.size() > 0) {
						Log.d("DebugMessage", "Write Size: "
								+ MinuteSaveData.size());
						db.MinuteCreateData(ConAdd, MinuteSaveData,
								timezone_change);
					} else
						Log.d("DebugMessage", "Write Null");
					if (DailySaveData.size() > 0) {
						Log.d("DebugMessage", "Size: " + DailySaveData.size());
						db.DailyCreateData(ConAdd, DailySaveData);
					}
					if (SessionSaveData.size() > 0) {
						// Sessions with the same date and start minute and second are deleted
						// first, so a re-fetched session replaces its older copy instead of
						// duplicating it. request16 is sent only when sessions were received.
						for (Data_Session One : SessionSaveData) {
							db.SessionDeleteSameDayData(ConAdd,
									One.getDate(), One.getStart_Minute(),
									One.getStart_Second());
						}
						db.SessionCreateData(ConAdd, SessionSaveData);
						Log.d("DebugMessage", "Reset Pointer");
						SendRequestWristBand(
								mBluetoothLeService.getSupportGattServices(),
								getRequest16());
					}
					// The summary is replaced before recalculating, so summary_last is read back
					// from the record just written.
					db.SummaryDeleteData(ConAdd);
					SummarySaveData.setVersion(Prefs.getString(
							"Pairing_Device_MODEL", "0"));
					db.SummaryCreateData(SummarySaveData);
					Data_Summary summary_last = db.SummaryReadData(ConAdd);

					SimpleDateFormat sdf_tablename = new SimpleDateFormat(
							"yy-MM-dd");
					Calendar CurrentDate = Calendar.getInstance();
					Calendar CompareDate = Calendar.getInstance();
					CurrentDate.set(Calendar.HOUR_OF_DAY, 0);
					CurrentDate.set(Calendar.MINUTE, 0);
					CurrentDate.set(Calendar.SECOND, 0);
					CompareDate.set(Calendar.HOUR_OF_DAY, 0);
					CompareDate.set(Calendar.MINUTE, 0);
					CompareDate.set(Calendar.SECOND, 0);
					try {
						CompareDate.setTime(sdf_tablename.parse(Prefs
								.getString("LastTimeZone_Change_Date",
										"13-01-01")));
					} catch (Exception e) {
					}
					// After a time-zone change, today's daily record is recalculated. A change
					// date kept from an earlier run is recalculated once it lies before today, and
					// the marker is then set back to "13-01-01".
					if (timezone_change) {
						db.DailyReCalcuateData(ConAdd,
								sdf_tablename.format(CurrentDate.getTime()),
								false);
					}
					if (!Prefs.getString("LastTimeZone_Change_Date", "13-01-01")
							.equals("13-01-01")) {
						Log.d("DebugMessage",
								"Last Time TimeZone changed");
						if (CompareDate.getTimeInMillis() < CurrentDate
								.getTimeInMillis()) {
							Log.d("DebugMessage",
									"Last Time TimeZone changed Re-Calculation: "
											+ sdf_tablename
											.format(CompareDate.getTime()));
							db.DailyReCalcuateData(ConAdd,
									sdf_tablename.format(CompareDate.getTime()),
									false);
							Prefs.edit()
									.putString("LastTimeZone_Change_Date",
											"13-01-01").commit();
						}
					}
					if (timezone_change) {
						Prefs.edit().putString("LastTimeZone_Change_Date",
								SummarySaveData.getLatestDate()).commit();
					}
					// The window starts at now minus the fetched minutes minus one day. Example:
					// 2000 minutes fetched at 10:00 reaches back 57 h 20 min to 00:40 two days
					// ago. The loop then recalculates that day and yesterday, stopping before
					// today's midnight.
					CompareDate = Calendar.getInstance();
					CompareDate.add(Calendar.MINUTE, -MinuteSaveData.size());
					CompareDate.add(Calendar.DAY_OF_YEAR, -1);
					if (timezone_change) {
						if (summary_last != null
								&& !summary_last.getLatestDate().equals(
										sdf_tablename.format(CurrentDate
												.getTime()))) {
							db.DailyReCalcuateData(ConAdd,
									summary_last.getLatestDate(), false);
						}
					}
					// When the window reaches the last reset, days before the reset are
					// recalculated with true and days from the reset up to today with false. Both
					// loops move the calendars, so ResetCalendar ends at today's midnight.
					if (CompareDate.getTimeInMillis() <= ResetCalendar
							.getTimeInMillis() && ResetCalendar.get(Calendar.YEAR)!=2013) {
						CurrentDate.set(Calendar.HOUR_OF_DAY, 0);
						CurrentDate.set(Calendar.MINUTE, 0);
						CurrentDate.set(Calendar.SECOND, 0);
						ResetCalendar.set(Calendar.HOUR_OF_DAY, 0);
						ResetCalendar.set(Calendar.MINUTE, 0);
						ResetCalendar.set(Calendar.SECOND, 0);
						while (CompareDate.getTimeInMillis() < ResetCalendar
								.getTimeInMillis()) {
							db.DailyReCalcuateData(ConAdd,
									sdf_tablename.format(CompareDate.getTime()),
									true);
							CompareDate.add(Calendar.DAY_OF_MONTH, 1);
						}
						while (ResetCalendar.getTimeInMillis() < CurrentDate
								.getTimeInMillis()) {
							db.DailyReCalcuateData(ConAdd,
									sdf_tablename
											.format(ResetCalendar.getTime()),
									false);
							ResetCalendar.add(Calendar.DAY_OF_YEAR, 1);
						}
					} else {
						// Without a reset in range, each day is recalculated with true when its
						// table has more than 1430 rows (of 1440 minutes in a day), and with false
						// otherwise.
						while (CompareDate.getTimeInMillis() < CurrentDate
								.getTimeInMillis()) {
							if (db.DailyTableRowCounter(
									sdf_tablename.format(CompareDate.getTime())) > 1430) {
								db.DailyReCalcuateData(
										ConAdd,
										sdf_tablename.format(CompareDate
												.getTime()), true);
							} else {
								db.DailyReCalcuateData(
										ConAdd,
										sdf_tablename.format(CompareDate
												.getTime()), false);
							}
							CompareDate.add(Calendar.DAY_OF_YEAR, 1);
						}
					}
					// Save All Summary
					db.SummaryDeleteData(ConAdd);
					SummarySaveData.setVersion(Prefs.getString(
							"Pairing_Device_MODEL", "0"));
					db.SummaryCreateData(SummarySaveData);
					sendDataBaseReload();
					MinuteSaveData = new ArrayList<Data_Fourbyte>();
					DailySaveData = new ArrayList<Data_Daily>();
					SessionSaveData = new ArrayList<Data_Session>();
					MinuteRawData = new ArrayList<byte[]>();
					syncbusy=false;
					sendWristBandBusy(syncbusy);
				}
			}).start();
			// These steps run on the main thread right after the worker starts, not after it
			// finishes.
			Prefs.edit()
					.putBoolean("Device_Updated" + ConAdd, false).commit();
			WatchReset = false;
			Log.d("DebugMessage", "Finished");
			GetBatteryWristBand(mBluetoothLeService.getSupportGattServices());
			Calendar Current = Calendar.getInstance();
			long s = Current.getTimeInMillis() % 60000;
			s = (long) s / 1000;
			// s is 0–59, so the delay is 11–70 s and the timer fires 10 seconds into the next
			// minute. Example: s = 25 gives 45 s.
			long calTime = 70 - s;
			Log.d("DebugMessage", "Cal Time Checking: " + calTime);
			Perminute = new Timer();
			Perminute.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread. It rechecks the time zone the same way as
					// certification, sets per-minute mode, and requests a summary with ConState 1,
					// which makes SummaryDevice fetch only new minutes.
					timezone_change = false;
					int timezone = (TimeZone.getDefault().getRawOffset()) / 1000 / 60;
					if (timezone != Prefs.getInt("TimeZone_Value", 1000)) {
						if (Prefs.getInt("TimeZone_Value", 1000) != 1000) {
							timezone_change = true;
							Prefs.edit().putInt("TimeZone_Value", timezone)
									.commit();
						} else
							Prefs.edit().putInt("TimeZone_Value", timezone)
									.commit();
					}
					Log.d("DebugMessage", "Timer");
					if(WatchGetCert) {
						syncbusy=true;
						sendWristBandBusy(syncbusy);
					}
					PerMinuteGo=true;
					// At minutes 2, 12, 22 and so on, the band's clock is also rewritten, with 500
					// ms gaps around the write.
					if(Calendar.getInstance().get(Calendar.MINUTE)%10==2){
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
						;
						SendInfoWristBand(
								mBluetoothLeService.getSupportGattServices(),
								getProfile1());
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
						;
					}
					SendRequestWristBand(
							mBluetoothLeService.getSupportGattServices(),
							getRequest1());
					ConState = 1;
				}
			}, 1000 * calTime);

		}
		// Set after both modes, so settings pushes from onStartCommand become possible right after
		// the first profile write.
		WatchGetCert = true;
	}
}
