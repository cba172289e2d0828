/*
 * LocationFetcher hands one position to the held LocationCallback2. getLocation answers at once
 * from cached fixes, or it registers a one-shot LocationListener on the main looper that
 * unregisters itself through stopLocationUpdates before it reports. updateListener is the one
 * registration that getLocation and stopLocationUpdates share. Results go to whatever callback is
 * held when they arrive, so setOnLocationListener must come before getLocation.
 */
package app.weather

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import app.weather.listener.LocationCallback2

/**
 * A location fix from the platform LocationManager: the newest last-known fix, unless a fresh one
 * is forced or there is none; then one update from the first enabled provider.
 */
open class LocationFetcher(context: Context) {
    protected val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var listener: LocationCallback2? = null
    private var updateListener: LocationListener? = null

    fun setOnLocationListener(listener: LocationCallback2?) {
        this.listener = listener
    }

    @SuppressLint("MissingPermission")
    fun getLocation(force: Boolean) {
        try {
            val providers = locationManager.getProviders(true)
            if (!force) {
                // Each enabled provider's cached fix is read, and the one with the largest time
                // (the newest) wins. Providers without a cached fix drop out, so an empty list
                // falls through to a live request.
                val last = providers.mapNotNull { locationManager.getLastKnownLocation(it) }
                    .maxByOrNull { it.time }
                if (last != null) {
                    listener?.onSuccess(last.latitude, last.longitude)
                    return
                }
            }
            // The passive provider is skipped. If it is the only enabled provider, or none is
            // enabled, the caller gets onFailure.
            val provider = providers.firstOrNull { it != LocationManager.PASSIVE_PROVIDER }
            if (provider == null) {
                listener?.onFailure()
                return
            }
            val l = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // The registration is removed before reporting, so only one update arrives
                    // even with zero interval and distance.
                    stopLocationUpdates()
                    listener?.onSuccess(location.latitude, location.longitude)
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }
            // Any earlier pending request is dropped first, so at most one listener stays
            // registered.
            stopLocationUpdates()
            updateListener = l
            // Zero interval and zero distance ask for the first fix as soon as it comes. Callbacks
            // run on the main looper whichever thread called.
            locationManager.requestLocationUpdates(provider, 0L, 0f, l, Looper.getMainLooper())
        } catch (e: SecurityException) {
            listener?.onFailure()
        }
    }

    fun stopLocationUpdates() {
        // With nothing registered this does nothing, so it can be called at any time.
        updateListener?.let { locationManager.removeUpdates(it) }
        updateListener = null
    }
}
