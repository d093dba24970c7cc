/*
 * Shows the settings about screen under a custom action bar whose back controls finish the
 * activity. When the application's DataProcess reports debug mode, a hidden text box is revealed.
 * A Timer thread then copies the scan list into a shared field every 2.5 seconds and posts a
 * message whose handler, on the main thread, rewrites the box. onDestroy stops the timer and drops
 * queued messages so no update reaches a destroyed screen.
 */
package com.gardenia.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_button;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Setting_About extends Activity {

	private TextView TextBox;
	
	private Timer UpdateTimer;

	private DataProcess DRFunc;
	
	private ArrayList<String> ScanString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		InitActionBar();
		setContentView(R.layout.setting_about);
	
		// ***** Variable Setting ***** //
		DRFunc = (DataProcess) getApplicationContext();
		
				
		if (DRFunc.getDebug())
		{
			InitDebugBox();
			
		}
	}

	
	private void InitDebugBox()
	{
		TextBox = (TextView) findViewById(R.id.tv_wristband_status);
		TextBox.setVisibility(View.VISIBLE);
		TextBox.setMovementMethod(new ScrollingMovementMethod());
		TextBox.setText("Debug Message Box");	
		
		// Poll the scan list every 2.5 s and hand it to the UI thread
		UpdateTimer = new Timer();
		// A delay of 0 runs the first poll at once; the run itself executes on the timer's own
		// thread, so it must not touch views.
		UpdateTimer.schedule(new TimerTask() {
			public void run()
			{
				 
				ScanString = DRFunc.getScanList();
				
				Message message = new Message();
				message.what = 0;
				ScanList_msgHandler.sendMessage(message);	 
			}
        },0, 2500);
		
		
	}
	

	
	private void InitActionBar()
	{
			getActionBar().setDisplayOptions(getActionBar().DISPLAY_SHOW_CUSTOM);
			getActionBar().setDisplayShowCustomEnabled(true);
			getActionBar().setCustomView(R.layout.custom_titlebar);
				
			getActionBar().setDisplayShowTitleEnabled(false); // Hide default Action Bar
			getActionBar().setDisplayShowCustomEnabled(true);		
			
			final TextView tvSwitchPage = (TextView) findViewById(R.id.titlebar_msg);		
			tvSwitchPage.setText(R.string.menu_setting);		
			
			
			RelativeLayout LeftBack = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
			LeftBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {				
				
					onBackPressed();
				}
			});
			
			cs_button LeftBack_icon = (cs_button) findViewById(R.id.titlebar_back_icon);
			LeftBack_icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();					
				}
			});			
		
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any action bar item, including Home/Up, goes back
		onBackPressed();
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// The timer exists only when debug mode started it.
		if (UpdateTimer != null)
		{
			UpdateTimer.cancel();
			UpdateTimer = null;
		}
		ScanList_msgHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	
	/**
	 * Created during construction, so it binds to the main thread's looper and may update the text
	 * box.
	 */
	Handler ScanList_msgHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				
				TextBox.setText("Scanning Device List");
				// Each entry is prepended, so the list appears reversed above the header: entries
				// A, B give B, A, then Scanning Device List.
				for(String SList : ScanString)
					TextBox.setText(SList + "\n" + TextBox.getText());
				break;
			}
			super.handleMessage(msg);
		}
	};	
			
}
