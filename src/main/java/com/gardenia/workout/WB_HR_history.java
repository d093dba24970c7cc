/*
 * A screen listing stored heart-rate sessions, which it gets from the application object
 * DataProcess. Tapping the delete area switches into selection mode, where row taps flip check
 * marks. Tapping it again leaves selection mode, deletes the checked sessions by their
 * "HRM_History_Data" value and rebuilds the list. Outside selection mode a row tap opens the
 * detail screen for that session. A "DixWB_Immediate_Data" broadcast also rebuilds the list, and
 * each rebuild builds a new HistoryAdapter.
 */
package com.gardenia.workout;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.adapter.HistoryAdapter;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.cs_button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WB_HR_history extends Activity {
	
	/**
	 * While true, row taps change check marks instead of opening sessions. Every adapter is built
	 * with the current value.
	 */
	boolean selectionMode=false;
	private ImageView connectionIcon;
	private ImageView connectionIcon2;
	private DataProcess dataProcess;
    /**
     * Positions of the checked rows, filled fresh on each deletion.
     */
    private List selectedIds= new ArrayList();

	private SharedPreferences prefs;
	
	private TextView distanceUnitText;
	private ListView historyList;
	private HistoryAdapter adapter;	
	private RelativeLayout deleteLayout;
	private ImageView deleteIcon;
	private TextView deleteText;	
	
    private AdapterView.OnItemClickListener itemClickListener =
    		new HistoryItemClickListener(this);
	
    /**
     * true shows the delete text and hides the icon. false deletes the checked rows first, then
     * restores the icon. Both paths reload, so the new adapter gets the current selectionMode.
     * onCreate reloads before its first call here, so the adapter exists when deleteSelected reads
     * it.
     */
    final void setDeleteMode(boolean selectMode) {
           
           if (selectMode != false) {            
             deleteText.setVisibility(View.VISIBLE);
             deleteIcon.setVisibility(View.INVISIBLE);
           } else {            
                 deleteSelected();                           
                 deleteText.setVisibility(View.GONE);
                 deleteIcon.setVisibility(View.VISIBLE);
           }
           
           reloadHistory();
       
    }
	
    private void deleteSelected() {
            
           // Collects positions before deleting anything. Example: checked states [false, true,
           // true] give [1, 2].
           selectedIds.clear();
           for(int i=0;i<adapter.checkedStates.size();i++){
               if ((Boolean) adapter.checkedStates.get(i)) {
                     selectedIds.add(i);
               }         
           }    
           
           if (selectedIds.size() != 0) {
        	   
                 // Positions refer to the current adapter, which is not replaced until
                 // setDeleteMode reloads after this loop, so each index still finds its row.
                 for (int i=0;i<selectedIds.size(); i++) {
                       
                    
                       HashMap map = (HashMap) adapter.getItem((Integer) selectedIds.get(i));
                       
                       // The row's "HRM_History_Data" string is the key DataProcess deletes by.
                       // The same value is sent to the detail screen as the table name.
                       String hrm_data = (String) map.get("HRM_History_Data");
                       dataProcess.deleteHrmHistory(hrm_data);
                       
                 }
           
           } // end of if (selectedIds.size() != 0) {

    }

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);
  		
		setContentView(R.layout.hrm_history);
				
		// The receiver field is set by its initializer when the object is built, so it is not null
		// here. onDestroy unregisters it.
		registerReceiver(immediateDataReceiver, new IntentFilter("DixWB_Immediate_Data"));
		
        // Retrieved the global variables already stored in DataProcess class
        dataProcess = (DataProcess) getApplicationContext();
        
        prefs = this.getSharedPreferences("WristBand_SDK", Context.MODE_PRIVATE);
        		
		historyList = (ListView) this.findViewById(R.id.HRM_history_list);
		this.connectionIcon = (ImageView)findViewById(R.id.wristband_connection);
		this.connectionIcon2 = (ImageView)findViewById(R.id.wristband_connection_2);
		
		distanceUnitText = (TextView) this.findViewById(R.id.HRM_history_distance_unit);
		// The distance unit comes from the app's own preferences and defaults to metric (km).
		if (getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE).getBoolean("User_Setting_isMetric", true) == true) {
			distanceUnitText.setText(getString(R.string.Chest_main_Lap_Unit_km));
	    } else {
	    	distanceUnitText.setText(getString(R.string.Chest_main_Lap_Unit_mile));
		}
		
		historyList.setOnItemClickListener(itemClickListener);
		
		// Must run before setDeleteMode(false) below, which reads the adapter.
		reloadHistory();
		
	    getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		
		// Force the titlebar title string to be used anywhere
		TextView titlebar_text = (TextView) findViewById(R.id.titlebar_msg); 
	    String titlebar_title = getString(R.string.Scale_wording_history);
	    titlebar_text.setText(titlebar_title);
		
	    this.deleteLayout = (RelativeLayout)findViewById(R.id.hrm_history_delete_layout);	
	    this.deleteText = (TextView)findViewById(R.id.hrm_history_delete_text);	   
     	this.deleteIcon = (ImageView)findViewById(R.id.hrm_history_delete_icon);       
        // Starts outside selection mode, with the icon visible and the text hidden.
        this.setDeleteMode(false);
		this.deleteLayout.setOnClickListener(new DeleteLayoutClickListener(this));
        
	    RelativeLayout titlebar_icon_layout = (RelativeLayout)findViewById(R.id.titlebar_back_layout);
        titlebar_icon_layout.setOnClickListener(new BackLayoutClickListener(this));		
		
		cs_button titlebar_btn = (cs_button)findViewById(R.id.titlebar_back_icon);
		titlebar_btn.setOnClickListener(new BackIconClickListener(this));
		
	}    

	/**
	 * Reads the current list from DataProcess and replaces the adapter. The old adapter and its
	 * check states are dropped.
	 */
	public final void reloadHistory() {
		ArrayList displayHistory = new ArrayList();
		displayHistory = dataProcess.getHrmHistoryList();
        	adapter = new HistoryAdapter(this, displayHistory, selectionMode);
        	historyList.setAdapter(adapter);
	}

    
    @Override
	protected void onDestroy() {
		
    	// Any exception from unregistering is ignored, so super.onDestroy still runs.
    	try{
			this.unregisterReceiver(immediateDataReceiver);
    	}catch(Exception e){
    		
    	}
		
		super.onDestroy();
	}
    

	/**
	 * Created as a field when the object is built, so the same instance is both registered and
	 * unregistered.
	 */
	private final BroadcastReceiver immediateDataReceiver=new HistoryDataReceiver(this);
	
    
    private int[] batteryLowIcons = {R.drawable.icon_white_bg, R.drawable.battery04, R.drawable.battery14, R.drawable.battery24, R.drawable.battery34, R.drawable.battery44};
    private int[] batteryHighIcons = {R.drawable.icon_white_bg, R.drawable.battery05, R.drawable.battery15, R.drawable.battery25, R.drawable.battery35, R.drawable.battery45, R.drawable.battery55};

	@Override
	 protected void onResume() {
	    super.onResume();
	 }

	static final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
		private final WB_HR_history activity;

		HistoryItemClickListener(WB_HR_history activity) {
			this.activity = activity;
		}

		/** In selection mode a tap flips the row's check; otherwise it opens the session. */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HistoryAdapter adapter = activity.adapter;
			if (activity.selectionMode) {
				// Flips the tapped row's check and asks the list to redraw it.
				adapter.checkedStates.set(position, !adapter.checkedStates.get(position));
				adapter.notifyDataSetChanged();
			} else {
				Intent intent = new Intent(activity, WB_HR_history_detail.class);
				// Opens the detail screen for the tapped session. The row's "HRM_History_Data" is
				// passed as "WB_HR_form_Table_Name".
				intent.putExtra("WB_HR_form_Table_Name", (String) adapter.getItem(position).get("HRM_History_Data"));
				activity.startActivity(intent);
			}
		}
	}

	static final class DeleteLayoutClickListener implements View.OnClickListener {
		private final WB_HR_history activity;

		DeleteLayoutClickListener(WB_HR_history activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Flips the mode first, so leaving selection mode calls setDeleteMode(false), which
			// deletes the checked rows.
			activity.selectionMode = !activity.selectionMode;
			activity.setDeleteMode(activity.selectionMode);
		}
	}

	static final class BackLayoutClickListener implements View.OnClickListener {
		private final WB_HR_history activity;

		BackLayoutClickListener(WB_HR_history activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class BackIconClickListener implements View.OnClickListener {
		private final WB_HR_history activity;

		BackIconClickListener(WB_HR_history activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	/** New session data from the band: the list is read again. */
	static final class HistoryDataReceiver extends BroadcastReceiver {
		private final WB_HR_history activity;

		HistoryDataReceiver(WB_HR_history activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the list on every matching broadcast, dropping any check marks made so far.
			activity.reloadHistory();
		}
	}
}
