/*
 * Shows every device of the signed-in account as a coloured marker on a Google map, opens a detail
 * screen when a marker is tapped, and offers a side menu that leads to the other screens. onCreate
 * reads the saved token, starts the asynchronous map load and, when online, the device fetch in
 * mapsData. Each callback fills one of two shared fields, googleMap and mapVehicles. Loadmap needs
 * both, so it runs from the fetch callback and again from onMapReady when the devices are already
 * there. Loadmap adds the markers, fits the camera around them and installs the tap listener that
 * matches a marker back to its Vehicle by device ID.
 */
package com.torbero.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torbero.R;
import com.torbero.VAPICalls;
import com.torbero.adapters.CustomList;
import com.torbero.model.State;
import com.torbero.model.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    SupportMapFragment mapView;
    private GoogleMap googleMap;
    LatLngBounds bounds;
    /**
     * Menu labels, paired by index with the icons in images; positions 0 to 5 are the cases
     * handled by the menu's item click listener.
     */
    String[] sliderlist = {"Dashboard", "My Vehicles", "Map", "Geozones", "Notifications", "Settings"};
    Integer[] images = {R.drawable.dash,R.drawable.vehicles,R.drawable.map,R.drawable.geo,R.drawable.notify,R.drawable.settings};
    /**
     * Filled by the device fetch and read by Loadmap and the marker tap listener; stays null until
     * a successful response arrives.
     */
    ArrayList<Vehicle> mapVehicles;
    Button slide,back,slide1;
    double latit, llong;
    RelativeLayout maps,rel;
    String   tkn;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps);
        back = (Button) findViewById(R.id.backmp);
        slide = (Button) findViewById(R.id.slidermps);
        slide1=(Button)findViewById(R.id.mapsSlider);
        rel=(RelativeLayout) findViewById(R.id.mapsrel);
        maps=(RelativeLayout) findViewById(R.id.mapsmaps);


        mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapmapmap));
        list = (ListView) findViewById(R.id.listmp);



        // The map arrives in onMapReady. Loadmap uses googleMap, so whichever of the map and the
        // device fetch started below comes last calls it.
        mapView.getMapAsync(this);
        // Token kept in default shared preferences under "token"; it becomes the last path segment
        // of the device request URL.
        tkn= PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("token", null);

        // Without a token the login screen takes this screen's place.
        if(tkn==null)
        {
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
            return;
        }
        String url= VAPICalls.rootURL+"api/v1/device/getalldevices/"+tkn;


        // When offline, only an alert is shown and no fetch starts, so mapVehicles stays null and
        // onMapReady plots nothing.
        if (VAPICalls.isOnline(getApplicationContext())) {
            mapsData(url);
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





        // The two slider buttons swap which layout is visible: this one shows the menu layout rel
        // and hides the map layout, the other one reverses that.
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rel.setVisibility(View.VISIBLE);
                maps.setVisibility(View.INVISIBLE);
            }
        });
        slide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maps.setVisibility(View.VISIBLE);
                rel.setVisibility(View.INVISIBLE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),DashboardActivity.class));
                finish();

            }
        });

        try
        {


            CustomList adapter = new
                    CustomList(this,  sliderlist,images);
            list.setCacheColorHint(Color.TRANSPARENT);
            list.setAdapter(adapter);
        }
        catch (Exception e)
        {

        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                switch (pos) {

                    case 0:

                        Intent i=new Intent(getApplicationContext(),DashboardActivity.class);
                        // The dashboard is opened with an extra named after itself set to 1; menu
                        // items do not finish this screen, unlike the back button.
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
                }
            }
        });
    }

    private void mapsData(String url) {
        // Full-screen, transparent loading dialog that the user cannot dismiss; onSuccess and
        // onFail both dismiss it, so it stays until the request ends.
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
                    // Only a "success" value of "1", in any case, is processed; other values leave
                    // the map empty, and a missing key throws and is logged below.
                    if(success.equalsIgnoreCase("1"))
                    {

                        JSONArray jsonArray =jsonObject.getJSONArray("devices");

                        // A fresh list replaces any earlier one, with one Vehicle per entry of
                        // "devices" in response order; that order gives each marker its snippet
                        // index.
                        mapVehicles=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            Vehicle vehicle=new Vehicle(jsonArray.getJSONObject(i));
                            mapVehicles.add(vehicle);
                        }
                        try
                        {
                            // Errors while plotting are only logged, so an empty device list leaves
                            // the screen as it is; an unready map is plotted in onMapReady.
                            Loadmap();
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
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back always leads to the dashboard: the dashboard is started first, then this screen is
     * finished, and then the default handling runs.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),DashboardActivity.class));
        finish();

        super.onBackPressed();
    }






    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Hides the map toolbar that the map would otherwise show for a selected marker.
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        // The devices may have arrived before the map
        if (mapVehicles != null) {
            try {
                Loadmap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Holds the last MarkerOptions built in Loadmap; the tap listener reads it as a fallback when
     * the tapped marker has no title.
     */
    MarkerOptions marker;
    /**
     * Plots one marker per vehicle at its last valid position, then fits the camera and sets the
     * tap listener. It needs googleMap set and mapVehicles non-null, and throws otherwise.
     */
    public void Loadmap() {
        for (int i = 0; i < mapVehicles.size(); i++) {
            marker = new MarkerOptions().position(new LatLng(mapVehicles.get(i).deviceLastValidLatitude,
                    mapVehicles.get(i).deviceLastValidLongitude));
            marker.title(mapVehicles.get(i).deviceID);
            // The snippet holds the vehicle's list index as text, for example "0" for the first
            // device and "2" for the third.
            marker.snippet(i+"");


            // The pin colour gets a leading '#', so a pinColor of FF0000 is passed as "#FF0000",
            // together with the vehicle's pin tag, to build the icon bitmap.
            Bitmap iconDrawable=VAPICalls.customMarker(MapsActivity.this,"#"+mapVehicles.get(i).pinColor,mapVehicles.get(i).pinTag);

            marker.icon(BitmapDescriptorFactory.fromBitmap(iconDrawable));
            googleMap.addMarker(marker);


        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        View mapView = getSupportFragmentManager().findFragmentById(R.id.mapmapmap).getView();
        // The camera is fitted only while the map view's tree observer is alive; otherwise the
        // markers stay in place and the camera does not move.
        if (mapView.getViewTreeObserver().isAlive()) {

            for (int i = 0; i < mapVehicles.size(); i++) {

                LatLng ll=new LatLng(mapVehicles.get(i).deviceLastValidLatitude, mapVehicles.get(i).deviceLastValidLongitude);

                boundsBuilder.include(ll);

            }
            // The bounds are the smallest box that holds every last valid position, and the camera
            // update below adds 50 pixels of padding on each side.
            bounds = boundsBuilder.build();


            // Move the camera to the map bounds.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        }

        // Returning true consumes the tap, so the map neither opens an info window nor recentres;
        // instead the handler opens VehicleDetailsActivity for the tapped device.
        this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker mark) {
                marker.visible(false);
                mark.hideInfoWindow();
                LatLng position = mark.getPosition();

                String nme;
                // Loadmap sets each title to the device ID; only when the title is null does the
                // name fall back to the title of the last MarkerOptions built.
                if(mark.getTitle()!=null) {
                    nme = mark.getTitle().toString();
                }
                else {
                    nme = marker.getTitle().toString();
                }

                // These defaults are sent when no vehicle matches the name: empty strings, zero
                // speed and time, and an empty state map.
                String color="";
                String pinDisplay="";
                String pinTag="";
                float validSpeed=0;
                long validTimeStamp=0;
                HashMap<String, State> stateHashMap=new HashMap<>();

                for(int i=0;i<mapVehicles.size();i++)
                {
                    // The ID match ignores case and the loop does not stop at the first match, so
                    // with duplicate IDs the last matching vehicle's data is sent.
                    if(nme.equalsIgnoreCase(mapVehicles.get(i).deviceID))
                    {
                        color=mapVehicles.get(i).pinColor;
                        stateHashMap=mapVehicles.get(i).stateHashMap;
                        pinDisplay= mapVehicles.get(i).additionalPinDisplay;
                        validTimeStamp=mapVehicles.get(i).deviceLastValidTimestamp;
                        validSpeed=mapVehicles.get(i).deviceLastValidSpeed;
                        pinTag= mapVehicles.get(i).pinTag;
                    }
                }
                Intent h = new Intent(getApplicationContext(), VehicleDetailsActivity.class);
                h.putExtra("INFname1", nme);


                // The coordinates come from the tapped marker, which Loadmap placed at the
                // vehicle's last valid position.
                h.putExtra("Logitude1", position.longitude);
                h.putExtra("Latitude1", position.latitude);
                h.putExtra("Deviceid", nme);
                h.putExtra("deviceSpeed",validSpeed);
                h.putExtra("deviceTime",validTimeStamp);
                h.putExtra("PinDisplay",pinDisplay);
                h.putExtra("PinColor",color);
                // The state map goes through the Serializable overload of putExtra, under the key
                // "stateData".
                h.putExtra("stateData",stateHashMap);
                h.putExtra("pinTag", pinTag);

                startActivity(h);
                return true;
            }
        });


    }
}
