/*
 * Shows a paged list of fleet records for the status code the dashboard passes in, with a
 * slide-out menu leading to the other screens. onCreate requires a stored token, binds an adapter
 * over dbDataList and requests the first page, and a LoadMore scroll listener requests the pages
 * after it. DashBoardDataApiCall builds each page URL from statusCode, the offset, intervalSize
 * and the token, then appends the returned records to dbDataList and refreshes the adapter. A
 * response whose success is not "1" sets loadMore, which stops any further page requests. Tapping
 * a record hands it to InformationActivity through that class's static dbData field.
 */
package com.torbero.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.torbero.R;
import com.torbero.VAPICalls;
import com.torbero.adapters.CustomList;
import com.torbero.adapters.CustomListTwo;
import com.torbero.model.DBData;
import com.torbero.widget.LoadMore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBDataActivity extends Activity
{
	TextView heading;
	Button back,slide,slide1;
	String nme;
	/**
	 * Starts false and is only ever set to true, by an unsuccessful response; after that,
	 * scrolling to the end of the list sends no more requests for the life of this activity.
	 */
	boolean loadMore;
	String tkn,url,statusCode;
	CustomListTwo adapter1;
	ArrayList<DBData> dbDataList;
	ListView list1,list;
	RelativeLayout rel;
	/**
	 * intervalStart is the offset of the next page and intervalSize the page size, which
	 * onLoadMore adds: pages start at 0, 20, 40.
	 */
	public   int intervalStart,intervalSize;
	/**
	 * sliderlist and images are parallel arrays: row i of the menu shows sliderlist[i] with
	 * images[i], and the switch in list1's click handler depends on this order, from 0 for
	 * Dashboard to 5 for Settings.
	 */
	String[] sliderlist={"Dashboard","My Vehicles","Map","Geozones","Notifications","Settings"};
	Integer[] images={R.drawable.dash,R.drawable.vehicles,R.drawable.map,R.drawable.geo,R.drawable.notify,R.drawable.settings};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dbdata);
		back=(Button) findViewById(R.id.backdbdata);
		heading=(TextView) findViewById(R.id.dbname);
		rel=(RelativeLayout) findViewById(R.id.reldbdata);
	    slide=(Button) findViewById(R.id.Slider);
	    slide1=(Button) findViewById(R.id.Slider1);
	   
	    list=(ListView) findViewById(R.id.dbdatalist);
	    list1=(ListView) findViewById(R.id.listdbdataslider);
	    
	    dbDataList=new ArrayList<DBData>();
	    intervalStart=0;
	    intervalSize=20;
	    
	    back.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	    // slide opens the menu panel rel, and slide1 hides it again and shows the record list;
	    // neither button reloads any data.
	    slide.setOnClickListener(new View.OnClickListener()
	    {
			
			@Override
			public void onClick(View v)
			{
				rel.setVisibility(View.VISIBLE);
			}
		});
	    slide1.setOnClickListener(new View.OnClickListener()
	    {
			
			@Override
			public void onClick(View v)
			{
				rel.setVisibility(View.INVISIBLE);
				list.setVisibility(View.VISIBLE);
				
			}
		});
	    SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		tkn = preferences.getString("token", null);
		// Without a token the login screen takes this screen's place.
		if(tkn==null)
		{
			Intent i=new Intent(getApplicationContext(),MainActivity.class);
			startActivity(i);
			finish();
			// finish() does not stop onCreate from running, so this return keeps the code below,
			// which builds URLs from the token, from running.
			return;
		}
	    nme=getIntent().getStringExtra("Heading");
	    heading.setText(nme);
	    // If the intent lacks this extra, statusCode is null, and the page URL then carries the
	    // text null in its place.
	    statusCode=getIntent().getStringExtra("statusCode");
	    
	    if(dbDataList !=null)
		{
			// onSuccess never replaces this adapter; it appends to dbDataList and calls
			// notifyDataSetChanged on this same adapter.
			adapter1 = new CustomListTwo(DBDataActivity.this,dbDataList);
		    list.setCacheColorHint(Color.TRANSPARENT);
		    list.setAdapter(adapter1);
	    }
		if(isOnline(getApplicationContext()))
		{
			DashBoardDataApiCall(intervalStart);
		}
		else
		{
		
			AlertDialog.Builder builder1 = new AlertDialog.Builder(DBDataActivity.this);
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
		// A failure while building the menu adapter is only printed, and list1 is then left with
		// no adapter.
		try
		{
			CustomList adapter= new CustomList(this, sliderlist, images);
		    list1.setCacheColorHint(Color.TRANSPARENT);
		    list1.setAdapter(adapter);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// The page and totalItemsCount arguments are ignored; the offset for each request comes
		// from the intervalStart field alone.
		list.setOnScrollListener(new LoadMore()
		{
			@Override
			public boolean onLoadMore(int page, int totalItemsCount) 
			{
			if(loadMore!=true)
			{
				// The offset moves forward before the call, so the second page asks for offset 20;
				// onFail moves it back.
				intervalStart=intervalStart+intervalSize;
				DashBoardDataApiCall(intervalStart);
			}
				return true;
			}
		});
		
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3)
			{
				
				// Each position matches the sliderlist order. Entry 0 sends DashboardActivity=1,
				// which makes DashboardActivity load its data as soon as it is created.
				switch(pos)
				{
				case 0:
					Intent i=new Intent(getApplicationContext(),DashboardActivity.class);
					i.putExtra("DashboardActivity", 1);
					startActivity(i);
					
				break;
				case 1:
					Intent i1=new Intent(getApplicationContext(),MyVehiclesActivity.class);
					startActivity(i1);
					
					
				break;
				case 2:
					Intent i2=new Intent(getApplicationContext(),MapsActivity.class);
					startActivity(i2);
					
				break;
				case 3:
					Intent i3=new Intent(getApplicationContext(),GeoZonesActivity.class);
					startActivity(i3);
					
					break;
				case 4:
					Intent i4=new Intent(getApplicationContext(),PushNotifications.class);
					startActivity(i4);
					break;
				case 5:
					Intent i5=new Intent(getApplicationContext(),SettingsActivity.class);
					startActivity(i5);
					break;
				}
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) 
			{
				// The record is handed over through InformationActivity's static dbData field,
				// which is set before the activity starts; only the heading travels in the intent.
				InformationActivity.dbData=dbDataList.get(pos);
				Intent i=new Intent(getApplicationContext(),InformationActivity.class);
				i.putExtra("NameHeading", nme);
				startActivity(i);
			}
		});
	}
	private void DashBoardDataApiCall(int intervalStart) 
	{
		// The parameter intervalStart hides the field of the same name, so the URL uses the value
		// passed in. For the second page with status code s, the path is fleetdata/s/0/0/20/20/
		// followed by the token.
		url=VAPICalls.rootURL+"api/v1/eventdata/fleetdata/"+statusCode+"/0/0/"+intervalStart+"/"+intervalSize+"/"+tkn;
		
		// The full-screen loading dialog cannot be cancelled, so it stays on screen until one of
		// the two callbacks dismisses it.
		final Dialog dia=new Dialog(DBDataActivity.this);
		dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dia.setContentView(R.layout.loading);
		dia.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		dia.setCanceledOnTouchOutside(false);
		dia.setCancelable(false);
		dia.onBackPressed();
		dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dia.show();
		// Both maps stay empty, because every value this request sends is already in the URL path.
		HashMap<String,String> headers=new HashMap<String,String>();
		HashMap<String,String> parameters=new HashMap<String,String>();
		
		VAPICalls.GET(url, headers, parameters, new VAPICalls.VolleyCallback()
		{
			@Override
			public void onSuccess(String result) 
			{
				// The dialog is dismissed before parsing starts, so it closes even when the body
				// turns out to be malformed.
				dia.dismiss();
				try
				{
					JSONObject jsonObject=new JSONObject(result);
					// success is compared as text, so a numeric 1 also matches, because Android's
					// getString converts it to "1". If the key is missing, the JSONException goes
					// to the catch below.
					if(jsonObject.getString("success").equalsIgnoreCase("1"))
					{
						JSONArray jsonArray=jsonObject.getJSONArray("metadata");
						
						// Each element becomes one DBData appended after the rows already loaded.
						// A successful page with no elements adds nothing and leaves loadMore
						// false.
						for(int i=0;i<jsonArray.length();i++)
						{
							DBData dbData=new DBData(jsonArray.getJSONObject(i));
							dbDataList.add(dbData);
						}
						Log.v("loadmore data", ""+dbDataList.size());
						try{
						adapter1.notifyDataSetChanged();
						}
						catch(Exception e)
						{
						e.printStackTrace();	
						}
					}
					else
					{
						// No more pages: stop further load-more requests
						loadMore=true;
						// loadMore is set before reason is read, so a response that has no reason
						// still stops paging; the exception that follows then skips the alert.
						AlertDialog.Builder builder1 = new AlertDialog.Builder(DBDataActivity.this);
						builder1.setTitle("Error");
						builder1.setMessage(jsonObject.getString("reason"));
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
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(String result) 
			{
				dia.dismiss();
				// The page did not arrive, so the next request asks for it again
				DBDataActivity.this.intervalStart = intervalStart - intervalSize;
				// To trace it: a failed second page was requested at 20, so the field drops to 0
				// and the next onLoadMore asks for 20 again. A failed first page leaves -20, so
				// the next onLoadMore asks for 0.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(DBDataActivity.this);
				builder1.setTitle("Error");
				builder1.setMessage(result);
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
		});
		}
	/**
	 * Returns true when there is an active network that is connected or still connecting; no
	 * active network, which comes back as null, gives false.
	 */
	public boolean isOnline(Context context)
	{
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
        }
        else
        	return false;
	}
	public void onBackPressed() 
	{
		finish();
		super.onBackPressed();
	};
}
