/*
 * Shows feature states from a map keyed by feature name as read-only rows, each with its display
 * name and a bullet image for its effective state. Positions index into a key array taken once in
 * the constructor, so rows follow that snapshot's order, and the count matches only while the map
 * keeps the same keys. There is no toggle or network call, so the adapter only reflects the values
 * it is given.
 */
package com.torbero.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbero.R;
import com.torbero.model.State;

import java.util.HashMap;

public class CustomStateOne extends BaseAdapter {

    private final Context context;
    private final HashMap<String, State> stateHashMap;
    private String[] mKeys;

    public CustomStateOne(Context context,
                          HashMap<String, State> hashMap) {
        this.context = context;
        stateHashMap = hashMap;
        mKeys = stateHashMap.keySet().toArray(new String[stateHashMap.size()]);
    }

    @Override
    public int getCount() {
        return stateHashMap.size();
    }

    @Override
    public Object getItem(int i) {
        return stateHashMap.get(mKeys[i]);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class ViewHolder {
        TextView txtTitle;
        ImageView imageView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_state1, null);

            holder.txtTitle = (TextView) convertView.findViewById(R.id.textTitle);
            holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final State state = (State) getItem(position);
        holder.txtTitle.setText(state.displayName);

        // The effective state is the raw value, inverted when isNegativeTriggered is set. bullet1
        // marks raw "1" without inversion or raw "0" with it, and bullet marks the other two
        // cases. Any other value leaves a recycled row's previous image in place.
        if (!state.isNegativeTriggered && state.state.equalsIgnoreCase("0")) {
            holder.imageView.setImageResource(R.drawable.bullet);
        } else if (!state.isNegativeTriggered && state.state.equalsIgnoreCase("1")) {
            holder.imageView.setImageResource(R.drawable.bullet1);
        } else if (state.isNegativeTriggered && state.state.equalsIgnoreCase("0")) {
            holder.imageView.setImageResource(R.drawable.bullet1);
        } else if (state.isNegativeTriggered && state.state.equalsIgnoreCase("1")) {
            holder.imageView.setImageResource(R.drawable.bullet);
        }

        return convertView;
    }

}
