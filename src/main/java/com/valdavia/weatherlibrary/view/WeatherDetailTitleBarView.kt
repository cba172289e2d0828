/*
 * Shows an address title and, when the given time zone differs from the device's, a clock for that
 * zone. setTitle inflates a new layout each call, replaces any earlier children with it, stores
 * the zone id and picks the address text's top margin. refreshTime writes the HH:mm clock text
 * from the stored zone, and it does nothing until setTitle has stored a non-empty zone.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.weather.WeatherUtil
import app.weather.binding.TitleBarBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import java.util.Calendar
import java.util.Date

class WeatherDetailTitleBarView (
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Reassigned on every setTitle call, so clock visibility set by an earlier call does not carry
     * over.
     */
    lateinit var binding: TitleBarBinding

    /**
     * Null until setTitle runs; when setTitle gets a null or empty zone and a non-empty address,
     * it becomes the device zone id, which keeps the clock hidden.
     */
    private var timeZoneId : String? = null

    fun setTitle(address: String, timezoneID: String?) {

        binding = TitleBarBinding.inflate(LayoutInflater.from(context))

        val textViewLayoutParams = binding.tvTitleAddressTv.layoutParams as LinearLayout.LayoutParams

        // Clears earlier children so that after addView at the end, only this call's layout is
        // shown.
        removeAllViews()

        timeZoneId = timezoneID

        // With an empty address, the zone checks are skipped, so the margin stays as the layout
        // defines it and the clock stays as inflated.
        if ( address.isEmpty() ) {
            binding.tvTitleAddressTv.text = ""
        } else {
            try {
                val calendar: Calendar = Calendar.getInstance()
                if ( timeZoneId.isNullOrEmpty() ) {
                    timeZoneId = calendar.timeZone.id
                    textViewLayoutParams.topMargin = WeatherUtil.getInstance().convertDpToPx(context, 17f)
                } else {
                    // Same zone as the device uses a 17dp margin with no clock; a different zone
                    // shows the clock and uses an 11dp margin.
                    if ( timeZoneId == calendar.timeZone.id ) {
                        textViewLayoutParams.topMargin = WeatherUtil.getInstance().convertDpToPx(context, 17f)
                    } else {
                        binding.llTitleClockContainer.visibility = View.VISIBLE
                        refreshTime()
                        textViewLayoutParams.topMargin = WeatherUtil.getInstance().convertDpToPx(context, 11f)
                    }
                }

                //서울일때만 주소 호라지널(시/구) 로 보여준다.
                if ( timeZoneId == "Asia/Seoul" && WeatherUtil.getInstance().isProbablyKorean(address)) {
                    val words = address.split( " " ).toTypedArray()
                    // With more than two space-separated words, only the last two are kept, e.g.
                    // "A B C D" becomes "C D"; two words or fewer are shown unchanged.
                    if ( words.size > 2 ) {
                        val finalTitle = words[words.size - 2] + " " + words[words.size - 1]
                        binding.tvTitleAddressTv.text = finalTitle
                    } else {
                        binding.tvTitleAddressTv.text = address
                    }
                }
                else {
                    binding.tvTitleAddressTv.text = address
                }

            } catch ( e : Exception ) {
                LogUtil.printStackTrace( e )
            }
        }

        // Setting the params back, after the margin changed in place, applies the new margin to
        // the view.
        binding.tvTitleAddressTv.layoutParams = textViewLayoutParams

        GraphicsUtil.setTypepace(binding.root)

        addView(binding.root)
    }

    fun refreshTime() {

        // Updates the clock only when called; nothing in this class repeats the call.
        if ( !timeZoneId.isNullOrEmpty() ) {
            val sdf = WeatherUtil.getInstance()
                .getTimeZoneDateFormat("HH:mm", timeZoneId)
            val sdfString = sdf.format(Date())

            binding.tvTitleClock.text = sdfString
        }
    }
}
