/*
 * Runs a screen that pairs the phone with a Bluetooth LE wristband, or removes a stored pairing.
 * Pressing the pair button starts an LE scan that collects advertisers whose scan record carries
 * two marker bytes. Meanwhile a timer binds the LE service every five seconds to the strongest
 * candidate not yet in the tried list. Broadcasts from that service then drive a request/response
 * exchange: a first request after service discovery, version text, a certification status loop,
 * the band's own address written back, and finally a model read. A successful model read stores
 * the address, version and model in shared preferences and hands off to the application's
 * background link; otherwise a 30-second timeout ends the attempt.
 */
package com.gardenia.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.bluetooth.BluetoothLEService_WristBand_Simple;
import com.gardenia.bluetooth.SampleGattAttributes;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WatchPairing_copy extends Activity {
	/**
	 * Overall pairing timeout in milliseconds (30 s). scanrun is posted with it, and a successful
	 * model read removes it.
	 */
	private static final long WATCH_SCAN_PERIOD = 30000;		

	private BluetoothAdapter mBluetoothAdapter;

	private TextView DeviceID,DeviceVersion;
	private cs_button PairButton;
	/**
	 * Holds the paired state. The value "----" under Pairing_Device_Address means no band is
	 * paired, and the button, the timeout and the start-up view all branch on that value.
	 */
	private SharedPreferences Prefs;		
	private ProgressDialog progressDialog;	
	/**
	 * DHandler carries only the scan timeout and FHandler the dialog dismissals, so each can be
	 * cancelled separately; both are cleared in onDestroy.
	 */
	private Handler DHandler,FHandler;
	private Runnable dismissrun,scanrun;
	private DataProcess DRFunc;
	/**
	 * Background timer that picks a connection target. It runs off the main thread, so it locks on
	 * the activity while reading the shared lists.
	 */
	private Timer AnalysisList;	
	/**
	 * ScanList entries map "Device_Name" to the advertiser's address and "Device_RSSI" to its last
	 * signal strength. TryList holds addresses that reached service discovery, and the timer skips
	 * them, so each band is tried once per attempt.
	 */
	private ArrayList<HashMap<String, Object>> ScanList,TryList;
// ---- Connect Device ------	
	public static BluetoothLEService_WristBand_Simple mBluetoothLeService = null;
	private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics;
	/**
	 * Responses received since the last request write. Parsing always reads the first entry,
	 * because the request helpers replace the list just before each write.
	 */
	private ArrayList<String> ReceivedData;
	private int PairingStatus;
	/**
	 * Checkversion is null from a reported GATT connection until the first "FF FF" response has
	 * been read as version text. ConAdd is the address being connected to; CheckedAddress is the
	 * address the band reports about itself.
	 */
	private String Checkversion,ConAdd,CheckedAddress;
	/**
	 * Set by the connect and disconnect broadcasts. The timer binds a new target only while it is
	 * false.
	 */
	private boolean connected=false;	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// display the screen
		InitActionBar();
		setContentView(R.layout.setting_pairing);
		// Registering before InitComp works because broadcasts are delivered on the main thread
		// only after onCreate returns, and by then Prefs, the handlers and the views the receiver
		// uses all exist.
		BroadcastRegister();
    	InitComp();	
		InitBLE();
		
	}

	/**
	 * Replaces the default title with the custom title bar layout and wires both the back area and
	 * the back icon to normal back navigation.
	 */
	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);

		TextView RunningText = (TextView) findViewById(R.id.titlebar_msg);
		RunningText.setText(R.string.menu_setting);

		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		final Activity Act = WatchPairing_copy.this;
		BackAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Act.onBackPressed();
			}
		});

		final cs_button BackAction_icon = (cs_button) findViewById(R.id.titlebar_back_icon);
		BackAction_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Act.onBackPressed();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// BroadcastUnRegister disconnects the LE service, unregisters the receiver, unbinds and
		// stops the scan, each in its own try so one failure does not skip the rest. Pending
		// timeout and dismiss runnables and the timer are then dropped so none run after
		// destruction.
		BroadcastUnRegister();
		DHandler.removeCallbacksAndMessages(null);
		FHandler.removeCallbacksAndMessages(null);
		if (AnalysisList != null) {
			AnalysisList.cancel();
		}
	}

	/**
	 * Unregistering first, and ignoring the exception thrown when nothing is registered, means
	 * repeated calls from the pair button leave only one registration of the receiver.
	 */
	private void BroadcastRegister() {
		try{
		unregisterReceiver(mGattUpdateReceiver);
		}catch(Exception e){}
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	private void BroadcastUnRegister() {
		try{				
		if(mBluetoothLeService != null){
		mBluetoothLeService.disconnect();
		mBluetoothLeService.close();
		}
		}catch(Exception e){}
		try{
		unregisterReceiver(mGattUpdateReceiver);
		}catch(Exception e){}
		try{
		unbindService(mServiceConnection);
		}catch(Exception e){}
		try{
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}catch(Exception e){}
	}	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Starts the scan and shows a non-cancellable progress dialog. The dialog closes only through
	 * dismissrun or the success path in the receiver.
	 */
	private void DeviceScan() {	
		
		// Full shutdown used after the timeout: it unregisters and unbinds, closes the dialog and
		// stops the selection timer.
		dismissrun = new Runnable() {
			@Override
			public void run() {
				BroadcastUnRegister();
				progressDialog.dismiss();
				try{
				AnalysisList.cancel();
				}catch(Exception e){}
			}
		};
		scanrun = new Runnable() {
			@Override
			public void run() {
				// Fires after WATCH_SCAN_PERIOD and stops scanning and target selection. The LE
				// service is disconnected whether or not a pairing was saved.
				Log.d("DebugMessage", "Time Out. No Device Find.");
				mBluetoothAdapter.stopLeScan(mLeScanCallback);	
				AnalysisList.cancel();
				for (int i=0;i<ScanList.size();i++){
					String Device=(String) ScanList.get(i).get("Device_Name");	
				}	
				// The "----" check keeps a pairing that saved its address before the timeout from
				// being reported as not found. Only then is the not-found message shown and
				// dismissrun posted 50 ms later.
				if(Prefs.getString("Pairing_Device_Address", "----").equals("----")){
				progressDialog.setMessage(getString(R.string.Pair_Device_not_find));
				FHandler.postDelayed(dismissrun,50);
				}
				if(mBluetoothLeService != null){
					mBluetoothLeService.disconnect();
					mBluetoothLeService.close();			
				}
			}
		};			
		// The timeout is posted before scanning starts, so every scan started here has a matching
		// stop.
		DHandler.postDelayed(scanrun, WATCH_SCAN_PERIOD);
		mBluetoothAdapter.startLeScan(mLeScanCallback);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.Pair_Device_pairing));
		progressDialog.setCancelable(false);
		progressDialog.show();

		
	}
	/**
	 * Called for each advertisement. It only records candidates; connecting is left to the timer.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {				
			// A length over 14 guarantees that indices 13 and 14 exist.
			if(scanRecord != null && scanRecord.length>14){	
			// Locks the activity because the timer thread iterates the same ScanList.
			synchronized (WatchPairing_copy.this) {
			    // Masking with 0xff turns the signed bytes into 0..255 so they can be compared
			    // with 251 and 0.
			    int a = scanRecord[14]&0xff;
			    int b = scanRecord[13]&0xff;
			    // only accept advertisements carrying the wristband marker bytes
			    if(a==251 && b==0){ 	
			    	Log.d("DebugMessage", "Scanned Device Name: " + device.getAddress());	    
					   // Entries are deduplicated by address. An entry with the same RSSI stays
					   // and nothing is added. If the RSSI changed, the old entry is removed and
					   // HaveStore is reset, so a fresh entry is appended: stored (X, -60) plus a
					   // report (X, -52) leaves (X, -52) at the end.
					   if (ScanList.size()>0){
						   boolean HaveStore=false;
						   for (int i=0;i<ScanList.size();i++){
							String StoreAddress=(String) ScanList.get(i).get("Device_Name");							
							if(device.getAddress().equals(StoreAddress)){
								HaveStore=true;
								if(rssi !=(Integer) ScanList.get(i).get("Device_RSSI")){
									ScanList.remove(i);
									HaveStore=false;
								}
							}
						}		
						if(HaveStore==false){
							HashMap<String, Object> OneDevice = new HashMap<String, Object>();
							OneDevice.put("Device_Name", device.getAddress());
							OneDevice.put("Device_RSSI", rssi);	
							ScanList.add(OneDevice);
						}
				   }
				else{
					HashMap<String, Object> OneDevice = new HashMap<String, Object>();
					OneDevice.put("Device_Name", device.getAddress());
					OneDevice.put("Device_RSSI", rssi);
					ScanList.add(OneDevice);
				}	    
			    }
			}
		    }
		}   
	};
	/**
	 * Bound by the timer. Once the service is up and initialize() succeeds, it connects to ConAdd,
	 * which the timer set just before binding.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(final ComponentName componentName,
				final IBinder service) {
			mBluetoothLeService = ((BluetoothLEService_WristBand_Simple.LocalBinder) service)
					.getService();
			if (mBluetoothLeService.initialize()) {
				mBluetoothLeService.connect(ConAdd);		
			}
		}
		@Override
		public void onServiceDisconnected(final ComponentName componentName) {
			Log.d("DebugMessage", "CCClose");
			mBluetoothLeService.close();
		}
	};
	
	/**
	 * Handles the LE service's status and data broadcasts on the main thread and advances the
	 * pairing steps.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.Simple.LAT".equals(action)) {
				Log.d("DebugMessage", "Connected");
				mBluetoothAdapter.cancelDiscovery();
		    	// Resetting to null makes the next "FF FF" response be read as the version for
		    	// this connection.
		    	Checkversion=null;
		    	connected=true;
			} else if ("com.example.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.Simple.LAT"
					.equals(action)) {	
		    	Log.d("DebugMessage", "Disonnected");
		    	// Clearing the flag lets the timer pick the next untried candidate on its next
		    	// tick.
		    	connected=false;
		    	try{
		    	mBluetoothLeService.close();
		    	unbindService(mServiceConnection);	
		    	}catch(Exception e){}
			} else if ("com.example.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.Simple.LAT".equals(action)) {		
				Log.d("DebugMessage", "Service Discover");
			   	// Recording ConAdd in TryList at discovery keeps the timer from picking this band
			   	// again, whatever the outcome. The first request, byte 0x21, is then written and
			   	// notifications on the receive characteristic are enabled.
			   	HashMap<String, Object> OneDevice = new HashMap<String, Object>();
				OneDevice.put("Device_Name", ConAdd);
				synchronized (WatchPairing_copy.this) {
				TryList.add(OneDevice);
				}
				SendServiceWristBand(mBluetoothLeService.getSupportGattServices(),getRequest12());
			} else if ("com.example.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.Simple.LAT".equals(action)) {
			} else if ("com.example.bluetooth.le.WristBand.EXTRA_DATA.Simple.LAT".equals(action)) {
				final String data = intent.getStringExtra("DATA_RECEIVED");
				Log.d("DebugMessage", "Response Data   " + data);
				// Any exception while parsing, such as a response shorter than the indices read,
				// ends this connection by disconnecting and closing the service.
				try {
					PairingDevice(data);
				} catch (Exception e) {
					mBluetoothLeService.disconnect();
					mBluetoothLeService.close();
				}
			} else if ("com.example.bluetooth.le.WristBand.CURRENT_DATA.Simple.LAT".equals(action)) {
			} else if ("com.example.bluetooth.le.WristBand.model_data.Simple.LAT".equals(action)) {
				final String data = intent
						.getStringExtra("DATA_RECEIVED");		
				Prefs.edit().putString("Pairing_Device_MODEL", data).commit();
				Log.d("DebugMessage", "Pairing: " + data);		
				progressDialog.setMessage(getString(R.string.Pair_Device_paired));	
				// Teardown waits 2 s so the "paired" message stays visible. This screen's
				// connection is released before the background link is started through DRFunc.
				FHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mBluetoothLeService.disconnect();
						mBluetoothLeService.close();		
						BroadcastUnRegister();
						try{
						unbindService(mServiceConnection);	
						}catch(Exception e){}
						progressDialog.dismiss();
						DRFunc.InitBGBLE();
					}
				}, 2000);	
				// These writes run immediately, well before the delayed teardown.
				Prefs.edit().putString("Pairing_Device_Address", CheckedAddress).commit();	
				DeviceID.setText(CheckedAddress);	
				// The version was stored under ConAdd's key. It is found here only when
				// CheckedAddress has the same text; otherwise Checkversion itself is stored.
				Prefs.edit().putString("Pairing_Device_Version", Prefs.getString("WistBand_Version"+CheckedAddress, Checkversion)).commit(); 
				DeviceVersion.setText(Prefs.getString("Pairing_Device_Version", Checkversion));
				PairButton.setText(getString(R.string.Pair_Device_unpair));
				// Stopping the scan and removing both runnables keeps the timeout from reporting
				// failure after success.
				mBluetoothAdapter.stopLeScan(mLeScanCallback);	
				FHandler.removeCallbacks(dismissrun);	
				DHandler.removeCallbacks(scanrun);	
			}
		}
	};
	/**
	 * Responses are hex text with bytes separated by spaces, so byte k starts at character 3k:
	 * byte 2 is at 6-7, byte 3 at 9-10, and the payload begins at 12. Only responses starting "FF
	 * FF" are parsed; any others are only stored.
	 */
	private void PairingDevice(String Data) throws Exception {
		ReceivedData.add(Data);
		if(Data.startsWith("FF FF")){
		if(Checkversion==null){  //Get Version
			Checkversion="";	
			// The length is byte 3 followed by byte 2, read as one hex number (little-endian).
			// Each payload byte then becomes one character: "FF FF 02 00 31 2E" gives 2 and
			// version "1.".
			int ReceivedNumber = Integer.parseInt(""+ReceivedData.get(0).charAt(9)+ ReceivedData.get(0).charAt(10)
					+ ReceivedData.get(0).charAt(6)+ ReceivedData.get(0).charAt(7), 16);	
			int counter=0;
			for(int i=0;i<ReceivedNumber;i++){
				int intValue = Integer.parseInt(""+ReceivedData.get(0).charAt(12+counter)
						+ ReceivedData.get(0).charAt(12+counter+1), 16);
				Checkversion=Checkversion+(char)intValue;	
				counter=counter+3;						
			}	
			Log.d("DebugMessage", "Version :" + Checkversion);
			Prefs.edit().putString("WistBand_Version"+ConAdd, Checkversion).commit(); 
			Handler Delay = new Handler();	
			// The next request, byte 0x22, follows 150 ms later.
			Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
					SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest0());
				}
			}, 150);				
			PairingStatus=5;
		}
		else{ //Get Certification
		Log.d("DebugMessage", "Response");
		// ReceivedNumber is again the 16-bit length, while size is byte 2 alone. A length of 1
		// implies byte 2 is 01, so the status block and the six-byte block never both run for one
		// response.
		int ReceivedNumber = Integer.parseInt(""+ReceivedData.get(0).charAt(9)+ ReceivedData.get(0).charAt(10)
				+ ReceivedData.get(0).charAt(6)+ ReceivedData.get(0).charAt(7), 16);	
		int size = Integer.parseInt(""+ ReceivedData.get(0).charAt(6)+ ReceivedData.get(0).charAt(7), 16);
		Log.d("DebugMessage", "Address Size:" + size);
		if(ReceivedNumber==1){ // Check Certification
			// Byte 4's two characters are read as a decimal number, so "00".."03" give 0..3. A hex
			// digit such as "0A" throws and ends the connection in the receiver's catch.
			PairingStatus=Integer.valueOf(""+ReceivedData.get(0).charAt(12) + ReceivedData.get(0).charAt(13));	
			// Status 0 reads the model and stops the timer so no other band is bound. Status 1
			// sends 0x25 after 150 ms, 3 resends 0x22 at once, and 2 or any other code
			// disconnects.
			if(PairingStatus==0){
				Log.d("DebugMessage", "Finish Certification"); //get model
				     GetModelWristBand(mBluetoothLeService.getSupportGattServices()); 	
					try{
				     AnalysisList.cancel();
					}catch(Exception e){}
			}
			else if(PairingStatus==1){
				Handler Delay = new Handler();		
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
				SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest15());	
					}
				}, 150);	
			}
			else if(PairingStatus==2){
				Log.d("DebugMessage", "Fail");
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();	
			}
			else if(PairingStatus==3){					
			   SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest0()); 
			}
			else{
				mBluetoothLeService.disconnect();
				mBluetoothLeService.close();	
			} 
		}
		// A six-byte payload holds the address in reverse order: "FF FF 06 00 11 22 33 44 55 66"
		// gives CheckedAddress "66:55:44:33:22:11".
		if(size == 6){ 		//Get Address
			// ---- Got Address------
			CheckedAddress = ""
					+ ReceivedData.get(0).charAt(27)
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

			Log.d("DebugMessage", "Address: " + CheckedAddress);
			// ---- Change Address Format---
			byte[] sdata = new byte[7];
			// The packing walks the text backward, so sdata is 0x10 followed by the bytes in
			// received order; for the example that is 10 11 22 33 44 55 66.
			sdata[0] = 0x10; // Information Message Header
			sdata[6] = (byte) Integer.parseInt(CheckedAddress.subSequence(0, 2).toString(), 16); // Address
			sdata[5] = (byte) Integer.parseInt(CheckedAddress.subSequence(3, 5).toString(), 16);
			sdata[4] = (byte) Integer.parseInt(CheckedAddress.subSequence(6, 8).toString(), 16);
			sdata[3] = (byte) Integer.parseInt(CheckedAddress.subSequence(9, 11).toString(), 16);
			sdata[2] = (byte) Integer.parseInt(CheckedAddress.subSequence(12, 14).toString(), 16);
			sdata[1] = (byte) Integer.parseInt(CheckedAddress.subSequence(15, 17).toString(), 16);
			SendInfoWristBand(mBluetoothLeService.getSupportGattServices(),	sdata);// Send
			// User Info
			SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest0());
			Handler Delay = new Handler();		
			Delay.postDelayed(new Runnable() {
				@Override
				public void run() {
			SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest0());
				}
			}, 500);	
			Handler Delay_1 = new Handler();		
			Delay_1.postDelayed(new Runnable() {
				@Override
				public void run() {
			SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest0());
				}
			}, 1000);	
			Handler Delay_2 = new Handler();		
			Delay_2.postDelayed(new Runnable() {
				@Override
				public void run() {
			SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest0());
				}
			}, 1500);			
	  		 } 
			else if(ReceivedNumber!=1){
				// Any other response whose length is not 1 is answered with request 0x22 after 150
				// ms.
				Handler Delay = new Handler();		
				Delay.postDelayed(new Runnable() {
					@Override
					public void run() {
				SendRequestWristBand(mBluetoothLeService.getSupportGattServices(),getRequest0());
					}
				}, 150);	
			}
	  	  }	
	   }
	}
	/**
	 * Finds the request and receive characteristics in the wristband service. It writes Request
	 * and turns on receive notifications only when both are found; otherwise nothing is sent.
	 */
	private void SendServiceWristBand(final List<BluetoothGattService> gattServices,byte[] Request) {
		if (gattServices == null)
			return;
		String uuid = null;
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		BluetoothGattCharacteristic writecharacteristic = null;
		BluetoothGattCharacteristic receivedcharacteristic = null;
		// Loops through available GATT Services.
		for (final BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				final List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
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
		if ((writecharacteristic != null) && (receivedcharacteristic != null)) {
			// The list is replaced before the write so the reply to this request lands at index 0.
			ReceivedData = new ArrayList<String>();
			mBluetoothLeService.writeCharacteristic(writecharacteristic,
					Request);
			final int charaProp = receivedcharacteristic.getProperties();
			// Turn On Notification
			if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
				mBluetoothLeService.setCharacteristicNotification(
						receivedcharacteristic, true);
			}
		}
	}
	/**
	 * Same lookup as SendServiceWristBand, but it only writes; notifications stay as set at
	 * discovery.
	 */
	private void SendRequestWristBand(final List<BluetoothGattService> gattServices,byte[] Request) {
		if (gattServices == null)
			return;
		String uuid = null;
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		BluetoothGattCharacteristic writecharacteristic = null;
		BluetoothGattCharacteristic receivedcharacteristic = null;
		// Loops through available GATT Services.
		for (final BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				final List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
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
		if ((writecharacteristic != null) && (receivedcharacteristic != null)) {
			ReceivedData = new ArrayList<String>();
			mBluetoothLeService.writeCharacteristic(writecharacteristic,
					Request);
		}
	}
	/**
	 * Reads the model characteristic from the device service, or closes the connection when there
	 * is no service list. If the characteristic is missing, nothing is read and the attempt waits
	 * for the timeout.
	 */
	private void GetModelWristBand(final List<BluetoothGattService> gattServices) {
		if (gattServices == null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService.close();	
			
		}
		else{
			String uuid = null;
			mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
			BluetoothGattCharacteristic receivedcharacteristic = null;
			// Loops through available GATT Services.
			for (final BluetoothGattService gattService : gattServices) {
				uuid = gattService.getUuid().toString();
				if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_DEVICE)) {
					final List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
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
	}
	/**
	 * Writes to the user-info characteristic, which also needs the receive characteristic present.
	 * Unlike the request helpers, it leaves ReceivedData as it is.
	 */
	private void SendInfoWristBand(final List<BluetoothGattService> gattServices,byte[] Request) {
		if (gattServices == null)
			return;
		String uuid = null;
		mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		BluetoothGattCharacteristic writecharacteristic = null;
		BluetoothGattCharacteristic receivedcharacteristic = null;
		// Loops through available GATT Services.
		for (final BluetoothGattService gattService : gattServices) {
			uuid = gattService.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_ADVERT_SERVICE)) {
				final List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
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
		if ((writecharacteristic != null) && (receivedcharacteristic != null)) {
			mBluetoothLeService.writeCharacteristic(writecharacteristic,Request); 
		}
	}
	/**
	 * Each call returns a new one-byte request array.
	 */
	private byte[] getRequest0() {
		byte sdata[] = { 0x22 };
		return sdata;
	}
	private byte[] getRequest12() {
		byte sdata[] = { 0x21 };
		return sdata;
	}
	private byte[] getRequest15() {
		byte sdata[] = { 0x25 };
		return sdata;
	}	
	/**
	 * Lists every action the receiver tests, including the two whose branches do nothing.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.Simple.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.Simple.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.Simple.LAT");
		intentFilter
				.addAction("com.example.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.Simple.LAT");
		intentFilter.addAction("com.example.bluetooth.le.WristBand.EXTRA_DATA.Simple.LAT");	
		intentFilter.addAction("com.example.bluetooth.le.WristBand.CURRENT_DATA.Simple.LAT");
		intentFilter.addAction("com.example.bluetooth.le.WristBand.model_data.Simple.LAT");		
		return intentFilter;
	}
	/**
	 * Finishes the activity when the device lacks LE support or has no adapter; otherwise it
	 * stores the adapter used for scanning.
	 */
	private void InitBLE(){
		// Use this check to determine whether BLE is supported on the device.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			
			finish();
		}

		// Initializes a Bluetooth adapter. For API level 18 and above, get a
		// reference to
		// BluetoothAdapter through BluetoothManager.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// Checks if Bluetooth is supported on the device.
		if (mBluetoothAdapter == null) {
			
			finish();
			return;
		}
		
	}

	private void InitComp() {
		// ---- Variable　---
		DeviceID = (TextView) findViewById(R.id.pair_sep_ID_val);
		DeviceVersion = (TextView) findViewById(R.id.pair_sep_firmware_val);
		PairButton = (cs_button) findViewById(R.id.pair_sep_pbutton);
		// The application object, used to start and stop the background link.
		DRFunc = ((DataProcess) getApplicationContext());		
				
		DeviceVersion.setText("--");
		DHandler = new Handler();
		FHandler = new Handler();
		// --Read Preferences
		Prefs = getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);
		// Restores the paired address and version into the views when a pairing is stored.
		if (!Prefs.getString("Pairing_Device_Address", "----").equals("----")) {
			PairButton.setText(getString(R.string.Pair_Device_unpair));
			DeviceID.setText(Prefs.getString("Pairing_Device_Address", "----"));
			DeviceVersion.setText(Prefs.getString("Pairing_Device_Version", "----"));
		}		
		PairButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(Prefs.getString("Pairing_Device_Address", "----").equals("----")){
					// Pair path: it re-reads the adapter, registers the receiver, starts the scan
					// and drops any earlier binding.
					InitBLE();
					connected=false;	
					BroadcastRegister();
					DeviceScan();	
					try{
					unbindService(mServiceConnection);
					}catch(Exception e){}
					// Fresh lists for each attempt, so bands tried before can be tried again.
					ScanList = new ArrayList<HashMap<String, Object>>();
					TryList = new ArrayList<HashMap<String, Object>>();
					AnalysisList = new Timer();	
					// periodically connect to the strongest scanned device not tried yet
					AnalysisList.schedule(new TimerTask() {
						public void run() {				
						if(ScanList.size()>0){		
							synchronized (WatchPairing_copy.this) {
							// -200 is below any RSSI, so the first untried entry wins, and the
							// strict > keeps the earlier of two equal entries. With ScanList
							// (A,-70),(B,-55) and TryList [B], B is skipped and A is chosen.
							int MaxRssi=-200,DeviceNumber=-1;
							for(int i=0;i<ScanList.size();i++){	
								int rssi=(Integer) ScanList.get(i).get("Device_RSSI");
								Log.d("DebugMessage", "Check Device "+i+"  :  "+(String) ScanList.get(i).get("Device_Name")+"  "+rssi);
								String Device=(String) ScanList.get(i).get("Device_Name");
								boolean NotTry=true;
								if (TryList.size()>=1){
									for (int j=0;j<TryList.size();j++){
										if((((String) TryList.get(j).get("Device_Name"))).equals(Device)){
											NotTry=false;
										}
									}
								}							
								if(rssi>MaxRssi && NotTry==true){
									MaxRssi=rssi;
									DeviceNumber=i;
								}
							}	
							if(DeviceNumber!=-1 && connected==false){	
								ConAdd=(String) ScanList.get(DeviceNumber).get("Device_Name");
								Log.d("DebugMessage", "Con. Address:   "+ConAdd);
								Intent gattServiceIntent = new Intent(WatchPairing_copy.this, BluetoothLEService_WristBand_Simple.class);
								bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
							}
							}
						}		
						}
					}, 5000, 5000);
				}else{
					// Unpair path: the model is reset to "0", the background link is stopped, the
					// address and version go back to "----", and any open LE connection is closed.
					Prefs.edit().putString("Pairing_Device_MODEL", "0").commit();
					DRFunc.DismissBGBLE();
					try{
					unbindService(mServiceConnection);
					mBluetoothAdapter.stopLeScan(mLeScanCallback);	
					}catch(Exception e){}
					Prefs.edit().putString("Pairing_Device_Address", "----").commit();	
					DeviceID.setText(Prefs.getString("Pairing_Device_Address", "----"));  
					PairButton.setText(getString(R.string.Pair_Device_pair));
					Prefs.edit().putString("Pairing_Device_Version", "----").commit(); 
					DeviceVersion.setText(Prefs.getString("Pairing_Device_Version", "----"));
					if(mBluetoothLeService != null){
					mBluetoothLeService.disconnect();
					mBluetoothLeService.close();			
					}
				}	
    	    }
		});
	}
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
     
            // Every menu item, including home, behaves as back.
            this.onBackPressed() ;
        return true ;
        
		
    }
}
