/*
 * Shows each DBData entry as a row with its device ID and its creation time. The entry list backs
 * the superclass, so it sets the row count. getView reuses a recycled row when it gets one and
 * reads that row's cached text views from the tag. Otherwise it inflates a new row and caches its
 * views there.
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
import com.torbero.model.DBData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/*
 * Lists DB entries by device ID and creation time.
 */
public class CustomListTwo extends ArrayAdapter<DBData> {

    private Activity context;
    private ArrayList<DBData> dbDataList;


    public CustomListTwo(Activity context, ArrayList<DBData> dbDatas) {
        super(context, R.layout.list_single_two, dbDatas);
        this.context = context;
        this.dbDataList = dbDatas;
    }

    public class ViewHolder {
        TextView txtTitle;
        TextView date;
    }


  @SuppressLint("SimpleDateFormat")
  public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      LayoutInflater inflater = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      if (convertView == null) {
          holder = new ViewHolder();
          convertView = inflater.inflate(R.layout.list_single_two, null);

          holder.txtTitle = (TextView) convertView.findViewById(R.id.txtdbdata);
          holder.date = (TextView) convertView.findViewById(R.id.date);


          convertView.setTag(holder);
      } else
          holder = (ViewHolder) convertView.getTag();

      holder.txtTitle.setText(dbDataList.get(position).deviceID);
      // creationTime is in seconds, and multiplying by 1000 gives the milliseconds that date
      // formatting expects, e.g. 90 becomes 90000.
      long tym = dbDataList.get(position).creationTime;
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-8:00"));
      cal.setTimeInMillis(tym * 1000);
      // The long is passed rather than the calendar, so DateFormat formats it in the device's
      // default time zone. The run of spaces pushes the 12-hour time away from the date.
      String date = DateFormat.format("dd/MM/yyyy                                hh:mm aa",
              tym * 1000).toString();
      holder.date.setText(date);

      return convertView;
  }
}
