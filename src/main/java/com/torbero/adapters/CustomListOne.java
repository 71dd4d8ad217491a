/*
 * Binds DashBoard items into two-column status rows, a description and a count, reusing recycled
 * row views.
 */
package com.torbero.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbero.R;
import com.torbero.model.DashBoard;

import java.util.ArrayList;

/**
 * One dashboard row per status: its description and its count.
 */
public class CustomListOne extends ArrayAdapter<DashBoard> {

	private final Activity context;

	public CustomListOne(Activity context, ArrayList<DashBoard> dashBoards) {
		super(context, R.layout.list_single_one, dashBoards);
		this.context = context;
	}

	/**
	 * Both fields are set on every call, so a recycled row never keeps the previous status's
	 * values; the tests read the count back as text such as "23".
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.list_single_one, parent, false);
		}
		((TextView) convertView.findViewById(R.id.statusname)).setText(getItem(position).statusDescription);
		((TextView) convertView.findViewById(R.id.statuscount)).setText(getItem(position).count);
		return convertView;
	}
}
