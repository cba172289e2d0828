package app.weather.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity

/**
 * Opens the weather detail screen. A launch from the lock screen (isScreen) skips the splash and
 * counts as a visit; a relaunch after a place, unit or font change replaces the screen below.
 */
object ScreenActivityLauncher {
    fun getStartActivityIntent(context: Context, isScreen: Boolean): Intent =
        Intent(context, WeatherContentsActivity::class.java).apply {
            putExtra("isScreen", isScreen)
            putExtra("isWriteGa", isScreen)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

    fun startActivity(activity: Activity, isScreen: Boolean) {
        activity.startActivity(getStartActivityIntent(activity, isScreen))
    }

    fun startActivity(activity: Activity, position: Int, isScreen: Boolean) {
        activity.startActivity(getStartActivityIntent(activity, isScreen).putExtra("selectedPagePosition", position))
    }
}
