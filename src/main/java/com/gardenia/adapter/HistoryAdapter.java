package com.gardenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the heart-rate history: each shows its map's "HRM_History_Data". In selection mode a
 * row carries a check mark that follows checkedStates, one Boolean per row, all false at first.
 */
public class HistoryAdapter extends ArrayAdapter<HashMap<String, Object>> {

	public ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	private boolean selectionMode;

	public HistoryAdapter(Context context, ArrayList data, boolean selectionMode) {
		super(context, 0, data);
		this.selectionMode = selectionMode;
		for (int i = 0; i < data.size(); i++) {
			checkedStates.add(false);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) LayoutInflater.from(getContext()).inflate(
				selectionMode ? android.R.layout.simple_list_item_multiple_choice
						: android.R.layout.simple_list_item_1, parent, false);
		row.setText((String) getItem(position).get("HRM_History_Data"));
		if (selectionMode) {
			((CheckedTextView) row).setChecked(checkedStates.get(position));
		}
		return row;
	}
}
