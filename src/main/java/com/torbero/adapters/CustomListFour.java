package com.torbero.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbero.R;
import com.torbero.model.GeoZone;

import java.util.ArrayList;

/**
 * One row per geozone, showing its display name.
 */
public class CustomListFour extends ArrayAdapter<GeoZone> {

	private final Activity context;

	public CustomListFour(Activity context, ArrayList<GeoZone> geoZones) {
		super(context, R.layout.list_single_four, geoZones);
		this.context = context;
	}

	/**
	 * Shows the zone list as single-text rows, inflating list_single_four only when no recycled
	 * view is offered. The name is rewritten on every call, since convertView may be a row that
	 * showed another zone.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.list_single_four, parent, false);
		}
		((TextView) convertView.findViewById(R.id.geoname)).setText(getItem(position).geoDisplayName);
		return convertView;
	}
}
