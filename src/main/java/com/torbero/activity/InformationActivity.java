/*
 * Shows one device's details, taken from the static dbData: its ID and address, a one-row list of
 * creation time and heading, a map marker with last update, GPS and speed, and state lists loaded
 * from the server. onCreate needs dbData to be set and a "token" preference to exist. Without
 * dbData the screen closes; without a token it opens MainActivity and closes. When online,
 * controlsData fetches device metadata and turns its "state" object into stateHashMap, which feeds
 * two state lists. The marker is drawn later, once the map is ready, and two slider buttons swap
 * the main content for a menu list that opens other screens.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.torbero.adapters.CustomListFive;
import com.torbero.adapters.CustomStateDashboard;
import com.torbero.adapters.CustomStateOne;
import com.torbero.model.DBData;
import com.torbero.model.State;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONObject;

public class InformationActivity extends AppCompatActivity {
	TextView tv, tv1;
	ListView list;
	Button back;
	ListView list1, listState, listState1;
	private GoogleMap googleMap;
	SupportMapFragment mapInfo;
	RelativeLayout info, disp, rel, maps;
	Button slide, slide1;
	/**
	 * Keyed by each key of the server's "state" object and filled only in the controlsData success
	 * callback; a repeated key replaces the earlier State.
	 */
	public HashMap<String, State> stateHashMap;
	/**
	 * sliderlist and images are parallel arrays, so entry i shows text i with image i; their order
	 * must match the positions handled in the menu's onItemClick switch (0 is Dashboard through 5
	 * is Settings).
	 */
	String[] sliderlist = { "Dashboard", "My Vehicles", "Map", "Geozones", "Notifications", "Settings" };
	Integer[] images = { R.drawable.dash, R.drawable.vehicles, R.drawable.map, R.drawable.geo, R.drawable.notify, R.drawable.settings };
	/**
	 * 0 means disp is hidden and 1 means it is shown; only the info click listener flips it.
	 */
	int dispToggle = 0;
	/**
	 * Static, so other screens set it before this one starts; onCreate reads it and the map
	 * callback reads it again later.
	 */
	public static DBData dbData;
	public static String  tkn, nme, deviceid,address;
	String lnme, lat, lng, ctym;
	/**
	 * ctime and lname each hold exactly one entry, matched by index, for the CustomListFive row.
	 */
	ArrayList<String> ctime, lname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		back = (Button) findViewById(R.id.backinfo);
		slide = (Button) findViewById(R.id.sliderinf);
		slide1=(Button)findViewById(R.id.Sliderinformation);
		info = (RelativeLayout) findViewById(R.id.inform);
		disp = (RelativeLayout) findViewById(R.id.display);
		rel = (RelativeLayout) findViewById(R.id.relinfo);
		tv = (TextView) findViewById(R.id.vehiclename);
		maps=(RelativeLayout)findViewById(R.id.maps);
		tv1 = (TextView) findViewById(R.id.addressinform);
		list1 = (ListView) findViewById(R.id.informlist);
		listState = (ListView) findViewById(R.id.listState);
		listState1 = (ListView) findViewById(R.id.listState1);
		mapInfo = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.mapinfo));
		ctime = new ArrayList<>();
		lname = new ArrayList<>();
		stateHashMap = new HashMap<>();

		// The screen shows the entry in the static dbData; with none set, there is nothing to show
		// and it closes.
		if (dbData!= null) {
			nme = dbData.deviceID;
			tv.setText(nme);
			deviceid=dbData.deviceID;
		    address=dbData.address;
			tv1.setText("Location " + address);
			ctym = String.valueOf(dbData.creationTime);
			// getStringExtra gives null when the caller set no "NameHeading" extra, and that null
			// is what goes into lname.
			lnme = getIntent().getStringExtra("NameHeading");
			ctime.add(ctym);
			lname.add(lnme);
		} else {
			finish();
			return;
		}

		// A null token means no stored login; this check runs after the dbData check, so with
		// neither one the screen just closes.
		tkn = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token",null);
		if (tkn==null){
			Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intentMain);
			finish();
			return;
		}
		// When offline no request is made, so the state lists stay empty and the else branch that
		// hides disp and listState1 never runs.
		if (VAPICalls.isOnline(getApplicationContext())) {
			// The token travels in the URL path after deviceID and "/0/0/", not in a header.
			String url1 = VAPICalls.rootURL + "api/v1/eventdata/devicemetadata/"+dbData.deviceID+"/0/0/"+ tkn ;
			controlsData(url1);
		}
		try {
			CustomListFive adapter = new CustomListFive(this, ctime, lname);
			list1.setCacheColorHint(Color.TRANSPARENT);
			list1.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lat = String.valueOf(dbData.latitude);
		lng = String.valueOf(dbData.longitude);

		// The callback runs after onCreate returns and reads dbData at that moment, not the copies
		// made above.
		mapInfo.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap map) {
				googleMap = map;
				googleMap.getUiSettings().setMapToolbarEnabled(false);
				final double latit = dbData.latitude;
				final double llong = dbData.longitude;
				MarkerOptions marker = new MarkerOptions().position(new LatLng(latit, llong));
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-8:00"));
				// The timestamp must be a numeric string of seconds, since Long.parseLong throws
				// on anything else; it is multiplied by 1000 to get milliseconds.
				long lastUpdateTime = Long.parseLong(dbData.timestamp);
				cal.setTimeInMillis(lastUpdateTime * 1000);
				// android.text.format.DateFormat formats with the device's default time zone.
				String date = DateFormat.format("dd/MM/yyyy HH:mm:ss", lastUpdateTime * 1000).toString();
				marker.title("Name: "+nme+"\nLast Update:"+date);
				// An absent value, the literal text "null" or an empty string all count as no
				// extra info and give "". Anything else is shown with an "Additional: " prefix;
				// dbData keeps its value, so the prefix is added once each time the map is ready.
				String additional = "";
				if (dbData.additionalPinDisplay != null && !dbData.additionalPinDisplay.equalsIgnoreCase("null") && dbData.additionalPinDisplay.length() != 0) {
					additional = "Additional: " + dbData.additionalPinDisplay;
				}
				// "##.#####" keeps at most five decimals and drops trailing zeros, so 12.3456789
				// becomes "12.34568" and 45.5 stays "45.5"; integer digits are never cut, so
				// -122.4194 shows in full. Speed uses two decimals, so 45.678 becomes "45.68".
				marker.snippet("Last GPS Update:"+date+"\nGPS: " + new DecimalFormat("##.#####").format(latit) + "/"
						+ new DecimalFormat("##.#####").format(llong) + "\nSpeed: "
						+ new DecimalFormat("##.##").format(dbData.speed) + " km/h\n" + additional);
				// "#" is added here, so pinColor is taken as a hex colour without the hash.
				Bitmap iconDrawable = VAPICalls.customMarker(InformationActivity.this, "#" + dbData.pinColor, dbData.pinTag);
				marker.icon(BitmapDescriptorFactory.fromBitmap(iconDrawable));
				googleMap.addMarker(marker);
				// The camera is centred on the marker at zoom 12 and animated rather than moved at
				// once.
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(latit, llong)).zoom(12).build();
				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));



				// Returning null from getInfoWindow keeps the default frame. getInfoContents fills
				// it with two stacked bold black TextViews so that the title and the multi-line
				// snippet both show their line breaks.
				googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
					// Use default InfoWindow frame
					@Override
					public View getInfoWindow(Marker marker) {
						return null;
					}

					@Override
					public View getInfoContents(Marker marker) {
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

						// Returning the view containing InfoWindow contents

						return info;


					}
				});

			}
		});
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle only works while DashboardActivity.hasUpdateDevice is true; otherwise
				// taps on info do nothing.
				if (DashboardActivity.hasUpdateDevice) {
					if (dispToggle == 0) {
						disp.setVisibility(View.VISIBLE);

						dispToggle = 1;
					} else {
						dispToggle = 0;
						disp.setVisibility(View.GONE);
					}
				}
			}
		});

		// slide hides the map, info and time list and shows the menu panel rel; slide1 does the
		// reverse. Both hide disp.
		slide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				disp.setVisibility(View.GONE);
				list1.setVisibility(View.INVISIBLE);
				maps.setVisibility(View.INVISIBLE);
				info.setVisibility(View.INVISIBLE);
				rel.setVisibility(View.VISIBLE);
			}
		});
		slide1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list1.setVisibility(View.VISIBLE);
				maps.setVisibility(View.VISIBLE);
				info.setVisibility(View.VISIBLE);
				rel.setVisibility(View.INVISIBLE);
				disp.setVisibility(View.GONE);
			}
		});

		try {
			CustomList adapter = new CustomList(this, sliderlist, images);
			list = (ListView) findViewById(R.id.listinformation);
			list.setCacheColorHint(Color.TRANSPARENT);
			list.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// Each position matches the index in sliderlist; only Dashboard gets an extra,
				// "DashboardActivity" set to 1.
				switch (pos) {
					case 0:
						Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
						i.putExtra("DashboardActivity", 1);
						startActivity(i);
						break;
					case 1:
						Intent iMy = new Intent(getApplicationContext(), MyVehiclesActivity.class);
						startActivity(iMy);
						break;
					case 2:
						Intent iMap = new Intent(getApplicationContext(), MapsActivity.class);
						startActivity(iMap);
						break;
					case 3:
						Intent iGeo = new Intent(getApplicationContext(), GeoZonesActivity.class);
						startActivity(iGeo);
						break;
					case 4:
						Intent iPush = new Intent(getApplicationContext(), PushNotifications.class);
						startActivity(iPush);
						break;
					case 5:
						Intent i2 = new Intent(getApplicationContext(), SettingsActivity.class);
						startActivity(i2);
						break;
				}
			}
		});
	}
	// volley url for device meta data tile
	@SuppressWarnings("deprecation")
	private void controlsData(String url) {

		// The full-screen loading dialog cannot be cancelled by touch or back, so it blocks the
		// screen until onSuccess or onFail dismisses it.
		final Dialog dia = new Dialog(this);
		dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dia.setContentView(R.layout.loading);
		dia.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dia.setCanceledOnTouchOutside(false);
		dia.setCancelable(false);
		dia.onBackPressed();
		dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dia.show();

		HashMap<String, String> headers = new HashMap<String, String>();
		HashMap<String, String> params = new HashMap<String, String>();
		// The request is sent with empty headers and params; everything it needs is in the URL.
		VAPICalls.GET(url, headers,params, new VAPICalls.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				// The dialog is dismissed before parsing, so a JSON error caught below still
				// removes it.
				dia.dismiss();
				Log.v("onSuccess result", result);
				try {

					JSONObject jsonObject = new JSONObject(result);
					// Only a "success" value equal to "1", ignoring case, is handled; if the field
					// is missing, getString throws and the catch below logs it.
					if (jsonObject.getString("success").equalsIgnoreCase("1")) {
						if (jsonObject.has("state") && !jsonObject.isNull("state")) {
							JSONObject stateObject = jsonObject.getJSONObject("state");

							Iterator<String> keys = stateObject.keys();

							while(keys.hasNext() ) {
								String currentDynamicKey = keys.next();

								// Each value must be a JSON object. Otherwise getJSONObject
								// throws, the rest of the keys are skipped, and the jump to the
								// catch also skips setting the adapters, while the entries already
								// added stay in the map.
								JSONObject currentDynamicValue = stateObject.getJSONObject(currentDynamicKey);
								State state = new State(currentDynamicValue);
								stateHashMap.put(currentDynamicKey, state);
							}
						}
						if (stateHashMap.size() > 0) {
							// Both adapters get the same map instance, so they show the same
							// states.
							CustomStateDashboard stateAdapter = new CustomStateDashboard(InformationActivity.this, stateHashMap);
							listState.setAdapter(stateAdapter);

							CustomStateOne adapter = new CustomStateOne(InformationActivity.this, stateHashMap);
							listState1.setAdapter(adapter);
						} else {
							// With no states, disp and listState1 are hidden but listState is left
							// as it is.
							disp.setVisibility(View.GONE);
							listState1.setVisibility(View.GONE);
						}
					}
			}
				catch (Exception e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFail(String result) {
				// On failure the dialog is dismissed and the result logged; the state lists stay
				// empty.
				dia.dismiss();
				Log.v("onFail result", result);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// volley url for details

	private void details(String url) {
		// Sends a GET to url and shows the confirmation alert when "success" is "1"; any other
		// answer, a parse error or a failed request shows nothing.
		HashMap<String, String> headers = new HashMap<String, String>();
		HashMap<String, String> params = new HashMap<String, String>();
		VAPICalls.GET(url, headers,params, new VAPICalls.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				try {

					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("success").equalsIgnoreCase("1")) {

						showAlert();
					}

				}

				catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String result) {

			}

		});
	}

	public void showAlert() {
		// A cancelable dialog whose single Ok button just cancels it.
		final AlertDialog.Builder builder1 = new AlertDialog.Builder(InformationActivity.this);
		builder1.setTitle("Sent Command Successfully");
		builder1.setMessage("The command was sent successfully. It might take a minute to take affect.");
		builder1.setCancelable(true);
		builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

			}
		});
		final AlertDialog alert12 = builder1.create();
		alert12.show();
	}

	@Override
	public void onBackPressed() {
		// finish is called before super, so the activity closes even if the default back handling
		// would do something else.
		finish();
		super.onBackPressed();
	}
}
