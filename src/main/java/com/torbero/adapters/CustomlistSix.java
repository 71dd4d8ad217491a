/*
 * Shows each VehicleList entry as a row with its device ID and its creation time. It uses the same
 * row layout and view IDs as the name and time adapter. The vehicle list backs the superclass, so
 * it sets the row count. getView inflates a row only when none is recycled, and caches the row's
 * two text views in a holder kept in the view's tag.
 */
package com.torbero.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torbero.R;
import com.torbero.model.VehicleList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/*
 * Lists vehicles by device ID and creation time.
 */

public class CustomlistSix extends ArrayAdapter<VehicleList> {

    private final Activity context;

    private final ArrayList<VehicleList> vehicleLists;

    public CustomlistSix(Activity context, ArrayList<VehicleList> vehicleList) {

        super(context, R.layout.list_single_five, vehicleList);
        this.context = context;
        this.vehicleLists = vehicleList;
    }

    public class ViewHolder {
        TextView txtTitle;
        TextView dte;
    }

    @SuppressLint("SimpleDateFormat")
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

        // position must be below the list size, because the ArrayList lookup throws otherwise.
        holder.txtTitle.setText(vehicleLists.get(position).deviceID);

        // creationTime holds seconds, so times 1000 converts it to milliseconds, e.g. 3600 becomes
        // 3600000.
        long tym = vehicleLists.get(position).creationTime;

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-8:00"));
        cal.setTimeInMillis(tym * 1000);
        // The long is formatted in the device's default time zone. The spaces pad the date from
        // the time, and hh with aa gives e.g. 02:05 PM.
        String date = DateFormat.format("dd/MM/yyyy                                hh:mm aa",
                tym * 1000).toString();

        holder.dte.setText(date);

        return convertView;
    }

}
