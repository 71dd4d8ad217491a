// Plain stand-in for the Google Maps CameraUpdate, with only the members this app calls.
// It draws nothing: it holds either bounds with padding or a camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /** Set by newLatLngBounds, else null. */
    public final LatLngBounds bounds;
    public final int padding;
    /** Set by newCameraPosition, else null. */
    public final CameraPosition position;

    CameraUpdate(LatLngBounds bounds, int padding, CameraPosition position) {
        this.bounds = bounds;
        this.padding = padding;
        this.position = position;
    }
}
