// Plain stand-in for the Google Maps UiSettings, with only the members this app calls.
// It draws nothing: it keeps the flags the app sets.
package com.google.android.gms.maps;

public class UiSettings {
    public boolean mapToolbarEnabled = true;
    public boolean indoorLevelPickerEnabled;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }
}
