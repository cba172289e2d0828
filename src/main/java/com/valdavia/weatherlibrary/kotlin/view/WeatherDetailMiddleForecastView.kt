/*
 * Builds the mid-term forecast card from the JSON inside a WeatherData and shows it as this card's
 * only child. init parses the base time, turns the "forecasts" array into ForecastItem objects,
 * and builds one row per item. Each row gets date labels from makeDateLabels, and
 * createForecastView inflates it. createForecastView also records each row's date and temperature
 * containers in two shared lists. A one-shot layout listener then reads those lists and widens
 * every container to the widest measured one, so the columns line up. The reversed flag changes
 * which text views get each value and whether the day and night headers get their text.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import util.JsonHelper
import database.SettingsDatabase as AppDatabase
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import databinding.ForecastItemBinding
import databinding.MiddleForecastBinding
import model.ForecastItem
import model.WeatherData
import theme.ColorUtil

/**
 * Card view for the mid-term forecast. Nothing shows until init is called with data that has a
 * non-empty forecasts array.
 */
class WeatherDetailMiddleForecastView(context: Context, attrs: AttributeSet?) :
    WeatherCommonCardView(context, attrs) {
    private val themeManager: ColorUtil = ColorUtil.getInstance(context)

    /**
     * Date containers of the rows built by the current init call, in row order. The layout
     * listener reads them to equalize widths.
     */
    private val dateContainers: ArrayList<LinearLayout> = ArrayList()
    /**
     * Temperature containers in row order, meant to pair by index with dateContainers. A row whose
     * build throws before its end adds a date container but no temperature container.
     */
    private val tempContainers: ArrayList<LinearLayout> = ArrayList()

    /**
     * Assigned only inside init when data is present, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MiddleForecastBinding
    /**
     * Zone id passed to init. makeDateLabels compares it with the device calendar's zone.
     */
    private var timeZoneId: String? = null
    /**
     * Layout mode set by init and read while rows are built.
     */
    private var reversed = false

    /**
     * 중기예보
     * @param weatherData data
     */
    @SuppressLint("SimpleDateFormat")
    fun init(weatherData: WeatherData, timeZoneId: String?, reversed: Boolean) {

        // If this JSON is empty, the method does nothing and any view the card already shows stays
        // in place.
        val listItem = weatherData.midTermForecasts
        if (!JsonHelper.getInstance().isJsonEmpty(listItem)) {
            // A fresh binding each call, so rows from earlier calls are not carried into the new
            // container.
            binding = MiddleForecastBinding.inflate(LayoutInflater.from(context))
            this.timeZoneId = timeZoneId
            this.reversed = reversed
            // Base time is read as a string in the compact "yyyyMMddHHmm" form and shown in the
            // locale's best year-month-day-hour-minute pattern.
            val baseTimeString =
                JsonHelper.getInstance().getAsString(listItem, "baseTime")
            // If parsing fails, the exception is only logged, and the base time view keeps
            // whatever text the layout gives it.
            try {
                val baseTimeDate =
                    weatherUtil.getTimeZoneDateFormat("yyyyMMddHHmm", null).parse(baseTimeString)
                val baseTimeFormatPattern = DateFormat.getBestDateTimePattern(
                    Locale.getDefault(),
                    "yyyy.MM.dd HH:mm"
                )
                val sdf = weatherUtil.getTimeZoneDateFormat(baseTimeFormatPattern, null)
                if (baseTimeDate != null) {
                    binding.tvMiddleForecastBaseTime.text = sdf.format(baseTimeDate)
                }
            } catch (ex: ParseException) {
                LogUtil.printStackTrace(ex)
            }
            // The rest of the card, including replacing this view's children, runs only when this
            // array exists and has at least one element.
            val fcstItem = JsonHelper.getInstance().getAsJsonArray(
                listItem,
                "forecasts"
            )
            if (fcstItem != null && fcstItem.size() > 0) {
                // The type token gives Gson the generic list type that a plain class literal would
                // lose.
                val objects = Gson().fromJson<ArrayList<ForecastItem>>(
                    fcstItem,
                    ForecastListTypeToken().type
                )

                if (objects != null) {
                    // Cleared so the width pass measures only the rows of this call.
                    dateContainers.clear()
                    tempContainers.clear()
                    var isFirst: Boolean
                    // Each row's date is parsed as "yyyyMMdd". A row whose date fails to parse is
                    // logged and skipped, so no view is added for it.
                    for ((index, item) in objects.withIndex()) {
                        val sdf = weatherUtil.getTimeZoneDateFormat(
                            "yyyyMMdd",
                            null
                        )
                        try {
                            val date = sdf.parse(item.fcstDate)
                            val dateLabels = makeDateLabels(date!!)
                            isFirst = index == 0
                            // The first row's temperatures are replaced by the overall min and max
                            // from weatherData, unless those hold the -100 missing marker. For
                            // example, a minTemp of 3.6f becomes 4 through roundToInt.
                            if (index == 0) {
                                if (weatherData.minTemp > -100.0f) {
                                    item?.setMinTemperature(weatherData.minTemp.roundToInt())
                                }
                                if (weatherData.maxTemp > -100.0f) {
                                    item?.setMaxTemperature(weatherData.maxTemp.roundToInt())
                                }
                            }
                            // Only index 0 gets isFirst true, so only the first row shows the day
                            // and night header texts.
                            val forecastView = createForecastView(dateLabels, item, isFirst)
                            binding.llMiddleForecastContainer.addView(forecastView)
                        } catch (e: ParseException) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                    // Widths are known only after layout, so equalizing waits for the first global
                    // layout pass.
                    binding.llMiddleForecastContainer.viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // The listener removes itself before doing any work, so the resize
                                // runs once. Without this, each layout change it causes would fire
                                // it again.
                                binding.llMiddleForecastContainer.viewTreeObserver.removeOnGlobalLayoutListener(
                                    this
                                )
                                var maxWidthDate = 0
                                var maxWidthTemp = 0
                                // First pass finds the widest date and temperature containers. For
                                // date widths 80, 96 and 88, maxWidthDate ends at 96.
                                for ((index, lay) in dateContainers.withIndex()) {
                                    // tempContainers[index] throws when that row added no
                                    // temperature container. The catch logs it and keeps the loop
                                    // going for the other rows.
                                    try {
                                        maxWidthDate =
                                            maxWidthDate.coerceAtLeast(lay.width)
                                        maxWidthTemp =
                                            maxWidthTemp.coerceAtLeast(tempContainers[index].width)
                                    } catch (e: Exception) {
                                        LogUtil.printStackTrace(e)
                                    }
                                }
                                // Second pass gives every container the maximum width through its
                                // ConstraintLayout params. This assumes each container's parent is
                                // a ConstraintLayout, or the cast throws and only that row is
                                // skipped.
                                for ((index, lay) in dateContainers.withIndex()) {
                                    try {
                                        val lp = lay.layoutParams as ConstraintLayout.LayoutParams
                                        lp.width = maxWidthDate
                                        lay.layoutParams = lp
                                        val ltem =
                                            tempContainers[index].layoutParams as ConstraintLayout.LayoutParams
                                        ltem.width = maxWidthTemp
                                        tempContainers[index].layoutParams = ltem
                                    } catch (e: Exception) {
                                        LogUtil.printStackTrace(e)
                                    }
                                }
                            }
                        })
                }
                // Applied to the whole inflated tree after all rows are added, so the rows are
                // included.
                GraphicsUtil.setTypepace(binding.root)
                // Drops any earlier card content so only the new binding root is shown.
                removeAllViews()
                addView(binding.root)
            }
        }
    }

    /**
     * Text parts for one row's date. makeDateLabels fills either todayOrTomorrow or the month and
     * day fields for a given date, never both.
     */
    class DateLabels(
        val month: String?,
        val day: String?,
        val dayOfWeek: String?,
        val todayOrTomorrow: String?,
        val monthAndDayDate: String?
    )

    /**
     * The date is placed in a clone of the device calendar. Today is recognised only by matching
     * the day-of-month field, and tomorrow by matching it after adding one day.
     */
    fun makeDateLabels(date: Date): DateLabels {
        var month: String? = null
        var day: String? = null
        var dayOfWeek: String? = null
        var todayOrTomorrow: String? = null
        var monthAndDayDate: String? = null
        val calendar = Calendar.getInstance()
        /**
         * True only when a zone id is given and it differs, ignoring case, from the device
         * calendar's zone. In that case relative words are never used.
         */
        val isDeviceTimeZone =
            !TextUtils.isEmpty(timeZoneId) && !calendar.timeZone.id.equals(timeZoneId, true)

        /**
         * Cloning keeps the device calendar's zone and locale while holding the forecast date, so
         * both are read in the same calendar.
         */
        val now = calendar.clone() as Calendar
        now.time = date
        /**
         * A locale-specific month-day pattern built from the "Mdd" skeleton, used for the numeric
         * date label.
         */
        val format = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
        val mdFormat = weatherUtil.getTimeZoneDateFormat(format, null)
        if (now[Calendar.DATE] == calendar[Calendar.DATE]) {
            // Today: French, Mongolian, Vietnamese and Russian locales, and a foreign zone, get
            // the numeric date. Every other locale gets the localized word for today.
            if (isDeviceTimeZone || Locale.FRENCH.language == Locale.getDefault().language || "mn" == Locale.getDefault().language || "vi" == Locale.getDefault().language || "ru" == Locale.getDefault().language) {
                monthAndDayDate = mdFormat.format(now.time)
                month = (now[Calendar.MONTH] + 1).toString()
                day = String.format(Locale.getDefault(), "%02d", now[Calendar.DATE])
            } else {
                todayOrTomorrow = context.getString(R.string.weatherlib_today)
            }
        } else {
            // This moves the device calendar to tomorrow, so the next comparison checks for
            // tomorrow's day of month.
            calendar.add(Calendar.DATE, 1)
            // The word for tomorrow is used only for a Korean locale in the device zone when the
            // date is tomorrow. For example, a Korean device with the date one day ahead gets the
            // tomorrow string, and an English device gets the numeric date.
            if (isDeviceTimeZone || !Locale.KOREAN.language.equals(
                    Locale.getDefault().language,
                    true
                ) || now[Calendar.DATE] != calendar[Calendar.DATE]
            ) {
                monthAndDayDate = mdFormat.format(now.time)
                month = (now[Calendar.MONTH] + 1).toString()
                day = String.format(Locale.getDefault(), "%02d", now[Calendar.DATE])
            } else {
                todayOrTomorrow = context.getString(R.string.weatherlib_tomorrow)
            }
        }
        /**
         * The weekday is always filled from the cloned calendar, whichever date form was chosen
         * above.
         */
        when (now[Calendar.DAY_OF_WEEK]) {
            Calendar.SUNDAY -> dayOfWeek = context.getString(R.string.weatherlib_day_of_week_sun)
            Calendar.MONDAY -> dayOfWeek = context.getString(R.string.weatherlib_day_of_week_mon)
            Calendar.TUESDAY -> dayOfWeek = context.getString(R.string.weatherlib_day_of_week_tue)
            Calendar.WEDNESDAY -> dayOfWeek = context.getString(R.string.weatherlib_day_of_week_wed)
            Calendar.THURSDAY -> dayOfWeek = context.getString(R.string.weatherlib_day_of_week_thu)
            Calendar.FRIDAY -> dayOfWeek = context.getString(R.string.weatherlib_day_of_week_fri)
            Calendar.SATURDAY -> dayOfWeek = context.getString(R.string.weatherlib_day_of_week_sat)
        }
        return DateLabels(
            month,
            day,
            dayOfWeek,
            todayOrTomorrow,
            monthAndDayDate
        )
    }

    /**
     * Inflates one forecast row and fills its headers, weekday, date, day and night icons,
     * precipitation text and temperatures. As a side effect, it appends the row's containers to
     * the shared width lists.
     */
    fun createForecastView(
        labels: DateLabels,
        item: ForecastItem,
        isInit: Boolean
    ): View {
        val forecastBinding = ForecastItemBinding.inflate(
            LayoutInflater.from(
                context
            )
        )
        // Any exception in this block is logged, and the row built so far is still returned and
        // added by init.
        try {

            /* 오전, 오후 타이틀 */
            if (isInit) {
                // When reversed is set, the headers become visible but keep the text the layout
                // gives them.
                forecastBinding.tvMiddleForecastAmText.visibility = VISIBLE
                if (!reversed) {
                    forecastBinding.tvMiddleForecastAmText.text =
                        context.getString(R.string.weatherlib_detail_time_day_text)
                }
                forecastBinding.tvMiddleForecastPmText.visibility = VISIBLE
                if (!reversed) {
                    forecastBinding.tvMiddleForecastPmText.text =
                        context.getString(R.string.weatherlib_detail_time_night_text)
                }
            }

            /* 요일 */
            if (!TextUtils.isEmpty(labels.dayOfWeek)) {
                forecastBinding.tvMiddleForecastDayofweek.text = labels.dayOfWeek
                // Sunday and Saturday are found by comparing the label with the same localized
                // strings makeDateLabels used, and those rows get their own theme colours.
                if (context.getString(R.string.weatherlib_day_of_week_sun) == labels.dayOfWeek) {
                    forecastBinding.tvMiddleForecastDayofweek.setTextColor(themeManager.getModeColor("weatherlib_week_sun_text")) // 일요일 폰트색
                    forecastBinding.tvMiddleForecastDate.setTextColor(themeManager.getModeColor("weatherlib_week_sun_day_text")) // 일요일 폰트색
                } else if (context.getString(R.string.weatherlib_day_of_week_sat) == labels.dayOfWeek) {
                    forecastBinding.tvMiddleForecastDayofweek.setTextColor(themeManager.getModeColor("weatherlib_week_sat_text")) // 토요일 폰트색
                    forecastBinding.tvMiddleForecastDate.setTextColor(themeManager.getModeColor("weatherlib_week_sat_day_text")) // 토요일 폰트색
                }
            }

            /* 날짜 */
            if (!labels.todayOrTomorrow.isNullOrEmpty()) {
                // Precedence: the relative word, then the formatted month-day, then "month.day".
                // The last form appears only if the formatted pattern came out empty.
                forecastBinding.tvMiddleForecastDate.text = labels.todayOrTomorrow
            } else if (!labels.monthAndDayDate.isNullOrEmpty()) {
                forecastBinding.tvMiddleForecastDate.text = labels.monthAndDayDate
            } else if (!labels.month.isNullOrEmpty() && !labels.day.isNullOrEmpty()) {
                forecastBinding.tvMiddleForecastDate.text = labels.month + "." + labels.day
            }
            // Added right after the date is set, so it is recorded even if a later step throws.
            dateContainers.add(forecastBinding.llDateContainer)

            /* 날씨 */
            var amState = item.weatherIconAm
            // -1 means the item has no icon code. The state is then derived from the item's pty
            // and sky values for that half of the day.
            if (amState == -1) {
                val ptyAm = item.ptyAm
                val skyAm = item.skyAm
                amState = weatherUtil.getWeatherStateCodeKr(ptyAm, skyAm)
            }
            var pmState = item.weatherIconPm
            if (pmState == -1) {
                val ptyPm = item.ptyPm
                val skyPm = item.skyPm
                pmState = weatherUtil.getWeatherStateCodeKr(ptyPm, skyPm)
            }
            val amPrecipitationProbability = item.precipitationProbabilityAm
            val pmPrecipitationProbability = item.precipitationProbabilityPm

            /* 낮 */
            val isNight = false
            // The same fixed flags go to both icon lookups, so the day and night icons differ only
            // by their state code.
            val isCloudyViewReverse = false
            val isNight2 = false
            val isDay = true

            // The dark theme setting is read from the settings database for each row and passed
            // into the icon choice.
            val isDarkTheme = AppDatabase.getDatabase(context).isDarkTheme
            forecastBinding.ivMiddleForecastAm.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    weatherUtil.getSkyImageResInt(
                        context,
                        isNight,
                        isDay,
                        isCloudyViewReverse,
                        amState,
                        -1,
                        isDarkTheme
                    )
                )
            )

            /* 밤 */
            val night: Drawable?

            night = if (reversed) {
                ContextCompat.getDrawable(
                    context,
                    weatherUtil.getSkyImageResInt(
                        context,
                        isNight2,
                        isDay,
                        isCloudyViewReverse,
                        pmState,
                        -1,
                        isDarkTheme
                    )
                )
            } else {
                ContextCompat.getDrawable(
                    context,
                    weatherUtil.getSkyImageResInt(
                        context,
                        isNight2,
                        isDay,
                        isCloudyViewReverse,
                        pmState,
                        -1,
                        isDarkTheme
                    )
                )
            }
            // The night icon is set only when a drawable was found, so a missing resource leaves
            // the layout's default image.
            if (night != null) {
                forecastBinding.ivMiddleForecastPm.setImageDrawable(
                    night
                )
            }

            /* 낮 강수확률 */
            if (amPrecipitationProbability >= 60 || amState == 8 || amState == 13 || amState == 9 || amState == 14 || amState == 10 || amState == 15 || amState == 5 || amState == 6 || amState == 7 || amState == 17 || amState == 22) {
                // The percentage shows when the probability is at least 60, or when the state is
                // one of the listed codes even at a lower probability. Otherwise the view keeps
                // its layout visibility.
                forecastBinding.tvMiddleForecastAmPrecipitationProbability.visibility = VISIBLE
                forecastBinding.tvMiddleForecastAmPrecipitationProbability.text = String.format(
                    Locale.getDefault(), context.getString(
                        R.string.weatherlib_percent_unit_text
                    ), amPrecipitationProbability
                )
            }

            /* 밤 강수확률 */
            if (pmPrecipitationProbability >= 60 || pmState == 8 || pmState == 13 || pmState == 9 || pmState == 14 || pmState == 10 || pmState == 15 || pmState == 5 || pmState == 6 || pmState == 7 || pmState == 17 || pmState == 22) {
                // Same rule as the day value, applied to the night state and probability.
                forecastBinding.tvMiddleForecastPmPrecipitationProbability.visibility = VISIBLE
                forecastBinding.tvMiddleForecastPmPrecipitationProbability.text = String.format(
                    Locale.getDefault(), context.getString(
                        R.string.weatherlib_percent_unit_text
                    ), pmPrecipitationProbability
                )
            }

            /* 기온 */
            val minTemp = item.minTemperature
            val maxTemp = item.maxTemperature
            // Unit type 0 is passed to the converter for every row.
            val tempUnitType = 0
            // Values at or below -100 are the missing marker and show the null text instead of a
            // number.
            if (minTemp <= -100) {
                forecastBinding.tvMiddleForecastMinTemp.text =
                    context.getString(R.string.weatherlib_null_text)
            } else {
                val minTempFormatted =
                    weatherUtil.convertWeatherUnitText(context, tempUnitType, minTemp.toFloat())
                // When reversed, the minimum goes to the view named for the minimum. Otherwise it
                // goes to the view named for the maximum, with the day text colour.
                if (reversed) {
                    forecastBinding.tvMiddleForecastMinTemp.text = minTempFormatted
                    forecastBinding.tvMiddleForecastMinTemp.setTextColor(themeManager.getModeColor("weatherlib_week_day_text"))
                } else {
                    forecastBinding.tvMiddleForecastMaxTemp.text = minTempFormatted
                    forecastBinding.tvMiddleForecastMaxTemp.setTextColor(themeManager.getModeColor("weatherlib_week_day_text"))
                }
            }
            // The null text goes to whichever view would have held the maximum in the current
            // mode.
            if (maxTemp <= -100) {
                (if (reversed) forecastBinding.tvMiddleForecastMaxTemp else forecastBinding.tvMiddleForecastMinTemp).text =
                    context.getString(R.string.weatherlib_null_text)
            } else {
                // The maximum uses the box title colour, and its target view swaps with reversed
                // just as the minimum's does.
                val maxTempFormatted =
                    weatherUtil.convertWeatherUnitText(context, tempUnitType, maxTemp.toFloat())
                if (reversed) {
                    forecastBinding.tvMiddleForecastMaxTemp.text = maxTempFormatted
                    forecastBinding.tvMiddleForecastMaxTemp.setTextColor(themeManager.getModeColor("weatherlib_box_title_text"))
                } else {
                    forecastBinding.tvMiddleForecastMinTemp.text = maxTempFormatted
                    forecastBinding.tvMiddleForecastMinTemp.setTextColor(themeManager.getModeColor("weatherlib_box_title_text"))
                }
            }
            // Recorded only when the whole row builds without throwing, so this list can end up
            // shorter than dateContainers.
            tempContainers.add(forecastBinding.llTempContainer)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // The root is returned, unattached, for init to add to the forecast container.
        return forecastBinding.root
    }
}
