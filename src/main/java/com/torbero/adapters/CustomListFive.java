/*
 * Binds two parallel string lists to list rows, each row showing a name and a time. The time is
 * stored as a string of Unix seconds and shown as a day, month, year and 12-hour time. The name
 * list backs the superclass, so it sets the row count, and the time list must hold at least as
 * many entries. Each new row view is inflated once and its text views are cached in a holder in
 * the view's tag.
 */
package com.torbero.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbero.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CustomListFive extends ArrayAdapter<String> {

	private final Activity context;
	private final ArrayList<String> tym;
	private final ArrayList<String> nme;

	public CustomListFive(Activity context, ArrayList<String> ctime,
			ArrayList<String> lname) {

		super(context, R.layout.list_single_five, lname);
		this.context = context;
		this.tym = ctime;
		this.nme = lname;

	}

	public class ViewHolder {
		TextView txtTitle;
		TextView dte;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_single_five,
					null);

			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.listtext);

			holder.dte = (TextView) convertView.findViewById(R.id.datelist);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.txtTitle.setText(nme.get(position));

		// The time string must parse as a long, so null or non-digit text throws
		// NumberFormatException out of getView.
		String pos1 = tym.get(position);
		long tym = Long.parseLong(pos1);

		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		// Seconds times 1000 gives milliseconds, e.g. 90 becomes 90000.
		cal.setTimeInMillis(tym * 1000);
		// Four tabs separate date from time, a 12-hour time with AM or PM, e.g. 02:05 PM.
		String date = DateFormat.format("dd/MM/yyyy\t\t\t\thh:mm aa",
				cal).toString();
		holder.dte.setText(date);

		return convertView;
	}
}
