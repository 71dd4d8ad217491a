/*
 * Shows the user's notification log fetched from the server, with a slide-out menu leading to
 * other screens. onCreate reads the stored token and hands over to the login screen if there is
 * none. Otherwise it requests the log when a network is up and shows a dialog when not. pushNotify
 * covers the screen with a loading dialog, parses the reply into Notification objects and gives
 * them to the list adapter. Messages stored in the local notifications table are also read into a
 * list, and the back button, back key and first menu entry lead to the dashboard.
 */
package com.torbero.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torbero.R;
import com.torbero.VAPICalls;
import com.torbero.adapters.CustomList;
import com.torbero.adapters.CustomNotifications;
import com.torbero.model.Notification;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotifications extends Activity {
RelativeLayout rel;
SQLiteDatabase db;
String tkn;
ListView list;
/**
 * Menu labels, paired by index with the icons below and with the positions handled in onItemClick,
 * so all three must keep the same order.
 */
String[] sliderlist = { "Dashboard", "My Vehicles", "Map", "Geozones",
		"Notifications", "Settings" };
Integer[] images = { R.drawable.dash, R.drawable.vehicles, R.drawable.map,
		R.drawable.geo, R.drawable.notify, R.drawable.settings };

Button back;
Button slide;
Button slide1;	
CustomNotifications adapter;
ListView notificationlist1;
/**
 * Replaced on each accepted reply; it is only shown once the whole messages array has been parsed.
 */
ArrayList<Notification> notifications;
ArrayList<String> message;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.notification);
		back=(Button) findViewById(R.id.backnotify);
		slide=(Button) findViewById(R.id.Slidernotify);	//notifications
		slide1=(Button) findViewById(R.id.notifySlider1);	
		
		rel=(RelativeLayout) findViewById(R.id.relnotify);		
		notificationlist1=(ListView)findViewById(R.id.listnotification);
		list=(ListView) findViewById(R.id.listnotify);
		
		// GETTING TOKEN FROM PREFERANCES 
	    SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    tkn		        =sharedPrefs.getString("token", null);
	    
	    // check for token availability
	    if(tkn==null)
	    {
	    	// The login screen takes this screen's place.
	    	startActivity(new Intent(getApplicationContext(), MainActivity.class));
	    	finish();
	    	return;
	    }
	    
	    
	    // NOTIFICATION LOG
	    final String url=VAPICalls.rootURL+"api/v1/notification/getnotifications/"+"0"+"/"+"0"+"/"+ tkn;
		
		// CHECKING INTERNET CONNECTIVITY
	    boolean online=isOnline(getApplicationContext());
	    // Offline, no request is made and the list stays empty; the user only gets the dialog.
	    if(online==true)
	    {
			pushNotify(url);
	    }
	    else
	    {
	    	final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
	   	    builder1.setTitle("NUVE info");
	   	    builder1.setMessage("No Network connection");
	   	    builder1.setCancelable(true);
	   	    builder1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
	   	        public void onClick(DialogInterface dialog, int id) {
	   	        	dialog.cancel();
	   	        }
	   	    });
	   	    final AlertDialog alert12 = builder1.create();
	   		alert12.show();
	    }
	    	db=openOrCreateDatabase("NUVEdb", Context.MODE_PRIVATE, null);
			message=new ArrayList<String>();
			
			// The cursor closes after the rows are read, and the database after that
			try (Cursor c = db.rawQuery("select * from notifications", null))
			{
				
			    	// On an empty table moveToFirst returns false and the read below throws, which
			    	// the empty catch absorbs, leaving message empty.
			    	c.moveToFirst();
			    				    
			    message.add(c.getString(c.getColumnIndex("message")));
			    
			    
				// Adds the remaining rows in query order after the first one.
				while (c.moveToNext()) 
				{
					message.add(c.getString(c.getColumnIndex("message")));
				}
	 		}catch(Exception boo){}
			db.close();
		
		// BACK BUTTON
	    back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),
						DashboardActivity.class));
				// Finishing keeps this screen from staying beneath the dashboard.
				finish();
			}
		});
	    
	    // SLIDER
		slide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One button shows the menu panel and the other hides it; both only change the
				// visibility of rel.
				rel.setVisibility(View.VISIBLE);
			}
		});
		
		// SLIDER 1
		slide1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rel.setVisibility(View.INVISIBLE);
			}
		});
		        
		
// LIST OF SLIDER NAMES
		try {
			// A failure building the adapter is absorbed, leaving the menu empty instead of ending
			// onCreate.
			CustomList adapter = new CustomList(PushNotifications.this,
					sliderlist,images);
		
			list.setCacheColorHint(Color.TRANSPARENT);
			list.setAdapter(adapter);
		} catch (Exception ex1) {
		}
		
		
// SLIDER ITEMS NAVIGATION
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos follows sliderlist order, e.g. pos 2 is Map and opens MapsActivity. None of
				// these finish this screen, and pos 4 opens a new copy of it.
				switch (pos) {
				case 0:
					Intent i = new Intent(getApplicationContext(),
							DashboardActivity.class);
					// This extra is set only on the menu route, not by the back button or back
					// key.
					i.putExtra("DashboardActivity", 1);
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
				
  }
	
	private void pushNotify(String url) {
		// Full-screen transparent loading dialog that neither the back key nor outside taps can
		// close; each callback below dismisses it first.
		final Dialog dia = new Dialog(PushNotifications.this);
		dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dia.setContentView(R.layout.loading);
		dia.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		dia.setCanceledOnTouchOutside(false);
		dia.setCancelable(false);
		dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dia.show();
		HashMap<String, String> headers = new HashMap<String, String>();
		HashMap<String, String> params = new HashMap<String, String>();
		VAPICalls.GET(url, headers, params, new VAPICalls.VolleyCallback() {

			@Override
			public void onSuccess(String result) {
				dia.dismiss();
				Log.v("onSuccess",result);
		       	try 
		        	{		        		
		        		JSONObject jsonObject = new JSONObject(result);

		        		// The reply must carry success equal to 1, ignoring case. Any other value
		        		// returns without touching the list, and a missing key throws into the
		        		// catch below.
		        		if (jsonObject.getString("success").equalsIgnoreCase("1")) 
		        	    {
		        			JSONArray jsonArray = jsonObject.getJSONArray("messages");
	                        
							// A fresh list per reply, so a repeated fetch replaces the entries
							// rather than appending to them.
							notifications = new ArrayList<>();
							
	                        for (int i = 0; i < jsonArray.length(); i++) {

	                            JSONObject notify = jsonArray.getJSONObject(i);

	                            Notification notification = new Notification(notify);

	                            notifications.add(notification);
	                        }
		            	}
		        		else
		        		{
		        			return;
		        		}
		        	} 
		        catch (Exception ex2)
		    		{
		        		ex2.printStackTrace();
		        		// Returning skips the adapter step, so a malformed reply leaves whatever
		        		// list was shown before.
		        		return;
		    		}
		       	
		       	try{
                    // A new adapter is attached for each accepted reply instead of updating the
                    // old one.
                    adapter = new CustomNotifications(PushNotifications.this,notifications);
                    notificationlist1.setCacheColorHint(Color.TRANSPARENT);
					notificationlist1.setAdapter(adapter);
                   }
				catch(Exception x){}
		       	

				
			}


			@Override
			public void onFail(String result) {
				dia.dismiss();
				// A failed request only logs; the list stays as it was.
				Log.v("onFail",result);
				
			}
		});
		
}
	// Network connection checking function
	public boolean isOnline(Context cntx)
	{
	    ConnectivityManager cm = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A network that is still connecting counts as online; with no active network the info is
	    // null and the result false.
	    if (netInfo != null && netInfo.isConnectedOrConnecting())
	    {
	        return true;
	    }
	    return false;
	}
    @Override
    public void onBackPressed() {
	// Opens the dashboard and finishes, rather than returning to whichever screen started this
	// one.
	Intent in=new Intent(getApplicationContext(), DashboardActivity.class);
		startActivity(in);
    	finish();
    super.onBackPressed();
}
}
