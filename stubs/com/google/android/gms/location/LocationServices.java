// Stand-in for fused location (com.google.android.gms.location.LocationServices): the entry to the
// location clients, which here answer from Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
