// Plain stand-in for the Google Maps OnMapReadyCallback, with only the members this app calls.
// It draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
