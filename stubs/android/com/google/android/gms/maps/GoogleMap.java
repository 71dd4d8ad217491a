// Plain stand-in for the Google Maps GoogleMap, with only the members this app calls.
// It draws nothing: it keeps what the app adds or sets so tests can read it.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<CircleOptions> circles = new ArrayList<>();
    public final List<PolygonOptions> polygons = new ArrayList<>();
    /** The last camera update passed to animateCamera, or null. */
    public CameraUpdate camera;
    public int mapType = MAP_TYPE_NORMAL;
    public boolean indoorEnabled;
    public OnMarkerClickListener onMarkerClickListener;
    public InfoWindowAdapter infoWindowAdapter;
    public final UiSettings uiSettings = new UiSettings();

    public GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * This returns void, while the Maps library's addCircle returns the Circle it draws.
     * addPolygon below likewise returns nothing instead of a Polygon.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }

    /**
     * This only stores the update; unlike the library, it moves no camera.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    /** Drops markers, circles and polygons. */
    public void clear() {
        markers.clear();
        circles.clear();
        polygons.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }
}
