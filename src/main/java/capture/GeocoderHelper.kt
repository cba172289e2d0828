package capture

import android.content.Context
import android.location.Address
import android.location.Geocoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The platform Geocoder run off the main thread as one job at a time; the result (or the
 * cancellation) reaches the listeners set at that moment, on the main thread.
 */
class GeocoderHelper {
    companion object {
        interface GeocodeResultListener {
            fun onResult(results: List<Address>)
        }

        interface GeocodeCancelListener {
            fun onCancel()
        }

        private var job: Job? = null
        private var resultListener: GeocodeResultListener? = null
        private var cancelListener: GeocodeCancelListener? = null

        fun fromLocationTask(context: Context, latitude: Double, longitude: Double) {
            start { Geocoder(context).getFromLocation(latitude, longitude, 1) }
        }

        fun fromLocationNameTask(context: Context, name: String) {
            start { Geocoder(context).getFromLocationName(name, 10) }
        }

        private fun start(lookup: () -> List<Address>?) {
            job?.cancel()
            job = CoroutineScope(Dispatchers.Main).launch {
                val results = withContext(Dispatchers.IO) {
                    try { lookup() ?: emptyList() } catch (e: Exception) { emptyList<Address>() }
                }
                resultListener?.onResult(results)
            }
        }

        fun setGeocodeResultListener(listener: GeocodeResultListener?) {
            resultListener = listener
        }

        fun setGeocodeCancelListener(listener: GeocodeCancelListener?) {
            cancelListener = listener
        }

        fun isActive(): Boolean = job?.isActive == true

        fun isCanceled(): Boolean = job?.isCancelled == true

        fun isCompleted(): Boolean = job?.isCompleted == true

        fun cancelJob() {
            val running = job
            if (running != null && running.isActive) {
                running.cancel()
                cancelListener?.onCancel()
            }
        }
    }
}
