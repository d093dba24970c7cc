/*
 * Runs the wristband firmware update screen: it reads a version file from a server, downloads a
 * new image, then drives a BLE transfer whose phase is kept in shared preferences so a broken
 * update can resume. The first connection reads a data block from the band and saves it. Image A
 * is then streamed from app assets and, after a reconnect, image B from the downloaded file; both
 * are sent block by block as the band asks for them. A last connection re-sends the user settings
 * and the saved block, pushes a bitmap for one model, and marks the update finished. Device
 * replies arrive as broadcasts from the bound update service and are routed by the ImageA/ImageB
 * flags, FinishCertification, BitMapStart and SendBackup, while a five-minute timer, restarted on
 * each reply, shows a failure dialog if the band goes silent.
 */
package com.gardenia.firmware;

import android.app.Activity;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormeno.smartband.R;
import com.gardenia.bluetooth.BluetoothLEService_WristBand_Update;
import com.gardenia.bluetooth.SampleGattAttributes;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.BitOperation;
import com.gardenia.ulity.cs_button;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Fields are read and written from main-thread callbacks, java.util.Timer threads and plain
 * background threads. The handlers declared as fields are built when the activity is constructed
 * on the main thread, so messages sent to them from other threads are handled on the UI thread.
 */
public class FirmwareUpdate extends Activity {
	/**
	 * Horizontal bar on a 0 to 16000 scale, refreshed each second from DataSend: image A fills
	 * roughly 0 to 6000, image B starts at 6016, the settings phase holds it at 15950 and
	 * completion sets 16000.
	 */
	private ProgressDialog ProgressBarDialog;

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * While true, the auto-connect timer skips scanning. It is set on GATT connect and by the
	 * failure watchdog so no new scan starts, and cleared on disconnect so the timer resumes
	 * scanning.
	 */
	private boolean AutoConnected;
	/**
	 * Spinner reused by CKFW_msgHandler and DLFW_msgHandler; message 0 of either creates it, and
	 * their other messages assume it already exists.
	 */
	private ProgressDialog PGDialog;
	private TextView ResumeText;
	private AlertDialog alertDialog;
	/**
	 * Length of one LE scan in milliseconds; it equals the auto-connect period, so a new scan
	 * starts about when the previous one is stopped.
	 */
	private final static long WATCH_SCAN_PERIOD = 5000;
	/**
	 * Version name as returned by FTPCheckVersion, e.g. "v272"; shown in the confirm dialog and
	 * reused as the .bin file name to download.
	 */
	String Update_Firmware;
	/**
	 * Address of the paired band, read from preferences when a matching advertisement is seen;
	 * getProfile16 parses it as six colon-separated hex pairs, 17 characters in all.
	 */
	String ConAdd;
	/**
	 * ImageA and ImageB together encode the phase: neither set means reading the band's stored
	 * block first, A only means the image A transfer, B only the image B transfer, and both the
	 * settings and bitmap phase after flashing.
	 */
	private boolean ImageA;
	/**
	 * Recreated on every image A request, because a cancelled java.util.Timer cannot accept new
	 * tasks.
	 */
	private Timer TimerA_Block;// resends the last block when the wristband
								// stops requesting
	private Timer TimerB_Block;// resends the last block when the wristband
								// stops requesting
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
	/**
	 * Chooses ImageA_Block_F (four-block bursts with a sum byte) over ImageA_Block_S (one block
	 * per request, no sum); FTPCheckVersion sets it when the band reports version 272 or later.
	 */
	private boolean ImageA_F = false;
	/**
	 * Expected CRC32 of the bundled image A asset, in the uppercase hex form built by InitImageA;
	 * the asset is refused if its computed value differs.
	 */
	private String ImageA_CRC_F = "A929F0D1";
	private String ImageA_CRC_F_2541 = "EE4425A6";
	/**
	 * True when the paired model name contains an underscore; InitImageA then loads the other
	 * asset and checks it against ImageA_CRC_F_2541.
	 */
	private boolean ImageA_2541 = false;
	/**
	 * Status number decoded from the band's reply in PairingDevice; 0 ends certification, while 1,
	 * 2 and other values each start a different follow-up.
	 */
	private int PairingStatus;
	private boolean ImageB;
	/**
	 * Complete image bytes; block N starts at offset N * 16, so block 10 covers bytes 160 to 175.
	 */
	private byte[] ImageA_data;
	private byte[] ImageB_data;
	/**
	 * Temporary file filled by FTPDownloadFirmware; it is set only after the whole body was
	 * copied, and SendIdentify(1) reads it again for image B.
	 */
	private File firmware;
	/**
	 * Reset on every connect; until PairingDevice sees status 0, general replies go to
	 * PairingDevice instead of the backup or settings handlers.
	 */
	private boolean FinishCertification;
	/**
	 * Repeating timer that calls DeviceScan while AutoConnected is false; it is cancelled once an
	 * identify is sent or the activity is destroyed.
	 */
	private Timer AutoConnect;
	/**
	 * Started on connect; after 15 s it disconnects and unbinds, unless service discovery finds
	 * services and cancels it first.
	 */
	private Timer NoReaction;
	/**
	 * Kept as fields rather than locals so that the runnables posted a few milliseconds later, and
	 * the recovery timers, read the burst built most recently.
	 */
	private static byte[] sendData_1;
	private static byte[] sendData_2;
	private static byte[] sendData_3;
	private static byte[] sendData_4;
	/**
	 * Reply strings gathered until one begins with "FF FF"; PairingDevice, BackUpInfo and
	 * CheckBackUp then parse the list. SendRequestWristBand and SendIdentifyWristBand start a new
	 * list before each write.
	 */
	private ArrayList<String> ReceivedData;
	/**
	 * Null means the version reply of the current connection has not been read yet; the scan
	 * callback resets it before binding.
	 */
	private String Checkversion;
	private String FW_CRC;
	private Button But_Update;
	/**
	 * The application object cast to DataProcess; its device model code selects FW_Path and
	 * whether the bitmap step runs.
	 */
	private DataProcess DRFunc;
	/**
	 * Main-thread handler used to stop each LE scan after WATCH_SCAN_PERIOD.
	 */
	private Handler DHandler;
	/**
	 * Bytes read from the band by BackUpInfo; each one is also saved under
	 * BackUp_Restore_Data_<index>.
	 */
	private byte[] RestoreData;
	/**
	 * Bytes read back by CheckBackUp after the restore; only their first 8 are compared with the
	 * saved copy.
	 */
	private byte[] Wrong_RestoreData;
	/**
	 * AES key bytes that decrypt() hands to SecretKeySpec for decrypting Link.
	 */
	private static byte[] key = "REPLACE_WITH_KEY".getBytes();
	/**
	 * Encrypted base address: decrypt() turns these bytes into the URL prefix to which both the
	 * version file path and the firmware path are appended.
	 */
	private byte[] Link = { (byte) 0xdd, 0x07, (byte) 0xe8, (byte) 0xe9,
			(byte) 0x92, 0x24, (byte) 0x87, 0x27, (byte) 0x96, (byte) 0x93,
			(byte) 0x84, (byte) 0x88, 0x49, 0x27, (byte) 0xea, (byte) 0xcb,
			(byte) 0xe9, 0x37, (byte) 0xd3, (byte) 0x86, (byte) 0xb5,
			(byte) 0xa9, 0x6b, 0x3c, (byte) 0xdd, 0x45, 0x76, (byte) 0xe5,
			(byte) 0x82, (byte) 0xfc, 0x2f, (byte) 0xdf, (byte) 0xdb, 0x2a,
			(byte) 0xee, 0x4b, 0x45, 0x02, (byte) 0xc0, (byte) 0x8f, (byte) 0xc8,
			(byte) 0xe2, (byte) 0xab, 0x73, (byte) 0xd4, (byte) 0xb7, (byte) 0xb0,
			0x3f, };
	/**
	 * Preferences holding pairing data, user settings and the update keys Firmware_Update_Status
	 * and Firmware_Update_Already_Start, which outlive the activity and let an interrupted update
	 * resume.
	 */
	private SharedPreferences Prefs;
	/**
	 * Server folder for the band model, appended to the decrypted prefix; InitComp replaces this
	 * default for model codes 0 to 13.
	 */
	private String FW_Path = "/Wristband/0/";

	/**
	 * Decrypts Link with key using AES in ECB mode and returns the text as the server base URL;
	 * any failure, such as an unsupported cipher name or bad padding, returns null.
	 */
	public String decrypt() {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			SecretKeySpec secretKey = new SecretKeySpec(key,
					"AES/ECB/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			String decryptedPassword = new String(cipher.doFinal(Link));
			return decryptedPassword;
		} catch (Exception ex) {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firmware_update);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		InitActionBar();
		// InitComp must run before BroadcastRegister and ResumeProcess because it loads Prefs and
		// ResumeText, which they use; readFileAsString then fills Bitmap_data for the optional
		// bitmap step.
		InitComp();
		BroadcastRegister();
		ResumeProcess();
		readFileAsString();
	}

	/**
	 * Shows the resume note when an earlier update started or stopped in phase 1 or 2; pressing
	 * update then offers the firmware again even at the same version, because FTPCheckVersion only
	 * reports "newest" at status 0.
	 */
	private void ResumeProcess() {
		// Check if last update is stopped or not
		if (Prefs.getBoolean("Firmware_Update_Already_Start", false)) {
			ResumeText.setText(getString(R.string.Firmware_Update_Resume_Process));
		}
		if (Prefs.getInt("Firmware_Update_Status", 0) == 1
				|| Prefs.getInt("Firmware_Update_Status", 0) == 2) {
			ResumeText.setText(getString(R.string.Firmware_Update_Resume_Process));
		}
		// Status 2 means both images are on the band; clearing BitMapFinish lets the bitmap step
		// run again on the next connection.
		if (Prefs.getInt("Firmware_Update_Status", 0) == 2) {
			BitMapFinish = false;
		}
	}

	/**
	 * Replaces the title with a custom bar whose back area and back icon both call onBackPressed.
	 */
	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		((TextView) findViewById(R.id.titlebar_msg))
				.setText(R.string.menu_setting);
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		cs_button BackAction_icon = (cs_button) findViewById(R.id.titlebar_back_icon);
		BackAction_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Every menu item, including the home-as-up arrow, acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	public void onDestroy() {
		// The auto-connect timer is stopped first so no scan starts while the receiver and service
		// are torn down; UnLockScreen then releases the wake lock taken in FW_Update.
		if (AutoConnect != null) {
			AutoConnect.cancel();
		}
		BroadcastUnRegister();
		UnLockScreen();
		super.onDestroy();
	}

	// Register All Broadcast
	private void BroadcastRegister() {
		// Receives the GATT events broadcast by the update service, with the actions listed in
		// makeGattUpdateIntentFilter.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

	}

	// unRegister All Broadcast -- Receive data from bluetooth LE
	private void BroadcastUnRegister() {
		// Each step has its own try, so a second call, for example from onDestroy after
		// CheckBackUp already unregistered, is ignored instead of skipping the rest.
		try {
			unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception w) {

		}
		// Disconnects, stops and unbinds the update service; if mBluetoothLeService is still null,
		// the first call throws and the stop and unbind are skipped.
		try {
			mBluetoothLeService.disconnect();
			final Intent gattServiceIntent = new Intent(FirmwareUpdate.this,
					BluetoothLEService_WristBand_Update.class);
			stopService(gattServiceIntent);
			unbindService(mServiceConnection);
		} catch (Exception w) {

		}
	}

	// Initialize all components in the code
	private void InitComp() {

		// Loaded first here; every later step reads preferences through this field.
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),
				Context.MODE_PRIVATE);
		ResumeText = (TextView) findViewById(R.id.firmwareupdate_resume);
		// The application object must be a DataProcess or this cast throws.
		DRFunc = (DataProcess) getApplicationContext();
		TextView Version = (TextView) findViewById(R.id.firmwareupdate_version);
		Version.setText(getString(R.string.Pair_Device_version)
				+ "  "
				+ Prefs.getString("Pairing_Device_Version", "---"));
		DHandler = new Handler();
		// Maps the model code to a server folder; codes outside 0 to 13 keep the default path.
		if (DRFunc.getDeviceModel_FW() == 1) {
			FW_Path = "0/";

		} else if (DRFunc.getDeviceModel_FW() == 2) {
			FW_Path = "1/";

		} else if (DRFunc.getDeviceModel_FW() == 3) {
			FW_Path = "2/";

		} else if (DRFunc.getDeviceModel_FW() == 4) {
			FW_Path = "3/";

		} else if (DRFunc.getDeviceModel_FW() == 5) {
			FW_Path = "4/";

		} else if (DRFunc.getDeviceModel_FW() == 6) {
			FW_Path = "5/";

		} else if (DRFunc.getDeviceModel_FW() == 7) {
			FW_Path = "8/";

		} else if (DRFunc.getDeviceModel_FW() == 8) {
			FW_Path = "9/";

		} else if (DRFunc.getDeviceModel_FW() == 9) {
			FW_Path = "10/";

		} else if (DRFunc.getDeviceModel_FW() == 10) {
			FW_Path = "11/";

		} else if (DRFunc.getDeviceModel_FW() == 11) {
			FW_Path = "12/";

		} else if (DRFunc.getDeviceModel_FW() == 12) {
			FW_Path = "13/";

		} else if (DRFunc.getDeviceModel_FW() == 13) {
			FW_Path = "16/";

		} else if (DRFunc.getDeviceModel_FW() == 0) {
			FW_Path = "101/";

		}

		
		// A model name containing an underscore selects the alternate image A asset in InitImageA.
		if (Prefs.getString("Pairing_Device_MODEL", "---").contains("_")) {
			ImageA_2541 = true;
		}

		But_Update = (Button) findViewById(R.id.Go_Update);
		But_Update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The version check does network I/O and sleeps, so it runs on its own thread;
				// Android does not allow network access on the main thread.
				new Thread(new Runnable() {
					public void run() {
						String NewestVersionis = FTPCheckVersion();

						// "v000" is the value FTPCheckVersion returns for every outcome in which
						// no update should be offered.
						if (!NewestVersionis.equals("v000"))
							FirwmwareCheckBox(NewestVersionis);
					}
				}).start();
			}
		});
	}

	// Ask the user whether to install the new firmware
	private void FirwmwareCheckBox(String Version) {

		// Stores the version for the dialog runnable and posts it to the main thread, since this
		// is called from the version-check thread.
		Update_Firmware = Version;
		mHandlerShowDialog.post(mUpdateShowDialog);

	}

	// Showing a dialog that offers the new firmware and starts the update
	final Handler mHandlerShowDialog = new Handler();
	/**
	 * Asks the user to confirm; on yes, the download and update run on a new thread, guarded by a
	 * five-minute failure timer.
	 */
	final Runnable mUpdateShowDialog = new Runnable() {
		public void run() {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					FirmwareUpdate.this);
			// The shown version gets a dot after its second character, so "v272" appears as
			// "v2.72".
			builder.setTitle(getString(R.string.Firmware_Update_Dialog_Title))
					.setMessage(
							String.format(
									getString(R.string.Firmware_Update_Dialog_Update_File_New_Version_Find),
									new StringBuilder(Update_Firmware).insert(2,
											".").toString()))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.Selection_YES),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {

									DRFunc.DismissBGBLE();
									new Thread(new Runnable() {
										public void run() {
											// Recorded before anything else, so ResumeProcess
											// shows the resume note if the app is closed
											// mid-update.
											Prefs.edit()
													.putBoolean(
															"Firmware_Update_Already_Start",
															true).commit();
											// A previous watchdog is cancelled first, so only one
											// failure timer is pending.
											try {
												DisplayDialog.cancel();
												DisplayDialog.purge();
											} catch (Exception w) {
											}
											// Failure watchdog: unless replaced within 300000 ms
											// (5 minutes), it stops scanning and shows a dialog
											// whose OK closes the app's activities. Each later
											// reply in mGattUpdateReceiver restarts it.
											DisplayDialog = new Timer();
											DisplayDialog.schedule(
													new TimerTask() {

														@Override
														public void run() {

															try {
																// Setting AutoConnected keeps the auto-connect timer
																// from starting further scans after the failure.
																AutoConnected = true;
																mBluetoothAdapter
																		.stopLeScan(mLeScanCallback);
															} catch (Exception f) {

															}
															runOnUiThread(new Thread(
																	new Runnable() {

																		@Override
																		public void run() {
																			try

																			{

																				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
																						FirmwareUpdate.this);

																				// set
																				// dialog
																				// message
																				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
																					// The message text depends on whether the platform
																					// is API 22 or newer.
																					alertDialogBuilder
																							.setMessage(getString(R.string.Bluetooth_Device_Fail_6));
																				} else {
																					alertDialogBuilder
																							.setMessage(getString(R.string.Bluetooth_Device_Fail_4));
																				}
																				alertDialogBuilder
																						.setCancelable(false)
																						.setPositiveButton(
																								"Ok",
																								new DialogInterface.OnClickListener() {
																									public void onClick(
																											DialogInterface arg0,
																											int arg1) {
																										finishAffinity();
																									}
																								});
																				// Only one failure dialog is shown at a time; on the
																				// first failure alertDialog is still null, the check
																				// throws, and the catch lets the dialog be created.
																				try {
																					if (alertDialog
																							.isShowing()) {
																						return;
																					}
																				} catch (Exception e) {

																				}
																				alertDialog = alertDialogBuilder
																						.create();

																				// show
																				// alert

																				alertDialog
																						.show();

																			} catch (Exception w) {

																			}

																		}
																	}));

														}
													}, 300000);

											// Downloads the image to a temp file; on success
											// FW_Update starts the search for the band.
											if (FTPDownloadFirmware(Update_Firmware) != null) {
												FW_Update();
											} else {
												// On failure the watchdog is cancelled, the spinner
												// shows an internet error, and DLFW_msgHandler
												// closes the screen two seconds later.
												DisplayDialog.cancel();
												DLFW_msgHandler.sendEmptyMessage(0);
												DLFW_msgHandler.sendEmptyMessage(1);
											}

										}
									}).start();

								}
							}).setNegativeButton(getString(R.string.Selection_NO), null)
					.show();
		}
	};
	// Message handler for the firmware download dialog
	Handler DLFW_msgHandler = new Handler() {
		// Message 0 shows the download spinner, 1 and 2 replace its text with an error, and -1
		// dismisses it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				PGDialog = ProgressDialog.show(FirmwareUpdate.this,
						getString(R.string.Firmware_Update_Dialog_Title),
						getString(R.string.Firmware_Update_Dialog_Update_File_Downloading));
				break;
			case 1:
				PGDialog.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Internet_Error));
				break;
			case 2:
				PGDialog.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Other_Error));
				break;
			case -1:
				PGDialog.dismiss();
				break;

			}
			// Error texts stay visible for 2 s, then the spinner is dismissed and the activity
			// finished; postDelayed only calls the Thread's run(), so no new thread starts.
			if (msg.what == 1 || msg.what == 2) {
				Handler mDelay = new Handler();
				mDelay.postDelayed(new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							PGDialog.dismiss();
							finish();
						} catch (Exception w) {

						}
					}
				}), 2000);
			}
			super.handleMessage(msg);
		}
	};

	// Message handler for the version check dialog
	Handler CKFW_msgHandler = new Handler() {
		// The version check follows the same pattern: 0 shows the spinner, 1 to 4 set a result
		// text dismissed 2 s later, and -1 dismisses it at once so the update dialog can follow.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				PGDialog = ProgressDialog.show(FirmwareUpdate.this,
						getString(R.string.Firmware_Update_Dialog_Title),
						getString(R.string.Firmware_Update_Dialog_Finding));
				break;
			case 1:
				PGDialog.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Newest));
				break;
			case 2:
				PGDialog.setMessage(getString(R.string.Firmware_Update_Dialog_Update_App));
				break;
			case 3:
				PGDialog.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Internet_Error));
				break;
			case 4:
				PGDialog.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Other_Error));
				break;
			case -1:
				PGDialog.dismiss();
				break;

			}
			if (msg.what == 1 || msg.what == 2 || msg.what == 3 || msg.what == 4) {
				Handler mDelay = new Handler();
				mDelay.postDelayed(new Thread(new Runnable() {

					@Override
					public void run() {
						PGDialog.dismiss();
					}
				}), 2000);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Downloads firmware_android.ini from the model folder and reads its first line, which holds
	 * the minimum app version and the newest band version. It returns that band version name when
	 * an update should be offered, otherwise "v000", after reporting the reason through
	 * CKFW_msgHandler.
	 */
	private String FTPCheckVersion() {
		Message msg = new Message();
		msg.what = 0;
		CKFW_msgHandler.sendMessage(msg);
		try {
			// Gives the spinner posted above a moment to appear before the network call.
			Thread.sleep(1000);
		} catch (Exception e) {

		}
		String Version = "v000";
		try {

			// The URL is the decrypted prefix, then FW_Path, then the file name.
			URL url = new URL(decrypt() + FW_Path + "firmware_android.ini");
			InputStream in = url.openConnection().getInputStream();
			File file = null;
			FileOutputStream out = null;
			FileInputStream fIn = null;
			try {
				// A temp file is created here and deleted again in finally; the line itself is
				// read straight from the connection stream.
				file = File.createTempFile("Firmware", ".txt");
				out = new FileOutputStream(file);
				fIn = new FileInputStream(file);
				BufferedReader myReader = new BufferedReader(
						new InputStreamReader(in));
				String strLine = myReader.readLine();
				// Builds a three-digit number from characters 1, 3 and 5, dropping the separators:
				// for a line starting "v1.0.5 v272" the app part gives 105.
				int AppVersion = Integer.valueOf(new StringBuilder(
						strLine.substring(1, 2)).insert(1,
						strLine.substring(3, 4).toString())
						.insert(2, strLine.substring(5, 6).toString())
						.toString());
				// Characters 8 to 10 give the band version; in the same example line they read
				// 272.
				int WBVersion = Integer.valueOf(new StringBuilder(
						strLine.substring(8, 9)).insert(1,
						strLine.substring(9, 10).toString())
						.insert(2, strLine.substring(10, 11).toString())
						.toString());

				String App = getString(R.string.app_version);
				String WB = Prefs.getString("Pairing_Device_Version", "----");
				// The installed app version, from the app_version string, is read from the same
				// positions 1, 3 and 5.
				int AppVersion_ex = Integer
						.valueOf(new StringBuilder(App.substring(1, 2)).insert(
								1, App.substring(3, 4).toString())
								.insert(2, App.substring(5, 6).toString())
								.toString());
				// The band version stored at pairing is read from positions 1, 3 and 4, so "v2.71"
				// gives 271; if no version is stored, the "----" default makes the parse throw and
				// the method reports error 4.
				int WBVersion_ex = Integer
						.valueOf(new StringBuilder(WB.substring(1, 2)).insert(
								1, WB.substring(3, 4).toString())
								.insert(2, WB.substring(4, 5).toString())
								.toString());

				// Bands at version 272 or later get the four-block image A sender.
				if (WBVersion_ex >= 272) {
					ImageA_F = true;
				} else {
					ImageA_F = false;
				}

				// The installed app may be up to 30 below the file's required app version: with
				// 105 installed, any required value up to 135 passes; above that, message 2 asks
				// for an app update.
				if (AppVersion_ex + 30 >= AppVersion) {

					// An equal or newer band version counts as up to date only when no interrupted
					// update is recorded; with status 1 or 2 the same version is offered again so
					// the update can resume.
					if (WBVersion_ex >= WBVersion
							&& Prefs.getInt("Firmware_Update_Status", 0) == 0) {
						msg = new Message();
						msg.what = 1;
						CKFW_msgHandler.sendMessage(msg);

					} else {
						msg = new Message();
						msg.what = -1;
						CKFW_msgHandler.sendMessage(msg);
						// Returns the four characters from index 7, e.g. "v272", which become both
						// the shown version and the firmware file name.
						Version = strLine.substring(7, 11);

						return Version;
					}
				} else {
					msg = new Message();
					msg.what = 2;
					CKFW_msgHandler.sendMessage(msg);

					return Version;
				}

			} catch (Exception e) {

				// Any parse or read failure, including a missing first line, ends with message 4
				// and "v000".
				Log.d("DebugMessage", "Any Error of Getting File");
				msg = new Message();
				msg.what = 4;
				CKFW_msgHandler.sendMessage(msg);
				return Version;
			} finally {
				// Streams are closed and the temp file deleted on every path out of the inner try.
				closeQuietly(fIn);
				closeQuietly(out);
				closeQuietly(in);
				if (file != null) {
					file.delete();
				}
			}

		} catch (SocketException e) {
			// Socket failures show the internet error; other I/O failures, including a malformed
			// URL, show the general error.
			Log.d("DebugMessage", "Connection fail");
			msg = new Message();
			msg.what = 3;
			CKFW_msgHandler.sendMessage(msg);
			return Version;
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("DebugMessage", "Other Error");
			msg = new Message();
			msg.what = 4;
			CKFW_msgHandler.sendMessage(msg);
			return Version;
		}

		return Version;
	}

	/**
	 * Closes a stream if there is one and discards close errors, so cleanup in finally blocks does
	 * not throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Set once SendBackUpInfo's restore packets have been sent and the band disconnected;
	 * afterwards final-phase replies go to CheckBackUp instead of starting another restore.
	 */
	private boolean SendBackup;
// Download WristBand firmware File
	public File FTPDownloadFirmware(String FW_file) {
		// Downloads <prefix><FW_Path>/<name>.bin into a temp file, stores it in firmware and
		// returns it; any failure returns null and leaves firmware as it was.
		File file = null;
		HttpURLConnection urlConnection = null;
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(decrypt() + FW_Path + "/" + FW_file + ".bin");
			urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(true);
			urlConnection.connect();

			file = File.createTempFile("Image_B", ".bin");
			fileOutput = new FileOutputStream(file);
			inputStream = urlConnection.getInputStream();

			int totalSize = urlConnection.getContentLength();
			int downloadedSize = 0;

			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// read returns -1 at end of stream; the loop copies each chunk of up to 1024 bytes.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;
			}
			fileOutput.close();
			firmware = file;
			Log.d("DebugMessage", "Set");

		} catch (Exception e) {
			Log.d("DebugMessage", "Firmware download error", e);
			file = null;
		} finally {
			closeQuietly(inputStream);
			closeQuietly(fileOutput);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return file;
	}
// Init image A
	private InputStream InitImageA() {
		// Checks the bundled image A asset against its expected CRC32 before use. The asset is
		// read once through a CheckedInputStream to compute the sum, then opened again to return a
		// fresh stream, because the first one is used up. Returns null when the sums differ or the
		// asset cannot be opened.
		CheckedInputStream cis = null;
		String ImageA_CheckSum = "";
		String ImageA_CRC = "";

		try {
			if (ImageA_2541) {
				cis = new CheckedInputStream(getResources().getAssets()
						.open("imageA_2541_v07.bin"), new CRC32());
				ImageA_CRC = ImageA_CRC_F_2541;
			} else {
				cis = new CheckedInputStream(getResources().getAssets()
						.open("imageA_2540_v07.bin"), new CRC32());
				ImageA_CRC = ImageA_CRC_F;
			}

			byte[] buf = new byte[128];

			// The loop body is empty on purpose: reading to the end is what feeds every byte into
			// the CRC.
			while (cis.read(buf) >= 0) {
			}

			long checkSum = cis.getChecksum().getValue();
			// Long.toHexString gives hex without leading zeros; it is uppercased to match the
			// stored form.
			ImageA_CheckSum = Long.toHexString(checkSum);
			ImageA_CheckSum = ImageA_CheckSum.toUpperCase();
			Log.d("DebugMessage", "CRC: " + ImageA_CheckSum);

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("DebugMessage", "Image A File Check Error");

		} finally {
			closeQuietly(cis);
		}
		// If reading failed, ImageA_CheckSum keeps its initial value, no match occurs and null is
		// returned.
		if (ImageA_CheckSum.equals(ImageA_CRC)) {

			try {
				if (ImageA_2541)
					return getResources().getAssets().open(
							"imageA_2541_v07.bin");

				else
					return getResources().getAssets().open(
							"imageA_2540_v07.bin");

			} catch (Exception w) {

			}

		} else {
			Log.d("DebugMessage", "ImageA CRC not match");
		}
		return null;
	}
// Keep the screen on while the update runs
	protected static PowerManager.WakeLock cpuLock = null;

	/**
	 * Takes a screen-dim wake lock so the device stays awake during the transfer; each call
	 * replaces cpuLock with a new lock.
	 */
	private void LockScreen() {
		cpuLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "For Look");
		if (!cpuLock.isHeld()) {
			cpuLock.acquire(); // lock
		}
	}

// Release the wake lock
	private void UnLockScreen() {
		// Releases the lock if held; before any LockScreen call cpuLock is null, and the resulting
		// exception is swallowed.
		try {
			if (cpuLock.isHeld()) {
				cpuLock.release();
			}
		} catch (Exception s) {

		}
	}
// Processing Firmware update
	private void FW_Update() {

		// Starts the transfer: wake lock, progress dialog on the main thread, Bluetooth adapter,
		// then a timer that scans every 5 s, from 2 s on, until a connection sets AutoConnected.
		LockScreen();

		Message msg = new Message();
		msg.what = 0;
		ProFW_msgHandler.sendMessage(msg);

		InitBLE();

		AutoConnect = new Timer();
		AutoConnect.schedule(new TimerTask() {

			@Override
			public void run() {

				if (!AutoConnected) {
					DeviceScan();
				}

			}
		}, 2000, 5000);
	}
// Start to find bluetooth device
	private void DeviceScan() {
			// Starts an LE scan and schedules its stop 5 s later on the main handler; this runs on
			// the timer's thread, and results arrive in mLeScanCallback.
			DHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
			}, WATCH_SCAN_PERIOD);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
	}
	
// Initialized bluetooth function
	private void InitBLE() {

		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			finish();
		}

		// Initializes a Bluetooth adapter. For API level 18 and above, get a
		// reference to
		// BluetoothAdapter through BluetoothManager.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// This adapter is used by DeviceScan, the watchdog tasks and the connect handler to start
		// and stop scans.
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			finish();
		}
	}
// Message handler
	Handler ProFW_msgHandler = new Handler() {
		// Message 0 builds and shows the progress dialog with its 1 s refresh timer; message 1
		// marks the update complete, zeroes the stored current-day counters and clears the resume
		// flag.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ProgressBarDialog = new ProgressDialog(FirmwareUpdate.this);
				ProgressBarDialog
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				ProgressBarDialog.setProgress(0);
				// 16000 is the shared scale for DataSend; the percent format shows up to one
				// decimal, e.g. DataSend 4000 reads as 25%.
				ProgressBarDialog.setMax(16000);
				ProgressBarDialog
						.setTitle(getString(R.string.Firmware_Update_Dialog_Title));
				ProgressBarDialog
						.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Processing));
				ProgressBarDialog.setCancelable(false);
				NumberFormat percentFormat = NumberFormat.getPercentInstance();
				percentFormat.setMaximumFractionDigits(1);
				ProgressBarDialog.setProgressPercentFormat(percentFormat);
				ProgressBarDialog.setProgressNumberFormat(null);
				ProgressBarDialog.show();

				// Polls DataSend once a second, so the bar lags the transfer by up to a second.
				ProgressUpdate = new Timer();
				ProgressUpdate.schedule(new TimerTask() {
					public void run() {

						ProgressBarDialog.setProgress(DataSend);

					}
				}, 1000, 1000);

				break;
			case 1:
				try {
					// The polling timer is stopped before the bar is forced to full, so it cannot
					// pull the value back down.
					ProgressUpdate.cancel();
				} catch (Exception s) {

				}

				ProgressBarDialog.setMax(16000);
				ProgressBarDialog.setProgress(16000);
				ProgressBarDialog
						.setMessage(getString(R.string.Firmware_Update_Dialog_Update_Finished));
				// Marks this band address as updated; the key is the prefix followed by ConAdd.
				Prefs.edit().putBoolean("Device_Updated" + ConAdd, true)
						.commit();
				Prefs.edit().putInt("Device_Current_Data_Step", 0).commit();
				Prefs.edit().putInt("Device_Current_Data_Distance", 0).commit();
				Prefs.edit().putInt("Device_Current_Data_Calories", 0).commit();
				Prefs.edit().putInt("Device_Current_Data_Moving", 0).commit();
				Prefs.edit().putInt("Device_Current_Data_Active", 0).commit();

				ResumeText.setText("");
				ResumeText.setVisibility(View.INVISIBLE);
				Prefs.edit()
						.putBoolean("Firmware_Update_Already_Start", false)
						.commit();
				UnLockScreen();
				// The version read during this update's pairing, stored under
				// Pairing_Device_Version_B while the update flag was set, becomes the shown device
				// version.
				Prefs.edit()
						.putString("Pairing_Device_Version",
								Prefs.getString("Pairing_Device_Version_B",
										"---")).commit();
				runOnUiThread(new Thread(new Runnable() {

					@Override
					public void run()

					{
						TextView Version = (TextView) findViewById(R.id.firmwareupdate_version);
						Version.setText(getString(R.string.Pair_Device_version)
								+ "  "
								+ Prefs.getString("Pairing_Device_Version",
										"---"));
					}
				}));
				break;

			}

			if (msg.what == 1) {
				Handler mDelay = new Handler();
				// The finished message stays visible for 2 s before the dialog closes.
				mDelay.postDelayed(new Runnable() {

					@Override
					public void run() {
						ProgressBarDialog.dismiss();
					}
				}, 2000);
			}
			super.handleMessage(msg);
		}
	};
// Bluetooth part
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// Only advertisements with 0 in byte 13 and 0xFB in byte 14 are accepted; the scanned
			// device object is not used, the connection goes to the stored pairing address.
			if (scanRecord.length > 0
					&& ((int) (scanRecord[14] & 0xff)) == 0xFB
					&& ((int) (scanRecord[13] & 0xff)) == 0) {

				ConAdd = Prefs.getString("Pairing_Device_Address", "----");

				// Each accepted result resets the version and reply state and binds the update
				// service; the connection itself starts in onServiceConnected.
				new Thread(new Runnable() {
					public void run() {
						Checkversion = null;
						ReceivedData = new ArrayList<String>();
						final Intent gattServiceIntent = new Intent(
								FirmwareUpdate.this,
								BluetoothLEService_WristBand_Update.class);
						bindService(gattServiceIntent, mServiceConnection,
								BIND_AUTO_CREATE);

					}
				}).start();

			}
		}
	};

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Gets the service from its local binder; if initialize fails, nothing else happens
			// and the auto-connect timer keeps scanning because AutoConnected is still false.
			mBluetoothLeService = ((BluetoothLEService_WristBand_Update.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {

			} else {
				mBluetoothLeService.connect(ConAdd);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// The field is null afterwards, so the next connection has to bind the service again.
			mBluetoothLeService.close();
			mBluetoothLeService = null;
		}
	};

	/**
	 * Bound update service, kept in a static field shared by all instances of this activity.
	 */
	public static BluetoothLEService_WristBand_Update mBluetoothLeService = null;
	// Checking Variable
	private boolean BitMapStart = false;
	/**
	 * Set by the bitmap thread after page 6 was sent; while false, a model-13 band gets the bitmap
	 * before the settings restore.
	 */
	private boolean BitMapFinish = false;
	/**
	 * Counts service-discovery events in one connection: the first asks for a fresh discovery,
	 * later ones go on once services are listed; reset on connect and disconnect.
	 */
	private int DiscoverCounter = 0;
	// Timer
	private Timer ProgressUpdate;
	/**
	 * Progress value on the 0 to 16000 scale; the disconnect handler also reads it to decide
	 * whether image A (6000 or more) or image B (over 15000) has finished.
	 */
	private int DataSend;
// start to receiving response from wristband
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles every event from the update service on the main thread; any exception inside
			// shows the same failure dialog as the watchdog.
			final String action = intent.getAction();

			try {
				// When the device is connected --
				if ("com.example.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.Update.LAT"
						.equals(action)) {
					// A new connection restarts discovery counting and stops scanning so no second
					// connection is attempted.
					DiscoverCounter = 0;
					Log.d("DebugMessage", "Connected");
					AutoConnected = true;
					// Status 1 resumes at image B and status 2 at the settings phase; status 0
					// leaves the flags as they are.
					if (Prefs.getInt("Firmware_Update_Status", 0) == 1) {
						ImageA = false;
						ImageB = true;
					} else if (Prefs.getInt("Firmware_Update_Status", 0) == 2) {
						ImageA = true;
						ImageB = true;
					}
					mBluetoothAdapter.stopLeScan(mLeScanCallback);

					// Certification and bitmap state start over on each connection.
					FinishCertification = false;
					BitMapStart = false;

					// Watchdog for a connection that never shows services; service discovery
					// cancels it.
					NoReaction = new Timer();
					NoReaction.schedule(new TimerTask() {

						@Override
						public void run() {

							try {
								mBluetoothLeService.disconnect();
								unbindService(mServiceConnection);
							} catch (Exception d) {

							}
						}
					}, 15000);

				} // When the device is disconnected --
				else if ("com.example.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.Update.LAT"
						.equals(action)) {
					// Disconnects also mark the end of a phase: image A counts as done when
					// DataSend reached 6000, image B when it passed 15000, that is when block 8985
					// or later was sent (8985 + 1 + 6015 = 15001).
					DiscoverCounter = 0;
					if (ImageA && !ImageB && DataSend >= 6000) {
						ImageA = false;
						ImageB = true;
						Prefs.edit().putInt("Firmware_Update_Status", 1)
								.commit();

					} else if (!ImageA && ImageB && DataSend > 15000) {
						ImageA = true;
						ImageB = true;
						Prefs.edit().putInt("Firmware_Update_Status", 2)
								.commit();
						BitMapFinish = false;
					}
					// While image B or the settings phase is pending, a fresh 5 s auto-connect
					// timer brings the band back; in the backup or image A phase no rescan is
					// scheduled here.
					if ((!ImageA && ImageB) || (ImageA && ImageB)) {

						AutoConnected = false;
						if (AutoConnect != null) {
							AutoConnect.cancel();
						}
						AutoConnect = new Timer();
						AutoConnect.scheduleAtFixedRate(new TimerTask() {

							@Override
							public void run() {

								if (!AutoConnected) {
									DeviceScan();
								}

							}
						}, 5000, 5000);
					}
					// The GATT client is closed and the service unbound, so the next accepted scan
					// result can bind it again.
					try {
						AutoConnected = false;
						mBluetoothLeService.close();
						unbindService(mServiceConnection);
					} catch (Exception e) {

					}

				} else if ("com.example.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.Update.LAT"
						.equals(action)) {
					Log.d("DebugMessage", "Service Discover");
					// The first discovered event asks for another discovery; later ones, once
					// services are listed, start the phase's first write, while an empty list
					// triggers the alternate discovery call.
					if (DiscoverCounter == 0) {
						mBluetoothLeService.servicediscover();
						DiscoverCounter++;
					} else {
						if (mBluetoothLeService.getSupportGattServices().size() == 0) {
							mBluetoothLeService.servicediscover_S0();
							DiscoverCounter++;
						} else {

							try {
								// Services are usable, so the 15 s no-reaction timer is stopped.
								NoReaction.cancel();
								NoReaction.purge();
							} catch (Exception s) {

							}
							// The image B phase skips pairing and sends the identify at once;
							// every other phase starts with request 0x21 and the pairing exchange.
							if (!ImageA && ImageB) {
								SendIdentify(1);
							} else {
								SendRequestWristBand(
										mBluetoothLeService
												.getSupportGattServices(),
										getRequest12());
							}
						}
					}
				} else if ("com.example.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.Update.LAT"
						.equals(action)) {

				} else if ("com.example.bluetooth.le.WristBand.EXTRA_DATA.Update.LAT"
						.equals(action)) {
					// A general reply, given as space-separated hex pairs.
					String data = intent.getStringExtra("DATA_RECEIVED");
					Log.d("DebugMessage", "Response Data   " + data);

					// Every reply restarts the five-minute failure watchdog.
					try {
						DisplayDialog.cancel();
						DisplayDialog.purge();
					} catch (Exception s) {

					}
					DisplayDialog = new Timer();
					DisplayDialog.schedule(new TimerTask() {

						@Override
						public void run() {

							try {
								AutoConnected = true;
								mBluetoothAdapter.stopLeScan(mLeScanCallback);
							} catch (Exception f) {

							}
							runOnUiThread(new Thread(new Runnable() {

								@Override
								public void run() {
									try

									{

										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												FirmwareUpdate.this);

										// set dialog message
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
											alertDialogBuilder
													.setMessage(getString(R.string.Bluetooth_Device_Fail_6));
										} else {
											alertDialogBuilder
													.setMessage(getString(R.string.Bluetooth_Device_Fail_4));
										}
										alertDialogBuilder
												.setCancelable(false)
												.setPositiveButton(
														"Ok",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
																finishAffinity();
															}
														});
										try {
											if (alertDialog.isShowing()) {
												return;
											}
										} catch (Exception e) {

										}
										alertDialog = alertDialogBuilder
												.create();

										// show alert

										alertDialog.show();

									} catch (Exception w) {

									}

								}
							}));
						}
					}, 300000);
					// Routing order: bitmap replies first, then pairing until certified, then the
					// settings phase when both flags are set, otherwise the pre-update backup.
					if (BitMapStart) {
						Log.d("DebugMessage", "Request Next Block: " + data);
						Bitmap_Block_F(data);
					} else {
						if (!FinishCertification) {
							PairingDevice(data);

						} else {

							if (ImageA && ImageB) {
								// Holds the bar near full during the settings phase.
								DataSend = 15950;
								// Model code 13 gets the bitmap before the restore: command 0x14
								// 0xFF is sent, then Bitmap_Block_F is fed the reply a first page
								// request would carry, which starts page 0.
								if (!BitMapFinish
										&& DRFunc.getDeviceModel_FW() == 13) {

									try {
										Thread.sleep(150);
									} catch (Exception e) {

									}
									SendInfoWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											getProfile20C());
									try {
										Thread.sleep(300);
									} catch (Exception e) {

									}
									Bitmap_Block_F("01 00 02 00 00 00");

								} else {
									// Status 2 is kept so that a disconnect from here resumes at
									// the settings phase.
									Prefs.edit()
											.putInt("Firmware_Update_Status", 2)
											.commit();
									// The first certified reply in this phase sends the settings
									// and restore packets; once SendBackup is set, replies are
									// checked by CheckBackUp instead.
									if (!SendBackup) {
										try {
											DisplayDialog.cancel();
											DisplayDialog.purge();
										} catch (Exception s) {

										}
										DisplayDialog = new Timer();
										DisplayDialog.schedule(new TimerTask() {

											@Override
											public void run() {

												try {
													AutoConnected = true;
													mBluetoothAdapter
															.stopLeScan(mLeScanCallback);
												} catch (Exception f) {

												}
												runOnUiThread(new Thread(
														new Runnable() {

															@Override
															public void run() {
																try

																{

																	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
																			FirmwareUpdate.this);

																	// set
																	// dialog
																	// message
																	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
																		alertDialogBuilder
																				.setMessage(getString(R.string.Bluetooth_Device_Fail_6));
																	} else {
																		alertDialogBuilder
																				.setMessage(getString(R.string.Bluetooth_Device_Fail_4));
																	}
																	alertDialogBuilder
																			.setCancelable(
																					false)
																			.setPositiveButton(
																					"Ok",
																					new DialogInterface.OnClickListener() {
																						public void onClick(
																								DialogInterface arg0,
																								int arg1) {
																							finishAffinity();
																						}
																					});
																	try {
																		if (alertDialog
																				.isShowing()) {
																			return;
																		}
																	} catch (Exception e) {

																	}
																	alertDialog = alertDialogBuilder
																			.create();

																	// show
																	// alert

																	alertDialog
																			.show();

																} catch (Exception w) {

																}

															}
														}));
											}
										}, 300000);
										SendBackUpInfo();
									} else {
										CheckBackUp(data);
									}
								}

							} else {
								Log.d("DebugMessage", "Back up the wristband data");
								// In the first phase the replies carry the band's stored block,
								// which BackUpInfo saves before image A starts.
								BackUpInfo(data);

							}

						}
					}
				}

				else if ("com.example.bluetooth.le.WristBand.EXTRA_DATA.Identify.Update.LAT"
						.equals(action)) {
					// Reply to an identify write, compared as exact strings.
					String data = intent
							.getStringExtra("DATA_IDENTIFY");

					Log.d("DebugMessage", "Identify Data   " + data);
					// The first reply pattern resets status to 0 and starts image A at block 0;
					// the second starts image B at block 0.
					if (data.equals("06 00 00 5E 41 41 41 41")) {
						Prefs.edit().putInt("Firmware_Update_Status", 0)
								.commit();
						ImageA = true;
						ImageB = false;
						if (ImageA_F) {
							ImageA_Block_F("00 00");
						} else {
							ImageA_Block_S("00 00");
						}

					} else if (data.equals("07 00 00 9A 42 42 42 42")) {
						ImageA = false;
						ImageB = true;
						ImageB_Block_F("00 00");
					}
				} else if ("com.example.bluetooth.le.WristBand.EXTRA_DATA.Block.Update.LAT"
						.equals(action)) {
					// A block request from the band; its first two hex pairs are the block number,
					// low byte first.
					String data = intent
							.getStringExtra("DATA_BLOCK");

					try {
						DisplayDialog.cancel();
						DisplayDialog.purge();
					} catch (Exception s) {

					}
					DisplayDialog = new Timer();
					DisplayDialog.schedule(new TimerTask() {

						@Override
						public void run() {

							try {
								AutoConnected = true;
								mBluetoothAdapter.stopLeScan(mLeScanCallback);
							} catch (Exception f) {

							}
							runOnUiThread(new Thread(new Runnable() {

								@Override
								public void run() {
									try

									{

										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												FirmwareUpdate.this);

										// set dialog message
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
											alertDialogBuilder
													.setMessage(getString(R.string.Bluetooth_Device_Fail_6));
										} else {
											alertDialogBuilder
													.setMessage(getString(R.string.Bluetooth_Device_Fail_4));
										}
										alertDialogBuilder
												.setCancelable(false)
												.setPositiveButton(
														"Ok",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface arg0,
																	int arg1) {
																finishAffinity();
															}
														});
										try {
											if (alertDialog.isShowing()) {
												return;
											}
										} catch (Exception e) {

										}
										alertDialog = alertDialogBuilder
												.create();

										// show alert

										alertDialog.show();

									} catch (Exception w) {

									}

								}
							}));
						}
					}, 300000);
					// Only the two transfer phases answer block requests; the sender is chosen by
					// the flags and ImageA_F.
					if (ImageA && !ImageB) {
						if (ImageA_F) {
							ImageA_Block_F(data);
						} else {
							ImageA_Block_S(data);
						}
					} else if (!ImageA && ImageB) {
						ImageB_Block_F(data);
					}

				}
			} catch (Exception ex) {

				// Any exception while handling an event shows the failure dialog; scans and timers
				// are left as they are.
				runOnUiThread(new Thread(new Runnable() {

					@Override
					public void run() {
						try

						{

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									FirmwareUpdate.this);

							// set dialog message
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
								alertDialogBuilder
										.setMessage(getString(R.string.Bluetooth_Device_Fail_6));
							} else {
								alertDialogBuilder
										.setMessage(getString(R.string.Bluetooth_Device_Fail_4));
							}
							alertDialogBuilder.setCancelable(false)
									.setPositiveButton("Ok",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													finishAffinity();
												}
											});
							try {
								if (alertDialog.isShowing()) {
									return;
								}
							} catch (Exception e) {

							}
							alertDialog = alertDialogBuilder.create();

							// show alert

							alertDialog.show();

						} catch (Exception w) {

						}

					}
				}));

			}
		}
	};

	/**
	 * The current failure watchdog; it is replaced after every reply, so it only fires after five
	 * silent minutes.
	 */
	private Timer DisplayDialog = new Timer();
	/**
	 * Counts block requests for the fast senders; only a request where counter % 4 == 1 starts a
	 * burst. Shared by images A and B and reset by SendIdentify and the recovery timers.
	 */
	private int counter = 0;
	private int cou = 0;
	private int breaker = 0;
	/**
	 * Last tail block answered, so a repeated request for the same block past the burst range is
	 * not answered twice in a row.
	 */
	private int temprember = 0;
	/**
	 * Allows one resend of the restore when CheckBackUp finds a mismatch; reset when image A
	 * starts.
	 */
	private boolean AlreadySend = false;

	/**
	 * Slow image A sender: answers each request with one 18-byte packet, the block number low byte
	 * first followed by 16 image bytes, with no sum byte.
	 */
	private void ImageA_Block_S(String data) {

		// The two hex pairs are swapped into high-then-low order before parsing: "0A 01" becomes
		// "010A", block 266.
		String BlockNumberString = new StringBuilder(data.substring(3, 5))
				.insert(2, data.substring(0, 2)).toString();
		int BlockNumber = Integer.parseInt(BlockNumberString, 16);
		byte[] sendData_1 = new byte[18];
		sendData_1[0] = (byte) (BlockNumber & 0xFF);
		sendData_1[1] = (byte) ((BlockNumber >> 8) & 0xFF);
		System.arraycopy(ImageA_data, BlockNumber * 16, sendData_1, 2, 16);
		SendBlockWristBand(mBluetoothLeService.getSupportGattServices(),
				sendData_1);
		// Progress counts blocks sent; block 266 gives 267.
		DataSend = BlockNumber + 1;
		Log.d("DebugMessage", "Packet_A_send: " + BlockNumber);

	}

	/**
	 * Fast image A sender for blocks below 6000: one request gets four consecutive 19-byte
	 * packets, each with a block number, 16 image bytes and a one-byte sum. Requests from 6000 on
	 * are answered one block at a time.
	 */
	private void ImageA_Block_F(String data) {
		try {
			counter++;
			int BlockNumber2 = Integer.parseInt(new StringBuilder(
					data.substring(3, 5)).insert(2, data.substring(0, 2))
					.toString(), 16);
			Log.d("Packet Send", "Packet_A_Received: " + BlockNumber2);

			// Any pending recovery from the previous request is dropped; a cancelled Timer cannot
			// be reused, so a new one is made.
			try {
				TimerA_Block.cancel();
				TimerA_Block = new Timer();
			} catch (Exception w) {

			}
			// For blocks 11 to 5999, if the band sends no further request within 200 ms,
			// sendData_1 of the latest burst is sent again and counter is reset so the next
			// request starts a new burst.
			if (BlockNumber2 > 10 && BlockNumber2 < 6000) {
				TimerA_Block.schedule(new TimerTask() {

					@Override
					public void run() {
						Log.d("DebugMessage", "Recover ! ");
						SendBlockWristBand(mBluetoothLeService
								.getSupportGattServices(), sendData_1);
						counter = 0;
					}
				}, 200);

			}
			// With counter starting at 0, request 1 starts a burst of blocks N to N+3, requests 2
			// to 4 (one per packet) are passed over, and request 5 starts the next burst.
			if (counter % 4 == 1 && BlockNumber2 < 6000) {
				int BlockNumber = Integer
						.parseInt(new StringBuilder(data.substring(3, 5))
								.insert(2, data.substring(0, 2)).toString(), 16);
				sendData_1 = new byte[19];
				// Each packet is built only if its whole block lies inside the image, and the four
				// are posted only when block N+3 fits; otherwise nothing is sent for this request.
				if ((BlockNumber + 1) * 16 <= ImageA_data.length) {
					sendData_1[0] = (byte) (BlockNumber & 0xFF);
					sendData_1[1] = (byte) ((BlockNumber >> 8) & 0xFF);
					System.arraycopy(ImageA_data, BlockNumber * 16, sendData_1,
							2, 16);
					// The last byte is the sum of the 18 signed bytes truncated to 8 bits: bytes
					// 0x01 and 0xFF add to 0, giving 0x00.
					int sum = 0;
					for (int i = 0; i < 18; i++) {

						sum += (int) sendData_1[i];

					}
					sendData_1[18] = (byte) (sum & 0xff);

					sendData_2 = new byte[19];
					if ((BlockNumber + 2) * 16 <= ImageA_data.length) {
						sendData_2[0] = (byte) ((BlockNumber + 1) & 0xFF);
						sendData_2[1] = (byte) ((BlockNumber + 1 >> 8) & 0xFF);
						System.arraycopy(ImageA_data, (BlockNumber + 1) * 16,
								sendData_2, 2, 16);
						sum = 0;
						for (int i = 0; i < 18; i++) {

							sum += (int) sendData_2[i];

						}
						sendData_2[18] = (byte) (sum & 0xff);

						sendData_3 = new byte[19];
						if ((BlockNumber + 3) * 16 <= ImageA_data.length) {
							sendData_3[0] = (byte) ((BlockNumber + 2) & 0xFF);
							sendData_3[1] = (byte) ((BlockNumber + 2 >> 8) & 0xFF);
							System.arraycopy(ImageA_data, (BlockNumber + 2)
									* 16, sendData_3, 2, 16);
							sum = 0;
							for (int i = 0; i < 18; i++) {

								sum += (int) sendData_3[i];

							}
							sendData_3[18] = (byte) (sum & 0xff);

							sendData_4 = new byte[19];
							if ((BlockNumber + 4) * 16 <= ImageA_data.length) {
								sendData_4[0] = (byte) ((BlockNumber + 3) & 0xFF);
								sendData_4[1] = (byte) ((BlockNumber + 3 >> 8) & 0xFF);
								System.arraycopy(ImageA_data,
										(BlockNumber + 3) * 16, sendData_4, 2,
										16);
								sum = 0;
								for (int i = 0; i < 18; i++) {

									sum += (int) sendData_4[i];

								}
								sendData_4[18] = (byte) (sum & 0xff);

								// Packets go out 20 ms apart on the main looper; the Thread
								// objects only serve as Runnables and no threads are started.
								Handler Delay = new Handler();
								Handler Delay_1 = new Handler();
								Handler Delay_2 = new Handler();
								Handler Delay_3 = new Handler();

								Delay.postDelayed(new Thread(new Runnable() {

									@Override
									public void run() {

										SendBlockWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												sendData_1);
										Log.d("Check Packet Send",
												"Send Packet 1 "
														+ String.format("%02x",
																sendData_1[0])
														+ " "
														+ String.format("%02x",
																sendData_1[1]));
									}
								}), 20);
								Delay_1.postDelayed(new Thread(new Runnable() {

									@Override
									public void run() {

										SendBlockWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												sendData_2);
										Log.d("Packet Send", "Send Packet 2 "
												+ String.format("%02x",
														sendData_2[0]) + " "
												+ String.format("%02x",
														sendData_2[1]));

									}
								}), 40);

								Delay_2.postDelayed(new Thread(new Runnable() {

									@Override
									public void run() {

										SendBlockWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												sendData_3);
										Log.d("Packet Send", "Send Packet 3 "
												+ String.format("%02x",
														sendData_3[0]) + " "
												+ String.format("%02x",
														sendData_3[1]));
									}
								}), 60);

								Delay_3.postDelayed(new Thread(new Runnable() {

									@Override
									public void run() {

										SendBlockWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												sendData_4);
										Log.d("Packet Send", "Send Packet 4 "
												+ String.format("%02x",
														sendData_4[0]) + " "
												+ String.format("%02x",
														sendData_4[1]));
									}
								}), 80);

								// Progress moves to the first block of the burst plus one.
								DataSend = BlockNumber + 1;
							}
						}
					}

				}
			} else {
				// Tail blocks from 6000 on: each new block number is answered once with a single
				// packet carrying a sum byte, after a 50 ms pause.
				int BlockNumber = Integer
						.parseInt(new StringBuilder(data.substring(3, 5))
								.insert(2, data.substring(0, 2)).toString(), 16);
				if (BlockNumber >= 6000 && temprember != BlockNumber) {
					temprember = BlockNumber;
					try {
						// This pause blocks the calling thread, which is the main thread when
						// called from the receiver.
						Thread.sleep(50);
					} catch (Exception s) {

					}
					sendData_1 = new byte[19];
					if ((BlockNumber + 1) * 16 <= ImageA_data.length) {
						sendData_1[0] = (byte) (BlockNumber & 0xFF);
						sendData_1[1] = (byte) ((BlockNumber >> 8) & 0xFF);
						System.arraycopy(ImageA_data, BlockNumber * 16,
								sendData_1, 2, 16);
						int sum = 0;
						for (int i = 0; i < 18; i++) {

							sum += (int) sendData_1[i];

						}
						sendData_1[18] = (byte) (sum & 0xff);

						DataSend = BlockNumber + 1;
						Log.d("Send", "Packet_A_send: " + BlockNumber);
						Handler Delay = new Handler();
						Delay.postDelayed(new Thread(new Runnable() {

							@Override
							public void run() {

								SendBlockWristBand(mBluetoothLeService
										.getSupportGattServices(), sendData_1);
								Log.d(
										"Packet Send",
										"Send Packet 1 "
												+ String.format("%02x",
														sendData_1[0])
												+ " "
												+ String.format("%02x",
														sendData_1[1]));
							}

						}), 5);
					}
				}
			}
		} catch (Exception g) {

		}

	}

	/**
	 * Fast image B sender: the same protocol as ImageA_Block_F with a burst limit of 9840, 15 ms
	 * spacing, and progress offset by 6015 so image B fills the upper part of the bar.
	 */
	private void ImageB_Block_F(String data) {
		try {

			counter++;
			int BlockNumber2 = Integer.parseInt(new StringBuilder(
					data.substring(3, 5)).insert(2, data.substring(0, 2))
					.toString(), 16);
			Log.d("Packet Send", "Packet_B_Received: " + BlockNumber2);

			try {
				TimerB_Block.cancel();
				TimerB_Block = new Timer();
			} catch (Exception w) {

			}
			// The 200 ms recovery resend covers blocks 11 to 9839.
			if (BlockNumber2 > 10 && BlockNumber2 < 9840) {
				TimerB_Block.schedule(new TimerTask() {

					@Override
					public void run() {
						Log.d("DebugMessage", "Recover ! ");
						SendBlockWristBand(mBluetoothLeService
								.getSupportGattServices(), sendData_1);
						counter = 0;
					}
				}, 200);

			}
			if (counter % 4 == 1 && BlockNumber2 < 9840) {
				int BlockNumber = Integer
						.parseInt(new StringBuilder(data.substring(3, 5))
								.insert(2, data.substring(0, 2)).toString(), 16);
				Log.d("DebugMessage", "What? " + BlockNumber);
				sendData_1 = new byte[19];
				if ((BlockNumber + 1) * 16 <= ImageB_data.length) {
					sendData_1[0] = (byte) (BlockNumber & 0xFF);
					sendData_1[1] = (byte) ((BlockNumber >> 8) & 0xFF);
					System.arraycopy(ImageB_data, BlockNumber * 16, sendData_1,
							2, 16);
					int sum = 0;
					for (int i = 0; i < 18; i++) {

						sum += (int) sendData_1[i];

					}
					sendData_1[18] = (byte) (sum & 0xff);

					sendData_2 = new byte[19];
					if ((BlockNumber + 2) * 16 <= ImageB_data.length) {
						sendData_2[0] = (byte) ((BlockNumber + 1) & 0xFF);
						sendData_2[1] = (byte) ((BlockNumber + 1 >> 8) & 0xFF);
						System.arraycopy(ImageB_data, (BlockNumber + 1) * 16,
								sendData_2, 2, 16);
						sum = 0;
						for (int i = 0; i < 18; i++) {

							sum += (int) sendData_2[i];

						}
						sendData_2[18] = (byte) (sum & 0xff);

						sendData_3 = new byte[19];
						if ((BlockNumber + 3) * 16 <= ImageB_data.length) {
							sendData_3[0] = (byte) ((BlockNumber + 2) & 0xFF);
							sendData_3[1] = (byte) ((BlockNumber + 2 >> 8) & 0xFF);
							System.arraycopy(ImageB_data, (BlockNumber + 2)
									* 16, sendData_3, 2, 16);
							sum = 0;
							for (int i = 0; i < 18; i++) {

								sum += (int) sendData_3[i];

							}
							sendData_3[18] = (byte) (sum & 0xff);

							sendData_4 = new byte[19];
							if ((BlockNumber + 4) * 16 <= ImageB_data.length) {
								sendData_4[0] = (byte) ((BlockNumber + 3) & 0xFF);
								sendData_4[1] = (byte) ((BlockNumber + 3 >> 8) & 0xFF);
								System.arraycopy(ImageB_data,
										(BlockNumber + 3) * 16, sendData_4, 2,
										16);
								sum = 0;
								for (int i = 0; i < 18; i++) {

									sum += (int) sendData_4[i];

								}
								sendData_4[18] = (byte) (sum & 0xff);

								Handler Delay = new Handler();
								Handler Delay_1 = new Handler();
								Handler Delay_2 = new Handler();
								Handler Delay_3 = new Handler();

								Delay.postDelayed(new Thread(new Runnable() {

									@Override
									public void run() {

										SendBlockWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												sendData_1);
										Log.d("DebugMessage", "Send Packet 1 "
												+ String.format("%02x",
														sendData_1[0]) + " "
												+ String.format("%02x",
														sendData_1[1]));
									}
								}), 15);

								Delay_1.postDelayed(new Thread(new Runnable() {

									@Override
									public void run() {

										SendBlockWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												sendData_2);
										Log.d("DebugMessage", "Send Packet 2 "
												+ String.format("%02x",
														sendData_2[0]) + " "
												+ String.format("%02x",
														sendData_2[1]));
									}
								}), 30);

								Delay_2.postDelayed(new Thread(new Runnable() {

									@Override
									public void run() {

										SendBlockWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												sendData_3);
										Log.d("DebugMessage", "Send Packet 3 "
												+ String.format("%02x",
														sendData_3[0]) + " "
												+ String.format("%02x",
														sendData_3[1]));
									}
								}), 45);

								Delay_3.postDelayed(new Thread(new Runnable() {

									@Override
									public void run() {

										SendBlockWristBand(
												mBluetoothLeService
														.getSupportGattServices(),
												sendData_4);
										Log.d("DebugMessage", "Send Packet 4 "
												+ String.format("%02x",
														sendData_4[0]) + " "
												+ String.format("%02x",
														sendData_4[1]));
									}
								}), 60);

								// Block 0 gives 6016 and block 9839 gives 15855, just under the
								// 15950 of the settings phase.
								DataSend = BlockNumber + 1 + 6015;
							}
						}
					}

				}
			} else {
				int BlockNumber = Integer
						.parseInt(new StringBuilder(data.substring(3, 5))
								.insert(2, data.substring(0, 2)).toString(), 16);
				// Blocks from 9840 on are answered one at a time, skipping a repeat of the block
				// answered last.
				if (BlockNumber >= 9840 && temprember != BlockNumber) {
					temprember = BlockNumber;
					try {
						Thread.sleep(50);
					} catch (Exception s) {

					}
					sendData_1 = new byte[19];
					if ((BlockNumber + 1) * 16 <= ImageB_data.length) {
						sendData_1[0] = (byte) (BlockNumber & 0xFF);
						sendData_1[1] = (byte) ((BlockNumber >> 8) & 0xFF);
						System.arraycopy(ImageB_data, BlockNumber * 16,
								sendData_1, 2, 16);
						int sum = 0;
						for (int i = 0; i < 18; i++) {

							sum += (int) sendData_1[i];

						}
						sendData_1[18] = (byte) (sum & 0xff);

						DataSend = BlockNumber + 1 + 6015;
						Log.d("Send", "Packet_A_send: " + BlockNumber);
						Handler Delay = new Handler();
						Delay.postDelayed(new Thread(new Runnable() {

							@Override
							public void run() {

								SendBlockWristBand(mBluetoothLeService
										.getSupportGattServices(), sendData_1);
								Log.d(
										"Packet Send",
										"Send Packet 1 "
												+ String.format("%02x",
														sendData_1[0])
												+ " "
												+ String.format("%02x",
														sendData_1[1]));
							}

						}), 5);
					}
				}
			}
		} catch (Exception e) {

		}

	}
// Data backup part
	private void CheckBackUp(String data) {
		// Collects the band's data after the restore and finishes the update when its first 8
		// bytes equal the saved copy. On a mismatch the restore is sent once more; a second
		// mismatch still finishes, since AlreadySend is then true.
		ReceivedData.add(data);
		if (data.startsWith("FF FF")) {
			int counter = 0;
			byte[] Rawdata = new byte[320];
			// First reply: a byte is taken from every third character starting at index 12, which
			// skips the four leading pairs. For "01 00 03 00 41 42 43" (20 characters) the loop
			// reads 41, 42 and 43.
			for (int i = 0; i + 12 < ReceivedData.get(0).length(); i += 3) {
				int intValue = Integer.parseInt(
						"" + ReceivedData.get(0).charAt(i + 12)
								+ ReceivedData.get(0).charAt(i + 13), 16);
				Rawdata[counter] = (byte) (intValue);
				counter++;
			}
			for (int j = 1; j < ReceivedData.size(); j++) {
				// Later replies skip their first two pairs and their last two characters.
				for (int i = 0; i + 6 < ReceivedData.get(j).length() - 2; i += 3) {
					int intValue = Integer.parseInt(
							"" + ReceivedData.get(j).charAt(i + 6)
									+ ReceivedData.get(j).charAt(i + 7), 16);
					Rawdata[counter] = (byte) (intValue);
					counter++;
				}
			}

			// Trims the 320-byte buffer to the count actually parsed; more than 320 bytes would
			// throw and end in the receiver's failure dialog.
			byte[] Fixsize = new byte[counter];
			for (int i = 0; i < counter; i++) {
				Fixsize[i] = Rawdata[i];
			}

			for (int i = 0; i < ReceivedData.size(); i++) {
				Log.d("DebugMessage",
						"Received Data Important: " + ReceivedData.get(i));
			}
			Wrong_RestoreData = new byte[Fixsize.length];

			for (int i = 0; i < Wrong_RestoreData.length; i++) {

				Wrong_RestoreData[i] = Fixsize[i];
			}
			boolean BackUpEqual = true;

			// The saved values are ints taken from signed bytes, so the comparison also holds for
			// bytes above 0x7F; fewer than 8 parsed bytes make this loop throw.
			for (int i = 0; i < 8; i++) {

				if (Wrong_RestoreData[i] != Prefs.getInt("BackUp_Restore_Data_"
						+ i, 0)) {
					BackUpEqual = false;
				}

			}
			if (!BackUpEqual && !AlreadySend) {
				SendBackUpInfo();
				AlreadySend = true;
			} else {
				Log.d("DebugMessage", "Finish Update");
				// Completion: status back to 0, dialog set to finished, request 0x0E sent, then
				// after 250 ms the band is disconnected and the service, receiver and watchdog
				// released.
				Prefs.edit().putInt("Firmware_Update_Status", 0).commit();

				Message msg = new Message();
				msg.what = 1;
				ProFW_msgHandler.sendMessage(msg);

				SendRequestWristBand(mBluetoothLeService
						.getSupportGattServices(), getRequest16());

				try {
					Thread.sleep(250);
				} catch (Exception e) {

				}
				mBluetoothLeService.disconnect();
				try {
					unbindService(mServiceConnection);
				} catch (Exception s) {

				}
				BitMapStart = false;
				ImageA = false;
				ImageB = false;
				// From here on no further GATT events reach this activity.
				BroadcastUnRegister();
				TextView Version = (TextView) findViewById(R.id.firmwareupdate_version);
				Version.setText(getString(R.string.Pair_Device_version)
						+ "  "
						+ Prefs.getString("Pairing_Device_Version", "---"));

				try {
					DisplayDialog.cancel();
					DisplayDialog.purge();
					DisplayDialog = new Timer();
				} catch (Exception s) {

				}

			}
		}

	}

	/**
	 * Sends the user settings, then the saved block, as timed writes 200 ms apart on the main
	 * looper: profiles 2, 3, 4, 5, 10, 11, the three alarms, 13, 14, 8 and 1, then at 2800 ms the
	 * four restore packets, request 0x0E and a disconnect.
	 */
	private void SendBackUpInfo() {

		Handler Setting_1Delay = new Handler();
		// postDelayed calls the Thread's run() on this handler's looper; no separate thread runs.
		Setting_1Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(), getProfile2());

			}
		}), 200);

		Handler Setting_2Delay = new Handler();
		Setting_2Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(), getProfile3());

			}
		}), 400);

		Handler Setting_3Delay = new Handler();
		Setting_3Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(), getProfile4());
			}
		}), 600);

		Handler Setting_4Delay = new Handler();
		Setting_4Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(), getProfile5());
			}
		}), 800);

		Handler Setting_5Delay = new Handler();
		Setting_5Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile10());
			}
		}), 1000);

		Handler Setting_6Delay = new Handler();
		Setting_6Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile11());
			}
		}), 1200);

		Handler Setting_7Delay = new Handler();
		Setting_7Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile12(0));
			}
		}), 1400);

		Handler Setting_8Delay = new Handler();
		Setting_8Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile12(1));
			}
		}), 1600);
		Handler Setting_9Delay = new Handler();
		Setting_9Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile12(2));
			}
		}), 1800);

		Handler Setting_10Delay = new Handler();
		Setting_10Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile13());
			}
		}), 2000);

		Handler Setting_11Delay = new Handler();
		Setting_11Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile14());
			}
		}), 2200);

		Handler Setting_12Delay = new Handler();
		Setting_12Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile8());

			}
		}), 2400);

		Handler Setting_13Delay = new Handler();
		Setting_13Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				SendInfoWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getProfile1());

			}
		}), 2600);

		Handler Setting_14Delay = new Handler();
		Setting_14Delay.postDelayed(new Thread(new Runnable() {

			@Override
			public void run() {

				// Send the stored backup data back in four packets
				byte[] BackUp_packet_1 = new byte[18];
				// Packet i carries index i after 0x12 and saved bytes (i-1)*16 to i*16-1, so
				// packet 1 holds bytes 0 to 15 and packet 4 bytes 48 to 63; keys that were not
				// saved read as 0.
				BackUp_packet_1[0] = 0x12;
				BackUp_packet_1[1] = 1;
				for (int i = 0; i < 16; i++) {
					BackUp_packet_1[i + 2] = (byte) Prefs.getInt(
							"BackUp_Restore_Data_" + i, 0);
				}
				SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
						BackUp_packet_1);

				byte[] BackUp_packet_2 = new byte[18];
				BackUp_packet_2[0] = 0x12;
				BackUp_packet_2[1] = 2;
				for (int i = 0; i < 16; i++) {
					BackUp_packet_2[i + 2] = (byte) Prefs.getInt(
							"BackUp_Restore_Data_" + (i + 16), 0);
				}
				SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
						BackUp_packet_2);

				byte[] BackUp_packet_3 = new byte[18];
				BackUp_packet_3[0] = 0x12;
				BackUp_packet_3[1] = 3;
				for (int i = 0; i < 16; i++) {
					BackUp_packet_3[i + 2] = (byte) Prefs.getInt(
							"BackUp_Restore_Data_" + (i + 32), 0);
				}
				SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
						BackUp_packet_3);

				byte[] BackUp_packet_4 = new byte[18];
				BackUp_packet_4[0] = 0x12;
				BackUp_packet_4[1] = 4;
				for (int i = 0; i < 16; i++) {
					BackUp_packet_4[i + 2] = (byte) Prefs.getInt(
							"BackUp_Restore_Data_" + (i + 48), 0);
				}
				SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),
						BackUp_packet_4);

				// Ending the connection here leads to the disconnect handler, which schedules a
				// reconnect while both flags are set; the next session's replies go to
				// CheckBackUp.
				SendRequestWristBand(
						mBluetoothLeService.getSupportGattServices(),
						getRequest16());
				try {
					Thread.sleep(250);
				} catch (Exception e) {

				}
				mBluetoothLeService.disconnect();
				SendBackup = true;
				Log.d("DebugMessage", "All Data Send");
			}
		}), 2800);
	}

	// Store Back up data
	private void BackUpInfo(String data) {

		// Collects replies until one starts with "FF FF", parses them the same way as CheckBackUp,
		// and saves each byte under BackUp_Restore_Data_<index>.
		ReceivedData.add(data);
		if (data.startsWith("FF FF")) {
			int counter = 0;
			byte[] Rawdata = new byte[320];
			for (int i = 0; i + 12 < ReceivedData.get(0).length(); i += 3) {
				String Convertor = ""
						+ ReceivedData.get(0).charAt(i + 12)
						+ ReceivedData.get(0).charAt(i + 13);
				int intValue = Integer.parseInt(Convertor, 16);
				Rawdata[counter] = (byte) (intValue);
				counter++;
			}
			for (int j = 1; j < ReceivedData.size(); j++) {
				for (int i = 0; i + 6 < ReceivedData.get(j).length() - 2; i += 3) {
					String Convertor = ""
							+ ReceivedData.get(j).charAt(i + 6)
							+ ReceivedData.get(j).charAt(i + 7);
					int intValue = Integer.parseInt(Convertor, 16);
					Rawdata[counter] = (byte) (intValue);
					counter++;
				}
			}

			byte[] Fixsize = new byte[counter];
			for (int i = 0; i < counter; i++) {
				Fixsize[i] = Rawdata[i];
			}

			for (int i = 0; i < ReceivedData.size(); i++) {
				Log.d("DebugMessage",
						"Received Important Data: " + ReceivedData.get(i));
			}
			RestoreData = new byte[Fixsize.length];

			for (int i = 0; i < RestoreData.length; i++) {

				RestoreData[i] = Fixsize[i];

				// Each byte is saved as its signed int value, so 0xFF is stored as -1;
				// SendBackUpInfo casts it back to the same byte.
				Prefs.edit().putInt("BackUp_Restore_Data_" + i, RestoreData[i])
						.commit();

			}
			// Both flags are cleared before the identify; SendIdentify(0) sets ImageA again when
			// it writes the identify.
			ImageA = false;
			ImageB = false;
			SendIdentify(0);
		}
	}

	/**
	 * Starts an image transfer: ID 0 loads image A from assets, ID 1 loads image B from the
	 * downloaded file. It enables notifications on the firmware characteristics, writes 4 bytes
	 * read from offset 4 of the image as the identify 500 ms later, and stops the auto-connect
	 * timer.
	 */
	private void SendIdentify(int ID) {
		if (ID == 0) {
			// A failed checksum returns null, the next call then throws, and the catch below only
			// logs, so no identify is sent.
			InputStream is = InitImageA();

			try {

				// Fresh timer and counters for the new transfer.
				TimerA_Block = new Timer();
				AlreadySend = false;
				DataSend = 0;
				counter = 0;

				// available() is taken as the image size and one read fills the array.
				ImageA_data = new byte[is.available()];
				is.read(ImageA_data);
				Log.d("DebugMessage", "Image A Data: " + ImageA_data.length);
				SetFWNotificationWristBand(mBluetoothLeService
						.getSupportGattServices());

				Handler Delay = new Handler();
				Delay.postDelayed(new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							// A new stream is opened because the outer one is already closed by
							// the time this runs.
							InputStream is = InitImageA();

							byte[] identify = new byte[4];
							// Bytes 4 to 7 of the image are written as the identify.
							is.skip(4);
							is.read(identify);

							Log.d("DebugMessage",
									"CRC   " + identify[0] + "   "
											+ identify[1] + "   "
											+ identify[2] + "   "
											+ identify[3] + "   ");
							ImageA = true;
							SendIdentifyWristBand(mBluetoothLeService
									.getSupportGattServices(), identify);

							try {
								Thread.sleep(500);
							} catch (Exception w) {

							}
							is.close();

						} catch (Exception e) {

						}

					}
				}), 500);

				try {
					// Once the band is in a transfer, no further scans are started.
					AutoConnect.cancel();
				} catch (Exception s) {

				}

				is.close();

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("DebugMessage", "Error Occur here?");
			}
		} else if (ID == 1) {
			// Image B follows the same steps, reading the downloaded file twice in the same way.
			InputStream is;
			try {
				TimerB_Block = new Timer();
				counter = 0;
				is = new FileInputStream(firmware);
				ImageB_data = new byte[is.available()];
				Log.d("Image_B_Size", "File Size of Image B" + is.available());
				is.read(ImageB_data);
				SetFWNotificationWristBand(mBluetoothLeService
						.getSupportGattServices());

				Handler Delay = new Handler();
				Delay.postDelayed(new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							InputStream is = new FileInputStream(firmware);
							byte[] identify = new byte[4];

							is.skip(4);

							is.read(identify);

							SendIdentifyWristBand(mBluetoothLeService
									.getSupportGattServices(), identify);

							try {
								Thread.sleep(500);
							} catch (Exception w) {

							}
							Log.d("DebugMessage", "Send Identify 2");
							is.close();

						} catch (Exception e) {

						}
					}
				}), 500);
				try {
					AutoConnect.cancel();
				} catch (Exception s) {

				}
				is.close();

			} catch (Exception e) {

				e.printStackTrace();
				Log.d("DebugMessage", "Error Occur?");
			}

		}

	}

	/**
	 * Runs the pairing exchange after connect. The first completed reply carries the band version
	 * as ASCII; the app then sends request 0x22 and reacts to the one-byte status that comes back.
	 */
	private void PairingDevice(String data) {
		try {
			ReceivedData.add(data);
			if (data.startsWith("FF FF")) {
				if (Checkversion == null) {
					Checkversion = "";
					// The count is bytes 2 and 3 of the first reply, low byte first: "01 00 05 00
					// ..." gives "0005", so 5 characters.
					int ReceivedNumber = Integer.parseInt("" + ReceivedData.get(0).charAt(9)
							+ ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
					int counter = 0;
					// Each version character is one hex pair, starting at index 12 and every third
					// character after it.
					for (int i = 0; i < ReceivedNumber; i++) {
						int intValue = Integer.parseInt("" + ReceivedData.get(0).charAt(counter + 12)
								+ ReceivedData.get(0).charAt(counter + 13), 16);
						
						Checkversion = Checkversion + (char) (intValue);
						counter += 3;
					}
					// Outside an update the version becomes the shown device version; during one
					// it goes to the _B key until the update completes.
					if (!Prefs.getBoolean("Firmware_Update_Already_Start",
							false)) {
						Prefs.edit()
								.putString("Pairing_Device_Version", Checkversion)
								.commit();
					} else {
						Prefs.edit()
								.putString("Pairing_Device_Version_B",
										Checkversion).commit();
					}
					Handler Delay = new Handler();
					Delay.postDelayed(new Thread(new Runnable() {

						@Override
						public void run() {

							ReceivedData = new ArrayList<String>();
							SendRequestWristBand(
									mBluetoothLeService
											.getSupportGattServices(),
									getRequest0());
							PairingStatus = 5;

						}
					}), 200);

				} else {
					int ReceivedNumber = Integer.parseInt("" + ReceivedData.get(0).charAt(9)
							+ ReceivedData.get(0).charAt(10) + ReceivedData.get(0).charAt(6) + ReceivedData.get(0).charAt(7), 16);
					if (ReceivedNumber == 1) {
						// The status pair is parsed as decimal, so a pair containing hex letters
						// throws and the catch ignores the reply.
						PairingStatus = Integer
								.valueOf(""
										+ ReceivedData.get(0).charAt(12)
										+ ReceivedData.get(0).charAt(13));

						// Status 0 ends certification and sends request 0x0D with values 8, 0 and
						// 50, then request 0x24 750 ms later; their replies go to the backup or
						// settings handlers.
						if (PairingStatus == 0) {
							Log.d("DebugMessage", "Finish Certification");
							FinishCertification = true;
							Handler Delay = new Handler();
							Delay.postDelayed(new Thread(new Runnable() {

								@Override
								public void run() {

									SendRequestWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											getRequest10(8, 0, 50));

								}
							}), 250);
							Handler Delay_2 = new Handler();
							Delay_2.postDelayed(new Thread(new Runnable() {

								@Override
								public void run() {

									SendRequestWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											getRequest14());
								}
							}), 1000);
							return;
						} else if (PairingStatus == 1) {
							// Status 1 sends request 0x25 after 150 ms; control then goes on to
							// the 0x22 request posted at the end, 600 ms out.
							Handler Delay = new Handler();
							Delay.postDelayed(new Thread(new Runnable() {

								@Override
								public void run() {

									SendRequestWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											getRequest15());

								}
							}), 150);
						} else if (PairingStatus == 2) {
							// Status 2 sends 0x0E, waits 250 ms and disconnects.
							Log.d("DebugMessage", "Fail");
							SendRequestWristBand(
									mBluetoothLeService
											.getSupportGattServices(),
									getRequest16());
							try {
								Thread.sleep(250);
							} catch (Exception e) {

							}
							mBluetoothLeService.disconnect();
							return;
						} else if (PairingStatus != 0 && PairingStatus != 2) {
							// Any other status sends the stored address as profile 0x10, then asks
							// for the status again.
							Handler Delay = new Handler();
							Delay.postDelayed(new Thread(new Runnable() {

								@Override
								public void run() {

									SendInfoWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											getProfile16());

								}
							}), 300);
							Handler Delay_1 = new Handler();
							Delay_1.postDelayed(new Thread(new Runnable() {

								@Override
								public void run() {

									SendRequestWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											getRequest0());

								}
							}), 600);
							return;
						}

					}
					// Replies of any other length ask for the status again after 600 ms.
					Handler Delay = new Handler();
					Delay.postDelayed(new Thread(new Runnable() {
						@Override
						public void run() {
							SendRequestWristBand(mBluetoothLeService
									.getSupportGattServices(), getRequest0());

						}
					}), 600);
				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Writes a request to the status-request characteristic of the advert service, waits 300 ms,
	 * then enables notifications on the status-receive characteristic so the reply arrives as a
	 * broadcast. Both characteristics must exist, or nothing is written.
	 */
	private void SendRequestWristBand(
			List<BluetoothGattService> gattServices, byte[] data) {
		if (gattServices != null) {
			mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;
			for (BluetoothGattService gattService : gattServices) {

				String uuid = gattService.getUuid().toString();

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
				// A new reply list is started before the write so the reply is parsed from index
				// 0.
				ReceivedData = new ArrayList<String>();

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						data);

				try {
					Thread.sleep(300);
				} catch (Exception e) {

				}
				final int charaProp = receivedcharacteristic.getProperties();
				if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
					mBluetoothLeService.setCharacteristicNotification(
							receivedcharacteristic, true);
				}
			} else {

				Log.d("DebugMessage", "Cannot Get Service_2");
			}
		} else {

			// A null service list disconnects and turns the Bluetooth adapter off and on again.
			Log.d("DebugMessage", "Cannot Get Service");
			AutoConnected = false;
			mBluetoothLeService.disconnect();
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			mBluetoothAdapter.disable();
			mBluetoothAdapter.enable();

		}

	}

	/**
	 * Enables notifications on the identify and block characteristics of the firmware service, 300
	 * ms apart, so identify and block replies are delivered. Both must exist; a missing one makes
	 * getProperties throw.
	 */
	private void SetFWNotificationWristBand(
			List<BluetoothGattService> gattServices) {
		if (gattServices != null) {
			mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;
			for (BluetoothGattService gattService : gattServices) {

				String uuid = gattService.getUuid().toString();

				Log.d("debugMessage", "Check All" + uuid);
				if (uuid.equals(SampleGattAttributes.WRISTBAND_FIRMWARE_SERVICE)) {

					Log.d("DebugMessage", "Find Firmware Service");
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid().toString();

						if (uuid.equals(SampleGattAttributes.WRISTBAND_SEND_IDENTIFY)) {
							writecharacteristic = gattCharacteristic;
						} else if (uuid
								.equals(SampleGattAttributes.WRISTBAND_SEND_BLOCK)) {
							receivedcharacteristic = gattCharacteristic;
						}

					}
				}
			}

			final int charaProp_1 = writecharacteristic.getProperties();
			if ((charaProp_1 & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				mBluetoothLeService.setCharacteristicNotification(
						writecharacteristic, true);
			}
			try {
				Thread.sleep(300);
			} catch (Exception e) {

			}
			final int charaProp_2 = receivedcharacteristic.getProperties();
			if ((charaProp_2 & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				mBluetoothLeService.setCharacteristicNotification(
						receivedcharacteristic, true);
			}
		} else {
			Log.d("DebugMessage", "NULL?");
		}
	}

	/**
	 * Writes the 4-byte identify to the identify characteristic after starting a new reply list.
	 */
	private void SendIdentifyWristBand(
			List<BluetoothGattService> gattServices, byte[] data) {
		if (gattServices != null)

		{
			mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

			BluetoothGattCharacteristic writecharacteristic = null;
			for (BluetoothGattService gattService : gattServices) {

				String uuid = gattService.getUuid().toString();

				if (uuid.equals(SampleGattAttributes.WRISTBAND_FIRMWARE_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid().toString();

						if (uuid.equals(SampleGattAttributes.WRISTBAND_SEND_IDENTIFY)) {
							writecharacteristic = gattCharacteristic;
						}

					}
				}
			}

			if (writecharacteristic != null) {
				ReceivedData = new ArrayList<String>();

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						data);
			}

		}
	}

	/**
	 * Writes a settings packet to the user-info characteristic; skipped unless the status-receive
	 * characteristic also exists.
	 */
	private void SendInfoWristBand(List<BluetoothGattService> gattServices,
			byte[] data) {
		if (gattServices != null) {
			mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

			BluetoothGattCharacteristic writecharacteristic = null;
			BluetoothGattCharacteristic receivedcharacteristic = null;
			for (BluetoothGattService gattService : gattServices) {

				String uuid = gattService.getUuid().toString();

				if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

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

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						data);
			}

		}
	}

	/**
	 * Writes one block packet to the block characteristic of the firmware service.
	 */
	private void SendBlockWristBand(List<BluetoothGattService> gattServices,
			byte[] data) {
		if (gattServices != null) {
			mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();

			BluetoothGattCharacteristic writecharacteristic = null;
			for (BluetoothGattService gattService : gattServices) {

				String uuid = gattService.getUuid().toString();

				if (uuid.equals(SampleGattAttributes.WRISTBAND_FIRMWARE_SERVICE)) {

					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();

					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						uuid = gattCharacteristic.getUuid().toString();

						if (uuid.equals(SampleGattAttributes.WRISTBAND_SEND_BLOCK)) {
							writecharacteristic = gattCharacteristic;
						}

					}
				}
			}
			if (writecharacteristic != null) {

				mBluetoothLeService.writeCharacteristic(writecharacteristic,
						data);
			}

		}
	}

	/**
	 * One-byte request 0x22, used to ask for the pairing status.
	 */
	private byte[] getRequest0() {
		byte[] data = new byte[1];
		data[0] = 0x22;
		return data;
	}

	/**
	 * Request 0x0D with three 16-bit values, low byte first: (8, 0, 50) gives 0D 08 00 00 00 32
	 * 00.
	 */
	private byte[] getRequest10(int interval, int latency, int timeout) {
		byte[] data = new byte[7];
		data[0] = 0x0d;
		data[1] = (byte) (interval % 256);
		data[2] = (byte) (interval / 256);
		data[3] = (byte) (latency % 256);
		data[4] = (byte) (latency / 256);
		data[5] = (byte) (timeout % 256);
		data[6] = (byte) (timeout / 256);
		return data;
	}

	/**
	 * Request 0x21, the first write after service discovery outside the image B phase.
	 */
	private byte[] getRequest12() {
		byte[] data = new byte[1];
		data[0] = 0x21;
		return data;
	}

	/**
	 * Request 0x24, sent after certification.
	 */
	private byte[] getRequest14() {
		byte[] data = new byte[1];
		data[0] = 0x24;
		return data;
	}

	/**
	 * Request 0x25, sent for pairing status 1.
	 */
	private byte[] getRequest15() {
		byte[] data = new byte[1];
		data[0] = 0x25;
		return data;
	}

	/**
	 * Request 0x0E, sent right before the app disconnects on pairing status 2, after the restore
	 * and at completion.
	 */
	private byte[] getRequest16() {
		byte[] data = new byte[1];
		data[0] = 0x0e;
		return data;
	}

	/**
	 * Profile 0x01: current local time as year minus 2000, month, day, hour, minute and second,
	 * then weight and unit flags.
	 */
	private byte[] getProfile1() {
		byte[] data = new byte[14];

		Calendar CurrentTime = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		data[0] = 0x01;
		// Each field is formatted and parsed back; a year in this century fits one byte after
		// subtracting 2000.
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

		// Weight times 100, low byte first: the default 176 gives 17600 = 0x44C0, sent as C0 44.
		// Values above 655 do not fit 16 bits.
		int Weight = Prefs.getInt("User_Account_Weight", 176);
		Weight *= 100;
		data[7] = (byte) (Weight % 256);
		data[8] = (byte) (Weight / 256);
		// 0 for metric units, 1 for imperial.
		data[9] = (byte) (Prefs.getBoolean("User_Setting_isMetric", true) ? 0
				: 1);
		data[10] = (byte) 0x01;
		data[11] = (byte) 0x02;
		data[12] = 4;
		data[13] = 0;
		return data;
	}

	/**
	 * Profile 0x02: walk and run stride times 100, low byte first (60 gives 6000, sent as 70 17),
	 * and 0x80 when automatic stride is off.
	 */
	private byte[] getProfile2() {
		byte[] data = new byte[6];
		data[0] = 0x02;

		int walk_strike = Prefs.getInt("User_Setting_Walk_Stride", 60);
		int run_strike = Prefs.getInt("User_Setting_Run_Stride", 90);
		walk_strike *= 100;
		run_strike *= 100;
		data[1] = (byte) (walk_strike % 256);
		data[2] = (byte) (walk_strike / 256);
		data[3] = (byte) (run_strike % 256);
		data[4] = (byte) (run_strike / 256);
		data[5] = (byte) (!Prefs.getBoolean("User_Setting_Auto_Strike", false) ? 0x80
				: 0x00);

		return data;
	}

	/**
	 * Profile 0x03: three bytes of display flags, each built by BitOperation.SetBit from eight 0/1
	 * values.
	 */
	private byte[] getProfile3() {

		byte[] data = new byte[4];
		data[0] = 0x03;
		data[1] = BitOperation.SetBit(
				(byte) 0x00,
				0,
				0,
				Prefs.getBoolean("User_Setting_24Hour", true) ? 1 : 0,
				Prefs.getBoolean("LED_OtherMode_Steps", true) ? 1 : 0,
				Prefs.getBoolean("LED_OtherMode_Distance", true) ? 1 : 0,
				Prefs.getBoolean("LED_OtherMode_Calories", true) ? 1 : 0,
				Prefs.getBoolean("LED_TimeMode_Move_Time", true) ? 1 : 0,
				Prefs.getBoolean("LED_TimeMode_Active_Time", true) ? 1 : 0);
		// The goal type picks two flag values: 0 gives (0,0), 1 gives (1,0), and any other value
		// (0,1).
		int DailyGoal = Prefs.getInt("User_Setting_Daily_Goal_Type", 0);
		int b1;
		int b2;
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
		data[2] = BitOperation.SetBit(
				(byte) 0x00,
				Prefs.getBoolean("LED_DailyMode_Show", true) ? 1 : 0,
				Prefs.getBoolean("LED_DailyMode_Steps", true) ? 1 : 0,
				Prefs.getBoolean("LED_DailyMode_Distance", true) ? 1 : 0,
				Prefs.getBoolean("LED_DailyMode_Calories", true) ? 1 : 0,
				Prefs.getBoolean("User_Setting_Daily_Goal_Show", true) ? 1 : 0,
				b1, b2, 0);

		int WorkoutGoal = Prefs.getInt("User_Setting_Workout_Goal_Type", 0);
		int b3;
		int b4;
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
		// The first workout value is inverted: it is 1 when the workout mode is hidden.
		data[3] = BitOperation
				.SetBit((byte) 0x00,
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
	 * Profile 0x04: daily distance, calories and steps as 24-bit values, low byte first, then one
	 * flag byte.
	 */
	private byte[] getProfile4() {
		int Step = Prefs.getInt("User_Setting_Daily_Goal_Step", 10000);
		int Distance = Prefs.getInt("User_Setting_Daily_Goal_Distance", 10000);
		int Calories = Prefs.getInt("User_Setting_Daily_Goal_Calories", 5000);
		byte[] data = new byte[11];
		data[0] = 0x04;
		// 10000 is 0x002710, sent as 10 27 00; values of 2^24 or more lose their top bits in the
		// cast.
		data[1] = (byte) (((Distance % 65536) % 256));
		data[2] = (byte) (((Distance % 65536) / 256));
		data[3] = (byte) (Distance / 65536);
		data[4] = (byte) (((Calories % 65536) % 256));
		data[5] = (byte) (((Calories % 65536) / 256));
		data[6] = (byte) (Calories / 65536);
		data[7] = (byte) (((Step % 65536) % 256));
		data[8] = (byte) (((Step % 65536) / 256));
		data[9] = (byte) (Step / 65536);
		// The saved alert setting applies only to models whose name starts with one of the two
		// checked prefixes; all other models always get alert on.
		boolean alert = Prefs.getBoolean("User_Setting_Goal_Alert", true);
		String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
		if ((!DeviceModel.startsWith("MKT15023")) && (!DeviceModel.startsWith("MKT14036_1"))) {
			alert = true;
		}
		boolean dow = Prefs.getBoolean("User_Setting_Goal_Dow", false);
		// Flag byte: alert on gives 0x00, or 0x70 with dow set; alert off gives 0x07, or 0x77 with
		// dow set.
		int byte10;
		if (alert) {
			if (dow) {
				byte10 = 0x70;
			}else{
				byte10=0x00;
			}
		} else {
			if (dow) {
				byte10 = 0x77;
			}else{
				byte10=0x07;
			}
			
		}
		data[10] = (byte) (byte10);
		return data;
	}

	/**
	 * Profile 0x05: workout goals in the same 24-bit layout as profile 0x04, with a zero flag
	 * byte.
	 */
	private byte[] getProfile5() {
		int Step = Prefs.getInt("User_Setting_Workout_Goal_Step", 5000);
		int Distance = Prefs.getInt("User_Setting_Workout_Goal_Distance", 5000);
		int Calories = Prefs.getInt("User_Setting_Workout_Goal_Calories", 2000);
		byte[] data = { 0x05, (byte) (((Distance % 65536) % 256)),
				(byte) (((Distance % 65536) / 256)),
				(byte) (Distance / 65536), (byte) (((Calories % 65536) % 256)),
				(byte) (((Calories % 65536) / 256)),
				(byte) (Calories / 65536), (byte) (((Step % 65536) % 256)),
				(byte) (((Step % 65536) / 256)), (byte) (Step / 65536), 0x00 };
		return data;
	}

	/**
	 * Profile 0x08: fixed 0x04, then flags for wrist side, auto tilt, beep and model.
	 */
	private byte[] getProfile8() {
		String DeviceModel = Prefs.getString("Pairing_Device_MODEL", "---");
		byte[] data = new byte[3];
		data[0] = 0x08;
		data[1] = (byte) (0x04);
		// For the model prefix checked here the left-hand value is inverted and the fourth value
		// is 1; all other models get the plain left-hand value and 0.
		data[2] = BitOperation
				.SetBit(
						(byte) 0x00,
						DeviceModel.startsWith("MKT15023") ? (Prefs.getBoolean(
								"User_Setting_Wear_Left_Hand", true) ? 0 : 1)
								: (Prefs.getBoolean("User_Setting_Wear_Left_Hand", true) ? 1
										: 0),
						Prefs.getBoolean("User_Setting_Auto_Tilt", false) ? 1
								: 0,
						Prefs.getBoolean("User_Setting_Beep_Mode", true) ? 1
								: 0, DeviceModel.startsWith("MKT15023") ? 1 : 0,
						0, 0, 0, 0);

		Log.d("DebugMessage", "Check it out: " + data[0] + "  " + data[1]
				+ "  " + data[2] + "  ");
		return data;
	}

	/**
	 * Profile 0x0A: the first part of the user name with a trailing NUL, at most 19 characters.
	 * "USER" becomes 5 characters, so the packet is 0A followed by U, S, E, R and 00.
	 */
	private byte[] getProfile10() {
		int NameLength = 19;
		if (new StringBuilder(Prefs.getString("User_Account_User_Name", "USER"))
				.append('\0').toString().length() < 19) {
			NameLength = new StringBuilder(Prefs.getString(
					"User_Account_User_Name", "USER")).append('\0').toString()
					.length();
		}
		String Name = new StringBuilder(Prefs.getString(
				"User_Account_User_Name", "USER")).append('\0').toString();
		byte[] data = new byte[NameLength + 1];
		data[0] = 0x0a;
		for (int i = 0; i < NameLength; i++) {
			// The cast keeps only the low 8 bits of each char, so characters outside Latin-1 are
			// altered.
			data[i + 1] = (byte) Name.charAt(i);

		}
		return data;

	}

	/**
	 * Profile 0x0B: the rest of the name after 19 characters. A 25-character name plus NUL (26)
	 * sends characters 19 to 25; shorter names give the single byte 0x0B.
	 */
	private byte[] getProfile11() {
		int NameLength = 0;
		if (new StringBuilder(Prefs.getString("User_Account_User_Name", "USER"))
				.append('\0').toString().length() < 19) {
			NameLength = 0;
		} else {
			NameLength = new StringBuilder(Prefs.getString(
					"User_Account_User_Name", "USER")).append('\0').toString()
					.length() - 19;
		}
		String Name = new StringBuilder(Prefs.getString(
				"User_Account_User_Name", "USER")).append('\0').toString();
		byte[] data = new byte[NameLength + 1];
		data[0] = 0x0b;
		for (int i = 0; i < NameLength; i++) {
			data[i + 1] = (byte) Name.charAt(i + 19);
		}
		return data;
	}

	/**
	 * Profile 0x0C for alarm 0, 1 or 2: alarm number 1 to 3, minute, hour, on flag and 0. Any
	 * other number leaves minute, hour and flag at 0.
	 */
	private byte[] getProfile12(int alarmnum) {
		byte[] data = new byte[6];
		data[0] = 0x0c;
		data[1] = (byte) (alarmnum + 1);
		if (alarmnum == 0) {
			data[3] = (byte) Prefs.getInt("User_Setting_Alarm_1_Hour", 7);
		} else if (alarmnum == 1) {
			data[3] = (byte) Prefs.getInt("User_Setting_Alarm_2_Hour", 13);
		} else if (alarmnum == 2) {
			data[3] = (byte) Prefs.getInt("User_Setting_Alarm_3_Hour", 17);
		}
		if (alarmnum == 0) {
			data[2] = (byte) Prefs.getInt("User_Setting_Alarm_1_Minute", 0);
		} else if (alarmnum == 1) {
			data[2] = (byte) Prefs.getInt("User_Setting_Alarm_2_Minute", 0);
		} else if (alarmnum == 2) {
			data[2] = (byte) Prefs.getInt("User_Setting_Alarm_3_Minute", 30);
		}
		if (alarmnum == 0) {
			data[4] = (byte) ((Prefs.getBoolean("User_Setting_Alarm_1_On",
					false)) ? 0x01 : 0);
		} else if (alarmnum == 1) {
			data[4] = (byte) ((Prefs.getBoolean("User_Setting_Alarm_2_On",
					false)) ? 0x01 : 0);
		} else if (alarmnum == 2) {
			data[4] = (byte) ((Prefs.getBoolean("User_Setting_Alarm_3_On",
					false)) ? 0x01 : 0);
		}
		data[5] = (byte) 0;

		return data;
	}

	/**
	 * Profile 0x0D: height times 100, low byte first (180 gives 18000, sent as 50 46), a sex flag,
	 * and age in whole years.
	 */
	private byte[] getProfile13() {
		byte[] data = new byte[5];
		data[0] = 0x0d;
		int height = Prefs.getInt("User_Account_Height", 180);
		height *= 100;
		data[1] = (byte) (height % 256);
		data[2] = (byte) (height / 256);
		data[3] = (byte) ((Prefs.getBoolean("User_Account_isMale", true)) ? 0x01
				: 0x00);
		// The birthday must be "yyyy-MM-dd"; its parts are read at fixed positions.
		String Date = Prefs.getString("User_Account_Birthday", "1980-01-01");
		Calendar TempCal = Calendar.getInstance();
		int DiffYear = TempCal.get(Calendar.YEAR)
				- Integer.valueOf(Date.substring(0, 4));
		int DiffMonth = TempCal.get(Calendar.MONTH) + 1
				- Integer.valueOf(Date.substring(5, 7));
		int DiffDay = TempCal.get(Calendar.DAY_OF_MONTH)
				- Integer.valueOf(Date.substring(8, 10));
		// The year difference drops by one if this year's birthday has not come yet: birthday
		// month 6 day 15 with today month 6 day 10 gives DiffMonth 0 and DiffDay -5.
		if (DiffMonth < 0 || (DiffMonth == 0 && DiffDay < 0)) {
			DiffYear -= 1;
		}
		data[4] = (byte) DiffYear;
		return data;
	}

	/**
	 * Profile 0x0E: auto sleep hour and minute, wake hour and minute, and an on flag.
	 */
	private byte[] getProfile14() {
		byte[] data = new byte[6];
		data[0] = 0x0e;
		data[1] = (byte) Prefs.getInt("User_Setting_Auto_Sleep_Hour", 23);
		data[2] = (byte) Prefs.getInt("User_Setting_Auto_Sleep_Minute", 0);
		data[3] = (byte) Prefs.getInt("User_Setting_Auto_Wake_Hour", 7);
		data[4] = (byte) Prefs.getInt("User_Setting_Auto_Wake_Minute", 0);
		data[5] = (byte) ((Prefs.getBoolean("User_Setting_Auto_Sleep", true)) ? 0x01
				: 0x00);
		return data;
	}

	/**
	 * Profile 0x10: the stored address "xx:xx:xx:xx:xx:xx" with its six pairs in reverse order,
	 * the first pair in data[6] and the last in data[1].
	 */
	private byte[] getProfile16() {

		Log.d("DebugMessage", "Check Conadd " + ConAdd);
		byte[] data = new byte[7];
		data[0] = 0x10;
		data[6] = (byte) Integer.parseInt(
				ConAdd.subSequence(0, 2).toString(), 16);
		data[5] = (byte) Integer.parseInt(ConAdd.subSequence(3, 5).toString(),
				16);
		data[4] = (byte) Integer.parseInt(ConAdd.subSequence(6, 8).toString(),
				16);
		data[3] = (byte) Integer.parseInt(ConAdd.subSequence(9, 11).toString(),
				16);
		data[2] = (byte) Integer.parseInt(ConAdd.subSequence(12, 14).toString(),
				16);
		data[1] = (byte) Integer.parseInt(ConAdd.subSequence(15, 17)
				.toString(), 16);
		return data;
	}

	/**
	 * Command 0x14 0xFF, sent before the bitmap pages; building it also shows a short toast.
	 */
	private byte[] getProfile20C() {
		Toast.makeText(getApplicationContext(), "Send Start Bitmap Commands",
				Toast.LENGTH_SHORT).show();
		byte[] data = new byte[2];
		data[0] = 0x14;
		data[1] = (byte) 0xff;
		return data;
	}

	/**
	 * Request 0x27, sent after each bitmap page before the last to ask for the next one.
	 */
	private byte[] getProfile39() {
		byte[] data = new byte[1];
		data[0] = 0x27;
		return data;
	}

	/**
	 * Decoded bitmap asset of 14336 bytes: seven pages of 2048 bytes, pages 0 to 6.
	 */
	private byte[] Bitmap_data;

	/**
	 * Sends one bitmap page per request. A request reply starting "01 00 02 00" holds the
	 * acknowledged page and row in its fifth and sixth pairs; sending resumes at the next row,
	 * moving to the next page after row 127. The page is split into 128 rows of 16 bytes plus a
	 * sum, and a background thread writes the rows 60 ms apart, then asks for the next page or,
	 * after page 6, sets BitMapFinish.
	 */
	private void Bitmap_Block_F(String data) {
		try {

			// Closing replies that start with "FF FF" are ignored once the bitmap has started.
			if (BitMapStart && data.startsWith("FF FF")) {

			} else {

				if (data.startsWith("01 00 02 00")) {
					Log.d("DebugMessage", "Send BitMap : " + data);
					String PageString = data.substring(12, 14);
					String PointerString = data.substring(15, 17);
					int PointerNumber = 0;
					// The start request keeps pointer 0 and the current Offset, which is 0 until a
					// page number has been parsed, so the first page goes out from row 0.
					if (!data.equals("01 00 02 00 00 00")) {
						int PageNumber = Integer.parseInt(PageString, 16);
						PointerNumber = Integer.parseInt(PointerString, 16) + 1;
						// Row 127 acknowledged means the page is complete: page 2 row 127 gives
						// page 3, row 0, Offset 6144.
						if (PointerNumber == 128) {
							PageNumber += 1;
							PointerNumber = 0;
						}
						Log.d("DebugMessage", "A : " + PointerNumber + "  "
								+ Offset + "  " + PageNumber);
						Offset = (PageNumber) * 2048;
					}

					byte[] CopyData = new byte[2048];
					int OnePage = 2048;

					int poffset = 0;

					Log.d("DebugMessage",
							"Check all : " + Bitmap_data.length + "  " + Offset
									+ "  " + CopyData.length + "  " + OnePage);
					// A page number above 6 would read past the 14336-byte buffer and throw, and
					// the catch below drops the request.
					System.arraycopy(Bitmap_data, Offset, CopyData, 0, OnePage);
					int[] dataDimensions = { 128, 17 };
					byte[][] Data = (byte[][]) Array.newInstance(byte.class,
							dataDimensions);
					int[] sendDataDimensions = { 128, 20 };
					SendData = (byte[][]) Array.newInstance(byte.class,
							sendDataDimensions);
					// Each 17-byte row is 16 data bytes and the low 8 bits of their signed sum.
					for (int j = 0; j < 128; j++) {
						int sum = 0;
						for (int i = 0; i < 16; i++) {
							Data[j][i] = CopyData[poffset + i];
							sum += CopyData[poffset + i];
						}
						Data[j][16] = (byte) (sum & 0xff);
						poffset = poffset + 16;

					}

					// Row packets are 0x15, page counter, row index 0 to 127, then the 17 row
					// bytes, 20 bytes in all.
					for (int j = 0; j < 128; j++) {
						SendData[j][0] = 0x15;
						// The page byte comes from the Page field, which counts pages built in
						// this activity, not from the parsed page number.
						SendData[j][1] = (byte) Page;
						SendData[j][2] = (byte) j;
						for (int k = 0; k < 17; k++) {
							SendData[j][k + 3] = Data[j][k];
						}
					}

					Page += 1;

					// Rows before the resume point are skipped: a reply for row 40 resumes at row
					// 41.
					final int SPointerNumber = PointerNumber;
					// Waits 1 s on the calling thread before starting the sender thread.
					try {
						Thread.sleep(1000);
					} catch (Exception w) {

					}
					// Rows are sent from a separate thread so the 60 ms gaps do not block the
					// receiver; if the service reports no GATT services, the failure dialog is
					// shown and sending stops.
					Thread Delay = new Thread(new Runnable() {

						@Override
						public void run() {
							for (int i = SPointerNumber; i < 128; i++) {

								try {
									Thread.sleep(60);
								} catch (Exception w) {

								}
								if (mBluetoothLeService
										.getSupportGattServices() == null) {
									AutoConnected = true;
									mBluetoothAdapter
											.stopLeScan(mLeScanCallback);

									runOnUiThread(new Runnable() {

										@Override
										public void run() {

											AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
													FirmwareUpdate.this);

											// set dialog message
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
												alertDialogBuilder
														.setMessage(getString(R.string.Bluetooth_Device_Fail_6));
											} else {
												alertDialogBuilder
														.setMessage(getString(R.string.Bluetooth_Device_Fail_4));
											}
											alertDialogBuilder
													.setCancelable(
															false)
													.setPositiveButton(
															"Ok",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	finishAffinity();
																}
															});
											try {
												if (alertDialog.isShowing()) {
													return;
												}
											} catch (Exception e) {

											}
											alertDialog = alertDialogBuilder
													.create();

											// show alert

											alertDialog.show();
										}
									});
									return;
								} else {
									SendInfoWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											SendData[i]);
								}

							}
							try {
								Thread.sleep(150);
							} catch (Exception w) {

							}
							Log.d("DebugMessage", "Request Next");
							// SendData[2][1] is the page byte shared by all rows; before page 6
							// the next page is requested with 0x27, after it BitMapFinish is set
							// so later passes through the settings branch go to the restore.
							if (SendData[2][1] != 6) {
								if (mBluetoothLeService
										.getSupportGattServices() == null) {
									AutoConnected = true;
									mBluetoothAdapter
											.stopLeScan(mLeScanCallback);

									runOnUiThread(new Runnable() {

										@Override
										public void run() {

											AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
													FirmwareUpdate.this);

											// set dialog message
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
												alertDialogBuilder
														.setMessage(getString(R.string.Bluetooth_Device_Fail_6));
											} else {
												alertDialogBuilder
														.setMessage(getString(R.string.Bluetooth_Device_Fail_4));
											}
											alertDialogBuilder
													.setCancelable(
															false)
													.setPositiveButton(
															"Ok",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	finishAffinity();
																}
															});
											try {
												if (alertDialog.isShowing()) {
													return;
												}
											} catch (Exception e) {

											}
											alertDialog = alertDialogBuilder
													.create();

											// show alert

											alertDialog.show();
										}
									});
								} else {
									SendRequestWristBand(
											mBluetoothLeService
													.getSupportGattServices(),
											getProfile39());
								}
							} else {
								if (mBluetoothLeService
										.getSupportGattServices() == null) {
									AutoConnected = true;
									mBluetoothAdapter
											.stopLeScan(mLeScanCallback);

									runOnUiThread(new Runnable() {

										@Override
										public void run() {

											AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
													FirmwareUpdate.this);

											// set dialog message
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
												alertDialogBuilder
														.setMessage(getString(R.string.Bluetooth_Device_Fail_6));
											} else {
												alertDialogBuilder
														.setMessage(getString(R.string.Bluetooth_Device_Fail_4));
											}
											alertDialogBuilder
													.setCancelable(
															false)
													.setPositiveButton(
															"Ok",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	finishAffinity();
																}
															});
											try {
												if (alertDialog.isShowing()) {
													return;
												}
											} catch (Exception e) {

											}
											alertDialog = alertDialogBuilder
													.create();

											// show alert

											alertDialog.show();
										}
									});

								} else {
									BitMapFinish = true;
								}
							}
						}
					});
					Delay.start();
					// From now on general replies come here until the next connection resets the
					// flag.
					BitMapStart = true;
				}
			}
		} catch (Exception w) {

		}
	}

	/**
	 * The 128 row packets of the page being sent, read by the sender thread.
	 */
	private byte[][] SendData;

	/**
	 * Parses the hex asset into Bitmap_data: for each record, 9 characters are skipped, 32 hex
	 * digits are decoded into 16 bytes, then 4 characters are skipped. Returns false on any error,
	 * including more data than the 14336-byte buffer holds.
	 */
	public boolean readFileAsString() {
		int counter = 0;
		InputStream fis = null;
		Bitmap_data = new byte[14 * 1024];
		try {
			fis = getResources().getAssets().open("15023_bitmap.hex");
			while (fis.available() > 0) {
				for (int i = 0; i < 9; i++) {
					fis.read();
				}
				for (int i = 0; i < 16; i++) {

					String HexString = String.valueOf((char) fis.read())
							+ String.valueOf((char) fis.read());

					Bitmap_data[counter] = (byte) (Integer.parseInt(HexString,
							16) & 0xff);
					counter++;
				}
				for (int i = 0; i < 4; i++) {
					fis.read();
				}
			}

		} catch (Exception e) {
			return false;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}

	/**
	 * Byte start of the next bitmap page within Bitmap_data, set from the parsed page number as
	 * page * 2048.
	 */
	private int Offset = 0;
	/**
	 * Count of bitmap pages built so far, used as the page byte in row packets.
	 */
	private int Page = 0;

	/**
	 * Lists the seven actions the update service broadcasts; the receiver tests each one by exact
	 * string match.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.Update.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.Update.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.Update.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.Update.LAT");
		intentFilter.addAction("com.example.bluetooth.le.WristBand.EXTRA_DATA.Update.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.EXTRA_DATA.Identify.Update.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.EXTRA_DATA.Block.Update.LAT");
		return intentFilter;
	}
}
