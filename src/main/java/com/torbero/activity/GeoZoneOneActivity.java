/*
 * Shows one geozone, passed in through Intent extras, on a Google map and edits the twelve arrival
 * and departure action flags attached to it. onCreate parses eight "lat,lng" points, a radius and
 * the flags, paints the arrival flags onto six toggle switches, and draws either a circle (when
 * exactly one point is non-empty) or a polygon through the usable points. Tap listeners flip the
 * flags of whichever tab arrivaldeparture selects, and after any tap no lock/unlock or on/off pair
 * is left with both flags true. loadTask posts the zone name and all twelve flags to the update
 * endpoint and, on a 200 reply, replaces the matching entry in GeoZonesActivity.geoZones; the back
 * button, the back key and the slider's close button call it when online.
 */
package com.torbero.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.torbero.R;
import com.torbero.VAPICalls;
import com.torbero.adapters.CustomList;
import com.torbero.model.GeoZone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Single screen that acts as its own map-ready callback (to apply the layer chosen in the
 * spinner), its own spinner listener and a global-layout listener whose method is empty; polygon
 * framing uses a separate layout listener created in getPolygon.
 */
public class GeoZoneOneActivity extends AppCompatActivity implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback, AdapterView.OnItemSelectedListener {

    /**
     * info and rel are swapped by the two slider buttons, one visible at a time; displayGeo is
     * shown or hidden once in onCreate from GeoZonesActivity.hasUpdateGeozone.
     */
    RelativeLayout info,rel,displayGeo;
    Button back,slide,slide1,departcolor,arrcolor;
    TextView tv;
    ToggleButton cabin,cargo,engine,cablk,carlk,englk;
    TextView cabtv,cartv,engtv,cabunlktv,carunlktv,engofftv;
    SupportMapFragment mapView;
    /**
     * Parallel arrays handed to CustomList for the side menu; position n in both must describe the
     * same entry, and the click handler's switch relies on this same order (0 Dashboard through 5
     * Settings).
     */
    String[] sliderlist = {"Dashboard", "My Vehicles", "Map", "Geozones", "Notifications", "Settings"};
    Integer[] images = { R.drawable.dash,   R.drawable.vehicles, R.drawable.map, R.drawable.geo,
            R.drawable.notify, R.drawable.settings };
    int a = 0;
    private GoogleMap googleMap;
    Spinner layerSpinner;
    ListView list;
    /**
     * Static, so the values are shared by every instance and outlive this screen; loadTask reads
     * name as the zone id and tkn as the path segment of the update URL.
     */
    static String name,tkn;
    /**
     * Circle radius for the single-point case, read from "GeoRadius" and 0.0 when that extra is
     * absent.
     */
    double radius;
    ArrayList<String > gpointall;
    /**
     * Eight entries, one per point in order, true when that point is (0.0, 0.0); built only when
     * at least one point is empty.
     */
    ArrayList<Boolean> latlngall;
    Button arr1,depart1;
    String gp1,gp2,gp3,gp4,gp5,gp6,gp7,gp8;
    /**
     * arrivaldeparture selects which set of six static flags the switches show and edit: true for
     * arrival (the starting tab), false for departure.
     */
    boolean latlng1,latlng2,latlng3,latlng4,latlng5,latlng6,latlng7,latlng8,arrivaldeparture=true;
    /**
     * Each point i is stored as gpointIa (first number of the extra, used as latitude) and
     * gpointIb (second number, used as longitude).
     */
    double  gpoint1a,gpoint1b,gpoint2a,gpoint2b,gpoint3a,
            gpoint3b,gpoint4a,gpoint4b, gpoint5a, gpoint5b, gpoint6a, gpoint6b, gpoint7a, gpoint7b, gpoint8a, gpoint8b;
    /**
     * Twelve flags, six for arrival and six for departure, grouped as pairs lock/unlock for cabin,
     * lock/unlock for cargo and on/off for engine; the tap handlers edit them in place and
     * loadTask sends them as-is.
     */
    static boolean arrcablk, arrcabunlk, arrcarlk, arrcarunlk, arrengon, arrengoff, depcablk, depcabunlk, depcarlk, depcarunlk, depengon, depengoff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geozone);
        back = (Button) findViewById(R.id.backgeo);
        slide = (Button) findViewById(R.id.slidergeo);
        slide1 = (Button) findViewById(R.id.Slidergeozone);
        info = (RelativeLayout) findViewById(R.id.lineargeo);
        rel = (RelativeLayout) findViewById(R.id.relgeo);
        displayGeo = (RelativeLayout) findViewById(R.id.displaygeo);
        cabin = (ToggleButton) findViewById(R.id.cabinbtngeo);
        cargo = (ToggleButton) findViewById(R.id.cargobtngeo);
        engine = (ToggleButton) findViewById(R.id.enginebtngeo);
        cabtv = (TextView) findViewById(R.id.cabintv);
        cartv = (TextView) findViewById(R.id.cargotv);
        engtv = (TextView) findViewById(R.id.enginetv);
        arrcolor = (Button) findViewById(R.id.arrivalcolor);
        departcolor = (Button) findViewById(R.id.departurecolor);
        arr1 = (Button) findViewById(R.id.arrival1);
        depart1 = (Button) findViewById(R.id.departure1);
        layerSpinner = (Spinner) findViewById(R.id.layers_spinner);
        cablk=(ToggleButton) findViewById(R.id.cabinlock);
        carlk=(ToggleButton) findViewById(R.id.cargolock);
        englk=(ToggleButton) findViewById(R.id.engon);
        cabunlktv = (TextView) findViewById(R.id.cablktv);
        carunlktv = (TextView) findViewById(R.id.carlktv);
        engofftv = (TextView) findViewById(R.id.engontv);
        tv = (TextView)findViewById(R.id.gzonetext);
        mapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapgeozone);
        // Registers this activity for the first map callback; onMapReady then stores the map and
        // applies the spinner's layer. getCircle and getPolygon each request the map again for
        // their own drawing.
        mapView.getMapAsync(this);
        // The title text and the id sent by loadTask are the same string.
        name = getIntent().getStringExtra("GeoZone");
        tv.setText(name);
        // Reads a static flag owned by GeoZonesActivity, so the result depends on what that screen
        // last set.
        if(GeoZonesActivity.hasUpdateGeozone){
            displayGeo.setVisibility(View.VISIBLE);
        }else{
            displayGeo.setVisibility(View.GONE);
        }
        // Every GeoPoint1 to GeoPoint8 extra must be present and hold two comma-separated numbers;
        // a missing extra or fewer than two parts makes the split or parse below throw and
        // onCreate stops there.
        gp1 = getIntent().getStringExtra("GeoPoint1");
        gp2 = getIntent().getStringExtra("GeoPoint2");
        gp3 = getIntent().getStringExtra("GeoPoint3");
        gp4 = getIntent().getStringExtra("GeoPoint4");
        gp5 = getIntent().getStringExtra("GeoPoint5");
        gp6 = getIntent().getStringExtra("GeoPoint6");
        gp7 = getIntent().getStringExtra("GeoPoint7");
        gp8 = getIntent().getStringExtra("GeoPoint8");
        // Example: "12.5,77.6" splits into ["12.5","77.6"], giving gpoint1a = 12.5 and gpoint1b =
        // 77.6; any third part is ignored. A point sent as "0,0" parses to 0.0 and 0.0, which
        // later marks it as empty.
        String[] separated1 = gp1.split(",");
        gpoint1a = Double.parseDouble(separated1[0]);
        gpoint1b = Double.parseDouble(separated1[1]);
        String[] separated2 = gp2.split(",");
        gpoint2a = Double.parseDouble(separated2[0]);
        gpoint2b = Double.parseDouble(separated2[1]);
        String[] separated3 = gp3.split(",");
        gpoint3a = Double.parseDouble(separated3[0]);
        gpoint3b = Double.parseDouble(separated3[1]);
        String[] separated4 = gp4.split(",");
        gpoint4a = Double.parseDouble(separated4[0]);
        gpoint4b = Double.parseDouble(separated4[1]);
        String[] separated5 = gp5.split(",");
        gpoint5a = Double.parseDouble(separated5[0]);
        gpoint5b = Double.parseDouble(separated5[1]);
        String[] separated6 = gp6.split(",");
        gpoint6a = Double.parseDouble(separated6[0]);
        gpoint6b = Double.parseDouble(separated6[1]);
        String[] separated7 = gp7.split(",");
        gpoint7a = Double.parseDouble(separated7[0]);
        gpoint7b = Double.parseDouble(separated7[1]);
        String[] separated8 = gp8.split(",");
        gpoint8a = Double.parseDouble(separated8[0]);
        gpoint8b = Double.parseDouble(separated8[1]);
        radius = getIntent().getDoubleExtra("GeoRadius",0.0);
        // Keys are matched exactly as spelled here, so a sender must use the same spelling; a
        // missing key leaves the flag false.
        arrcablk = getIntent().getBooleanExtra("ArrvialCabinlock",false);
        arrcabunlk = getIntent().getBooleanExtra("ArrvialCabinunlock",false);
        arrcarlk = getIntent().getBooleanExtra("ArrvialCargolock",false);
        arrcarunlk = getIntent().getBooleanExtra("ArrvialCargounlock",false);
        arrengon = getIntent().getBooleanExtra("ArrvialEngineon",false);
        arrengoff = getIntent().getBooleanExtra("ArrvialEngineoff",false);
        depcablk = getIntent().getBooleanExtra("DepartureCabinlock",false);
        depcabunlk = getIntent().getBooleanExtra("DepartureCabinunlock",false);
        depcarlk = getIntent().getBooleanExtra("DepartureCargolock",false);
        depcarunlk = getIntent().getBooleanExtra("DepartureCargounlock",false);
        depengon = getIntent().getBooleanExtra("DepartureEngineon",false);
        depengoff = getIntent().getBooleanExtra("DepartureEngineoff",false);

        // The screen opens on the arrival tab, so the six switches start from the arrival flags.
        // In each pair of branches the label text is the same and only the background changes:
        // switchbutton when the flag is true, switch1 when false.
        if(arrcablk==true){
            cablk.setBackgroundResource(R.drawable.switchbutton);
            cabtv.setText("Lock");
        }else{
            cablk.setBackgroundResource(R.drawable.switch1);
            cabtv.setText("Lock");
        }

        // Unlock state of the cabin is drawn on the cabin toggle, with its label in cabunlktv.
        if(arrcabunlk==true){
            cabin.setBackgroundResource(R.drawable.switchbutton);
            cabunlktv.setText("Unlock");
        }else{
            cabin.setBackgroundResource(R.drawable.switch1);
            cabunlktv.setText("Unlock");
        }

        if(arrcarlk==true){
            carlk.setBackgroundResource(R.drawable.switchbutton);
            cartv.setText("Lock");
        }else{
            carlk.setBackgroundResource(R.drawable.switch1);
            cartv.setText("Lock");
        }

        if(arrcarunlk==true){
            cargo.setBackgroundResource(R.drawable.switchbutton);
            carunlktv.setText("Unlock");
        }else{
            cargo.setBackgroundResource(R.drawable.switch1);
            carunlktv.setText("Unlock");
        }

        // Engine-on state is drawn on englk, engine-off state on the engine toggle below.
        if(arrengon==true){
            englk.setBackgroundResource(R.drawable.switchbutton);
            engtv.setText("On");
        }else{
            englk.setBackgroundResource(R.drawable.switch1);
            engtv.setText("On");
        }

        if(arrengoff==true){
            engine.setBackgroundResource(R.drawable.switchbutton);
            engofftv.setText("Off");
        }else{
            engine.setBackgroundResource(R.drawable.switch1);
            engofftv.setText("Off");
        }

        // The token is read only after the extras have been parsed and the switches painted, so
        // bad point extras fail before this check is reached.
        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        tkn = sp1.getString("token", null);

        // Without a token the login screen takes this screen's place.
        if(tkn==null){
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            finish();
            return;
        }

        // Fills the layer spinner from R.array.layers_array; its entries must match the four
        // string resources compared in updateMapType, otherwise the log branch there is taken.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.layers_array, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        layerSpinner.setAdapter(spinnerAdapter);
        layerSpinner.setMinimumHeight(50);
        layerSpinner.setPadding(0,0,0,0);
        layerSpinner.setBackgroundColor(Color.WHITE);
        // Any selection, including one the framework reports as the list is set up, ends in
        // updateMapType, which ignores it until the map is ready.
        layerSpinner.setOnItemSelectedListener(this);

        // Switches to the departure tab: sets arrivaldeparture false so every later switch tap
        // edits the dep* flags, swaps which tab button and colour marker is visible, then repaints
        // all six switches from the departure flags.
        depart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrivaldeparture = false;
                depart1.setVisibility(View.INVISIBLE);
                departcolor.setVisibility(View.VISIBLE);
                arrcolor.setVisibility(View.INVISIBLE);
                arr1.setVisibility(View.VISIBLE);

                // The repaint shows the stored departure values, so edits made on the arrival tab
                // stay in the arr* flags and are not copied over.
                if(depcablk == true){
                    cablk.setBackgroundResource(R.drawable.switchbutton);
                    cabtv.setText("Lock");
                }else{
                    cablk.setBackgroundResource(R.drawable.switch1);
                    cabtv.setText("Lock");
                }

                if(depcabunlk == true){
                    cabin.setBackgroundResource(R.drawable.switchbutton);
                    cabunlktv.setText("Unlock");
                }else{
                    cabin.setBackgroundResource(R.drawable.switch1);
                    cabunlktv.setText("Unlock");
                }

                if(depcarlk==true){
                    carlk.setBackgroundResource(R.drawable.switchbutton);
                    cartv.setText("Lock");
                }else{
                    carlk.setBackgroundResource(R.drawable.switch1);
                    cartv.setText("Lock");
                }

                if(depcarunlk==true){
                    cargo.setBackgroundResource(R.drawable.switchbutton);
                    carunlktv.setText("Unlock");
                }else{
                    cargo.setBackgroundResource(R.drawable.switch1);
                    carunlktv.setText("Unlock");
                }

                if(depengon==true){
                    englk.setBackgroundResource(R.drawable.switchbutton);
                    engtv.setText("On");
                }else{
                    englk.setBackgroundResource(R.drawable.switch1);
                    engtv.setText("On");
                }

                if(depengoff==true){
                    engine.setBackgroundResource(R.drawable.switchbutton);
                    engofftv.setText("Off");
                }else{
                    engine.setBackgroundResource(R.drawable.switch1);
                    engofftv.setText("Off");
                }
                }
        });

        // Mirror of the departure handler: sets arrivaldeparture true, restores the arrival tab's
        // button and colour marker, and repaints the six switches from the arr* flags.
        arr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrivaldeparture = true;
                arr1.setVisibility(View.INVISIBLE);
                arrcolor.setVisibility(View.VISIBLE);
                depart1.setVisibility(View.VISIBLE);
                departcolor.setVisibility(View.INVISIBLE);

                if(arrcablk == true){
                    cablk.setBackgroundResource(R.drawable.switchbutton);
                    cabtv.setText("Lock");
                }else{
                    cablk.setBackgroundResource(R.drawable.switch1);
                    cabtv.setText("Lock");
                }

                if(arrcabunlk == true){
                    cabin.setBackgroundResource(R.drawable.switchbutton);
                    cabunlktv.setText("Unlock");
                }else{
                    cabin.setBackgroundResource(R.drawable.switch1);
                    cabunlktv.setText("Unlock");
                }

                if(arrcarlk==true){
                    carlk.setBackgroundResource(R.drawable.switchbutton);
                    cartv.setText("Lock");
                }else{
                    carlk.setBackgroundResource(R.drawable.switch1);
                    cartv.setText("Lock");
                }

                if(arrcarunlk==true){
                    cargo.setBackgroundResource(R.drawable.switchbutton);
                    carunlktv.setText("Unlock");
                }else{
                    cargo.setBackgroundResource(R.drawable.switch1);
                    carunlktv.setText("Unlock");
                }

                if(arrengon==true){
                    englk.setBackgroundResource(R.drawable.switchbutton);
                    engtv.setText("On");
                }else{
                    englk.setBackgroundResource(R.drawable.switch1);
                    engtv.setText("On");
                }

                if(arrengoff==true){
                    engine.setBackgroundResource(R.drawable.switchbutton);
                    engofftv.setText("Off");
                }else{
                    engine.setBackgroundResource(R.drawable.switch1);
                    engofftv.setText("Off");
                }
            }
        });

        // Cabin lock switch. On the active tab, tapping it when lock is false sets lock true and
        // unlock false; tapping it when lock is true leaves both lock and unlock false. Example on
        // arrival: (lock, unlock) = (false, true) becomes (true, false); a second tap gives
        // (false, false).
        cablk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(arrivaldeparture == true){
                    // The lock flag is cleared and unlock set true first, so the both-false test
                    // that follows fails and the else branch runs, setting lock and unlock both
                    // false and painting both switches with switch1.
                    if(arrcablk==true){
                        arrcablk = false;
                        cablk.setBackgroundResource(R.drawable.switch1);
                        cabtv.setText("Lock");
                        arrcabunlk = true;
                        cabin.setBackgroundResource(R.drawable.switchbutton);
                        cabunlktv.setText("Unlock");
                        if(arrcablk == false && arrcabunlk == false){
                            arrcablk = true;
                            cablk.setBackgroundResource(R.drawable.switchbutton);
                            cabtv.setText("Lock");
                            arrcabunlk = true;
                            cabin.setBackgroundResource(R.drawable.switchbutton);
                            cabunlktv.setText("Unlock");
                        } else {
                            arrcablk = false;
                            cablk.setBackgroundResource(R.drawable.switch1);
                            cabtv.setText("Lock");
                            arrcabunlk = false;
                            cabin.setBackgroundResource(R.drawable.switch1);
                            cabunlktv.setText("Unlock");
                        }
                    }
                    else{
                        // Lock was off: turning it on forces unlock off, so the pair is never true
                        // together after this tap.
                        arrcablk = true;
                        cablk.setBackgroundResource(R.drawable.switchbutton);
                        cabtv.setText("Lock");
                        arrcabunlk = false;
                        cabin.setBackgroundResource(R.drawable.switch1);
                        cabunlktv.setText("Unlock");
                    }
                }else if(arrivaldeparture == false){
                    // As on arrival, depcabunlk is true when the both-false test runs, so the else
                    // branch leaves both departure cabin flags false.
                    if(depcablk == true){
                        depcablk = false;
                        cablk.setBackgroundResource(R.drawable.switch1);
                        cabtv.setText("Lock");
                        depcabunlk = true;
                        cabin.setBackgroundResource(R.drawable.switchbutton);
                        cabunlktv.setText("Unlock");
                        if(depcablk == false && depcabunlk == false){
                            depcablk = true;
                            cablk.setBackgroundResource(R.drawable.switchbutton);
                            cabtv.setText("Lock");
                            depcabunlk = true;
                            cabin.setBackgroundResource(R.drawable.switchbutton);
                            cabunlktv.setText("Unlock");
                        } else {
                            depcablk = false;
                            cablk.setBackgroundResource(R.drawable.switch1);
                            cabtv.setText("Lock");
                            depcabunlk = false;
                            cabin.setBackgroundResource(R.drawable.switch1);
                            cabunlktv.setText("Unlock");
                        }
                    }
                    else{
                        depcablk = true;
                        cablk.setBackgroundResource(R.drawable.switchbutton);
                        cabtv.setText("Lock");
                        depcabunlk = false;
                        cabin.setBackgroundResource(R.drawable.switch1);
                        cabunlktv.setText("Unlock");
                    }
                }
            }
        });

        // Cabin unlock switch, the partner of the lock handler above with the roles swapped:
        // tapping when unlock is false gives (unlock true, lock false); tapping when unlock is
        // true leaves both false.
        cabin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arrivaldeparture == true){
                    // The lock flag is set true before the both-false test, so that test fails and
                    // the else branch sets unlock and lock both false.
                    if(arrcabunlk==true){
                        arrcabunlk = false;
                        cabin.setBackgroundResource(R.drawable.switch1);
                        cabunlktv.setText("Unlock");
                        arrcablk = true;
                        cablk.setBackgroundResource(R.drawable.switchbutton);
                        cabtv.setText("Lock");
                        if(arrcabunlk == false && arrcablk == false){
                            arrcabunlk = true;
                            cabin.setBackgroundResource(R.drawable.switchbutton);
                            cabunlktv.setText("Unlock");
                            arrcablk = true;
                            cablk.setBackgroundResource(R.drawable.switchbutton);
                            cabtv.setText("Lock");
                        } else {
                            arrcabunlk = false;
                            cabin.setBackgroundResource(R.drawable.switch1);
                            cabunlktv.setText("Unlock");
                            arrcablk = false;
                            cablk.setBackgroundResource(R.drawable.switch1);
                            cabtv.setText("Lock");
                        }
                    }
                    else{
                        // Unlock was off: it turns on and lock is forced off and repainted as
                        // switch1.
                        arrcabunlk = true;
                        cabin.setBackgroundResource(R.drawable.switchbutton);
                        cabunlktv.setText("Unlock");
                        arrcablk = false;
                        cablk.setBackgroundResource(R.drawable.switch1);
                        cabtv.setText("Lock");
                    }
                }else if (arrivaldeparture==false){

                    // Same logic on the departure pair depcabunlk/depcablk.
                    if(depcabunlk == true){
                        depcabunlk = false;
                        cabin.setBackgroundResource(R.drawable.switch1);
                        cabunlktv.setText("Unlock");
                        depcablk = true;
                        cablk.setBackgroundResource(R.drawable.switchbutton);
                        cabtv.setText("Lock");
                        if(depcabunlk == false && depcablk == false){
                            depcabunlk = true;
                            cabin.setBackgroundResource(R.drawable.switchbutton);
                            cabunlktv.setText("Unlock");
                            depcablk = true;
                            cablk.setBackgroundResource(R.drawable.switchbutton);
                            cabtv.setText("Lock");
                        } else{
                            depcabunlk = false;
                            cabin.setBackgroundResource(R.drawable.switch1);
                            cabunlktv.setText("Unlock");
                            depcablk = false;
                            cablk.setBackgroundResource(R.drawable.switch1);
                            cabtv.setText("Lock");
                        }
                    }
                    else{
                        depcabunlk = true;
                        cabin.setBackgroundResource(R.drawable.switchbutton);
                        cabunlktv.setText("Unlock");
                        depcablk = false;
                        cablk.setBackgroundResource(R.drawable.switch1);
                        cabtv.setText("Lock");
                    }

                }

            }
        });

        // Cargo lock switch, same rules as the cabin lock: tapping when lock is false gives (lock
        // true, unlock false); tapping when lock is true ends with both cargo flags false.
        carlk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arrivaldeparture == true){
                    // Unlock is set true before the both-false test, so the else branch runs and
                    // both flags end false.
                    if(arrcarlk==true){
                        arrcarlk = false;
                        carlk.setBackgroundResource(R.drawable.switch1);
                        cartv.setText("Lock");
                        arrcarunlk = true;
                        cargo.setBackgroundResource(R.drawable.switchbutton);
                        carunlktv.setText("Unlock");
                        if(arrcarlk == false && arrcarunlk == false){
                            arrcarlk = true;
                            carlk.setBackgroundResource(R.drawable.switchbutton);
                            cartv.setText("Lock");
                            arrcarunlk = true;
                            cargo.setBackgroundResource(R.drawable.switchbutton);
                            carunlktv.setText("Unlock");
                        } else {
                            arrcarlk = false;
                            carlk.setBackgroundResource(R.drawable.switch1);
                            cartv.setText("Lock");
                            arrcarunlk = false;
                            cargo.setBackgroundResource(R.drawable.switch1);
                            carunlktv.setText("Unlock");
                        }
                    }
                    else{
                        arrcarlk = true;
                        carlk.setBackgroundResource(R.drawable.switchbutton);
                        cartv.setText("Lock");
                        arrcarunlk = false;
                        cargo.setBackgroundResource(R.drawable.switch1);
                        carunlktv.setText("Unlock");
                    }
                }else if(arrivaldeparture == false){
                    // Departure cargo pair, same outcome: an active lock tapped leaves depcarlk
                    // and depcarunlk both false.
                    if(depcarlk == true){
                        depcarlk = false;
                        carlk.setBackgroundResource(R.drawable.switch1);
                        cartv.setText("Lock");
                        depcarunlk = true;
                        cargo.setBackgroundResource(R.drawable.switchbutton);
                        carunlktv.setText("Unlock");
                        if(depcarlk == false && depcarunlk == false){
                            depcarlk = true;
                            carlk.setBackgroundResource(R.drawable.switchbutton);
                            cartv.setText("Lock");
                            depcarunlk = true;
                            cargo.setBackgroundResource(R.drawable.switchbutton);
                            carunlktv.setText("Unlock");
                        } else{
                            depcarlk = false;
                            carlk.setBackgroundResource(R.drawable.switch1);
                            cartv.setText("Lock");
                            depcarunlk = false;
                            cargo.setBackgroundResource(R.drawable.switch1);
                            carunlktv.setText("Unlock");
                        }
                    }
                    else{
                        depcarlk = true;
                        carlk.setBackgroundResource(R.drawable.switchbutton);
                        cartv.setText("Lock");
                        depcarunlk = false;
                        cargo.setBackgroundResource(R.drawable.switch1);
                        carunlktv.setText("Unlock");
                    }

                }
            }
        });

        // Cargo unlock switch: tapping when unlock is false gives (unlock true, lock false);
        // tapping when unlock is true ends with both cargo flags false.
        cargo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arrivaldeparture == true){
                    // Lock is set true before the both-false test, so that test fails and both
                    // flags are cleared by the else branch.
                    if(arrcarunlk==true){
                        arrcarunlk = false;
                        cargo.setBackgroundResource(R.drawable.switch1);
                        carunlktv.setText("Unlock");
                        arrcarlk = true;
                        carlk.setBackgroundResource(R.drawable.switchbutton);
                        cartv.setText("Lock");
                        if(arrcarunlk == false && arrcarlk == false){
                            arrcarunlk = true;
                            cargo.setBackgroundResource(R.drawable.switchbutton);
                            carunlktv.setText("Unlock");
                            arrcarlk = true;
                            carlk.setBackgroundResource(R.drawable.switchbutton);
                            cartv.setText("Lock");
                        } else {
                            arrcarunlk = false;
                            cargo.setBackgroundResource(R.drawable.switch1);
                            carunlktv.setText("Unlock");
                            arrcarlk = false;
                            carlk.setBackgroundResource(R.drawable.switch1);
                            cartv.setText("Lock");
                        }
                    }
                    else{
                        arrcarunlk = true;
                        cargo.setBackgroundResource(R.drawable.switchbutton);
                        carunlktv.setText("Unlock");
                        arrcarlk = false;
                        carlk.setBackgroundResource(R.drawable.switch1);
                        cartv.setText("Lock");
                    }
                }else if(arrivaldeparture == false){
                    // Departure side of the cargo unlock switch with the same two outcomes on
                    // depcarunlk and depcarlk.
                    if(depcarunlk == true){
                        depcarunlk = false;
                        cargo.setBackgroundResource(R.drawable.switch1);
                        carunlktv.setText("Unlock");
                        depcarlk = true;
                        carlk.setBackgroundResource(R.drawable.switchbutton);
                        cartv.setText("Lock");
                        if(depcarunlk == false && depcarlk == false){
                            depcarunlk = true;
                            cargo.setBackgroundResource(R.drawable.switchbutton);
                            carunlktv.setText("Unlock");
                            depcarlk = true;
                            carlk.setBackgroundResource(R.drawable.switchbutton);
                            cartv.setText("Lock");
                        } else{
                            depcarunlk = false;
                            cargo.setBackgroundResource(R.drawable.switch1);
                            carunlktv.setText("Unlock");
                            depcarlk = false;
                            carlk.setBackgroundResource(R.drawable.switch1);
                            cartv.setText("Lock");
                        }
                    }
                    else{
                        depcarunlk = true;
                        cargo.setBackgroundResource(R.drawable.switchbutton);
                        carunlktv.setText("Unlock");
                        depcarlk = false;
                        carlk.setBackgroundResource(R.drawable.switch1);
                        cartv.setText("Lock");
                    }

                }
            }
        });

        // Engine-on switch: tapping when on is false gives (on true, off false); tapping when on
        // is true ends with both engine flags false. Example on arrival: (on, off) = (true, false)
        // becomes (false, false).
        englk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arrivaldeparture == true){
                    // Off is set true before the both-false test, so the else branch runs and
                    // clears both flags.
                    if(arrengon==true){
                        arrengon = false;
                        englk.setBackgroundResource(R.drawable.switch1);
                        engtv.setText("On");
                        arrengoff = true;
                        engine.setBackgroundResource(R.drawable.switchbutton);
                        engofftv.setText("Off");
                        if(arrengon == false && arrengoff == false){
                            arrengon = true;
                            englk.setBackgroundResource(R.drawable.switchbutton);
                            engtv.setText("On");
                            arrengoff = true;
                            engine.setBackgroundResource(R.drawable.switchbutton);
                            engofftv.setText("Off");
                        } else {
                            arrengon = false;
                            englk.setBackgroundResource(R.drawable.switch1);
                            engtv.setText("On");
                            arrengoff = false;
                            engine.setBackgroundResource(R.drawable.switch1);
                            engofftv.setText("Off");
                        }
                    }
                    else{
                        arrengon = true;
                        englk.setBackgroundResource(R.drawable.switchbutton);
                        engtv.setText("On");
                        arrengoff = false;
                        engine.setBackgroundResource(R.drawable.switch1);
                        engofftv.setText("Off");
                    }
                }else if (arrivaldeparture==false){
                    // Departure engine pair depengon/depengoff, same behaviour.
                    if(depengon == true){
                        depengon = false;
                        englk.setBackgroundResource(R.drawable.switch1);
                        engtv.setText("On");
                        depengoff = true;
                        engine.setBackgroundResource(R.drawable.switchbutton);
                        engofftv.setText("Off");
                        if(depengon == false && depengoff == false){
                            depengon = true;
                            englk.setBackgroundResource(R.drawable.switchbutton);
                            engtv.setText("On");
                            depengoff = true;
                            engine.setBackgroundResource(R.drawable.switchbutton);
                            engofftv.setText("Off");
                        } else{
                            depengon = false;
                            englk.setBackgroundResource(R.drawable.switch1);
                            engtv.setText("On");
                            depengoff = false;
                            engine.setBackgroundResource(R.drawable.switch1);
                            engofftv.setText("Off");
                        }
                    }
                    else{
                        depengon = true;
                        englk.setBackgroundResource(R.drawable.switchbutton);
                        engtv.setText("On");
                        depengoff = false;
                        engine.setBackgroundResource(R.drawable.switch1);
                        engofftv.setText("Off");
                    }

                }
            }
        });

        // Engine-off switch: tapping when off is false gives (off true, on false); tapping when
        // off is true ends with both engine flags false.
        engine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arrivaldeparture == true){
                    // On is set true before the both-false test, so the else branch clears both
                    // engine flags.
                    if(arrengoff==true){
                        arrengoff = false;
                        engine.setBackgroundResource(R.drawable.switch1);
                        engofftv.setText("Off");
                        arrengon = true;
                        englk.setBackgroundResource(R.drawable.switchbutton);
                        engtv.setText("On");
                        if(arrengoff == false && arrengon == false){
                            arrengoff = true;
                            engine.setBackgroundResource(R.drawable.switchbutton);
                            engofftv.setText("Off");
                            arrengon = true;
                            englk.setBackgroundResource(R.drawable.switchbutton);
                            engtv.setText("On");
                        } else {
                            arrengoff = false;
                            engine.setBackgroundResource(R.drawable.switch1);
                            engofftv.setText("Off");
                            arrengon = false;
                            englk.setBackgroundResource(R.drawable.switch1);
                            engtv.setText("On");
                        }
                    }
                    else{
                        arrengoff = true;
                        engine.setBackgroundResource(R.drawable.switchbutton);
                        engofftv.setText("Off");
                        arrengon = false;
                        englk.setBackgroundResource(R.drawable.switch1);
                        engtv.setText("On");
                    }
                }else if (arrivaldeparture==false){
                    // Departure side: applies the same two outcomes to depengoff and depengon.
                    if(depengoff == true){
                        depengoff = false;
                        engine.setBackgroundResource(R.drawable.switch1);
                        engofftv.setText("Off");
                        depengon = true;
                        englk.setBackgroundResource(R.drawable.switchbutton);
                        engtv.setText("On");
                        if(depengoff == false && depengon == false){
                            depengoff = true;
                            engine.setBackgroundResource(R.drawable.switchbutton);
                            engofftv.setText("Off");
                            depengon = true;
                            englk.setBackgroundResource(R.drawable.switchbutton);
                            engtv.setText("On");
                        } else{
                            depengoff = false;
                            engine.setBackgroundResource(R.drawable.switch1);
                            engofftv.setText("Off");
                            depengon = false;
                            englk.setBackgroundResource(R.drawable.switch1);
                            engtv.setText("On");
                        }
                    }
                    else{
                        depengoff = true;
                        engine.setBackgroundResource(R.drawable.switchbutton);
                        engofftv.setText("Off");
                        depengon = false;
                        englk.setBackgroundResource(R.drawable.switch1);
                        engtv.setText("On");
                    }
                }
            }
        });

        // Sends the current flags when a connection is available, then opens the geozone list at
        // once; loadTask replies asynchronously, so the list may be updated after it is shown.
        // This screen is not finished here.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VAPICalls.isOnline(getApplicationContext())) {
                    loadTask();
                }
                startActivity(new Intent(getApplicationContext(),GeoZonesActivity.class));
            }
        });

        // A point counts as empty when both numbers are exactly 0.0; this branch runs when at
        // least one of the eight is empty, otherwise every point goes straight to the polygon.
        if (gpoint1a==0.0 && gpoint1b==0.0 || gpoint2a==0.0 && gpoint2b==0.0 || gpoint3a==0.0 && gpoint3b==0.0
                || gpoint4a==0.0 && gpoint4b==0.0 || gpoint5a==0.0 && gpoint5b==0.0 || gpoint6a==0.0 && gpoint6b==0.0
                || gpoint7a==0.0 && gpoint7b==0.0 || gpoint8a==0.0 && gpoint8b==0.0) {

            // Each latlngN records whether point N is empty, in point order, so list index N-1
            // maps back to point N.
            if(gpoint1a==0.0 && gpoint1b==0.0){
                latlng1 = true;
            }else{
                latlng1 = false;
            }

            if(gpoint2a==0.0 && gpoint2b==0.0){
                latlng2 = true;
            }else{
                latlng2 = false;
            }

            if(gpoint3a==0.0 && gpoint3b==0.0){
                latlng3 = true;
            }else{
                latlng3 = false;
            }

            if(gpoint4a==0.0 && gpoint4b==0.0){
                latlng4 = true;
            }else{
                latlng4 = false;
            }

            if(gpoint5a==0.0 && gpoint5b==0.0){
                latlng5 = true;
            }else{
                latlng5 = false;
            }

            if(gpoint6a==0.0 && gpoint6b==0.0){
                latlng6 = true;
            }else{
                latlng6 = false;
            }

            if(gpoint7a==0.0 && gpoint7b==0.0){
                latlng7 = true;
            }else{
                latlng7 = false;
            }

            if(gpoint8a==0.0 && gpoint8b==0.0){
                latlng8 = true;
            }else{
                latlng8 = false;
            }

            latlngall = new ArrayList<>();

            latlngall.add(latlng1);
            latlngall.add(latlng2);
            latlngall.add(latlng3);
            latlngall.add(latlng4);
            latlngall.add(latlng5);
            latlngall.add(latlng6);
            latlngall.add(latlng7);
            latlngall.add(latlng8);

            // Counts empty points. Exactly seven empty means one usable point, which cannot form a
            // polygon, so it is drawn as a circle; any other count (one to six empty, or all
            // eight) goes to getPolygon.
            int occ = Collections.frequency(latlngall, true);

            // A single non-empty point is drawn as a circle around it
            if(occ==7){
                // indexOf(false) finds the only non-empty point. Example: if only GeoPoint3 is
                // non-empty, latlngall is [true,true,false,true,true,true,true,true], index is 2
                // and the circle centres on gpoint3a, gpoint3b.
                int index = latlngall.indexOf(false);
                switch (index){
                    case 0:
                        getCircle(gpoint1a, gpoint1b);
                        break;
                    case 1:
                        getCircle(gpoint2a, gpoint2b);
                        break;
                    case 2:
                        getCircle(gpoint3a, gpoint3b);
                        break;
                    case 3:
                        getCircle(gpoint4a, gpoint4b);
                        break;
                    case 4:
                        getCircle(gpoint5a, gpoint5b);
                        break;
                    case 5:
                        getCircle(gpoint6a, gpoint6b);
                        break;
                    case 6:
                        getCircle(gpoint7a, gpoint7b);
                        break;
                    case 7:
                        getCircle(gpoint8a, gpoint8b);
                        break;
                }
            }else {
                // With all eight points empty this path is also taken; getPolygon then finds no
                // usable point and draws nothing.
                getPolygon();
            }

        } else {
            // No point is empty, so all eight are offered to the polygon, still subject to
            // getPolygon's own per-coordinate filter.
            getPolygon();
        }

        // Opens the side menu by hiding the info panel and showing rel.
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setVisibility(View.INVISIBLE);
                rel.setVisibility(View.VISIBLE);
            }
        });
        // Closes the side menu; it also sends the flags when online, so leaving the menu saves the
        // current switch state.
        slide1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VAPICalls.isOnline(getApplicationContext())) {
                    loadTask();
                }
                info.setVisibility(View.VISIBLE);
                rel.setVisibility(View.INVISIBLE);
            }
        });

        try {
            // CustomList receives the two parallel arrays; an exception while building or
            // attaching the adapter is only printed.
            CustomList adapter = new CustomList(GeoZoneOneActivity.this, sliderlist, images);
            list = (ListView) findViewById(R.id.listgeo);
            list.setCacheColorHint(Color.TRANSPARENT);
            list.setAdapter(adapter);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Opens the screen for the tapped menu entry; positions follow the sliderlist order, and
        // an unknown position does nothing. This screen stays on the back stack.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                switch (pos) {
                    case 0:
                        // The Dashboard entry alone carries an extra, "DashboardActivity" set to
                        // 1, for the receiving screen to read.
                        Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                        i.putExtra("DashboardActivity",1);
                        startActivity(i);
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

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Same save-then-navigate sequence as the back button, except that super.onBackPressed
        // then finishes this screen.
        if (VAPICalls.isOnline(getApplicationContext())) {
            loadTask();
        }
        startActivity(new Intent(getApplicationContext(),GeoZonesActivity.class));
        super.onBackPressed();
    }

    /**
     * Draws the circle for the single-point case once the map is available, then centres the
     * camera on the same point. radius is in metres, as CircleOptions expects, so a missing
     * GeoRadius gives a zero-size circle.
     */
    public void getCircle(final double lat, final double lng) {

        // Requests the map again rather than using the googleMap field, since the field may still
        // be null when onCreate calls this method.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;

                // Light-blue outline and half-transparent black fill, the same colours the polygon
                // uses so both shapes look alike.
                CircleOptions circleOptions = new CircleOptions()
                        .center(new LatLng(lat, lng))
                        .radius(radius)
                        .strokeColor(Color.parseColor("#00BFFF"))
                        .fillColor(Color.parseColor("#80000000"));
                googleMap.addCircle(circleOptions);

                // Fixed zoom level 13 around the centre; the radius does not influence the zoom.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(13).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });
    }

    /**
     * Collects the usable points, in order 1 to 8, into a polygon and two coordinate lists, then
     * on map availability adds the polygon and fits the camera to its bounds.
     */
    public void getPolygon() {
        // Captured as final so the map callback and the layout listener below can read them after
        // this method has returned.
        final PolygonOptions pp = new PolygonOptions();
        final ArrayList<Double> latitude1 = new ArrayList<>();
        final ArrayList<Double> longitude1 = new ArrayList<>();

        // A point is included only when both numbers are non-zero, so a point with one coordinate
        // exactly 0.0 is left out here even though the empty-point test in onCreate counts it as
        // usable.
        if(gpoint1a != 0.0 && gpoint1b != 0.0){
            pp.add(new LatLng(gpoint1a, gpoint1b));
            // latitude1 and longitude1 grow together, so index i in both lists always belongs to
            // the same point; the bounds loop depends on that.
            latitude1.add(gpoint1a);
            longitude1.add(gpoint1b);
        }

        if(gpoint2a != 0.0 && gpoint2b != 0.0){
            pp.add(new LatLng(gpoint2a, gpoint2b));
            latitude1.add(gpoint2a);
            longitude1.add(gpoint2b);
        }

        if(gpoint3a != 0.0 && gpoint3b != 0.0){
            pp.add(new LatLng(gpoint3a, gpoint3b));
            latitude1.add(gpoint3a);
            longitude1.add(gpoint3b);
        }

        if(gpoint4a != 0.0 && gpoint4b != 0.0){
            pp.add(new LatLng(gpoint4a, gpoint4b));
            latitude1.add(gpoint4a);
            longitude1.add(gpoint4b);
        }

        if(gpoint5a != 0.0 && gpoint5b != 0.0){
            pp.add(new LatLng(gpoint5a, gpoint5b));
            latitude1.add(gpoint5a);
            longitude1.add(gpoint5b);
        }

        if(gpoint6a != 0.0 && gpoint6b != 0.0){
            pp.add(new LatLng(gpoint6a, gpoint6b));
            latitude1.add(gpoint6a);
            longitude1.add(gpoint6b);
        }

        if(gpoint7a != 0.0 && gpoint7b != 0.0){
            pp.add(new LatLng(gpoint7a, gpoint7b));
            latitude1.add(gpoint7a);
            longitude1.add(gpoint7b);
        }

        if(gpoint8a != 0.0 && gpoint8b != 0.0){
            pp.add(new LatLng(gpoint8a, gpoint8b));
            latitude1.add(gpoint8a);
            longitude1.add(gpoint8b);
        }

        // geodesic(true) makes the edges follow great-circle paths; stroke width is 5 pixels.
        pp.strokeColor(Color.parseColor("#00BFFF"));
        pp.strokeWidth(5f);
        pp.geodesic(true);
        pp.fillColor(Color.parseColor("#80000000"));

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;

                // Indoor maps and the floor picker are switched on only on this polygon path.
                googleMap.getUiSettings().setIndoorLevelPickerEnabled(true);
                googleMap.setIndoorEnabled(true);

                // Nothing is drawn and the camera is not moved when no point passed the filter, so
                // the map keeps its default view.
                if(latitude1 != null && latitude1.size()>0) {
                    googleMap.addPolygon(pp);

                    final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                    // This local view shadows the mapView fragment field; it is the fragment's
                    // root view, whose layout pass the listener waits for.
                    final View mapView = getSupportFragmentManager().findFragmentById(R.id.mapgeozone).getView();
                    if (mapView.getViewTreeObserver().isAlive()) {
                        // The camera move is deferred to a layout pass because newLatLngBounds
                        // needs the map view to have its size; if the observer is no longer alive
                        // no listener is added and the camera stays put.
                        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            @SuppressLint("NewApi")
                            // We check which build version we are using.
                            @SuppressWarnings("deprecation")
                            public void onGlobalLayout() {
                                // Every usable point goes into the bounds. Example: with points
                                // (10,20) and (12,25) the bounds span latitudes 10 to 12 and
                                // longitudes 20 to 25.
                                for (int i=0;i<latitude1.size();i++){
                                    LatLng ll=new LatLng(latitude1.get(i),longitude1.get(i));
                                    boundsBuilder.include(ll);
                                }
                                LatLngBounds bounds = boundsBuilder.build();
                                // The listener removes itself on its first call so the camera is
                                // framed only once; the removal method changed name on newer API
                                // levels, hence the version branch.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                } else {
                                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                // The second argument is padding in pixels between the bounds and
                                // the map edges.
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the zone name and the twelve current flags as a JSON body to the update endpoint and,
     * on a 200 reply, refreshes the shared geozone list. It returns at once; the outcome arrives
     * later in the callback.
     */
    public void loadTask() {
        HashMap<String, String> headers = new HashMap<String, String>();
        HashMap<String, String> params = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        try{
            // Keys on the wire differ from the Intent keys read in onCreate; each flag is sent
            // under the name given here.
            jsonObject.put("geozoneID",name);
            jsonObject.put("geozoneArrivalEngineOn",arrengon);
            jsonObject.put("geozoneArrivalEngineOff",arrengoff);
            jsonObject.put("geozoneArrivalCabinLock",arrcablk);
            jsonObject.put("geozoneArrivalCabinUnlock",arrcabunlk);
            jsonObject.put("geozoneArrivalCargoLock",arrcarlk);
            jsonObject.put("geozoneArrivalCargoUnlock",arrcarunlk);
            jsonObject.put("geozoneDepartureEngineOn",depengon);
            jsonObject.put("geozoneDepartureEngineOff",depengoff);
            jsonObject.put("geozoneDepartureCabinLock",depcablk);
            jsonObject.put("geozoneDepartureCabinUnlock",depcabunlk);
            jsonObject.put("geozoneDepartureCargoLock",depcarlk);
            jsonObject.put("geozoneDepartureCargoUnlock",depcarunlk);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The token from shared preferences is appended as the last path segment; onCreate returns
        // before any listener is set when it is null.
        String url = VAPICalls.rootURL + "api/v1/geozone/updategeozone/"+tkn;
        // params is left empty; the JSON string is the whole body and the header map declares it
        // as JSON.
        VAPICalls.POSTRAWDATA(url, headers, params, jsonObject.toString(),
                new VAPICalls.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.v("Success GeoZone Update",result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only a reply whose status_code string equals "200" (case ignored)
                            // changes local state; other replies and parse errors are logged or
                            // printed and ignored.
                            if (jsonObject.getString("status_code").equalsIgnoreCase("200")){
                                for(int i=0; i<GeoZonesActivity.geoZones.size(); i++){
                                    // Matching is by geoID against the geozoneID in the reply,
                                    // case-insensitively; every matching entry is replaced by a
                                    // new GeoZone built from the reply, so the list screen shows
                                    // the server's values.
                                    if (GeoZonesActivity.geoZones.get(i).geoID.equalsIgnoreCase(jsonObject.getString("geozoneID"))){
                                        GeoZone geoZone = new GeoZone(jsonObject);
                                        GeoZonesActivity.geoZones.set(i, geoZone);
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result) {
                        // A failed request only logs; the flags stay as edited here and nothing is
                        // retried.
                        Log.v("fail GeoZone Update",result);
                    }
                });
    }

    /**
     * Required by the interface; the activity never registers itself as a layout listener, so this
     * stays unused by the polygon framing.
     */
    @Override
    public void onGlobalLayout() {

    }

    /**
     * First map delivery for this screen: keeps the map for updateMapType and applies whichever
     * layer the spinner shows.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap=map;
        updateMapType();
    }

    /**
     * Every spinner change re-applies the layer; the chosen item is read inside updateMapType, not
     * from the position argument.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        updateMapType();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Nothing
    }

    /**
     * Maps the spinner's selected text to a map type by comparing it with four string resources;
     * matching is exact and case-sensitive.
     */
    private void updateMapType() {
        // The spinner can report a selection before the map callback has run; returning here skips
        // it, and onMapReady applies the layer later.
        if (googleMap == null) {
            return;
        }
        // Get the name of the layer from the spinner and set it
        String layerName = (String) layerSpinner.getSelectedItem();
        if (layerName.equals(getString(R.string.normal))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (layerName.equals(getString(R.string.hybrid))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (layerName.equals(getString(R.string.satellite))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (layerName.equals(getString(R.string.terrain))) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
            // A name matching none of the four resources leaves the current map type unchanged and
            // only logs.
            Log.i("LDA", "Error setting layer with name " + layerName);
        }
    }
}
