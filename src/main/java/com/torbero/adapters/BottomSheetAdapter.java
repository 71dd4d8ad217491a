/*
 * Fills a list with server base names and ticks each row by the flag at the same position in a
 * second list. getView reuses the row view it is handed and inflates bottom_sheet_item only when
 * none is given.
 */
package com.torbero.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.torbero.R;

import java.util.ArrayList;

/**
 * One row per server base, checked where selected holds true at the same index.
 */
public class BottomSheetAdapter extends ArrayAdapter<String> {

	private final Activity context;
	/**
	 * Kept as the caller's own list, so flags the caller changes show on the next getView; it must
	 * hold a flag for every name, or getView throws IndexOutOfBoundsException.
	 */
	private final ArrayList<Boolean> selected;

	public BottomSheetAdapter(Activity context, ArrayList<String> names, ArrayList<Boolean> selected) {
		super(context, R.layout.bottom_sheet_item, names);
		this.context = context;
		this.selected = selected;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.bottom_sheet_item, parent, false);
		}
		CheckedTextView name = (CheckedTextView) convertView.findViewById(R.id.basename);
		name.setText(getItem(position));
		// Set on every call, since a recycled view may still carry the tick of the row it showed
		// before.
		name.setChecked(selected.get(position));
		return convertView;
	}
}
