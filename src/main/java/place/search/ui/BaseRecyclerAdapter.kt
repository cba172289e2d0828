/*
 * Provides a base RecyclerView adapter that sets up the weather database helper, weather utility,
 * toast helper and typeface for subclasses. By itself it shows no items.
 */
package place.search.ui

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.weather.ToastHelper
import app.weather.WeatherDbHelper
import app.weather.WeatherUtil
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.LogUtil

/**
 * 베이스 어댑터
 */
open class BaseRecyclerAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mWeatherDBManager = WeatherDbHelper.getInstance(context)
    val mWeatherUtil = WeatherUtil.getInstance()
    val mWeatherToast: ToastHelper = ToastHelper(context)
    /**
     * If the font manager throws, the error is logged and the typeface falls back to
     * Typeface.DEFAULT, as it does when no font is returned.
     */
    var mCustomTypeface: Typeface? = try {
        FineFontManager.getInstance(context).currentTypface
    } catch (e: Exception) {
        LogUtil.printStackTrace(e)
        null
    } ?: Typeface.DEFAULT

    /**
     * The cast throws ClassCastException when the adapter was built with a non-Activity context
     * such as the application context.
     */
    val activity: Activity
        get() = context as Activity

    /**
     * The plain View holder and zero count mean subclasses must override these methods to show
     * anything.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WeatherViewHolder(View(context))
    }

    override fun getItemCount(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }


    class WeatherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
