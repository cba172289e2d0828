// Stand-in for fused location (com.google.android.gms.location.SettingsClient): checks whether the
// device's location settings allow the requests, from Android's own LocationManager (a test sets
// the providers through Robolectric). Location off gives a resolvable RESOLUTION_REQUIRED error
// (the fix is the system location settings); a device with neither a GPS nor a network provider
// gives SETTINGS_CHANGE_UNAVAILABLE.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class SettingsClient {
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The Task of check(request), with a thrown ApiException as the Task's exception. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        try {
            // The Task is complete when it is returned, unlike Play services, where the settings
            // check finishes later.
            return new Task<>(check(request), null);
        } catch (ApiException e) {
            return new Task<>(null, e);
        }
    }

    LocationSettingsResponse check(LocationSettingsRequest request) throws ApiException {
        List<String> providers = locationManager.getAllProviders();
        boolean hasGps = providers.contains(LocationManager.GPS_PROVIDER);
        boolean hasNetwork = providers.contains(LocationManager.NETWORK_PROVIDER);
        if (!hasGps && !hasNetwork) {
            throw new ApiException(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "no location provider");
        }
        boolean gpsOn = hasGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkOn = hasNetwork && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (request.requests.isEmpty() || gpsOn || networkOn) {
            return new LocationSettingsResponse();
        }
        throw new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off");
    }
}
