/*
 * Shows a month calendar of past daily weather for one location inside a card, with year and month
 * buttons that move between months. A public call to getPastWeatherData resets the selection to
 * the current month. Every move goes through shiftDate to refreshCalendar, which either reuses a
 * cached PlaceManager response for the selected year and month or starts a request in
 * getWeatherData. Both paths end in populateDays, which rebuilds dayItems as a grid of
 * BaseFragment cells and tells the inner DayAdapter to redraw. The loading flag locks navigation
 * while a month is pending, and the latest request is tracked so that callbacks from older
 * requests are dropped.
 */
package com.valdavia.weatherlibrary.view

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
import com.lantatix.fineadscreensdk.R
import app.news.ImageLoader as PicassoHelper
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import app.weather.binding.CalendarRowBinding
import app.weather.binding.WeatherPastWeatherBinding as PastWeatherBinding
import app.model.CalendarDay as BaseFragment
import app.model.PastWeatherData as LogUtil2
import app.model.PastWeatherItem as PlaceManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import database.SettingsDatabase
import app.weather.AnalyticsLogger
import app.weather.WeatherApiClient
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The init block removes any child views the base card already holds and adds the inflated layout
 * in their place.
 */
class PastWeatherView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WeatherCommonCardView(context, attrs) {
    /**
     * 날씨 정보 요청 위도
     */
    var latitude: Double = 0.0

    /**
     * 날씨 정보 요청 경도
     */
    var longitude: Double = 0.0

    /**
     * Set in populateDays and inserted into the calendar info line; stays null until a month has
     * been laid out.
     */
    var weatherUnit: String? = null

    /**
     * Each button checks this flag before moving and sets it, so a second tap while a month is
     * pending does nothing; the request callbacks and the end of populateDays clear it.
     */
    var loading = false

    /**
     * Holds the displayed year and month; selectedYear and selectedMonth are copied from it after
     * each change, converting Calendar's 0-based MONTH to 1..12.
     */
    var calendar = Calendar.getInstance()

    /**
     * Every successful response is kept until the location changes, so revisiting a month needs no
     * new request.
     */
    val pastResponses = ArrayList<PlaceManager>()
    /**
     * populateDays only appends to this list, so it relies on refreshCalendar having cleared it
     * first.
     */
    var dayItems = ArrayList<BaseFragment>()

    /**
     * The lower navigation bound, replaced by the smallest year in pastYearList whenever a
     * response is received or reused from the cache.
     */
    var minYear: Int = 2017
    /**
     * Upper bounds start at today's year and 1-based month; maxMonth is replaced by the largest
     * value in each response's pastMonthList, while maxYear is never reassigned.
     */
    var maxYear: Int = Calendar.getInstance().get(Calendar.YEAR)
    var maxMonth: Int = Calendar.getInstance().get(Calendar.MONTH) + 1


    private val binding: PastWeatherBinding

    /**
     * Both are 1-based, e.g. Calendar.MONTH 2 gives selectedMonth 3.
     */
    var selectedYear: Int = 0
    var selectedMonth: Int = 0

    var adapter: DayAdapter? = null
    /**
     * The only request whose callbacks are honoured; refreshCalendar cancels and clears it, so a
     * late reply for an earlier month fails the identity checks in the callbacks.
     */
    private var pastWeatherCall: Call<LogUtil2>? = null

    init {
        binding = PastWeatherBinding.inflate(LayoutInflater.from(context))
        removeAllViews()
        addView(binding.root)

        // Moves back a year only when idle and above minYear; loading is set before shiftDate so
        // that a fast second tap is ignored until the new month is shown.
        binding.ivYearPrevBtn.setOnClickListener { v ->
            if (!loading && selectedYear > minYear) {
                loading = true

                shiftDate(Calendar.YEAR, -1)
                AnalyticsLogger(context).writeLog("CLICK_PAST_WEATHER_PREV_BTN_YEAR", null)
            }
        }
        // Moves forward a year only below maxYear; shiftDate then lowers the month to maxMonth if
        // needed.
        binding.ivYearNextBtn.setOnClickListener { v ->
            if (!loading && selectedYear < maxYear) {
                loading = true
                shiftDate(Calendar.YEAR, 1)
            }
        }
        // Blocked only at January of minYear; stepping back from January rolls the calendar into
        // December of the year before.
        binding.ivMonthPrevBtn.setOnClickListener { v ->
            if (!loading && (selectedYear > minYear || selectedMonth != 1)) {
                loading = true

                shiftDate(Calendar.MONTH, -1)
                AnalyticsLogger(context).writeLog("CLICK_PAST_WEATHER_PREV_BTN_MONTH", null)
            }
        }
        // Blocked only at maxMonth of maxYear, e.g. with selectedYear equal to maxYear and
        // selectedMonth 5 equal to maxMonth 5, the tap is ignored.
        binding.ivMonthNextBtn.setOnClickListener { v ->
            if (!loading && (selectedYear < maxYear || selectedMonth != maxMonth)) {
                loading = true
                shiftDate(Calendar.MONTH, 1)
            }
        }

        // The initial selection is the month when the view is created; no days are loaded until
        // getPastWeatherData is called.
        this.selectedYear = calendar.get(Calendar.YEAR)
        this.selectedMonth = calendar.get(Calendar.MONTH) + 1
        val monthName =
            calendar.getDisplayName(
                Calendar.MONTH,
                Calendar.LONG,
                Locale.getDefault()
            )
        binding.tvYear.text = selectedYear.toString()
        binding.tvMonth.text = monthName

        // May pull selectedMonth down to maxMonth and rewrites both labels from calendar.
        updateNavigation()

        // The adapter reads dayItems directly, so it can start empty here and be refreshed later
        // with notifyDataSetChanged.
        adapter = DayAdapter()
        binding.rvWeatherCalendar.adapter = adapter
    }

    /**
     * Sends lat, lng, year and month as a JSON body and handles the reply asynchronously; a good
     * reply is cached and its year and month limits replace minYear and maxMonth before the days
     * are laid out.
     */
    private fun getWeatherData() {
        val parameter = JsonObject()
        parameter.addProperty("lat", this.latitude)
        parameter.addProperty("lng", this.longitude)
        parameter.addProperty("year", this.selectedYear)
        parameter.addProperty("month", this.selectedMonth)

        val pastCall = WeatherApiClient.getInstance().service.getPastWeather(parameter)
        // Stored before enqueue so the callbacks can compare identities; a later refreshCalendar
        // clears or replaces it, which makes this call's callbacks return early.
        pastWeatherCall = pastCall
        pastCall.enqueue(object : Callback<LogUtil2> {
            override fun onFailure(call: Call<LogUtil2>, t: Throwable) {
                if (call !== pastWeatherCall) return
                // A failure only unlocks navigation and logs, so dayItems stays empty and the grid
                // remains blank until the user moves again.
                loading = false
                LogUtil.printStackTrace(t)
            }

            override fun onResponse(call: Call<LogUtil2>, response: Response<LogUtil2>) {
                if (call !== pastWeatherCall) return
                loading = false
                try {
                    if (response.isSuccessful) {
                        val result = response.body()
                        // Only a successful body with result code "0000" is cached and shown; any
                        // other result only clears loading, so the navigation buttons unlock
                        // while the calendar stays empty.
                        if (result != null && result.resultCode == "0000") {
                            // Cached before populateDays so that refreshCalendar can later find
                            // this month by its selectedYear and selectedMonth without a request.
                            pastResponses.add(PlaceManager(result))
                            val data = result.data
                            // The Elvis fallback keeps the old bound when a list is empty, e.g. an
                            // empty pastYearList leaves minYear unchanged.
                            minYear = data.pastYearList.minOrNull() ?: minYear
                            maxMonth = data.pastMonthList.maxOrNull() ?: maxMonth

                            // Only the calendar and the label move to maxMonth here; selectedMonth
                            // itself is lowered by updateNavigation inside populateDays, and only
                            // when the selected year is at or past maxYear.
                            if (selectedMonth > maxMonth) {
                                calendar.set(Calendar.MONTH, maxMonth - 1)
                                val monthName =
                                    calendar.getDisplayName(
                                        Calendar.MONTH,
                                        Calendar.LONG,
                                        Locale.getDefault()
                                    )
                                binding.tvMonth.text = monthName
                            }

                            populateDays(data.pastWeatherCalList)
                        }
                    }
                } catch (e: Exception) {
                    // Any error while handling the body still leaves loading cleared, so
                    // navigation stays usable.
                    loading = false
                    LogUtil.printStackTrace(e)
                }
            }
        })
    }

    /**
     * 과거 날씨 정보를 조회한다.
     *
     * @param latitude 위도
     * @param longitude 경도
     */
    fun getPastWeatherData(latitude: Double, longitude: Double) {
        // Set first so the buttons stay locked for the whole reload.
        loading = true
        // Cached responses belong to one location, so a change to either coordinate drops them
        // all; identical coordinates keep and reuse the cache.
        if (latitude != this.latitude || longitude != this.longitude) {
            pastResponses.clear()
        }
        this.latitude = latitude
        this.longitude = longitude

        // Every call resets to today's month, whatever month was on screen.
        calendar.setTime(Date())
        this.selectedYear = calendar.get(Calendar.YEAR)
        this.selectedMonth = calendar.get(Calendar.MONTH) + 1

        refreshCalendar()
    }

    /**
     * 달력 표시할 정보 설정
     */
    fun populateDays(items: List<LogUtil2.PastDay>) {
        // dow is the column expected for the next item and row counts weeks; dayOfWeek is compared
        // with Calendar constants, so it runs from 1 for Sunday to 7 for Saturday.
        var dow = 0
        var row = 0
        for ((index, item: LogUtil2.PastDay) in items.withIndex()) {
            val dowr = item.dayOfWeek
            // The first day sets the starting column; each later day advances dow by one, so a
            // jump in dayOfWeek shows a gap that needs filling.
            if (index == 0) {
                dow = dowr
            } else {
                dow++
            }
            // Fills the gap with cells carrying -100 sentinels, which the adapter shows without
            // icon or temperatures; e.g. dow 2 and dowr 4 add two cells dated item.date-2 and
            // item.date-1.
            if (dowr > dow) {
                for (s in dow until dowr) {
                    val space = BaseFragment(
                        row, dow, item.month, item.date - (dowr - dow),
                        item.thisMonth, -100, -100f, -100f, -100f
                    )
                    dayItems.add(space)
                    dow++
                }
            }

            val wd = BaseFragment(
                row,
                dowr,
                item.month,
                item.date,
                item.thisMonth,
                item.pastWeather.weatherIcon,
                item.pastWeather.maxTemperature,
                item.pastWeather.minTemperature,
                item.pastWeather.precipitation
            )
            // Saturday (7) ends a week, so the next cell starts a new row; dow restarts at 0 so
            // that the following Sunday's increment brings it to 1 with no gap.
            if (dowr == 7) {
                row++
                dow = 0
            }
            dayItems.add(wd)
        }

        // Runs after the cells are built so that button states and labels follow the newest
        // minYear and maxMonth.
        updateNavigation()

        // Pads the last row with empty cells; items.last() throws on an empty list, and the catch
        // only logs it.
        try {
            val lastItem = items.last()
            if (lastItem.dayOfWeek != Calendar.SATURDAY) {
                // The number of padding cells comes from today's date: one cell for each day from
                // tomorrow up to, but not including, the next Sunday, e.g. today being Thursday
                // gives cells for Friday and Saturday.
                val ncal = Calendar.getInstance()
                ncal.add(Calendar.DAY_OF_MONTH, 1)
                while (ncal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    // These cells have dayOfMonth 0, which the adapter shows with no number, and
                    // -100 for the icon and every value.
                    val wd = BaseFragment(
                        0,
                        0,
                        0,
                        0,
                        ncal.get(Calendar.MONTH) + 1 == this.selectedMonth,
                        -100,
                        -100f,
                        -100f,
                        -100f
                    )
                    dayItems.add(wd)
                    ncal.add(Calendar.DAY_OF_MONTH, 1)
                }
            }

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        // Full refresh after dayItems was rebuilt here.
        adapter!!.notifyDataSetChanged()

        // Fetched with the same kind value the adapter passes when converting precipitation, then
        // placed into the calendar info string.
        this.weatherUnit = weatherUtil.getWeatherUnit(context, 2)
        binding.tvCalendarInfo.text = String.format(context.getString(R.string.weatherlib_detail_weather_calendar_info),
            weatherUnit)
        // Cleared last, so a cached month shown without a request also unlocks the buttons.
        loading = false
    }

    /**
     * 년월 및 이동 버튼 설정
     */
    fun updateNavigation() {
        val b = binding
        // rtl 이면 좌우 아이콘 거꾸로
        if (weatherUtil.isRtl()) {
            b.ivYearPrevBtn.rotationY = 180f
            b.ivYearNextBtn.rotationY = 180f
            b.ivMonthPrevBtn.rotationY = 180f
            b.ivMonthNextBtn.rotationY = 180f
        }
        // Dims an arrow with alpha 0.3 and shows it at full alpha otherwise; each branch changes
        // only the buttons it names, and the rest keep their last alpha.
        if (selectedYear >= maxYear) {
            b.ivYearNextBtn.alpha = 0.3f
            if (maxMonth > selectedMonth) {
                b.ivMonthNextBtn.alpha = 1f
            } else {
                b.ivMonthNextBtn.alpha = 0.3f
                // At maxYear the month is clamped, e.g. selectedMonth 7 with maxMonth 5 sets both
                // calendar and selectedMonth to 5, so the label below shows month 5.
                calendar.set(Calendar.MONTH, maxMonth - 1)
                selectedMonth = maxMonth
            }
        } else if (selectedYear > minYear) {
            b.ivYearPrevBtn.alpha = 1f
            b.ivYearNextBtn.alpha = 1f
            b.ivMonthPrevBtn.alpha = 1f
            b.ivMonthNextBtn.alpha = 1f
        } else {
            b.ivYearPrevBtn.alpha = 0.3f

            if (selectedMonth == 1) {
                b.ivMonthPrevBtn.alpha = 0.3f
            } else {
                b.ivMonthPrevBtn.alpha = 1f
            }
        }

        // Labels are read from calendar after any clamping above.
        binding.tvYear.text = selectedYear.toString()
        val monthName =
            calendar.getDisplayName(
                Calendar.MONTH,
                Calendar.LONG,
                Locale.getDefault()
            )
        binding.tvMonth.text = monthName
    }

    /**
     * 연도/월 이동
     */
    fun shiftDate(field: Int, value: Int) {
        // Calendar.add carries over, so a month step back from January lands in December of the
        // year before, and a step forward from December lands in January of the next year.
        calendar.add(field, value)

        selectedYear = calendar.get(Calendar.YEAR)
        selectedMonth = calendar.get(Calendar.MONTH) + 1

        // Below minYear only the year is raised and the month is kept; at or past maxYear the
        // month is lowered too, e.g. a year step into maxYear from month 9 with maxMonth 6 lands
        // on month 6.
        if (selectedYear < minYear) {
            calendar.set(Calendar.YEAR, minYear)
            selectedYear = minYear
        } else if (selectedYear >= maxYear) {
            calendar.set(Calendar.YEAR, maxYear)
            selectedYear = maxYear
            if (selectedMonth >= maxMonth) {
                selectedMonth = maxMonth
                calendar.set(Calendar.MONTH, maxMonth - 1)
            }
        }

        refreshCalendar()
    }

    /**
     * 달력을 다시 표시한다.
     */
    fun refreshCalendar() {
        // Cancelling first means the pending request's callbacks see a different pastWeatherCall
        // and return without touching dayItems.
        pastWeatherCall?.cancel()
        pastWeatherCall = null
        // The old month vanishes at once, so the grid stays empty while a request is pending.
        dayItems.clear()
        adapter?.notifyDataSetChanged()
        // 이미 쿼리한 데이터면 사용
        var list: List<LogUtil2.PastDay>? = null
        // A cache match restores that response's bounds as well as its days; the loop does not
        // stop early, so with duplicates the last match wins.
        for (item in pastResponses) {
            if (selectedYear == item.data.data.selectedYear && selectedMonth == item.data.data.selectedMonth) {
                list = item.data.data.pastWeatherCalList
                minYear = item.data.data.pastYearList.minOrNull() ?: minYear
                maxMonth = item.data.data.pastMonthList.maxOrNull() ?: maxMonth
                if (selectedMonth > maxMonth) {
                    // 최대 월 보다 크면 월 이동
                    calendar.set(Calendar.MONTH, maxMonth - 1)

                    val monthName =
                        calendar.getDisplayName(
                            Calendar.MONTH,
                            Calendar.LONG,
                            Locale.getDefault()
                        )
                    binding.tvMonth.text = monthName
                }
            }
        }
        // Without a cached month a network request starts; otherwise the cells are rebuilt at once
        // on this thread.
        if (list == null) {
            getWeatherData()
        } else {
            populateDays(list)
        }
    }

    /**
     * Binds the outer view's dayItems by position, so it only reflects list changes after
     * notifyDataSetChanged.
     */
    inner class DayAdapter : RecyclerView.Adapter<DayAdapter.DayViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
            val binding: CalendarRowBinding =
                CalendarRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return DayViewHolder(binding)
        }

        override fun onBindViewHolder(holder: DayViewHolder, position: Int) {

            val binding = holder.binding
            val view = this@PastWeatherView

            val dayItem = view.dayItems[position]

            val cal = Calendar.getInstance()

            var backgroundDrawable: ShapeDrawable? = null
            // Today's cell is matched by month and day of the current date, not by year, and gets
            // an 18 dp filled circle in a mode-dependent color with contrasting text.
            if (dayItem.month == cal.get(Calendar.MONTH) + 1 && dayItem.dayOfMonth == cal[Calendar.DAY_OF_MONTH]) {
                backgroundDrawable = ShapeDrawable(OvalShape())
                backgroundDrawable.intrinsicWidth = weatherUtil.convertDpToPx(context, 18f)
                backgroundDrawable.intrinsicHeight = weatherUtil.convertDpToPx(context, 18f)
                backgroundDrawable.paint.color =
                    view.colorUtil.getModeColor(Color.parseColor("#000000"), Color.parseColor("#ffffff"))
                backgroundDrawable.paint.style = Paint.Style.FILL
            }

            try {
                // Cleared first because holders are reused; otherwise a recycled today circle
                // would stay on another day.
                binding.tvDay.background = null

                // Cells with dayOfMonth 0, such as the row padding, get no number.
                if (dayItem.dayOfMonth > 0) {
                    if (backgroundDrawable != null) {
                        binding.tvDay.background = backgroundDrawable
                        binding.tvDay.setTextColor(colorUtil.getModeColor(Color.parseColor("#ffffff"),
                            Color.parseColor("#000000")))
                    } else {
                        val colorKey: String?
                        when (dayItem.dayOfWeek) {
                            Calendar.SUNDAY -> {
                                colorKey = "weatherlib_week_sun_text"
                                binding.tvDay.setTextColor(colorUtil.getModeColor(colorKey))
                            }
                            Calendar.SATURDAY -> {
                                colorKey = "weatherlib_week_sat_text"
                                binding.tvDay.setTextColor(colorUtil.getModeColor(colorKey))
                            }
                            else -> {
                                colorKey = "weatherlib_week_text"
                                binding.tvDay.setTextColor(colorUtil.getModeColor(colorKey))
                            }
                        }
                    }
                    binding.tvDay.text = dayItem.dayOfMonth.toString()
                } else {
                    binding.tvDay.text = ""
                }

            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // 날씨이미지
            try {
                val weatherCode: Int = dayItem.weatherCode
                // -100 is the blank-cell value; any larger code loads an icon, and blank cells
                // clear the image so that a reused holder shows none.
                if (weatherCode > -100) {
                    PicassoHelper.getPicasso(this@PastWeatherView.context).load(
                        weatherUtil.getSkyImageResInt(this@PastWeatherView.context,
                            false,
                            true,
                            false,
                            weatherCode,
                            -1,
                            SettingsDatabase.getDatabase(this@PastWeatherView.context).isDarkTheme)
                    ).into(binding.ivWeatherIcon)
                } else {
                    binding.ivWeatherIcon.setImageDrawable(null)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // 최대/최저 온도
            try {
                val max: Float = dayItem.maxTemperature
                // Temperatures use the same -100 value for blank cells and get an empty label;
                // real values go through unit conversion.
                if (max > -100) {
                    binding.tvMaxTemperature.text = weatherUtil.convertWeatherUnitText(context,
                        0,
                        max)
                } else {
                    binding.tvMaxTemperature.text = ""
                }

                val min: Float = dayItem.minTemperature
                if (min > -100) {
                    binding.tvMinTemperature.text = weatherUtil.convertWeatherUnitText(context,
                        0,
                        min)
                } else {
                    binding.tvMinTemperature.text = ""
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // 강수
            try {
                val precipitation: Float = dayItem.precipitation
                // Shown only when positive, so dry days and blank cells both hide the label with
                // GONE.
                if (precipitation > 0.0f) {
                    val value: Number = weatherUtil.convertWeatherUnit(context,
                        2,
                        precipitation)
                    binding.tvPrecipitation.visibility = View.VISIBLE
                    binding.tvPrecipitation.text = value.toString()
                } else {
                    binding.tvPrecipitation.visibility = View.GONE
                    binding.tvPrecipitation.text = ""
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // Days of the displayed month are bold and opaque; the others fade to 40% alpha and
            // are set to normal weight.
            if (dayItem.thisMonth) {
                binding.tvDay.alpha = 1f
                binding.tvDay.setTypeface(binding.tvDay.getTypeface(), Typeface.BOLD)
            } else {
                binding.tvDay.alpha = 0.4f
                binding.tvDay.setTypeface(Typeface.create(binding.tvDay.getTypeface(), Typeface.NORMAL), Typeface.NORMAL)
            }

        }

        override fun getItemCount(): Int {
            return dayItems.size
        }

        inner class DayViewHolder(binding: CalendarRowBinding) :
            RecyclerView.ViewHolder(
                binding.root
            ) {
            val binding: CalendarRowBinding = binding

            init {
                try {
                    // Applies the font setup once for each new holder; any failure is only logged.
                    GraphicsUtil.setTypepace(itemView)
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        }

    }
}
