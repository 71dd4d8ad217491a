/*
 * Lists every device of the signed-in account, opens its detail screen when a row is tapped, and
 * offers a side menu that leads to the other screens. onCreate reads the saved token and, when
 * online, VehiclesApi fetches the device list, keeps it in vehicles and binds it to the list
 * through CustomListThree. The row listener reads vehicles by position, so it relies on the
 * adapter having been built from that same list. A successful fetch also stores the account's
 * update-device privilege in the static hasUpdateDevice, where other classes can read it.
 */
package com.torbero.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torbero.R;
import com.torbero.VAPICalls;
import com.torbero.adapters.CustomList;
import com.torbero.adapters.CustomListThree;
import com.torbero.model.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVehiclesActivity extends Activity {
    Button slide,back,slide1;
    RelativeLayout rel;
    /**
     * Menu labels, paired by index with the icons in images; their order matches the cases of the
     * menu click listener.
     */
    String[] sliderlist = {"Dashboard", "My Vehicles", "Map", "Geozones", "Notifications", "Settings"};
    Integer[] images = {R.drawable.dash,R.drawable.vehicles,R.drawable.map,R.drawable.geo,R.drawable.notify,R.drawable.settings};
    ListView list1,list;
String tkn;
    /**
     * Null until a successful fetch; positions of rows in list index straight into it.
     */
    ArrayList<Vehicle> vehicles;
    /**
     * Static, so the value outlives this screen and holds the privilege from the latest successful
     * fetch; it is false until a response has set it.
     */
    public static boolean hasUpdateDevice = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicles);
back=(Button)findViewById(R.id.backveh);
        slide=(Button)findViewById(R.id.sliderveh);
        rel=(RelativeLayout)findViewById(R.id.rel1);
        slide1=(Button)findViewById(R.id.Sliderveh1);
list=(ListView)findViewById(R.id.listveh);
        tkn= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", null);

        // Without a token the login screen takes this screen's place.
        if(tkn==null)
        {
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
            return;
        }
        String url= VAPICalls.rootURL+"api/v1/device/getalldevices/"+tkn;


        // When offline, only an alert appears: no request starts, the list gets no adapter, and so
        // there are no rows to tap.
        if (VAPICalls.isOnline(getApplicationContext())) {
            VehiclesApi(url);
        }
        else
        {
            final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("NUVE info");
            builder1.setMessage("No Network connection");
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




        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),DashboardActivity.class));
                finish();

            }
        });
        // These slider buttons only show or hide the menu layout rel; the vehicle list underneath
        // is not hidden.
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel.setVisibility(View.VISIBLE);
            }
        });
        slide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel.setVisibility(View.INVISIBLE);

            }
        });
        try {
            CustomList adapter = new
                    CustomList(this, sliderlist, images);
            list1 = (ListView) findViewById(R.id.listvehicles);
            list1.setCacheColorHint(Color.TRANSPARENT);
            list1.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Menu positions 0 to 5 open the screens in sliderlist order; choosing My Vehicles starts
        // a new copy of this screen.
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                switch (position) {

                    case 0:

                        Intent i=new Intent(getApplicationContext(),DashboardActivity.class);
                        i.putExtra("DashboardActivity",1);
                        startActivity(i);
                        break;

                    case 1:

                        startActivity(new Intent(getApplicationContext(),MyVehiclesActivity.class));

                        break;
                    case 2:

                        startActivity(new Intent(getApplicationContext(),MapsActivity.class));

                        break;
                    case 3:

                        startActivity(new Intent(getApplicationContext(),GeoZonesActivity.class));

                        break;
                    case 4:

                        startActivity(new Intent(getApplicationContext(),PushNotifications.class));

                        break;
                    case 5:

                        startActivity(new Intent(getApplicationContext(),SettingsActivity.class));

                        break;
                    default:
                        // Any position outside 0 to 5 only shows that number in a toast.
                        Toast.makeText(getApplicationContext(),position+"",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
       
        
        // A row tap sends the same extras, under the same keys, as a marker tap on the map screen,
        // taken directly from the vehicle at that position.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {

                Intent h = new Intent(getApplicationContext(), VehicleDetailsActivity.class);
                h.putExtra("INFname1", vehicles.get(pos).deviceID);

                // Longitude and latitude are the vehicle's last valid coordinates; INFname1 and
                // Deviceid both carry the device ID.
                h.putExtra("Logitude1", vehicles.get(pos).deviceLastValidLongitude);
                h.putExtra("Latitude1", vehicles.get(pos).deviceLastValidLatitude);
                h.putExtra("Deviceid", vehicles.get(pos).deviceID);

                h.putExtra("deviceSpeed", vehicles.get(pos).deviceLastValidSpeed);
                h.putExtra("deviceTime",vehicles.get(pos).deviceLastValidTimestamp);
                h.putExtra("PinDisplay",vehicles.get(pos).additionalPinDisplay );
                h.putExtra("PinColor",vehicles.get(pos).pinColor);
                h.putExtra("stateData",vehicles.get(pos).stateHashMap);
                h.putExtra("pinTag", vehicles.get(pos).pinTag);

                startActivity(h);
            }
        });
    }

    private void VehiclesApi(String url) {
        // Full-screen, transparent loading dialog that cannot be cancelled; onSuccess and onFail
        // both dismiss it when the request ends.
        final Dialog dia = new Dialog(this);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(R.layout.loading);
        dia.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dia.setCanceledOnTouchOutside(false);
        dia.setCancelable(false);

        dia.onBackPressed();
        dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dia.show();
        Map<String, String> headers =new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        VAPICalls.GET(url, headers, params, new VAPICalls.VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                dia.dismiss();
                try {

                    JSONObject jsonObject =new JSONObject(result);

                    String success=jsonObject.getString("success");
                    // Only a "success" value of "1", in any case, fills the list; other values
                    // leave the screen empty, and a missing key throws and is logged.
                    if(success.equalsIgnoreCase("1"))
                    {
                        // getBoolean throws if this key is missing or not a boolean, and that also
                        // skips filling the list.
                        hasUpdateDevice=jsonObject.getBoolean("hasUpdateDevicePrivileges");

                        JSONArray jsonArray =jsonObject.getJSONArray("devices");

                        // Each response builds a new list with one Vehicle per entry of "devices",
                        // in response order, so adapter row i shows vehicles.get(i).
                        vehicles=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            Vehicle vehicle=new Vehicle(jsonArray.getJSONObject(i));
                            vehicles.add(vehicle);
                        }

                        try
                        {
                            
                            // The adapter is built from the finished list, so row positions line
                            // up with the indexes the row listener reads.
                            CustomListThree adapter = new
                                    CustomListThree(MyVehiclesActivity.this, vehicles);
                            list.setCacheColorHint(Color.TRANSPARENT);
                            list.setAdapter(adapter);

                            
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }


                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String result) {
                dia.dismiss();
            }
        });



    }

    @Override
    public void onBackPressed() {

        // Back always leads to the dashboard: the dashboard is started, this screen is finished,
        // and then the default handling runs.
        startActivity(new Intent(getApplicationContext(),DashboardActivity.class));
        finish();

        super.onBackPressed();
    }



}
