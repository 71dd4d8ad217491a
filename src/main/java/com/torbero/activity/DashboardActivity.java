/*
 * Shows the fleet summary, one row for each status the metadata endpoint returns, with the same
 * slide-out menu as the other screens. onCreate requires a stored token and builds the request URL
 * once. It loads the data at once only when the activity was started with the DashboardActivity
 * extra set to 1; otherwise data loads when slide1 closes the menu or when the menu's first entry
 * is picked. Each successful load replaces dashBoardData and the summary adapter and stores the
 * privilege flag in hasUpdateDevice. Tapping a summary row opens DBDataActivity with that row's
 * statusCode and statusDescription.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torbero.R;
import com.torbero.VAPICalls;
import com.torbero.adapters.CustomList;
import com.torbero.adapters.CustomListOne;
import com.torbero.model.DashBoard;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardActivity extends Activity
{
	RelativeLayout head;
	ArrayList<DashBoard> dashBoardData;
	/**
	 * sliderList and images are parallel arrays whose order has to match the switch in list's
	 * click handler, from position 0 for Dashboard to 5 for Settings.
	 */
	String[] sliderList={"Dashboard","My Vehicles","Map","Geozones","Notifications","Settings"};
	Integer[] images={R.drawable.dash,R.drawable.vehicles,R.drawable.map,R.drawable.geo,R.drawable.notify,R.drawable.settings};
	Button slide,slide1;
	ListView list,list1;
	RelativeLayout rel;
	String tkn;
	/**
	 * Overwritten from hasUpdateDevicePrivileges on each successful load and false until the first
	 * one. Because it is static, it keeps its last value across instances of this activity.
	 */
	public static boolean hasUpdateDevice; 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		rel=(RelativeLayout) findViewById(R.id.rel);
		slide=(Button) findViewById(R.id.Slider);
		slide1=(Button) findViewById(R.id.Slider1);
		head=(RelativeLayout) findViewById(R.id.headdashboard);
		// Here list1 holds the status summary and list holds the menu, which is the reverse of how
		// DBDataActivity uses the same two names.
		list1=(ListView) findViewById(R.id.listdashboard);
		list=(ListView) findViewById(R.id.listdash);
		
		SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		tkn = preferences.getString("token", null);
		// Without a token the login screen takes this screen's place.
		if(tkn==null)
		{
			Intent i=new Intent(getApplicationContext(),MainActivity.class);
			startActivity(i);
			finish();
			return;
		}
		// Built once from the token read above and declared final so the listeners below can
		// capture it; every reload reuses this URL.
		final String url1=VAPICalls.rootURL+"api/v1/eventdata/fleetmetadata/0/0/"+tkn;
		// The extra defaults to 0, so a launch without it shows the screen without requesting any
		// data.
		if((getIntent().getIntExtra("DashboardActivity", 0))==1)
		{
			rel.setVisibility(View.INVISIBLE);
			head.setVisibility(View.VISIBLE);
			 DashBoardApiCall(url1);
		}
		slide.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				rel.setVisibility(View.VISIBLE);
				list1.setVisibility(View.VISIBLE);
			}
		});
			slide1.setOnClickListener(new View.OnClickListener() 
			{
				@Override 
				public void onClick(View v) 
				{
					 rel.setVisibility(View.INVISIBLE);
					 head.setVisibility(View.VISIBLE);
					// Only this path checks connectivity first; the initial load and the menu's
					// first entry call DashBoardApiCall directly.
					if(VAPICalls.isOnline(getApplicationContext()))
					{
					DashBoardApiCall(url1);
					}
					else
					{
						AlertDialog.Builder builder1 = new AlertDialog.Builder(DashboardActivity.this);
						builder1.setTitle("NUVE info");
						builder1.setMessage("No Network connection");
						builder1.setCancelable(true);
						builder1.setPositiveButton("Ok",
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int id) {
		                                dialog.cancel();
		                            }
		                        });
						AlertDialog alert12 = builder1.create();
						alert12.show();
					}
				}
			});
			
		try {
			CustomList adapter= new CustomList(this, sliderList, images);
		    list.setCacheColorHint(Color.TRANSPARENT);
		    list.setAdapter(adapter);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3)
			{
				switch(pos)
				{
				// Unlike DBDataActivity's menu, entry 0 here starts no new activity: it closes the
				// menu and reloads the data in place.
				case 0:
				rel.setVisibility(View.INVISIBLE);
				head.setVisibility(View.VISIBLE);
				DashBoardApiCall(url1);
				break;
				case 1:
					Intent i=new Intent(getApplicationContext(),MyVehiclesActivity.class);
					startActivity(i);
					
				break;
				case 2:
					Intent i1=new Intent(getApplicationContext(),MapsActivity.class);
					startActivity(i1);
					
				break;
				case 3:
					Intent i2=new Intent(getApplicationContext(),GeoZonesActivity.class);
					startActivity(i2);
					break;
				case 4:
					Intent i3=new Intent(getApplicationContext(),PushNotifications.class);
					startActivity(i3);
					break;
				case 5:
					Intent i4=new Intent(getApplicationContext(),SettingsActivity.class);
					startActivity(i4);
					break;
				}
			}
		});
		
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
        { 
			// dashBoardData stays null until a load succeeds. position can index it directly
			// because list1's adapter is built from this same list.
			if(dashBoardData !=null)
			{
				Intent i=new Intent(getApplicationContext(),DBDataActivity.class);
				i.putExtra("statusCode", dashBoardData.get(position).statusCode);
				i.putExtra("Heading", dashBoardData.get(position).statusDescription);
			    startActivity(i); 
			}
        }
		});
	}
	
	private void DashBoardApiCall(String url) 
	{
		
		final Dialog dia=new Dialog(DashboardActivity.this);
		dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dia.setContentView(R.layout.loading);
		dia.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		dia.setCanceledOnTouchOutside(false);
		dia.setCancelable(false);
		dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The loading dialog cannot be cancelled, so it stays up until one of the two callbacks
		// dismisses it.
		dia.show();
		
		
		HashMap<String,String> headers=new HashMap<String,String>();
		HashMap<String,String> parameters=new HashMap<String,String>();
		
		VAPICalls.GET(url, headers, parameters, new VAPICalls.VolleyCallback()
		{
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(String result) 
			{	
				dia.dismiss();
				Log.v("onSuccesss result", result);
				
			try
				{
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject.getString("success").equalsIgnoreCase("1"))
					{
						// If hasUpdateDevicePrivileges is missing, getBoolean throws before
						// dashBoardData is reassigned, so the catch below keeps the previous rows
						// on screen.
						hasUpdateDevice=jsonObject.getBoolean("hasUpdateDevicePrivileges");
						JSONArray metadata=jsonObject.getJSONArray("metadata");
						// A fresh list and a fresh adapter are built on each success, so a reload
						// replaces the rows instead of adding to them.
						dashBoardData=new ArrayList<DashBoard>();
						for(int i=0;i<metadata.length();i++)
						{
							DashBoard dashBoard=new DashBoard(metadata.getJSONObject(i));
							dashBoardData.add(dashBoard);
						}
						try
						{
						CustomListOne adapter1=new CustomListOne(DashboardActivity.this,dashBoardData);
						list1.setCacheColorHint(Color.TRANSPARENT);
					    list1.setAdapter(adapter1);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}	
					}
					else
					{
						// If reason is missing, getString throws and the catch below only prints
						// the error, so no alert is shown.
						showAlert(jsonObject.getString("reason"));
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(String result)
			{
				// The failure text goes straight into the alert; this path leaves the list and
				// hasUpdateDevice unchanged.
				dia.dismiss();
				Log.v("onFail result", result);
				showAlert(result);
			}
		});
			
			
	}
	/**
	 * Shows a cancelable alert with one OK button. It is used both for server reasons and for
	 * messages from failed requests.
	 */
	private void showAlert(String reason) 
	{
		AlertDialog.Builder builder1 = new AlertDialog.Builder(DashboardActivity.this);
		builder1.setTitle("NUVE info");
		builder1.setMessage(reason);
		builder1.setCancelable(true);
		builder1.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
		AlertDialog alert12 = builder1.create();
		alert12.show();
	}
	// Back sends the user to the home screen instead of closing the dashboard
	public void onBackPressed() 
	{
		// super.onBackPressed is not called, so this activity is never finished here and stays in
		// its task behind the home screen.
		Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	};
}
