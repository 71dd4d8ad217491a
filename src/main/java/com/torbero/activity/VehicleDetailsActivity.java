/*
 * Shows one tracked vehicle on a Google map, together with a list of its device metadata fetched
 * from the server and an optional panel of state entries. onCreate reads the position, speed,
 * timestamp, pin style and state map from the launching Intent and requests the map, and
 * onMapReady then calls Maps to draw the marker. If a saved token exists and the device is online,
 * vehicleList issues a GET and fills vehicleLists. Tapping a metadata row overwrites latit/llong
 * and redraws the marker, so the list, the map and the geocoder thread all share those two fields.
 * Two slide buttons switch between the map/info views and a navigation menu.
 */
package com.torbero.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torbero.R;
import com.torbero.VAPICalls;
import com.torbero.adapters.CustomList;
import com.torbero.adapters.CustomState;
import com.torbero.adapters.CustomStateOne;
import com.torbero.adapters.CustomlistSix;
import com.torbero.model.State;
import com.torbero.model.VehicleList;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleDetailsActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Current marker coordinates: seeded from the Intent, replaced when a metadata row is tapped,
     * and read by Maps and the geocoder thread.
     */
    double latit, llong;
    private GoogleMap googleMap;
    /**
     * Static, so every instance of this activity shares these values and they stay set after it
     * finishes; tkn comes from shared preferences and did from the Intent.
     */
    public static String tkn, did;
    SupportMapFragment mapFragment;
    String nme;
    TextView address;
    /**
     * Optional extra text; null, empty or the literal "null" mean no "Additional:" line in the
     * snippet.
     */
    String pinDisplay;
    /**
     * pinColor carries no leading '#' because Maps adds one; an empty string selects the default
     * red marker instead of a custom icon.
     */
    String pinColor, pinTag;
    float speed;
    /**
     * Seconds since the epoch; Maps multiplies by 1000 before formatting.
     */
    long lastUpdateTime;
    Button back, slide, slide1;
    RelativeLayout rel, info, disp, maps;
    /**
     * Stays null until the metadata request succeeds; row positions in vehicleslist index into it.
     */
    ArrayList<VehicleList> vehicleLists;
    ListView vehicleslist, list, listState, listState1;
    HashMap<String, State> stateHashMap;
    /**
     * sliderlist and images are parallel arrays: index i of each gives the label and icon of menu
     * row i, and the menu click switch uses the same order.
     */
    String[] sliderlist = {"Dashboard", "My Vehicles", "Map", "Geozones", "Notifications", "Settings"};
    Integer[] images = {R.drawable.dash, R.drawable.vehicles, R.drawable.map, R.drawable.geo, R.drawable.notify, R.drawable.settings};
    /**
     * Toggle for the details panel: 0 hidden, 1 shown.
     */
    int detailsShown = 0;
    TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicledetails);
        back = (Button) findViewById(R.id.backveh);
        slide = (Button) findViewById(R.id.slidervehdetails);
        slide1 = (Button) findViewById(R.id.Slidervehicle);
        info = (RelativeLayout) findViewById(R.id.informvehicle);
        disp = (RelativeLayout) findViewById(R.id.displayvehicle);
        rel = (RelativeLayout) findViewById(R.id.relveh);
        tv=(TextView)findViewById(R.id.vehiclename);
        maps = (RelativeLayout) findViewById(R.id.mapsvehicle);
        address = (TextView) findViewById(R.id.addressinformveh);
        vehicleslist = (ListView) findViewById(R.id.vehiclelistdata);
        list = (ListView) findViewById(R.id.listvehicledetails);
        listState = (ListView) findViewById(R.id.listState);
        listState1 = (ListView) findViewById(R.id.listState1);
        stateHashMap = new HashMap<>();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapvehicledetails);
        // The map arrives later through onMapReady, which draws the first marker from the fields
        // read below.
        mapFragment.getMapAsync(this);
        nme = getIntent().getStringExtra("INFname1");
        did = getIntent().getStringExtra("Deviceid");
        pinDisplay = getIntent().getStringExtra("PinDisplay");
        pinColor = getIntent().getStringExtra("PinColor");
        // Missing extras default to 0, so a launch without coordinates puts the marker at 0,0.
        latit = getIntent().getDoubleExtra("Latitude1", 0);
        llong = getIntent().getDoubleExtra("Logitude1", 0);
        speed = getIntent().getFloatExtra("deviceSpeed", 0);
        lastUpdateTime = getIntent().getLongExtra("deviceTime", 0);
        // Replaces the empty map created above; the same map feeds both state adapters.
        stateHashMap = (HashMap<String, State>) getIntent().getSerializableExtra("stateData");
        pinTag = getIntent().getStringExtra("pinTag");
        tv.setText(nme);

        // With no state entries the details panel and the second state list are hidden.
        if (stateHashMap.size() > 0) {
                CustomState stateAdapter = new CustomState(this, stateHashMap);
                listState.setAdapter(stateAdapter);
                CustomStateOne adapter = new CustomStateOne(this, stateHashMap);
                listState1.setAdapter(adapter);
        } else {
            disp.setVisibility(View.GONE);
            listState1.setVisibility(View.GONE);
        }

        tkn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", null);
        // Without a stored token the user goes to MainActivity and this screen ends; the return
        // skips the request and all listeners below.
        if (tkn == null) {
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
            return;
        }
        // Offline, no request is made, vehicleLists stays null and the metadata list stays empty.
        if (VAPICalls.isOnline(getApplicationContext())) {
            // For did "42" the path reads ".../devicemetadata/42/0/0/" followed by the token.
            String url1 = VAPICalls.rootURL + "api/v1/eventdata/devicemetadata/" + did + "/0/0/" + tkn;
            vehicleList(url1);

        }
        vehicleslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after vehicleList has filled vehicleLists, so position is a
                // valid index into it.
                latit = vehicleLists.get(position).latitude;
                llong = vehicleLists.get(position).longitude;
                // Clearing removes the old marker before Maps adds one at the newly chosen
                // coordinates.
                googleMap.clear();
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        googleMap = map;
                        googleMap.getUiSettings().setMapToolbarEnabled(false);
                        Maps();
                    }
                });
            }
        });

        // Keep the parent from intercepting scroll gestures while the list is touched
        vehicleslist.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The action is not masked, so only single-pointer down and up events match these
                // cases.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Forwarding the event keeps scrolling and row clicks working; returning true
                // marks the event consumed.
                v.onTouchEvent(event);
                return true;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The geocoder may look the address up over the network, so it runs off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    // Reads latit/llong when the thread runs, normally the Intent values; later
                    // row taps do not refresh the address.
                    List<Address> addresses = geocoder.getFromLocation(latit, llong, 1);
                    StringBuilder sb = new StringBuilder();
                    // An empty result leaves the builder empty, so the label reads only "Location
                    // ".
                    if (addresses.size() > 0) {
                        Address address = addresses.get(0);

                        // An admin area of "Bavaria" and country "Germany" give "Location
                        // Bavaria,Germany".
                        sb.append(address.getAdminArea()).append(",");
                        sb.append(address.getCountryName());
                    }
                    final String addressString = sb.toString();
                    // Views may only be changed on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            address.setText("Location "+addressString);
                        }
                    });
                } catch (IOException e) {
                    // On failure the label keeps the text it already had.
                    e.printStackTrace();
                }
            }
        }).start();
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel toggles only while MyVehiclesActivity.hasUpdateDevice is true;
                // otherwise taps here do nothing.
                if(MyVehiclesActivity.hasUpdateDevice) {
                    if (detailsShown == 0) {
                        disp.setVisibility(View.VISIBLE);
                        detailsShown = 1;
                    } else {
                        detailsShown = 0;
                        disp.setVisibility(View.GONE);
                    }
                }
            }
        });

        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing rel hides the map and info views and closes the details panel; slide1
                // below restores the map and info.
                disp.setVisibility(View.GONE);
                maps.setVisibility(View.INVISIBLE);
                info.setVisibility(View.INVISIBLE);
                rel.setVisibility(View.VISIBLE);

            }
        });
        slide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maps.setVisibility(View.VISIBLE);
                info.setVisibility(View.VISIBLE);
                rel.setVisibility(View.INVISIBLE);
                disp.setVisibility(View.GONE);

            }
        });

        try {
            // Builds the menu rows from the parallel sliderlist and images arrays.
            CustomList adapter = new CustomList(VehicleDetailsActivity.this, sliderlist, images);
            list.setCacheColorHint(Color.TRANSPARENT);
            list.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Only the dashboard entry passes an extra (1 under "DashboardActivity");
                        // the other entries start their screen with none.
                        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                        intent.putExtra("DashboardActivity",1);
                        startActivity(intent);
                        break;
                    case 1:
                        startActivity(new Intent(getApplicationContext(), MyVehiclesActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getApplicationContext(), MapsActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getApplicationContext(), GeoZonesActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getApplicationContext(), PushNotifications.class));
                        break;
                    case 5:
                        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                        break;

                }
            }
        });
    }


    /**
     * Shows a blocking loading dialog, GETs the URL, and on success parses the "metadata" array
     * into VehicleList objects for the list adapter.
     */
    private void vehicleList(String url) {
        final Dialog dia = new Dialog(this);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(R.layout.loading);
        dia.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dia.setCanceledOnTouchOutside(false);
        // Neither touch nor back can cancel it, so the dialog stays up until one of the callbacks
        // dismisses it.
        dia.setCancelable(false);
        dia.onBackPressed();
        dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dia.show();

        HashMap<String, String> headers = new HashMap<String, String>();
        HashMap<String, String> params = new HashMap<String, String>();
        // Header and parameter maps are empty; the device id and token travel in the URL path.
        VAPICalls.GET(url, headers, params, new VAPICalls.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissed first so the dialog closes whatever the parse result.
                dia.dismiss();
                Log.v("onSuccess result", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only "success" equal to "1" in any case fills the list; a missing key throws
                    // and is caught below.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("metadata");
                        // A new list each time keeps row positions in step with the new adapter.
                        vehicleLists = new ArrayList<VehicleList>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            VehicleList vehicleList = new VehicleList(jsonArray.getJSONObject(i));
                            vehicleLists.add(vehicleList);
                        }
                        try {
                            CustomlistSix adapter = new CustomlistSix(VehicleDetailsActivity.this, vehicleLists);
                            vehicleslist.setCacheColorHint(Color.TRANSPARENT);
                            vehicleslist.setAdapter(adapter);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the list keeps whatever adapter it had.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                // On failure the dialog closes and the message is logged; nothing else changes.
                dia.dismiss();
                Log.v("onFail result", result);
            }
        });
    }


    /**
     * Draws one marker at latit/llong, moves the camera there and installs an info window that
     * shows the title and snippet; googleMap must already be set.
     */
    public void Maps() {
        MarkerOptions marker = new MarkerOptions().position(new LatLng(latit, llong));
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-8:00"));
        cal.setTimeInMillis(lastUpdateTime * 1000L);
        // lastUpdateTime is in seconds: 1000 becomes 1,000,000 ms before formatting as
        // day/month/year with 24-hour time.
        String date = DateFormat.format("dd/MM/yyyy HH:mm:ss", (lastUpdateTime * 1000L)).toString();

        marker.title("Name: " + nme + "\nLast Update:" + date);

        String additional;
        if (pinDisplay == null || pinDisplay.equalsIgnoreCase("null") || pinDisplay.length() == 0) {
            additional = "";
        } else {
            additional = "Additional: " + pinDisplay;
        }

        // A latitude of 12.3456789 formats as "12.34568" with at most five decimals, and a speed
        // of 5.5 as "5.5".
        marker.snippet("Last GPS Update:" + date + "\nGPS: " + new DecimalFormat("##.#####").format(latit) + "/" + new DecimalFormat("##.#####").format(llong) + "\nSpeed: " + new DecimalFormat("##.##").format(speed) + " km/h\n" + additional);

        // A non-empty colour builds a custom bitmap from "#" plus the colour and the pin tag.
        if (pinColor.length() > 0) {
            Bitmap iconDrawable = VAPICalls.customMarker(this, "#" + pinColor, pinTag);
            marker.icon(BitmapDescriptorFactory.fromBitmap(iconDrawable));
        } else {
            marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        }

        this.googleMap.addMarker(marker);
        // Zoom 16 is street level; the camera animates rather than jumps.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latit, llong)).zoom(16).build();
        this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // Returning null from getInfoWindow keeps the default frame while getInfoContents supplies
        // the body, so every newline-separated line of the title and snippet shows.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // A new layout is built on each call: two bold black TextViews stacked vertically.
                LinearLayout info = new LinearLayout(getApplicationContext());
                info.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(getApplicationContext());
                title.setTextColor(Color.BLACK);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());

                TextView snippet = new TextView(getApplicationContext());
                snippet.setTextColor(Color.BLACK);
                snippet.setTypeface(null, Typeface.BOLD);
                snippet.setText(marker.getSnippet());

                info.addView(title);
                info.addView(snippet);

                return info;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always ends this activity.
        finish();
        super.onBackPressed();
    }

    /**
     * Shows a cancelable confirmation dialog whose Ok button simply cancels it.
     */
    public void showAlert() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Sent Command Successfully");
        builder1.setMessage("The command was sent successfully. It might take a minute to take affect.");
        builder1.setCancelable(true);

        builder1.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        AlertDialog alert12 = builder1.create();
        alert12.show();
    }

    /**
     * First map delivery: stores the map, turns off the map toolbar that appears when a marker is
     * tapped, and draws the marker.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        Maps();
    }

}
