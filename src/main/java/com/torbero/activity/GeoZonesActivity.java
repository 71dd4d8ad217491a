/*
 * Shows a paged list of geozones fetched from the server with the stored token, plus a slide-out
 * menu that opens other screens. onCreate wires the views, checks the token and the network, and
 * requests the first page. Scrolling calls onLoadMore, which requests further pages through
 * geoZoneDetails, whose callback appends parsed zones to shownZones and refreshes the adapter.
 * Tapping a zone copies its fields into extras for GeoZoneOneActivity. The public static geoZones
 * and hasUpdateGeozone fields are visible to other classes, and geoZones must point at this
 * screen's list before the click handler reads it by position.
 */
package com.torbero.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torbero.R;
import com.torbero.VAPICalls;
import com.torbero.adapters.CustomList;
import com.torbero.adapters.CustomListFour;
import com.torbero.model.GeoZone;
import com.torbero.widget.LoadMore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoZonesActivity extends Activity {

	RelativeLayout slideLayout;
	Button back, slideOpen, slideClose;
	ListView sliderList,geoZoneList;
	/**
	 * Set from "hasUpdateGeozonePrivileges" on each successful page; being static, it keeps the
	 * latest page's value across screens.
	 */
	public static boolean hasUpdateGeozone;
	CustomListFour adapter;
	String[] sliderlist={"Dashboard","My Vehicles","Map","Geozones", "Notifications","Settings"};
	Integer[] images={R.drawable.dash, R.drawable.vehicles, R.drawable.map, R.drawable.geo, R.drawable.notify, R.drawable.settings};
	String tkn;	
	/**
	 * The zone click handler reads this list by position, so it must be the same list object the
	 * adapter shows.
	 */
	public static ArrayList<GeoZone> geoZones;
	/**
	 * This screen's own zones, which its adapter shows; geoZones points at them while this screen
	 * is in front.
	 */
	ArrayList<GeoZone> shownZones;
	/**
	 * intervalStart is the offset of the most recently requested page; intervalSize is the page
	 * length, 20 from onCreate, used both in the URL and to step the offset.
	 */
	public int intervalStart,intervalSize;
	/**
	 * Once true, onLoadMore stops requesting pages; nothing in this class sets it back to false.
	 */
	boolean loadMore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geozoneone);
		
		back = (Button)findViewById(R.id.geozoneback);
		slideOpen = (Button)findViewById(R.id.Slidergzo);
		slideClose = (Button)findViewById(R.id.Slidergezo);
		slideLayout = (RelativeLayout) findViewById(R.id.relgzo);		
		geoZoneList = (ListView) findViewById(R.id.listgzone);
		sliderList = (ListView) findViewById(R.id.listgzoneslider);
		
		// Each screen gets a new empty list, and the static list points at it again whenever the
		// screen resumes, so the item click handler reads this screen's zones by position.
		geoZones = shownZones = new ArrayList<GeoZone>();
		intervalStart = 0;
		intervalSize = 20;
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Null when no token has been stored in the default shared preferences.
		tkn = sharedPreferences.getString("token", null);		
		
		// Without a token the login screen takes this screen's place.
		if(tkn == null) {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
			return;
		}
		
		if (geoZones != null) {
			// The adapter wraps the same list object that onSuccess appends to, so calling
			// notifyDataSetChanged is enough to show new rows.
			adapter = new CustomListFour(GeoZonesActivity.this, geoZones); 
			geoZoneList.setCacheColorHint(Color.TRANSPARENT);
			geoZoneList.setAdapter(adapter);
		}

		if(VAPICalls.isOnline(getApplicationContext()))
			geoZoneDetails(intervalStart);
		else{
			// Offline, no page is requested here and the list starts empty; only this dismissable
			// notice is shown.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("NUVE info");
			builder1.setMessage("No Network connection");
			builder1.setCancelable(true);
			builder1.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder1.create();
			alert.show();
		}
		
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
				finish();
			}
			
		});
		slideOpen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				slideLayout.setVisibility(View.VISIBLE);
				
			}
		});
		slideClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				slideLayout.setVisibility(View.INVISIBLE);
				geoZoneList.setVisibility(View.VISIBLE);
				
			}
		});
		try{
    		CustomList sliderAdapter = new CustomList(GeoZonesActivity.this, sliderlist, images);
    		sliderList.setCacheColorHint(Color.TRANSPARENT);
    		sliderList.setAdapter(sliderAdapter);

    		}catch(Exception e){
    			e.printStackTrace();
    		}
		// Positions follow the order of sliderlist and images. None of these branches finishes
		// this screen, so it stays on the back stack beneath the one opened.
		sliderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				switch (pos) {
				case 0:
					Intent i = new Intent(getApplicationContext(),
							DashboardActivity.class);
					i.putExtra("DashboardActivity",1);
					startActivity(i);
					break;
				case 1:
					startActivity(new Intent(getApplicationContext(),
							MyVehiclesActivity.class));
					break;
				case 2:
					startActivity(new Intent(getApplicationContext(),
							MapsActivity.class));
					break;
				case 3:
					startActivity(new Intent(getApplicationContext(),
							GeoZonesActivity.class));
					break;
				case 4:
					startActivity(new Intent(getApplicationContext(),
							PushNotifications.class));
					break;
				case 5:
					startActivity(new Intent(getApplicationContext(),
							SettingsActivity.class));
					break;

				default:
					break;
				}
			}
		});
		
		
		
		geoZoneList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent geoZoneIntent = new Intent(getApplicationContext(), GeoZoneOneActivity.class);

				// The position indexes geoZones directly, which matches the rows only while
				// geoZones is this screen's list; onResume restores that.
				geoZoneIntent.putExtra("GeoZone", GeoZonesActivity.geoZones.get(position).geoID);
				geoZoneIntent.putExtra("GeoPoint1", GeoZonesActivity.geoZones.get(position).geoPoint1);
				geoZoneIntent.putExtra("GeoPoint2", GeoZonesActivity.geoZones.get(position).geoPoint2);
				geoZoneIntent.putExtra("GeoPoint3", GeoZonesActivity.geoZones.get(position).geoPoint3);
				geoZoneIntent.putExtra("GeoPoint4", GeoZonesActivity.geoZones.get(position).geoPoint4);
				geoZoneIntent.putExtra("GeoPoint5", GeoZonesActivity.geoZones.get(position).geoPoint5);
				geoZoneIntent.putExtra("GeoPoint6", GeoZonesActivity.geoZones.get(position).geoPoint6);
				geoZoneIntent.putExtra("GeoPoint7", GeoZonesActivity.geoZones.get(position).geoPoint7);
				geoZoneIntent.putExtra("GeoPoint8", GeoZonesActivity.geoZones.get(position).geoPoint8);
				
				geoZoneIntent.putExtra("GeoRadius", GeoZonesActivity.geoZones.get(position).geoRadius);
				
				geoZoneIntent.putExtra("ArrvialCabinlock", GeoZonesActivity.geoZones.get(position).geoArrivalCabinLock);
				geoZoneIntent.putExtra("ArrvialCabinunlock", GeoZonesActivity.geoZones.get(position).geoArrivalCabinUnlock);
				geoZoneIntent.putExtra("ArrvialCargolock", GeoZonesActivity.geoZones.get(position).geoArrivalCargoLock);
				geoZoneIntent.putExtra("ArrvialCargounlock", GeoZonesActivity.geoZones.get(position).geoArrivalCargoUnlock);
				geoZoneIntent.putExtra("ArrvialEngineon", GeoZonesActivity.geoZones.get(position).geoArrivalEngineOn);
				geoZoneIntent.putExtra("ArrvialEngineoff", GeoZonesActivity.geoZones.get(position).geoArrivalEngineOff);
				
				geoZoneIntent.putExtra("DepartureCabinlock", GeoZonesActivity.geoZones.get(position).geoDepartureCabinLock);
				geoZoneIntent.putExtra("DepartureCabinunlock", GeoZonesActivity.geoZones.get(position).geoDepartureCabinUnlock);
				geoZoneIntent.putExtra("DepartureCargolock", GeoZonesActivity.geoZones.get(position).geoDepartureCargoLock);
				geoZoneIntent.putExtra("DepartureCargounlock", GeoZonesActivity.geoZones.get(position).geoDepartureCargoUnlock);
				geoZoneIntent.putExtra("DepartureEngineon", GeoZonesActivity.geoZones.get(position).geoDepartureEngineOn);
				geoZoneIntent.putExtra("DepartureEngineoff", GeoZonesActivity.geoZones.get(position).geoDepartureEngineOff);

				startActivity(geoZoneIntent);
				
			}
			
		});
		
		// onLoadMore returns true whether or not a request was made.
		geoZoneList.setOnScrollListener(new LoadMore() {
			
			@Override
			public boolean onLoadMore(int page, int totalItemsCount) {
				
					if(!loadMore){
							
							// The offset moves forward before the request is made, so requests go
							// 0, 20, 40 and so on. onFail moves it back.
							intervalStart = intervalStart + intervalSize;
							geoZoneDetails(intervalStart);
					}

				return true;
			}
		});

	}
	
	
	/**
	 * Builds the page URL from the given offset, the page size and the token, then covers the
	 * screen with a full-screen loading dialog that cannot be cancelled and issues a GET through
	 * VAPICalls. For example, offset 40 gives a path ending in getgeozones/40/20/ followed by the
	 * token. Both callbacks dismiss the dialog before doing anything else.
	 */
	private void geoZoneDetails(int intervalStart) {

		String url = VAPICalls.rootURL + "api/v1/geozone/getgeozones/" + intervalStart + "/" + intervalSize + "/"+ tkn;
		
		final Dialog loadingDialog = new Dialog(GeoZonesActivity.this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(R.layout.loading);
		loadingDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		loadingDialog.onBackPressed();
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		loadingDialog.show();
		HashMap<String, String> headers = new HashMap<String, String>();
		HashMap<String, String> params = new HashMap<String, String>();
		
		VAPICalls.GET(url, headers, params, new VAPICalls.VolleyCallback() {

			@Override
			public void onSuccess(String result) {
				loadingDialog.dismiss();
				Log.v("onSuccess GeoZones", result);
				try {
					
					JSONObject jsonObject = new JSONObject(result);

					// status_code is compared as a string, ignoring case. A missing key throws,
					// which the outer catch handles, so loadMore stays unchanged and no rows are
					// added.
					if(jsonObject.getString("status_code").equalsIgnoreCase("200")){
						
						hasUpdateGeozone = jsonObject.getBoolean("hasUpdateGeozonePrivileges");
						
						JSONArray jsonArray = jsonObject.getJSONArray("geozones");
						for (int i = 0; i < jsonArray.length(); i++) {

							// Each array element becomes one GeoZone, appended in server order. A
							// 200 reply with an empty array adds nothing and leaves loadMore
							// false, so later scrolls keep requesting pages.
							GeoZone geoZone = new GeoZone(jsonArray.getJSONObject(i));
							shownZones.add(geoZone);
							

						}
						
						try{
								// Runs in the request callback; the adapter is set in onCreate
								// before any request, so it exists by the time a reply arrives.
								adapter.notifyDataSetChanged();
							
							
							
						}catch(Exception e){
							e.printStackTrace();
						}
						

					}else{

						// no more pages to load
						loadMore = true;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String result) {
				loadingDialog.dismiss();
				Log.v("onFail", result);
				// The page did not arrive, so the next request asks for it again
				GeoZonesActivity.this.intervalStart = intervalStart - intervalSize;
			}
		});

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another instance, such as one opened from the slider, replaces the static list in its
		// own onCreate. Pointing it back here keeps taps aligned with this screen's rows.
		geoZones = shownZones;
	}

	@Override
	public void onBackPressed() {
		
		// Back always opens the dashboard and finishes this screen, rather than returning to
		// whatever screen lies below it.
		startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
		finish();
		super.onBackPressed();
	}
	
}
