/*
 * WeatherDetailShortForecastView wires the short-forecast card. The constructor copies the JSON
 * hours once, sets the header date and the tab and popup clicks, then shows tab 0 or hides the
 * card when there are no hours. selectTab rebuilds the whole item list for the chosen tab through
 * buildItems and passes it, with two row flags, to the graph view. buildItems adds a timeline
 * marker at each day change and, on the weather tab, sunrise and sunset items after their hour,
 * taken from sunTimes. toggleWindPopup lists the WIND_GRADES bounds that buildItems also uses for
 * windGrade.
 */
package weather.detail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.model.DetailWeatherData
import app.model.ForecastItem
import app.weather.ColorResolver
import app.weather.JsonUtils
import app.weather.WeatherUtil
import app.weather.binding.ShortForecastBinding
import app.weather.listener.ScrollTouchCallback
import com.google.gson.JsonObject
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The short-range forecast card of the detail page: three tabs (weather, wind, humidity) over
 * WeatherShortForecastGraphView, built from the detail data's shortTermForecasts. Each hour is
 * {day, hour, temperature, yesterdayTemperature, weatherStateCode, rainProbability,
 * precipitation, windSpeed, windDirection, humidity}; day 0 is today.
 */
class WeatherDetailShortForecastView(
    private val context: Context,
    private val binding: ShortForecastBinding,
    private val data: DetailWeatherData,
    private val isNight: Boolean,
    timezone: String?,
    private val darkTheme: Boolean,
    typeface: Typeface?,
    isMinuteCast: Boolean,
    llMinutecast: LinearLayout,
    private val isHome: Boolean,
    callback: ScrollTouchCallback
) {
    private val weatherUtil = WeatherUtil.getInstance()
    private val jsonUtil = JsonUtils.getInstance()
    private val colorResolver = ColorResolver.getInstance(context)
    /**
     * A null zone name falls back to the device zone. TimeZone.getTimeZone gives GMT for a name it
     * does not know.
     */
    private val zone: TimeZone = TimeZone.getTimeZone(timezone ?: TimeZone.getDefault().id)
    private val hours = ArrayList<JsonObject>()
    var selectedTab = 0
        private set

    init {
        // Entries that are not JSON objects are skipped. A null list leaves hours empty, which
        // hides the card below.
        data.shortTermForecasts?.forEach { if (it.isJsonObject) hours.add(it.asJsonObject) }
        llMinutecast.visibility = if (isMinuteCast) View.VISIBLE else View.GONE
        binding.tvShortForecastDate.text =
            SimpleDateFormat("M.d (E)", Locale.getDefault()).apply { timeZone = zone }.format(Calendar.getInstance(zone).time)
        binding.tvShortForecastDate.typeface = typeface
        binding.btnShortForecastWeather.setOnClickListener { selectTab(0) }
        binding.btnShortForecastWind.setOnClickListener { selectTab(1) }
        binding.btnShortForecastHumidity.setOnClickListener { selectTab(2) }
        binding.btnShortForecastWindIndex.setOnClickListener { toggleWindPopup() }
        // A tap anywhere on the open popup closes it.
        binding.popupShortForecast.root.setOnClickListener { it.visibility = View.GONE }
        setTouchCallback(callback)
        // With no hours, selectTab never runs, so the graph is never fed.
        if (hours.isEmpty()) binding.root.visibility = View.GONE else selectTab(0)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchCallback(callback: ScrollTouchCallback) {
        binding.hsvShortForecastContainer.setOnTouchListener { v, event ->
            callback.onScrollViewTouch(v, event)
            // Returning false leaves the scroll view's own handling intact; the callback only
            // observes the touch.
            false
        }
    }

    /** 0 weather (temperature, rain), 1 wind, 2 humidity. */
    fun selectTab(tab: Int) {
        selectedTab = tab
        val tabs = arrayOf(binding.tvShortForecastWeather, binding.tvShortForecastWind, binding.tvShortForecastHumidity)
        val divs = arrayOf(binding.divShortForecastWeather, binding.divShortForecastWind, binding.divShortForecastHumidity)
        for (i in tabs.indices) {
            setTabText(tabs[i], i == tab)
            divs[i].visibility = if (i == tab) View.VISIBLE else View.INVISIBLE
        }
        binding.btnShortForecastWindIndex.visibility = if (tab == 1) View.VISIBLE else View.GONE
        // Any tab change closes the wind popup.
        binding.popupShortForecast.root.visibility = View.GONE
        try {
            val items = buildItems(tab)
            // The rain and yesterday rows appear only on the weather tab, and only if some item
            // carries data for them.
            val showPrecipitation = tab == 0 && items.any { !it.precipitationData.isNullOrEmpty() }
            val showYesterday = tab == 0 && items.any { it.yesterdayValue > -100 }
            binding.llShortForecastRainIcon.visibility = if (showPrecipitation) View.VISIBLE else View.GONE
            binding.tvShortForecastYesterday.visibility = if (showYesterday) View.VISIBLE else View.GONE
            binding.viewShortForecastGraph.setForecastData(items, tab, showPrecipitation, showYesterday)
            binding.hsvShortForecastContainer.scrollTo(0, 0)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun setTabText(tv: TextView, selected: Boolean) {
        tv.setTextColor(colorResolver.getModeColor(if (selected) "weatherlib_tap_on_text" else "weatherlib_tap_off_text"))
        val style = if (selected) Typeface.BOLD else Typeface.NORMAL
        tv.setTypeface(Typeface.create(tv.typeface, style), style)
    }

    private fun toggleWindPopup() {
        val popup = binding.popupShortForecast
        if (popup.root.visibility == View.VISIBLE) {
            popup.root.visibility = View.GONE
            return
        }
        // Unit kind 1 is the one buildItems uses for wind speed, so the popup and the graph agree.
        val unit = weatherUtil.getWeatherUnit(context, 1)
        popup.tvShortForecastPopup.text = WIND_GRADES.indices.joinToString("\n") { i ->
            val from = weatherUtil.convertWeatherUnit(context, 1, WIND_GRADES[i]).toInt()
            context.getString(R.string.weatherlib_detail_short_forecast_wind_grade, gradeText(i), from, unit)
        }
        popup.root.visibility = View.VISIBLE
    }

    /**
     * Grades 0 to 2 map to the first three names; every other value gets the fourth.
     */
    private fun gradeText(grade: Int): String = context.getString(
        when (grade) {
            0 -> R.string.weatherlib_detail_short_forecast_wind_grade1
            1 -> R.string.weatherlib_detail_short_forecast_wind_grade2
            2 -> R.string.weatherlib_detail_short_forecast_wind_grade3
            else -> R.string.weatherlib_detail_short_forecast_wind_grade4
        }
    )

    private fun buildItems(tab: Int): ArrayList<ForecastItem> {
        val items = ArrayList<ForecastItem>()
        val sunTimes = if (tab == 0) sunTimes() else emptyList()
        // lastDay starts at 0, so a timeline marker goes before the first hour whose day is not 0
        // and before each later change. For example, days 0, 0, 1 give now, hour, timeline, hour,
        // with dateType 1 on the last.
        var lastDay = 0
        for ((index, hour) in hours.withIndex()) {
            val day = jsonUtil.getAsInt(hour, "day")
            val h = jsonUtil.getAsInt(hour, "hour")
            val item = ForecastItem()
            if (day != lastDay) {
                items.add(ForecastItem().apply { type = "timeline" })
                item.dateType = day
                lastDay = day
            }
            // The first hour is always the "now" item and is labelled with the localized now text
            // instead of its hour.
            item.type = if (index == 0) "nowTerm" else "shortTerm"
            item.time = if (index == 0) context.getString(R.string.weatherlib_now) else String.format(Locale.getDefault(), "%02d", h)
            val code = jsonUtil.getAsInt(hour, "weatherStateCode")
            // Later hours count as night when before 6 or from 19 on: 05 is night, 06 is day, 19
            // is night. The first hour uses the isNight flag passed in.
            val night = if (index == 0) isNight else h < 6 || h >= 19
            item.iconResId = weatherUtil.getSkyImageResInt(context, false, false, night, code, data.lunAge, false)
            when (tab) {
                0 -> {
                    item.value = weatherUtil.convertWeatherUnit(context, 0, jsonUtil.getAsFloat(hour, "temperature")).toInt()
                    item.unit = "°"
                    if (hour.has("yesterdayTemperature")) {
                        val yesterday = weatherUtil.convertWeatherUnit(context, 0, jsonUtil.getAsFloat(hour, "yesterdayTemperature")).toInt()
                        // yesterdayValue holds the difference, converted first so it is in the
                        // user's unit. For example, 12° now and 9° yesterday give 3.
                        item.yesterdayValue = item.value - yesterday
                    }
                    // -1 marks an hour without a rain probability.
                    item.precipitationProbability = if (hour.has("rainProbability")) jsonUtil.getAsInt(hour, "rainProbability") else -1
                    val precipitation = jsonUtil.getAsFloat(hour, "precipitation")
                    // Text is made only for precipitation above 0. The empty string is what
                    // selectTab treats as no rain.
                    item.precipitationData = if (precipitation > 0) weatherUtil.convertWeatherUnitText(context, 2, precipitation)
                    else ""
                }
                1 -> {
                    val speed = jsonUtil.getAsFloat(hour, "windSpeed")
                    item.value = weatherUtil.convertWeatherUnit(context, 1, speed).toInt()
                    item.unit = weatherUtil.getWeatherUnit(context, 1)
                    item.windDirection = weatherUtil.getWindDirectionText(context, jsonUtil.getAsInt(hour, "windDirection")) ?: ""
                    // The grade is the last bound not above the raw speed, before any conversion.
                    // For example, 10 gives 2, and a negative speed gives -1, which becomes 0.
                    item.windGrade = WIND_GRADES.indexOfLast { speed >= it }.coerceAtLeast(0)
                }
                else -> {
                    item.value = jsonUtil.getAsInt(hour, "humidity")
                    item.unit = "%"
                }
            }
            items.add(item)
            // a sunrise or sunset in this hour follows it
            sunTimes.filter { it.first == day && it.second == h }.forEach { sun ->
                items.add(ForecastItem().apply {
                    type = sun.third
                    // The sun item copies its hour's value and shows the exact time as HH:mm.
                    value = item.value
                    time = String.format(Locale.getDefault(), "%02d:%02d", h, sun.fourth)
                    // The icon is looked up by name at run time; a missing drawable yields 0.
                    iconResId = context.resources.getIdentifier(
                        if (sun.third == "sunRise") "weatherlib_sunrise" else "weatherlib_sunset", "drawable", context.packageName)
                })
            }
        }
        return items
    }

    private data class SunTime(val first: Int, val second: Int, val third: String, val fourth: Int)

    /** Today's and tomorrow's sunrise and sunset ("HHmm") as (day, hour, type, minute). */
    private fun sunTimes(): List<SunTime> {
        val list = ArrayList<SunTime>()
        fun add(day: Int, text: String?, type: String) {
            // Only exactly four digits are accepted: "0645" gives hour 6 and minute 45. Any other
            // text adds nothing for that event.
            if (text != null && text.length == 4 && text.all { it.isDigit() })
                list.add(SunTime(day, text.substring(0, 2).toInt(), type, text.substring(2).toInt()))
        }
        add(0, data.sunrise, "sunRise")
        add(0, data.sunset, "sunSet")
        add(1, data.sunriseTomorrow, "sunRise")
        add(1, data.sunsetTomorrow, "sunSet")
        return list
    }

    companion object {
        /** Wind speeds (m/s) where the grades weak, moderate, strong and very strong begin. */
        private val WIND_GRADES = floatArrayOf(0f, 4f, 9f, 14f)
    }
}
