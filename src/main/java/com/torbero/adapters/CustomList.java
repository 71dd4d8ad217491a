/*
 * Turns parallel arrays of names and drawable IDs into icon-and-label menu rows, reusing a
 * recycled row view when one is passed and inflating list_single otherwise.
 */
package com.torbero.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbero.R;

/**
 * The slide-in menu: one row per screen name, with the icon at the same index.
 */
public class CustomList extends ArrayAdapter<String> {

	private final Activity context;
	/**
	 * Drawable resource IDs read by position, so the array must be at least as long as the names
	 * or getView throws ArrayIndexOutOfBoundsException.
	 */
	private final Integer[] images;

	public CustomList(Activity context, String[] names, Integer[] images) {
		super(context, R.layout.list_single, names);
		this.context = context;
		this.images = images;
	}

	/**
	 * Both the text and the icon are set on each call, because a recycled view still shows the row
	 * it held before.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.list_single, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt)).setText(getItem(position));
		((ImageView) convertView.findViewById(R.id.img)).setImageResource(images[position]);
		return convertView;
	}
}
