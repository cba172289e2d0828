/*
 * Shows a month-by-month calendar card of past daily weather for one location, with year and month
 * arrows that move between months the server reports as available. getPastWeatherData and the
 * arrow handlers change the selected year and month, then go through reloadCalendar.
 * reloadCalendar either reuses a cached response or calls getWeatherData, which fetches one month
 * and passes its day list to renderCalendar. renderCalendar turns the days into calendarDays cells
 * for the grid adapter and refreshes the header. The shared loading flag blocks further navigation
 * until rendering ends or the request fails.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import weather.AppLogger
import weather.WeatherApiManager
import com.lantatix.fineadscreensdk.R
import app.news.ImageLoader as PicassoHelper
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import database.SettingsDatabase as AppDatabase
import databinding.PastWeatherBinding
import databinding.PastWeatherDayBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import model.CalendarDay
import model.PastWeatherItem
import model.PastWeatherResponse
import model.PastWeatherResponse.Data.DayItem
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PastWeatherView : WeatherCommonCardView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var latitude        = 0.0
    var longitude       = 0.0
    var weatherUnit: String? = null
    /**
     * Set to true before any reload and cleared by renderCalendar, by an unsuccessful response, by
     * an exception while handling a response, or by a failure callback, so arrow clicks are
     * ignored while a month is in flight.
     */
    var loading         = false
    var calendar        = Calendar.getInstance()
    /**
     * Cache of every successful response, looked up by its selected year and month in
     * reloadCalendar; it is only emptied when getPastWeatherData receives a new location.
     */
    val pastWeatherItems= arrayListOf<PastWeatherItem>()
    /**
     * Flat grid cells in display order, rebuilt from scratch on each reload; cells with -100
     * values are padding that the adapter draws blank.
     */
    var calendarDays    = arrayListOf<CalendarDay>()
    /**
     * Initial lower bound only; it is replaced by the smallest entry of pastYearList from any
     * response.
     */
    var minYear         = 2017
    var maxYear         = Calendar.getInstance()[Calendar.YEAR]
    /**
     * One-based like selectedMonth; it starts at the current month and is overwritten by the
     * largest entry of pastMonthList from each response.
     */
    var maxMonth        = Calendar.getInstance()[Calendar.MONTH] + 1

    private lateinit var binding: PastWeatherBinding

    private var selectedYear    = 0
    private var selectedMonth   = 0
    private var adapter: PastWeatherAdapter? = null
    /**
     * The latest request; callbacks whose call is not this exact instance are dropped, which
     * discards stale responses after a cancel.
     */
    private var pastWeatherCall: Call<PastWeatherResponse>? = null

    init {
        binding = PastWeatherBinding.inflate(LayoutInflater.from(context))
        removeAllViews()
        addView(binding.root)

        binding.ivYearPrevBtn.setOnClickListener { onPrevYearClick(context, it) }
        binding.ivYearNextBtn.setOnClickListener { onNextYearClick(it) }
        binding.ivMonthPrevBtn.setOnClickListener { onPrevMonthClick(context, it) }
        binding.ivMonthNextBtn.setOnClickListener { onNextMonthClick(it) }

        // The header starts on the current month, but no data is requested until
        // getPastWeatherData is called.
        selectedYear    = calendar.get(Calendar.YEAR)
        selectedMonth   = calendar.get(Calendar.MONTH) + 1
        val displayName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
        binding.tvYear.text  = "$selectedYear"
        binding.tvMonth.text = displayName

        // updateHeader runs before the adapter exists; it only touches header views, so this order
        // is fine.
        updateHeader()
        adapter = PastWeatherAdapter()
        binding.rvWeatherCalendar.adapter = adapter
    }

    private fun onPrevYearClick(context: Context, view: View) {
        if (!loading && selectedYear > minYear) {
            loading = true
            shiftDate(Calendar.YEAR, -1)
            AppLogger.getInstance(context).writeLog("CLICK_PAST_WEATHER_PREV_BTN_YEAR", null)
        }
    }

    private fun onNextYearClick(view: View) {
        if (!loading && selectedYear < maxYear) {
            loading = true
            shiftDate(Calendar.YEAR, 1)
        }
    }

    private fun onPrevMonthClick(context: Context, view: View) {
        // Going back is allowed anywhere except January of minYear, the earliest month that can be
        // shown.
        if (!loading && (selectedYear > minYear || selectedMonth != 1)) {
            loading = true
            shiftDate(Calendar.MONTH, -1)
            AppLogger.getInstance(context).writeLog("CLICK_PAST_WEATHER_PREV_BTN_MONTH", null)
        }
    }

    private fun onNextMonthClick(view: View) {
        // Going forward stops only at maxMonth of maxYear; any other month in maxYear still moves
        // forward, and shiftDate clamps the result.
        if (!loading && (selectedYear < maxYear || selectedMonth != maxMonth)) {
            loading = true
            shiftDate(Calendar.MONTH, 1)
        }
    }

    /**
     * api call
     */
    private fun getWeatherData() {
        val param = JsonObject().apply {
            addProperty("lat", latitude)
            addProperty("lng", longitude)
            addProperty("year", selectedYear)
            addProperty("month", selectedMonth)
        }
        val pastCall = WeatherApiManager.getInstance().getService().getPastWeather(param)
        pastWeatherCall = pastCall
        pastCall.enqueue(object : Callback<PastWeatherResponse> {
            override fun onResponse(call: Call<PastWeatherResponse>, response: Response<PastWeatherResponse>) {
                // reloadCalendar cancels and clears the previous call, so a late response for an
                // older month returns here without touching shared state.
                if (call !== pastWeatherCall) return
                try {
                    // Only a successful HTTP response whose resultCode equals "0000" is accepted;
                    // anything else just clears loading and leaves the grid empty.
                    if (response.isSuccessful && response.body()?.resultCode == "0000") {
                        // Cached so that returning to this month in reloadCalendar skips the
                        // network.
                        pastWeatherItems.add(PastWeatherItem(response.body()!!))
                        val data = response.body()!!.data
                        // The server lists define navigation limits; an empty list keeps the
                        // previous bound because minOrNull and maxOrNull return null.
                        minYear = data.pastYearList.minOrNull() ?: minYear
                        maxMonth = data.pastMonthList.maxOrNull() ?: maxMonth
                        // If the server allows fewer months than the one selected, the calendar
                        // and month label are pulled back to maxMonth; selectedMonth itself is
                        // corrected later by updateHeader when in maxYear.
                        if (selectedMonth > maxMonth) {
                            calendar.set(Calendar.MONTH, maxMonth-1)
                            binding.tvMonth.text = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                        }
                        renderCalendar(data.pastWeatherCalList)
                    } else {
                        // Resetting loading here re-enables the arrows, otherwise navigation would
                        // stay locked after a rejected response.
                        loading = false
                    }
                } catch (e: Exception) {
                  loading = false
                  LogUtil.printStackTrace(e)
                }
            }

            override fun onFailure(call: Call<PastWeatherResponse>, t: Throwable) {
                if (call !== pastWeatherCall) return
                loading = false
                LogUtil.printStackTrace(t)
            }
        })
    }

    /**
     * loads past weather of the current month for the given location
     */
    fun getPastWeatherData(lat: Double, lng: Double) {
        loading = true
        // Cached months belong to one coordinate pair, so a new location empties the cache to
        // avoid showing another place's data.
        if (lat != latitude || lng != longitude) pastWeatherItems.clear()
        latitude = lat
        longitude = lng
        // Each call restarts at today's month, whatever month was being viewed.
        calendar.time = Date()
        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonth = calendar.get(Calendar.MONTH) + 1
        reloadCalendar()
    }

    /**
     * calendar building
     */
    fun renderCalendar(items: List<DayItem>) {
        // Cells are appended per item with a week index and a dayOfWeek from 1 to 7; a gap between
        // consecutive items is filled with padding cells. Example: items with dayOfWeek 3 then 5
        // give lastDay 3, then 4, so one padding cell at 4 is added before the cell at 5.
        var week = 0
        var lastDay = 0
        var dayOfWeek:Int
        for ((index, item) in items.withIndex()) {
            dayOfWeek = item.dayOfWeek
            // The first item sets lastDay to its own weekday, so no padding is added before it;
            // every later item advances lastDay by one.
            if (index == 0) lastDay = dayOfWeek else lastDay++
            while (dayOfWeek > lastDay) {
                calendarDays.add(CalendarDay(week, lastDay, item.month, item.date, item.thisMonth, -100, -100f, -100f, -100f))
                lastDay ++
            }
            val w = item.pastWeather
            calendarDays.add(CalendarDay(week, dayOfWeek, item.month, item.date, item.thisMonth,
                w.weatherIcon, w.maxTemperature, w.minTemperature, w.precipitation))
            // A weekday value of 7 (Saturday in java.util.Calendar) closes a row; the week index
            // increases and lastDay restarts at 0, so a following Sunday item with value 1 needs
            // no padding.
            if (dayOfWeek == 7) {
                week++
                lastDay = 0
            }
        }
        // Refreshes arrow alpha and labels with any new minYear and maxMonth before the grid is
        // redrawn.
        updateHeader()

        try {
            val last = items.last()
            if (last.dayOfWeek != 7) {
                Calendar.getInstance().apply {
                    add(Calendar.DATE, 1)
                    while (get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                        calendarDays.add(CalendarDay(0, 0, 0, 0, (get(Calendar.MONTH) + 1) == selectedMonth, -100, -100f, -100f, -100f))
                        add(Calendar.DATE, 1)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // The adapter reads calendarDays directly, so it must be told about the rebuilt list; this
        // assumes init has already created it.
        adapter!!.notifyDataSetChanged()
        weatherUnit = weatherUtil.getWeatherUnit(context, 2)
        binding.tvCalendarInfo.text = String.format(context.getString(R.string.weatherlib_detail_weather_calendar_info), weatherUnit)
        // Rendering is the last step of every load path, cached or fetched, so navigation is
        // unlocked here.
        loading = false
    }

    fun updateHeader() {
        binding.apply {
            // Mirroring the arrows horizontally keeps previous and next pointing the right way in
            // right-to-left layouts.
            if (weatherUtil.isRtl()) {
                ivYearPrevBtn.rotationY = 180f
                ivYearNextBtn.rotationY = 180f
                ivMonthPrevBtn.rotationY = 180f
                ivMonthNextBtn.rotationY = 180f
            }

            when {
                // Conditions are checked in order: maxYear first, then any year above minYear, and
                // minYear last; an alpha of 0.3 marks an arrow that the click guards will not act
                // on.
                selectedYear >= maxYear -> {
                    ivYearNextBtn.alpha = 0.3f
                    if (maxMonth > selectedMonth)
                        ivMonthNextBtn.alpha = 1f
                    else {
                        ivMonthNextBtn.alpha = 0.3f
                        // In maxYear at or past maxMonth, the selection is clamped to maxMonth so
                        // the label and fetched month never go past the last available month.
                        calendar[Calendar.MONTH] = maxMonth-1
                        selectedMonth = maxMonth
                    }
                }
                selectedYear > minYear -> {
                    ivYearPrevBtn.alpha     = 1f
                    ivYearNextBtn.alpha     = 1f
                    ivMonthPrevBtn.alpha    = 1f
                    ivMonthNextBtn.alpha    = 1f
                }
                else -> {
                    ivYearPrevBtn.alpha = 0.3f
                    if (selectedMonth == 1) ivMonthPrevBtn.alpha = 0.3f
                    else ivMonthPrevBtn.alpha = 1f
                }
            }
            tvYear.text = "$selectedYear"
            tvMonth.text = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
        }
    }

    /**
     *  shift date
     */
    fun shiftDate(field: Int, amount: Int) {
        // Calendar.add rolls over across years, for example month 1 minus one month gives month 12
        // of the previous year; the year is then clamped to the range from minYear to maxYear.
        calendar.add(field, amount)
        selectedYear = calendar[Calendar.YEAR]
        selectedMonth = calendar[Calendar.MONTH] + 1

        // Below minYear only the year is reset, and the month is kept as it is.
        if (selectedYear < minYear) {
            calendar[Calendar.YEAR] = minYear
            selectedYear = minYear
        }
        else if (selectedYear >= maxYear) {
            calendar[Calendar.YEAR] = maxYear
            selectedYear = maxYear
            // Example: with maxMonth 5, moving one year forward from month 8 of the year before
            // maxYear lands on month 5 of maxYear.
            if (selectedMonth >= maxMonth) {
                selectedMonth = maxMonth
                calendar[Calendar.MONTH] = maxMonth-1
            }
        }
        reloadCalendar()
    }

    fun reloadCalendar() {
        // Cancelling and clearing the previous call here makes the identity checks in
        // getWeatherData reject its callbacks.
        pastWeatherCall?.cancel()
        pastWeatherCall = null
        calendarDays.clear()
        // The grid is emptied at once so the previous month is not shown while the new one loads.
        adapter?.notifyDataSetChanged()
        var pastWeatherCalList: List<DayItem>? = null
        // The whole cache is scanned; if several entries match the selected month, the last one
        // wins, and it also refreshes minYear and maxMonth.
        for (item in pastWeatherItems) {
            val year = item.data.data.selectedYear
            val month = item.data.data.selectedMonth
            if (selectedYear == year && selectedMonth == month) {
                pastWeatherCalList = item.data.data.pastWeatherCalList
                minYear = item.data.data.pastYearList.minOrNull() ?: minYear
                maxMonth = item.data.data.pastMonthList.maxOrNull() ?: maxMonth
                if (selectedMonth > maxMonth) {
                    calendar.set(Calendar.MONTH, maxMonth-1)
                    binding.tvMonth.text = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
                }
            }
        }
        // A cache hit renders synchronously; a miss starts a request whose success path calls
        // renderCalendar later.
        pastWeatherCalList?.let { renderCalendar(it) } ?: getWeatherData()
    }

    inner class PastWeatherAdapter : RecyclerView.Adapter<PastWeatherAdapter.PastWeatherViewHolder>() {
        inner class PastWeatherViewHolder(val binding: PastWeatherDayBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                try { GraphicsUtil.setTypepace(this.itemView) } catch (e: Exception) { LogUtil.printStackTrace(e) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PastWeatherViewHolder {
            val view = PastWeatherDayBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PastWeatherViewHolder(view)
        }

        override fun getItemCount(): Int = calendarDays.size

        override fun onBindViewHolder(holder: PastWeatherViewHolder, position: Int) {
            holder.binding.apply {
                val item = calendarDays[position]
                val today = Calendar.getInstance()
                // Today's cell, matched by month and day of month, gets an 18dp filled oval in the
                // contrasting theme color and inverted text.
                val shape = if (item.month == today[Calendar.MONTH]+1 && item.dayOfMonth == today[Calendar.DAY_OF_MONTH])
                    ShapeDrawable(OvalShape()).apply {
                        intrinsicWidth = weatherUtil.convertDpToPx(context, 18f)
                        intrinsicHeight = weatherUtil.convertDpToPx(context, 18f)
                        paint.color = colorUtil.getModeColor(Color.parseColor("#000000"), Color.parseColor("#ffffff"))
                        paint.style = Paint.Style.FILL
                    } else null

                // object Days
                try {
                    // Holders are recycled, so the background is cleared first to stop a previous
                    // today marker from staying on another cell.
                    tvDay.background = null
                    // Padding cells have day 0 and show no number.
                    if (item.dayOfMonth > 0) {
                        if (shape != null) {
                            tvDay.background = shape
                            tvDay.setTextColor(colorUtil.getModeColor(Color.parseColor("#ffffff"), Color.parseColor("#000000")))
                        } else {
                            when (item.dayOfWeek) {
                                Calendar.SATURDAY -> tvDay.setTextColor(colorUtil.getModeColor("weatherlib_week_sat_text"))
                                Calendar.SUNDAY -> tvDay.setTextColor(colorUtil.getModeColor("weatherlib_week_sun_text"))
                                else -> tvDay.setTextColor(colorUtil.getModeColor("weatherlib_week_text"))
                            }
                        }
                        tvDay.text = "${item.dayOfMonth}"
                    } else tvDay.text = ""
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                // object weather icon
                try {
                    // -100 is the padding value set in renderCalendar, so padding cells get no
                    // icon and a recycled icon is cleared.
                    if (item.weatherCode > -100) {
                        val skyRes = weatherUtil.getSkyImageResInt(
                            context, false, true, false, item.weatherCode, -1,
                            AppDatabase.getDatabase(context).isDarkTheme
                        )
                        PicassoHelper.getPicasso(context).load(skyRes).into(ivWeatherIcon)
                    }
                    else ivWeatherIcon.setImageDrawable(null)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                // object Temperature Max / Min
                try  {
                    // Any value of -100 or below shows an empty label.
                    if (item.maxTemperature > -100f) tvMaxTemperature.text = weatherUtil.convertWeatherUnitText(context, 0, item.maxTemperature)
                    else tvMaxTemperature.text = ""
                    if (item.minTemperature > -100f) tvMinTemperature.text = weatherUtil.convertWeatherUnitText(context, 0, item.minTemperature)
                    else tvMinTemperature.text = ""
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                // object Precipitation
                try {
                    // Zero or negative precipitation hides the label completely instead of showing
                    // zero.
                    if (item.precipitation > 0f) {
                        val precipitation = weatherUtil.convertWeatherUnit(context, 2, item.precipitation).toString()
                        tvPrecipitation.visibility = View.VISIBLE
                        tvPrecipitation.text = precipitation
                    } else {
                        tvPrecipitation.visibility = View.GONE
                        tvPrecipitation.text = ""
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }

                // days outside the selected month are dimmed
                if (item.thisMonth) {
                    // Days of the selected month are bold and fully opaque; days of other months
                    // stay normal weight at 40% opacity.
                    tvDay.alpha = 1f
                    tvDay.setTypeface(tvDay.typeface, Typeface.BOLD)
                } else {
                    tvDay.alpha = 0.4f
                    tvDay.setTypeface(Typeface.create(tvDay.typeface, Typeface.NORMAL), Typeface.NORMAL)
                }
            }
        }
    }
}
