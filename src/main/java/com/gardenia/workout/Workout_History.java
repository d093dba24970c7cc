/*
 * Lists saved workouts held by the application-wide DataProcess object. Tapping a row opens
 * Workout_Summary for that row's position. A long press vibrates, asks for confirmation and then
 * deletes the history entry at that position. The list is rebuilt on every resume and after each
 * delete. List positions are passed straight to DataProcess as history indexes, so the adapter
 * order must match DataProcess's order.
 */
package com.gardenia.workout;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormeno.smartband.R;
import com.gardenia.main.DataProcess;
import com.gardenia.ulity.WorkoutList_Adapter;
import com.gardenia.ulity.cs_button;

import java.util.ArrayList;
import java.util.HashMap;

public class Workout_History extends Activity {
	private ListView HistoryList;
	private DataProcess DRFunc;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 	
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// InitComp must run first, because it sets the content view and the DRFunc field that
		// onResume's LoadList depends on.
		InitComp();		
		InitActionBar();
	}

	private void InitActionBar(){
		// setDisplayOptions(int) replaces all display options with just the custom-view flag. The
		// home-as-up flag set in onCreate does not stay on.
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		((TextView) findViewById(R.id.titlebar_msg)).setText(R.string.menu_setting); 
		RelativeLayout BackAction = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		// Both the back area and its icon finish the screen in the same way as the system back
		// key.
		BackAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		cs_button BackAction_icon = (cs_button) findViewById(R.id.titlebar_back_icon);
		BackAction_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// This runs on each resume, so the list is fresh when the user returns from a summary.
		LoadList();
		super.onResume();
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, the home/up item included, goes back, and returning true consumes the
		// selection.
		switch (item.getItemId()) {
		default:
			onBackPressed();
			break;
		}
		return true;
	}
	
	private void LoadList(){
		ArrayList<HashMap<String, Object>> List;
		List = DRFunc.getHistory();
		// A new adapter is built on each load from the freshly fetched list, and the listeners are
		// attached again.
		WorkoutList_Adapter ListAdapter = new WorkoutList_Adapter(this, 0, List);		
		HistoryList.setAdapter(ListAdapter);
		HistoryList.setOnItemClickListener(listlistener);
		HistoryList.setOnItemLongClickListener(deletelistener);
	}
	
	private void InitComp() {
		setContentView(R.layout.history_summary);
		HistoryList = (ListView) findViewById(R.id.workout_history_list);
		DRFunc = (DataProcess) getApplicationContext();
		// History is prepared here once, before the first getHistory call in onResume.
		DRFunc.HistoryListSet();
	}
	
	private AdapterView.OnItemClickListener listlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent Workout = new Intent(Workout_History.this, Workout_Summary.class);
			// Workout_Summary reads this position back as its history index under the same key.
			Workout.putExtra("Workout_Number", position);
			startActivity(Workout);
		}
	};

	/**
	 * The anonymous listener stores the pressed row's position and date label between the long
	 * press and the dialog's YES callback. Each long press overwrites both.
	 */
	private AdapterView.OnItemLongClickListener deletelistener = new AdapterView.OnItemLongClickListener() {
		int sel_worktout = 0;
		String Date = "";

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			String TempDate = parent.getItemAtPosition(position).toString();
			Log.d("DebugMessage", TempDate);
			// date and time are read from the item's map
			Date = ((HashMap<?, ?>) parent.getItemAtPosition(position)).get("History_Search_Date") + "  " + ((HashMap<?, ?>) parent.getItemAtPosition(position)).get("History_Time");
			sel_worktout = position;
			Dialog();
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}

		private void Dialog() {
			((Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE)).vibrate(50);
			AlertDialog.Builder dialogAlert = new AlertDialog.Builder(Workout_History.this);
			dialogAlert.setTitle(getString(R.string.History_Delete) + " " + Date + "?");
			dialogAlert.setPositiveButton(getString(R.string.Selection_YES), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The entry is deleted by the stored position. LoadList then rebuilds the
					// adapter so positions line up with the data again.
					DRFunc.deleteOneHistory(sel_worktout);
					LoadList();
				}
			});
			dialogAlert.setNegativeButton(getString(R.string.Selection_NO), new DialogInterface.OnClickListener() {
				// Tapping NO only dismisses the dialog and leaves the history unchanged.
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialogAlert.show();
		}
	};
}
