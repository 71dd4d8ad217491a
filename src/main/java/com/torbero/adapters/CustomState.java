/*
 * Lists a vehicle's feature states from a map keyed by feature name. Each row shows the display
 * name, the matching on or off text and a toggle. Row positions index into an array of the map's
 * keys taken once in the constructor, so getCount and getItem line up only while the map keeps the
 * same keys. Tapping a toggle flips the State value in the map at once and posts it to the server.
 * featuresApi undoes the flip and redraws the list when the request fails or the reply lacks a
 * success value of "1".
 */
package com.torbero.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torbero.R;
import com.torbero.VAPICalls;
import com.torbero.activity.VehicleDetailsActivity;
import com.torbero.model.State;

import java.util.HashMap;

import org.json.JSONObject;

public class CustomState extends BaseAdapter {

    private final Context context;
    private final HashMap<String, State> stateHashMap;
    private String[] mKeys;

    public CustomState(Context context,
                       HashMap<String, State> hashMap) {
        this.context = context;
        stateHashMap = hashMap;
        // HashMap key order is unsorted, so rows appear in whatever order this snapshot holds.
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
        TextView textOnOff;
        ToggleButton toggleButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_state, null);

            holder.txtTitle = (TextView) convertView.findViewById(R.id.textTitle);
            holder.textOnOff = (TextView) convertView.findViewById(R.id.textOnOFf);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggleButton);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final State state = (State) getItem(position);
        holder.txtTitle.setText(state.displayName);

        // A recycled row still carries the listener of its previous position
        holder.toggleButton.setOnCheckedChangeListener(null);

        // isNegativeTriggered inverts the raw value: without it "1" shows the on text and a
        // checked toggle, and with it "0" does. A value other than "0" or "1" matches no branch,
        // so a recycled row keeps the text and check it showed before.
        if (!state.isNegativeTriggered && state.state.equalsIgnoreCase("0")) {
            holder.textOnOff.setText(state.offText);
            holder.toggleButton.setChecked(false);
        } else if (!state.isNegativeTriggered && state.state.equalsIgnoreCase("1")) {
            holder.textOnOff.setText(state.onText);
            holder.toggleButton.setChecked(true);
        } else if (state.isNegativeTriggered && state.state.equalsIgnoreCase("0")) {
            holder.textOnOff.setText(state.onText);
            holder.toggleButton.setChecked(true);
        } else if (state.isNegativeTriggered && state.state.equalsIgnoreCase("1")) {
            holder.textOnOff.setText(state.offText);
            holder.toggleButton.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the check while binding sends no
        // command.
        holder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model is flipped before the request and flipped back if the command fails or
                // is refused. Anything other than "0" becomes "0".
                Log.v("state cliked ", ((State) getItem(position)).displayName);
                if (((State) getItem(position)).state.equalsIgnoreCase("0")) {
                    ((State) getItem(position)).state = "1";
                    featuresApi(position, ((State) getItem(position)).state, mKeys[position]);
                } else {
                    ((State) getItem(position)).state = "0";
                    featuresApi(position, ((State) getItem(position)).state, mKeys[position]);
                }
            }
        });

        return convertView;
    }

    private void featuresApi(final int position, final String state, String title) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HashMap<String, String> parameters = new HashMap<>();

        // The body names the device, the feature by its map key and the new raw state. For
        // example, state is "1" when a row that held "0" was toggled.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceID", VehicleDetailsActivity.did);
            jsonObject.put("feature", title);
            jsonObject.put("state", state);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The device ID and token are read from static fields when the request is built, so they
        // are whatever that screen last stored.
        String url = VAPICalls.rootURL + "api/v1/command/feature/" + VehicleDetailsActivity.tkn;
        VAPICalls.POSTRAWDATA(url, headers, parameters, jsonObject.toString(), new VAPICalls.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                Log.v("Response ", result);
                try {
                    // Only a success field equal to "1", ignoring case, keeps the new state. A
                    // reply that is not JSON, or has no success field, throws, is logged and falls
                    // through to onFail like a refusal.
                    if (new JSONObject(result).getString("success").equalsIgnoreCase("1")) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onFail(result);
            }

            @Override
            public void onFail(String result) {
                Log.v("Response ", result);
                // The device kept its state, so the row shows it again
                ((State) getItem(position)).state = state.equals("1") ? "0" : "1";
                notifyDataSetChanged();
            }
        });
    }
}
