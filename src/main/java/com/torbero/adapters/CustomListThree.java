/*
 * Binds Vehicle items into two-column rows, device ID and description, inflating list_single_three
 * only when no recycled view is passed.
 */
package com.torbero.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbero.R;
import com.torbero.model.Vehicle;

import java.util.ArrayList;

/**
 * One row per vehicle: its device ID and its description.
 */
public class CustomListThree extends ArrayAdapter<Vehicle> {

	private final Activity context;

	public CustomListThree(Activity context, ArrayList<Vehicle> vehicles) {
		super(context, R.layout.list_single_three, vehicles);
		this.context = context;
	}

	/**
	 * Both texts are set on each call, so a reused row does not keep the previous vehicle's ID.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.list_single_three, parent, false);
		}
		((TextView) convertView.findViewById(R.id.vehicleid)).setText(getItem(position).deviceID);
		((TextView) convertView.findViewById(R.id.vehicledesc)).setText(getItem(position).deviceDescription);
		return convertView;
	}
}
