/*
 * Null-tolerant wrappers for posting, delaying, cancelling and UI-thread work: a null handler,
 * activity or runnable makes the call do nothing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.os.Handler

object GlossomAdsHandlerUtils {
    @JvmStatic
    fun post(handler: Handler?, r: Runnable?) {
        // A zero delay queues the runnable to run as soon as the handler's looper reaches it.
        postDelayed(handler, r, 0)
    }

    @JvmStatic
    fun postDelayed(handler: Handler?,r: Runnable?, delayMills: Long) {
        // with null-check
        r?.let{ runnable ->
            handler?.postDelayed(runnable, delayMills)
        }
    }

    @JvmStatic
    fun removeCallbacks(handler: Handler?, r: Runnable?) {
        // with null-check
        r?.let{ runnable ->
            handler?.removeCallbacks(runnable)
        }
    }

    @JvmStatic
    fun runOnUiThread(activity: Activity?, runnable: Runnable?) {
        runnable?.let {
            activity?.runOnUiThread(it)
        }
    }
}
