/*
 * Shows the paired band's address and firmware version from shared preferences, and lets the user
 * pair or unpair it with one button. The value "----" for the stored address means nothing is
 * paired. Pairing records and switches off Wi-Fi, starts pairing through the application object,
 * shows a locked progress dialog and arms a 25 s timeout. A pair broadcast cancels that timeout,
 * refreshes the labels, restores Wi-Fi and closes the dialog 2 s later. onDestroy cancels whatever
 * is still pending.
 */
package com.gardenia.setting;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_button;

public class WatchPairing extends Activity{
	
	private DataProcess DRFunc;
	private boolean connected=false;
	/**
	 * True when Wi-Fi was enabled at the moment pairing began. The timeout runnable, the pair
	 * receiver and onDestroy read it to decide whether to switch Wi-Fi back on.
	 */
	private boolean wifion=false;
	
	private BluetoothAdapter mBluetoothAdapter;

	private SharedPreferences Prefs;
	
	private TextView DeviceID;
	private TextView DeviceVersion;
	private cs_button PairButton;
	
	private String ConAdd;
	private String Checkversion;
	
	private ProgressDialog progressDialog;
	/**
	 * MsgHandler and DHandler are created only by a pairing tap. FHandler is created only by a
	 * pair broadcast. Until then they are null, which is why onDestroy and the receiver guard
	 * against that.
	 */
	private Handler MsgHandler;
	private Handler FHandler;
	private Handler DHandler;
	/**
	 * scanrun is the 25 s scan timeout. dismissrun closes the dialog 2 s after scanrun shows the
	 * not-found message.
	 */
	private Runnable scanrun;
	private Runnable dismissrun;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//get the action bar instance 
		getActionBar().setDisplayHomeAsUpEnabled(true);
		InitActionBar();
		
		setContentView(R.layout.setting_pairing);
		
		// The views and Prefs set up in InitComp are read by onReceive, so they must exist before
		// the receiver is registered.
		InitComp();
		BroadcastRegister();
	}
	
	private void BroadcastRegister() {
		// Listens only for the pair action. The matching unregister is in onDestroy.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
	}
	private void BroadcastUnRegister() {
		unregisterReceiver(mGattUpdateReceiver);
	}
	
	private void InitActionBar() {

		// custom the title bar
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		TextView titlebar_icon = (TextView) findViewById(R.id.titlebar_msg);
		titlebar_icon.setText(R.string.menu_pairing_device);

		// back home
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		BackAction.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
			});
		cs_button BackAction_icon = (cs_button) findViewById(R.id.titlebar_back_icon);
		BackAction_icon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
			});

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUnRegister();
		// Removing pending runnables keeps them from touching the dialog after the activity is
		// gone. FHandler clears every pending message because its dismiss runnable is anonymous
		// and cannot be named.
		if (MsgHandler != null) MsgHandler.removeCallbacks(scanrun);
		if (DHandler != null) DHandler.removeCallbacks(dismissrun);
		if (FHandler != null) FHandler.removeCallbacksAndMessages(null);
		// If the dialog is still up, pairing or its timeout has not finished. Wi-Fi that was
		// switched off for the scan may not be back on yet, so it is restored here.
		if (progressDialog != null && progressDialog.isShowing()) {
			if (wifion) ((WifiManager) getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
			progressDialog.dismiss();
		}
	}
	
	private void InitComp(){
		DeviceID=(TextView)findViewById(R.id.pair_sep_ID_val);
		DeviceVersion=(TextView)findViewById(R.id.pair_sep_firmware_val);
		PairButton=(cs_button)findViewById(R.id.pair_sep_pbutton);
				
		
		// global state of the app
		DRFunc=(DataProcess)getApplicationContext();
				
		DeviceVersion.setText("--");
		
		// Mode 0 is MODE_PRIVATE.
		Prefs=getSharedPreferences(getString(R.string.app_prefs_name),0);
		// show the already paired device, if any
		if(!Prefs.getString("Pairing_Device_Address","----").equals("----")){
			PairButton.setText(getString(R.string.Pair_Device_unpair));
			DeviceID.setText(Prefs.getString("Pairing_Device_Address","----"));
			DeviceVersion.setText(Prefs.getString("Pairing_Device_Version","----"));
		}
		
		PairButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// The same sentinel test decides on every tap whether the tap pairs or unpairs.
				if(Prefs.getString("Pairing_Device_Address","----").equals("----")){
					
					// get the wifi state, if it is enable first, then disable
					WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					// The Wi-Fi state must be captured before it is disabled on the next line.
					// Otherwise wifion would always read false.
					wifion = (wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED);
					
					wifiManager.setWifiEnabled(false);
					
					// init the dialog of pairing and also scan mode and give timeout value for BLE
					DRFunc.PairingBLE();					
					MsgHandler=new Handler();
					DHandler=new Handler();
					progressDialog = new ProgressDialog(WatchPairing.this);
					progressDialog.setMessage(getString(R.string.Pair_Device_pairing));
					// The dialog cannot be cancelled, so it stays up until the timeout path or the
					// success path dismisses it.
					progressDialog.setCancelable(false);
					progressDialog.show();
					
					scanrun=new Runnable(){
						@Override
						public void run() {
							progressDialog.setMessage(getString(R.string.Pair_Device_not_find));	
							// Timeline: the not-found message appears at 25 s and the dialog
							// closes at 27 s.
							DHandler.postDelayed(dismissrun, 2000);						
							
							// get the wifi state
							WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);	
							if (wifion){
								wifiManager.setWifiEnabled(true);
							}
						}
					};
					dismissrun=new Runnable(){
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					};
					MsgHandler.postDelayed(scanrun, 25000);		// scan timeout
				}
				else{
					// Unpairing commits each key separately. Resetting the address to "----" is
					// what makes the next tap start pairing again.
					Prefs.edit().putString("Pairing_Device_MODEL","---").commit();
					DRFunc.DismissBGBLE();					
					// unpair and possible to pair for other devices
					Prefs.edit().putString("Pairing_Device_Address","----").commit();
					Prefs.edit().putString("Pairing_Device_Version","----").commit();
					// The labels are re-read from Prefs so they show the sentinel just written.
					DeviceID.setText(Prefs.getString("Pairing_Device_Address","----"));
					DeviceVersion.setText(Prefs.getString("Pairing_Device_Version","----"));
					PairButton.setText(getString(R.string.Pair_Device_pair));
				}
			}
		});
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}
	
	// broadcast receiver for BLE	
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// This must match the action added in makeGattUpdateIntentFilter.
			if ("com.gardenia.wristband.pair".equals(action)) {
				
				// The labels are refreshed from Prefs even when no pairing was started from this
				// screen.
				DeviceID.setText(Prefs.getString("Pairing_Device_Address","----"));
				DeviceVersion.setText(Prefs.getString("Pairing_Device_Version","----"));
				PairButton.setText(getString(R.string.Pair_Device_unpair));
				// With no dialog, the tap path never ran and MsgHandler and DHandler are still
				// null. Stopping here avoids using them.
				if (progressDialog == null) return;
				
				// Cancelling both runnables keeps a late timeout from overwriting the paired
				// message or closing the dialog early.
				MsgHandler.removeCallbacks(scanrun); // cancel the timeout function
				DHandler.removeCallbacks(dismissrun);// cancel the thread to protect the activity lost
				progressDialog.setMessage(getString(R.string.Pair_Device_paired));

				// recover the wifi state if necessary
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				if (wifion){
					wifiManager.setWifiEnabled(true);
				}
				
				// close the dialog after a short delay
				FHandler = new Handler();
				FHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						progressDialog.dismiss();					
					}
				}, 2000);
			}
		}
	};
		
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gardenia.wristband.pair");
		return intentFilter;
	}

}
