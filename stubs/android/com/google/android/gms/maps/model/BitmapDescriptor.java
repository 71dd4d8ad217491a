// Plain stand-in for the Google Maps BitmapDescriptor, with only the members this app calls.
// It draws nothing: it holds either a bitmap or a default-marker hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    /** Set by fromBitmap, else null. */
    public final Bitmap bitmap;
    /** Set by defaultMarker; 0 for a bitmap. */
    public final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
