/*
 * Builds a card that lists mid-term daily forecasts, one row per day, from the midTermForecasts
 * JSON of a DetailWeatherData. init stores the time zone and order flag, formats the release time,
 * parses the forecasts array into ForecastDay objects through ForecastTypeToken, and for each day
 * calls makeDateLabel and then buildItemView. buildItemView records each row's date and
 * temperature containers in two shared lists. A one-shot layout listener later widens every
 * container to the widest of its kind, so the columns line up. The new layout replaces the card's
 * children only at the very end of init.
 */
package com.valdavia.weatherlibrary.view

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
import app.model.DetailWeatherData
import app.model.ForecastDay
import app.weather.ColorResolver
import app.weather.JsonUtils
import app.weather.binding.WeatherForecastMiddleBinding
import app.weather.binding.WeatherMiddleForecastBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.Gson
import database.SettingsDatabase
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

class WeatherDetailMiddleForecastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
)  : WeatherCommonCardView(context, attrs) {

    /**
     * Inflated in init only after midTermForecasts is found non-empty. The layout listener and the
     * final addView both read it.
     */
    lateinit var binding: WeatherMiddleForecastBinding
    /**
     * init sets this region time zone ID before any row is built. makeDateLabel compares it with
     * the device zone, and a null or empty value counts as no difference.
     */
    private var timeZoneId: String? = null
    /**
     * init sets this before rows are built. It decides which text view gets the minimum and which
     * gets the maximum temperature, and whether the day/night header texts are overwritten.
     */
    private var reversedOrder: Boolean = false
    private val colorProvider = ColorResolver.getInstance(context)
    /**
     * buildItemView fills this in row order, and each init run clears it first. The layout
     * listener pairs each entry with the tempContainers entry at the same index.
     */
    private val dateContainers = ArrayList<LinearLayout>()
    private val tempContainers = ArrayList<LinearLayout>()

    /**
     * Inflates one row for a day and fills in its date, AM and PM icons, precipitation and
     * temperatures. Any exception is logged, and the row is still returned with whatever was set
     * before the failure.
     */
    private fun buildItemView(dateLabel: DateLabel, forecast: ForecastDay, isFirst : Boolean) : View {
        val itemBinding = WeatherForecastMiddleBinding.inflate(LayoutInflater.from(context))

        try {
            // Only the first row shows the day/night header labels. When reversedOrder is true,
            // the labels keep the layout's own text.
            if (isFirst) {
                itemBinding.tvMiddleForecastAmText.visibility = View.VISIBLE
                if (!reversedOrder) itemBinding.tvMiddleForecastAmText.text =
                    context.getString(R.string.weatherlib_detail_time_day_text)
                itemBinding.tvMiddleForecastPmText.visibility = View.VISIBLE
                if (!reversedOrder) itemBinding.tvMiddleForecastPmText.text =
                    context.getString(R.string.weatherlib_detail_time_night_text)
            }

            if (!TextUtils.isEmpty(dateLabel.dayOfWeek)) {
                itemBinding.tvMiddleForecastDayofweek.text = dateLabel.dayOfWeek
                // Weekend coloring compares the label text with the localized Sunday and Saturday
                // strings. It matches because makeDateLabel takes dayOfWeek from the same string
                // resources.
                if (context.getString(R.string.weatherlib_day_of_week_sun) == dateLabel.dayOfWeek) {
                    itemBinding.tvMiddleForecastDayofweek.setTextColor(colorProvider.getModeColor("weatherlib_week_sun_text"))
                    itemBinding.tvMiddleForecastDate.setTextColor(colorProvider.getModeColor("weatherlib_week_sun_day_text"))
                } else if (context.getString(R.string.weatherlib_day_of_week_sat) == dateLabel.dayOfWeek) {
                    itemBinding.tvMiddleForecastDayofweek.setTextColor(colorProvider.getModeColor("weatherlib_week_sat_text"))
                    itemBinding.tvMiddleForecastDate.setTextColor(colorProvider.getModeColor("weatherlib_week_sat_day_text"))
                }
            }

            // The date text is chosen in this order: the today/tomorrow word, then the
            // locale-formatted month and day, then month and day joined by a dot.
            if (!dateLabel.todayOrTomorrow.isNullOrEmpty()) {
                itemBinding.tvMiddleForecastDate.text = dateLabel.todayOrTomorrow
            } else if (!dateLabel.monthAndDayDate.isNullOrEmpty()){
                itemBinding.tvMiddleForecastDate.text = dateLabel.monthAndDayDate
            } else if (!dateLabel.month.isNullOrEmpty() && !dateLabel.day.isNullOrEmpty()) {
                itemBinding.tvMiddleForecastDate.text = "${dateLabel.month}.${dateLabel.day}"
            }

            dateContainers.add(itemBinding.llDateContainer)

            var amIcon: Int = forecast.weatherIconAm
            var pmIcon: Int = forecast.weatherIconPm

            //날씨 아이콘이 없는 경우 PTY와 하늘상태를 가지고 계산한다.
            if (amIcon == -1) {
                // An icon value of -1 marks a missing icon. The code is then derived from the
                // precipitation-type and sky codes of the same half day.
                amIcon = weatherUtil.getWeatherStateCodeKr(
                    ptyState = forecast.ptyAm,
                    skyCode = forecast.skyAm
                )
            }
            if (pmIcon == -1) {
                pmIcon = weatherUtil.getWeatherStateCodeKr(
                    ptyState = forecast.ptyPm,
                    skyCode = forecast.skyPm
                )
            }

            //현재 테마 정보 읽기
            val isDark: Boolean = SettingsDatabase.getDatabase(context).isDarkTheme

            itemBinding.ivMiddleForecastAm.setImageDrawable(
                ContextCompat.getDrawable(
                    context, weatherUtil.getSkyImageResInt(context, false, true, false, amIcon, -1, isDark)
                )
            )

            // The PM drawable is applied only when it resolves to non-null; otherwise the layout's
            // default image stays.
            var bmp : Drawable? = null
            if (reversedOrder) {
                bmp =ContextCompat.getDrawable(context,
                    weatherUtil.getSkyImageResInt(context, false, true, false, pmIcon, -1, isDark))
            }else{
                bmp = ContextCompat.getDrawable(context,
                    weatherUtil.getSkyImageResInt(context, false, true, false, pmIcon, -1, isDark))
            }

            if (bmp != null ) {
                itemBinding.ivMiddleForecastPm.setImageDrawable(
                    bmp
                )
            }

            //날씨 아이콘과 텍스트 표시 셋팅.
            val amPrecipitationProbability = forecast.precipitationProbabilityAm
            // Each percentage label is shown when its probability is at least 60, or at any
            // probability when the icon is one of the listed codes. For example, 30 with icon 8 is
            // still shown. Otherwise the label keeps its layout visibility.
            val pmPrecipitationProbability = forecast.precipitationProbabilityPm

            //강수 확률이 60% 이상이거나 지정된 날씨 코드인 경우 강수 확률 노출
            if (amPrecipitationProbability >= 60 || amIcon == 8 || amIcon == 13 || amIcon == 9 || amIcon == 14 || amIcon == 10 || amIcon == 15 || amIcon == 5 || amIcon == 6 || amIcon == 7 || amIcon == 17 || amIcon == 22) {
                itemBinding.tvMiddleForecastAmPrecipitationProbability.visibility = View.VISIBLE
                itemBinding.tvMiddleForecastAmPrecipitationProbability.text =String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), amPrecipitationProbability)
            }

            if (pmPrecipitationProbability >= 60 || pmIcon == 8 || pmIcon == 13 || pmIcon == 9 || pmIcon == 14 || pmIcon == 10 || pmIcon == 15 || pmIcon == 5 || pmIcon == 6 || pmIcon == 7 || pmIcon == 17 || pmIcon == 22) {
                itemBinding.tvMiddleForecastPmPrecipitationProbability.visibility = View.VISIBLE
                itemBinding.tvMiddleForecastPmPrecipitationProbability.text =String.format(Locale.getDefault(), context.getString(R.string.weatherlib_percent_unit_text), pmPrecipitationProbability)
            }

            val minTemperature = forecast.minTemperature
            val maxTemperature = forecast.maxTemperature
            // A value of -100 or lower means missing and shows the null text instead of a number.
            if (minTemperature <= -100) {
                itemBinding.tvMiddleForecastMinTemp.setText(context.getString(R.string.weatherlib_null_text))
            } else {
                val minTemperatureText: String = weatherUtil.convertWeatherUnitText(
                    context,
                    0,
                    minTemperature
                )
                // When reversedOrder is false, the minimum goes into the view named MaxTemp and
                // the maximum into MinTemp, so the two values swap places on screen. Each value
                // keeps its own color in either order.
                if (reversedOrder) {
                    itemBinding.tvMiddleForecastMinTemp.setText(minTemperatureText)
                    itemBinding.tvMiddleForecastMinTemp.setTextColor(colorProvider.getModeColor("weatherlib_week_day_text"))
                } else {
                    itemBinding.tvMiddleForecastMaxTemp.setText(minTemperatureText)
                    itemBinding.tvMiddleForecastMaxTemp.setTextColor(colorProvider.getModeColor("weatherlib_week_day_text"))
                }
            }
            if (maxTemperature <= -100) {
                (if (reversedOrder) itemBinding.tvMiddleForecastMaxTemp else itemBinding.tvMiddleForecastMinTemp).setText(context.getString(R.string.weatherlib_null_text))
            } else {
                val maxTemperatureText: String = weatherUtil.convertWeatherUnitText(
                    context,
                    0,
                    maxTemperature
                )
                if (reversedOrder) {
                    itemBinding.tvMiddleForecastMaxTemp.setText(maxTemperatureText)
                    itemBinding.tvMiddleForecastMaxTemp.setTextColor(colorProvider.getModeColor("weatherlib_box_title_text"))
                } else {
                    itemBinding.tvMiddleForecastMinTemp.setText(maxTemperatureText)
                    itemBinding.tvMiddleForecastMinTemp.setTextColor(colorProvider.getModeColor("weatherlib_box_title_text"))
                }
            }

            // The temperature container is registered only if every earlier step in this row
            // succeeded.
            tempContainers.add(itemBinding.llTempContainer)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        return itemBinding.root
    }

    /**
     * Holds the formatted parts of one row's date. Any field may be null, and buildItemView picks
     * which to show.
     */
    class DateLabel(
        val month : String?,
        val day : String?,
        val dayOfWeek : String?,
        val todayOrTomorrow : String?,
        val monthAndDayDate : String?
    )

    /**
     * Builds the date label for a forecast day by comparing it with the device's current time. A
     * matching day-of-month gives "today", the next calendar day gives "tomorrow", and other cases
     * give a formatted month and day. The weekday string is always filled from DAY_OF_WEEK.
     */
    private fun makeDateLabel(date: Date): DateLabel {
        var month: String? = null
        var day: String? = null
        var dayOfWeek: String? = null
        var todayOrTomorrow: String? = null
        var monthAndDayDate: String? = null

        /**
         * deviceCal serves as the reference "now" and, once cloned, as the template for dateCal,
         * so both use the device time zone.
         */
        val deviceCal = Calendar.getInstance()
        val isDeviceTimezoneDiff: Boolean = if (!TextUtils.isEmpty(timeZoneId)) {
            !deviceCal.timeZone.id.equals(timeZoneId, ignoreCase = true)
        } else {
            false
        }

        val dateCal = deviceCal.clone() as Calendar
        dateCal.time = date

        /**
         * getBestDateTimePattern reorders the month/day skeleton to suit the current locale.
         */
        val bestPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
        val sdf: SimpleDateFormat = weatherUtil.getTimeZoneDateFormat(bestPattern, null)

        /**
         * Only the day-of-month fields are compared here.
         */
        if (dateCal[Calendar.DAY_OF_MONTH] == deviceCal[Calendar.DAY_OF_MONTH]) { // 오늘인 경우
            //타임존이 다르거나 프랑스어/몽골어/베트남어/러시아어인 경우 '오늘' 대신 날짜를 표시
            if (isDeviceTimezoneDiff  ||
                Locale.FRENCH.language == Locale.getDefault().language ||
                "mn" == Locale.getDefault().language ||
                "vi" == Locale.getDefault().language ||
                "ru" == Locale.getDefault().language
            ) {
                monthAndDayDate = sdf.format(dateCal.time)

                // Calendar months are 0-based, so one is added. The day is zero-padded to two
                // digits, so 7 becomes "07".
                month = (dateCal[Calendar.MONTH] + 1).toString()
                day = String.format(Locale.getDefault(), "%02d", dateCal[Calendar.DAY_OF_MONTH])
            } else {
                todayOrTomorrow = context.getString(R.string.weatherlib_today)
            }
        } else { // 오늘이 아닌 경우
            // Advancing the reference by one day handles month ends. With the device on the 31st
            // and a forecast for the 1st, the advanced reference is the 1st, so the row reads
            // "tomorrow".
            deviceCal.add(Calendar.DAY_OF_MONTH, 1)
            // Outside a Korean locale, or with a different zone, every row that is not today shows
            // a date rather than "tomorrow".
            if (isDeviceTimezoneDiff || // 단말과 Timezone이 다른 경우,
                !Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true) || // 한국어가 아닌 경우
                dateCal[Calendar.DAY_OF_MONTH] != deviceCal[Calendar.DAY_OF_MONTH]
            ) { // 날짜가 맞지 않을 경우

                monthAndDayDate = sdf.format(dateCal.time)

                month = (dateCal[Calendar.MONTH] + 1).toString()
                day = String.format(Locale.getDefault(), "%02d", dateCal[Calendar.DAY_OF_MONTH])
            } else {
                todayOrTomorrow = context.getString(R.string.weatherlib_tomorrow)
            }
        }

        // 요일
        when (dateCal[Calendar.DAY_OF_WEEK]) {
            Calendar.SUNDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_sun)
            }
            Calendar.MONDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_mon)
            }
            Calendar.TUESDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_tue)
            }
            Calendar.WEDNESDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_wed)
            }
            Calendar.THURSDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_thu)
            }
            Calendar.FRIDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_fri)
            }
            Calendar.SATURDAY -> {
                dayOfWeek = context.getString(R.string.weatherlib_day_of_week_sat)
            }
        }

        return DateLabel(month, day, dayOfWeek, todayOrTomorrow, monthAndDayDate)
    }

    //상세 날씨 데이터의 midTermForecasts 예보 정보, 지역 타임존 ID, 최저/최고 기온 표시 순서 반전 여부를 받아 중기예보 뷰를 구성한다.
    @SuppressLint("SimpleDateFormat")
    fun init(
        weatherData: DetailWeatherData,
        timeZoneId: String?,
        reversedOrder: Boolean
    ) {
        val middleForecastData = weatherData.midTermForecasts
        // An empty forecast object returns before binding is inflated, which leaves the card's
        // current content in place.
        if (JsonUtils.getInstance().isJsonEmpty(middleForecastData))
            return
        binding = WeatherMiddleForecastBinding.inflate(LayoutInflater.from(getContext()))
        // These fields must be set before rows are built, because makeDateLabel and buildItemView
        // read them.
        this.timeZoneId = timeZoneId
        this.reversedOrder = reversedOrder

        //발표시각
        val baseTime: String? = JsonUtils.getInstance().getAsString(middleForecastData!!, "baseTime")
        // The release time arrives as "yyyyMMddHHmm" and is shown again in the locale's best
        // year-month-day hour-minute pattern. A parse failure is logged and leaves the base time
        // text as laid out.
        try {
            val date: Date? =
                weatherUtil.getTimeZoneDateFormat("yyyyMMddHHmm", null).parse(baseTime)
            val bestPattern =
                DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy.MM.dd HH:mm")
            val sdf: SimpleDateFormat = weatherUtil.getTimeZoneDateFormat(bestPattern, null)

            if (date != null) {
                binding.tvMiddleForecastBaseTime.text = sdf.format(date)
            }
        } catch (e: ParseException) {
            LogUtil.printStackTrace(e)
        }

        val forecastJsonArray = JsonUtils.getInstance().getAsJsonArray(middleForecastData!!, "forecasts")
        // A missing or empty array returns after binding is inflated but before it is added, so
        // nothing on screen changes.
        if (forecastJsonArray == null || forecastJsonArray.size() <= 0)
            return

        // ForecastTypeToken supplies the generic list type, which Gson needs because the element
        // type is erased at runtime.
        val tmpForecastList =
            Gson().fromJson<ArrayList<ForecastDay>>(
                forecastJsonArray,
                ForecastTypeToken().type
            )

        if (tmpForecastList != null) {
            // Cleared so that rows from an earlier init call take no part in width matching.
            dateContainers.clear()
            tempContainers.clear()
            for ((idx, item) in tmpForecastList.withIndex()) {
                val sdf: SimpleDateFormat = weatherUtil.getTimeZoneDateFormat("yyyyMMdd", null)
                try {
                    // A row whose fcstDate fails to parse is logged and skipped, and later rows
                    // are still built. idx still counts the skipped row, so if the first row
                    // fails, no row gets the header or the current-day temperatures.
                    val date = sdf.parse(item.fcstDate)
                    val dateLabel = makeDateLabel(date)

                    //첫 번째 항목은 현재 날씨 데이터의 최저/최고 기온으로 대체
                    val isFirst = idx == 0
                    if (isFirst) {
                        // The first day's extremes are replaced by the current-day values when
                        // those are above -100, rounded to whole degrees. For example, 12.6
                        // becomes 13.0.
                        if (weatherData.minTemp > -100F) item.minTemperature = weatherData.minTemp.roundToInt().toFloat()
                        if (weatherData.maxTemp > -100F)  item.maxTemperature = weatherData.maxTemp.roundToInt().toFloat()
                    }

                    binding.llMiddleForecastContainer.addView(buildItemView(dateLabel, item, isFirst))
                } catch (e: ParseException) {
                    LogUtil.printStackTrace(e)
                }
            }

            // Widths are known only after layout, so the alignment runs in a global layout
            // listener. The listener removes itself first so that it runs only once.
            binding.llMiddleForecastContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.llMiddleForecastContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // This works in two passes: first it finds the widest date and the widest
                    // temperature container, then it sets every container of each kind to that
                    // width. Widths of 80, 96 and 88 all become 96.
                    var maxDate = 0
                    var maxTemp = 0
                   for (i in dateContainers.withIndex()) {
                        try {
                            maxDate = maxDate.coerceAtLeast(i.value.width)
                            maxTemp = maxTemp.coerceAtLeast(tempContainers[i.index].width)
                        } catch (e: Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }

                    for (i in dateContainers.withIndex()) {
                        try {
                            // The cast expects each container to sit in a ConstraintLayout. A
                            // failure is logged, and only that row's remaining width changes are
                            // skipped.
                            val dateViewParams: ConstraintLayout.LayoutParams =
                                i.value.layoutParams as ConstraintLayout.LayoutParams
                            dateViewParams.width = maxDate
                            i.value.layoutParams = dateViewParams

                            val tempViewParams: ConstraintLayout.LayoutParams =
                                tempContainers[i.index].layoutParams as ConstraintLayout.LayoutParams
                            tempViewParams.width = maxTemp
                            tempContainers[i.index].layoutParams = tempViewParams
                        }catch (e : Exception) {
                            LogUtil.printStackTrace(e)
                        }
                    }
                }

            })
        }

        // GraphicsUtil.setTypepace runs on the new tree before it replaces the card's existing
        // children.
        GraphicsUtil.setTypepace(binding.root)
        removeAllViews()
        addView(binding.root)
    }
}
