// Plain stand-in for the Google Maps Marker, with only the members this app calls.
// It draws nothing. Position, title and snippet are taken from the options when the marker is
// made, so later changes to those options do not change it.
package com.google.android.gms.maps.model;

public final class Marker {
    public final MarkerOptions options;
    private final LatLng position;
    private final String title;
    private final String snippet;

    public Marker(MarkerOptions options) {
        this.options = options;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** No info window is ever shown here. */
    public void hideInfoWindow() {
    }
}
