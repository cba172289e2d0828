package app.weather

import android.content.Context

/**
 * The location client used with newer Play services; here it reads the same platform location
 * (the fused provider is not available), see LocationFetcher.
 */
class LocationProvider(context: Context) : LocationFetcher(context)
