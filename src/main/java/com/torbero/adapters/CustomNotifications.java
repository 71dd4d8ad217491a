/*
 * Shows each Notification as a row with its status description, its date and time, and its device
 * ID. The notification list backs the superclass, so it sets the row count. Each new row view is
 * inflated once, and its three text views are cached in a holder kept in the view's tag. The
 * stored time is a string of Unix seconds, which getView parses and formats as a date with a
 * 12-hour time.
 */
package com.torbero.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbero.R;
import com.torbero.model.Notification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CustomNotifications extends ArrayAdapter<Notification> {

    private final Activity context;
    private final ArrayList<Notification> notifications;
    SQLiteDatabase db;

    public CustomNotifications(Activity context, ArrayList<Notification> notification) {

        super(context, R.layout.listnotification, notification);
        this.context = context;
        this.notifications = notification;

    }

    public class ViewHolder {
        TextView txtTitle;
        TextView date;
        TextView device;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listnotification,
                    null);

            holder.txtTitle = (TextView) convertView
                    .findViewById(R.id.notifyadapter);
            holder.date = (TextView) convertView.findViewById(R.id.timedate);
            holder.device = (TextView) convertView.findViewById(R.id.device);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Any exception while setting the description is caught and dropped, so the row still gets
        // its date and device.
        try {
            holder.txtTitle.setText(notifications.get(position).statusDescription);
        } catch (Exception e) {

        }

        // The datetime string must parse as a long. Unlike the description step, a parse failure
        // here is not caught and leaves getView.
        String pos1 = notifications.get(position).datetime;
        long tym = Long.parseLong(pos1);

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(tym * 1000);
        // One tab separates date and time, a 12-hour time with AM or PM, e.g. 02:05 PM.
        String datetym = DateFormat.format("dd/MM/yyyy\thh:mm aa", cal)
                .toString();

        holder.date.setText(datetym);
        holder.device.setText(notifications.get(position).deviceID);

        return convertView;
    }
}
