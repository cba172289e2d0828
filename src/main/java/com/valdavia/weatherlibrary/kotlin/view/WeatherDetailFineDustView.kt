/*
 * Builds a fine-dust detail card. init inflates a fresh layout and hides the pm10 or pm25 section
 * whose value is negative. It then fills a two-day forecast from a JSON object keyed "1" and "2",
 * and attaches the result as this view's only child. The two tabs switch between two sets of graph
 * thresholds: firstTabClick and secondTabClick install the tab handlers, and init picks a tab by
 * posting a performClick, so the handlers must be registered after each init for any graph to be
 * built. setDustGraphView creates each graph on the first tab click and afterwards only swaps its
 * thresholds, while startDustAnimation animates whichever graphs exist.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import jsonutil.JsonHelper

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject
import com.valdavia.weatherlibrary.view.WeatherFineDustGraphView

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import databinding.WeatherFineDustBinding
import theme.ColorUtil

class WeatherDetailFineDustView(context: Context, attrs: AttributeSet?) : WeatherCommonCardView(context, attrs) {
    /**
     * Kept so the tab handlers can reapply it in bold or normal style; a null value is passed on
     * as is.
     */
    private var typeface: Typeface? = null
    /**
     * Replaced on every init call, so listeners set on the previous binding are lost; reading it
     * before the first init throws.
     */
    lateinit var binding : WeatherFineDustBinding
    /**
     * Created lazily by setDustGraphView and set back to null by init, so each new layout gets new
     * graph views.
     */
    private var pm10GraphView: WeatherFineDustGraphView? = null
    private var pm25GraphView: WeatherFineDustGraphView? = null
    /**
     * Raw readings from init; a negative value means no data, which hides that section and skips
     * its graph.
     */
    private var pm10Value = 0
    private var pm25Value = 0


    /**
     * Reset to false by init; while a caller keeps it true, each tab click also restarts the graph
     * animation.
     */
    var mIsAnimShow = false
    /**
     * Rebuilds the whole card: old children are removed, a new binding is inflated, the typeface
     * is applied to its tree, and only then is it added. Each of the two try blocks only logs its
     * exception, so a failure in tab setup still lets the forecast and the final addView run.
     */
    fun init(typeface: Typeface?, pm10: Int, pm25: Int, dustForecast: JsonObject?, isPm25Show: Boolean, timeZoneId: String?) {
        mIsAnimShow = false
        this.typeface = typeface
        pm10Value = pm10
        pm25Value = pm25
        this.removeAllViews()

        binding = WeatherFineDustBinding.inflate(LayoutInflater.from(context))
        // Dropping the old references makes the next setDustGraphView call construct graphs inside
        // the new containers instead of updating views from the discarded layout.
        pm10GraphView = null
        pm25GraphView = null
        try {
            // Title and container are hidden together so a missing reading leaves no empty graph
            // area; setDustGraphView skips that graph for the same test.
            if (pm10Value < 0) { // 값이 없을 때 처리
                binding.tvDustTitle1.visibility = View.GONE
                binding.flGraphViewContainer1.visibility = View.GONE
            }
            if (pm25Value < 0) {
                binding.tvDustTitle2.visibility = View.GONE
                binding.flGraphViewContainer2.visibility = View.GONE
            }
            // post defers the click until the message queue runs, which leaves the caller time to
            // register tab handlers on the new binding; with no handler registered the click
            // selects nothing and no graph is built.
            if (isPm25Show) {
                binding.clDustTab2.post { binding.clDustTab2.performClick() }
            } else {
                binding.clDustTab1.post { binding.clDustTab1.performClick() }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        try {
            // A null, JSON-null or non-object forecast hides the forecast area entirely.
            if (dustForecast == null || dustForecast.isJsonNull || dustForecast.isJsonObject.not()) {
                binding.llDustForecast.visibility = View.GONE
            } else {
                val h = JsonHelper.getInstance()
                // Keys are day offsets as strings; either day may be missing and is then hidden on
                // its own.
                val tomorrow = h.getAsJsonObject(dustForecast, "1")
                val afterTomorrow = h.getAsJsonObject(dustForecast, "2")
                if (tomorrow == null && afterTomorrow == null) { // 데이터 없음.
                    binding.llDustForecast.visibility = View.GONE
                } else {
                    binding.llDustForecast.visibility = View.VISIBLE
                    val currentCal = Calendar.getInstance()
                    // True only when a zone id is given and it differs, ignoring case, from the
                    // device default; for example default Asia/Seoul with America/New_York gives
                    // true, while an empty id gives false.
                    val isTimeZoneDiff =
                        !TextUtils.isEmpty(timeZoneId) && currentCal.timeZone.id.equals(
                            timeZoneId,
                            true
                        )
                            .not()
                    // The calendar is moved into the requested zone before any date arithmetic, so
                    // day boundaries follow that zone.
                    if (!TextUtils.isEmpty(timeZoneId)) currentCal.timeZone =
                        TimeZone.getTimeZone(timeZoneId)
                    with(binding.dustForecast)
                    {
                        if (tomorrow == null) { // 내일 날씨
                            tvDustTomorrowDate.visibility = View.GONE
                            llDustTomorrowContainerPm10.visibility = View.GONE
                            llDustTomorrowContainerPm25.visibility = View.GONE
                        } else {
                            val pm10 =
                                h.getAsString(tomorrow, "pm10")
                            val pm10Grade =
                                h.getAsInt(tomorrow, "pm10Grade")
                            val pm25 =
                                h.getAsString(tomorrow, "pm25")
                            val pm25Grade =
                                h.getAsInt(tomorrow, "pm25Grade")
                            // Dates are written only when the zone differs or the device language
                            // is not Korean; otherwise the date view keeps the text it already
                            // has.
                            if (isTimeZoneDiff || Locale.KOREAN.language.equals(
                                    Locale.getDefault().language,
                                    true
                                ).not()
                            ) { // 한국어 환경이거나 tomorrow timezoneid와 현재 timezoneid가 같으면 날짜는 사용자 지정 날짜가 필요하지 않음.
                                // Asks the platform for the locale's preferred layout of month and
                                // two-digit day, then formats it in the requested zone.
                                val dateFormat = DateFormat.getBestDateTimePattern(
                                    Locale.getDefault(),
                                    "Mdd"
                                )
                                val format = getWeatherUtil().getTimeZoneDateFormat(
                                    dateFormat,
                                    timeZoneId
                                )
                                // Moves the shared calendar forward one day; the day-after block
                                // advances the same calendar object again.
                                currentCal.add(Calendar.DATE, 1)
                                tvDustTomorrowDate.text = format.format(currentCal.time)
                            }
                            val isPm10DataGrade =
                                (pm10Grade >= 1) && (pm10Grade < 5) // 1부터 4사이의 값이 아닐 경우 데이터 없는 것으로 판단.
                            val isPm25DataGrade =
                                (pm25Grade >= 1) && (pm25Grade < 5)
                            // If at least one grade is in range, both readings are still drawn,
                            // and the out-of-range one takes the else branch of applyDustGrade;
                            // for example grades 2 and 0 show the grade-2 entry for pm10 and the
                            // exception text for pm25. Only when both are out of range is the
                            // whole day hidden.
                            if (isPm10DataGrade || isPm25DataGrade) {
                                applyDustGrade(
                                    pm10,
                                    pm10Grade,
                                    ivDustTomorrowPm10,
                                    tvDustTomorrowPm10
                                )
                                applyDustGrade(
                                    pm25,
                                    pm25Grade,
                                    ivDustTomorrowPm25,
                                    tvDustTomorrowPm25
                                )
                            } else {
                                tvDustTomorrowDate.visibility = View.GONE
                                llDustTomorrowContainerPm10.visibility = View.GONE
                                llDustTomorrowContainerPm25.visibility = View.GONE
                            }
                        }
                        if (afterTomorrow == null) { // 모레 날씨
                            tvDustAfterTomorrowDate.visibility = View.GONE
                            llDustAfterTomorrowContainerPm10.visibility = View.GONE
                            llDustAfterTomorrowContainerPm25.visibility = View.GONE
                        } else {
                            val pm10 =
                                h.getAsString(afterTomorrow, "pm10")
                            val pm10Grade =
                                h.getAsInt(afterTomorrow, "pm10Grade")
                            val pm25 =
                                h.getAsString(afterTomorrow, "pm25")
                            val pm25Grade =
                                h.getAsInt(afterTomorrow, "pm25Grade")
                            if (isTimeZoneDiff || Locale.KOREAN.language.equals(
                                    Locale.getDefault().language,
                                    true
                                ).not()
                            ) { // 한국어 환경이거나 tomorrow timezoneid와 현재 timezoneid가 같으면 날짜는 사용자 지정 날짜가 필요하지 않음.
                                val dateFormat = DateFormat.getBestDateTimePattern(
                                    Locale.getDefault(),
                                    "Mdd"
                                )
                                val format = getWeatherUtil().getTimeZoneDateFormat(
                                    dateFormat,
                                    timeZoneId
                                )
                                currentCal.add(Calendar.DATE, 1)
                                tvDustAfterTomorrowDate.text = format.format(currentCal.time)
                            }

                            val isPm10DataGrade =
                                (pm10Grade >= 1) && (pm10Grade < 5) // 1부터 4사이의 값이 아닐 경우 데이터 없는 것으로 판단.
                            val isPm25DataGrade =
                                (pm25Grade >= 1) && (pm25Grade < 5)
                            if (isPm10DataGrade || isPm25DataGrade) {
                                applyDustGrade(
                                    pm10,
                                    pm10Grade,
                                    ivDustAfterTomorrowPm10,
                                    tvDustAfterTomorrowPm10
                                )
                                applyDustGrade(
                                    pm25,
                                    pm25Grade,
                                    ivDustAfterTomorrowPm25,
                                    tvDustAfterTomorrowPm25
                                )
                            } else {
                                tvDustAfterTomorrowDate.visibility = View.GONE
                                llDustAfterTomorrowContainerPm10.visibility = View.GONE
                                llDustAfterTomorrowContainerPm25.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any parsing or formatting failure hides the whole forecast rather than leaving it
            // half filled.
            binding.llDustForecast.visibility = View.GONE
            LogUtil.printStackTrace(e)
        }
        // Applied after all texts are set and before the tree is attached; with null the layout's
        // own fonts stay.
        if (this.typeface != null) {
            GraphicsUtil.setTypepace(binding.root, this.typeface)
        }
        this.addView(binding.root)
    }

    /**
     * Shows one forecast reading as a grade label, colour and icon. Grades 1 to 4 map to the icon,
     * label and mode colour numbered one higher, so grade 3 uses weatherlib_dust_ico_4 and
     * weatherlib_dust_4; any other grade uses the sixth icon, the exception text and the error
     * colour. The reading string is only tested for emptiness and is never displayed.
     */
    private fun applyDustGrade(
        value: String,
        grade: Int,
        iconImage: ImageView,
        textView: TextView
    ) {
        // An empty reading shows the exception text in the error colour and leaves the icon as it
        // was.
        if (TextUtils.isEmpty(value)) {
            textView.text = context.getString(R.string.weatherlib_data_exception_text)
            textView.setTextColor(ContextCompat.getColor(context, R.color.weatherlib_error_Color))
        } else { // value 값이 있으면
            var index = "" // 미세먼지 수치에 따른 상태값
            var iconResId = 0 // 미세먼지 수치에 따른 이미지 리소스 id
            var textColor = 0 // 미세먼지 수치에 따른 텍스트 색상 값
            when (grade) {
                1 -> run {
                    iconResId = R.drawable.weatherlib_dust_ico_2
                    index = context.getString(R.string.weatherlib_grade_graph_index2)
                    textColor =
                        ColorUtil.getInstance(this.context).getModeColor("weatherlib_dust_2")
                }
                2 -> run {
                    iconResId = R.drawable.weatherlib_dust_ico_3
                    index = context.getString(R.string.weatherlib_grade_graph_index3)
                    textColor =
                        ColorUtil.getInstance(this.context).getModeColor("weatherlib_dust_3")
                }
                3 -> run {
                    iconResId = R.drawable.weatherlib_dust_ico_4
                    index = context.getString(R.string.weatherlib_grade_graph_index4)
                    textColor =
                        ColorUtil.getInstance(this.context).getModeColor("weatherlib_dust_4")
                }
                4 -> run {
                    iconResId = R.drawable.weatherlib_dust_ico_5
                    index = context.getString(R.string.weatherlib_grade_graph_index5)
                    textColor =
                        ColorUtil.getInstance(this.context).getModeColor("weatherlib_dust_5")
                }
                else -> run {
                    iconResId = R.drawable.weatherlib_dust_ico_6
                    index = context.getString(R.string.weatherlib_data_exception_text)
                    textColor =
                        ContextCompat.getColor(context, R.color.weatherlib_error_Color)
                }
            }
            // The label, text colour, icon and icon tint are set together, and the tint reuses the
            // text colour; a failure here is logged and can leave the views partly updated.
            try {
                if (TextUtils.isEmpty(index).not()) {
                    textView.text = index
                    textView.setTextColor(textColor)
                }
                iconImage.setImageResource(iconResId)
                iconImage.setColorFilter(textColor)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Installs the first tab's handler on the current binding, so it must be called after init and
     * again after every later init. A click marks tab one selected in bold, shows its divider and
     * standard text, notifies the listener, then builds or retunes the graphs with the first
     * threshold set.
     */
    fun firstTabClick(listener: OnClickListener?) {
        with(this.binding) {
            clDustTab1.setOnClickListener { v ->
                tvDustTab1.isSelected = true
                tvDustTab1.setTypeface(typeface, Typeface.BOLD)
                divDustTab1.visibility = View.VISIBLE
                tvDustTab2.isSelected = false
                tvDustTab2.setTypeface(typeface, Typeface.NORMAL)
                divDustTab2.visibility = View.GONE
                tvDustIndex.text =
                    context.getString(R.string.weatherlib_detail_fine_dust_standard_text1)
                listener?.onClick(v)
                // Runs after the caller's listener; false selects the first threshold set.
                setDustGraphView(false)
                if (mIsAnimShow) {
                    startDustAnimation()
                }
            }
        }
    }

    /**
     * Same as firstTabClick but for the second tab: it swaps which tab is bold and shows its
     * divider, shows the second standard text, and passes true to select the second threshold set.
     */
    fun secondTabClick(listener: OnClickListener?) {
        with(this.binding) {
            clDustTab2.setOnClickListener { v ->
                tvDustTab1.isSelected = false
                tvDustTab1.setTypeface(typeface, Typeface.NORMAL)
                divDustTab1.visibility = View.GONE
                tvDustTab2.isSelected = true
                tvDustTab2.setTypeface(typeface, Typeface.BOLD)
                divDustTab2.visibility = View.VISIBLE
                tvDustIndex.text =
                    context.getString(R.string.weatherlib_detail_fine_dust_standard_text2)
                listener?.onClick(v)
                setDustGraphView(true)
                if (mIsAnimShow) {
                    startDustAnimation()
                }
            }
        }
    }

    /**
     * Builds or updates both graphs for the chosen threshold set, and a negative value skips that
     * reading. On the first call after init, each graph is constructed with its value and added,
     * filling its container, to a container emptied first. Later calls keep the value and only
     * pass the new thresholds and maximum through changeValue.
     */
    private fun setDustGraphView(isNewStandard: Boolean) {
        if (pm10Value >= 0) {
            var pm10Icons: IntArray?
            val maxValue: Int
            if (isNewStandard) { // 새로운 기준
                // Five thresholds and a scale maximum per standard; both pm10 sets start with 15
                // and 30 and differ in the last three thresholds and in the maximum.
                pm10Icons = intArrayOf(15, 30, 50, 100, 101)
                maxValue = 170
            } else {
                pm10Icons = intArrayOf(15, 30, 80, 150, 151)
                maxValue = 240
            }

            val pm10View = pm10GraphView
            if (pm10View == null) {
                pm10GraphView = WeatherFineDustGraphView(
                    context,
                    5,
                    pm10Value,
                    pm10Icons,
                    maxValue
                )
                pm10GraphView?.let {
                    it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    binding.flGraphViewContainer1.removeAllViews()
                    binding.flGraphViewContainer1.addView(it)
                }
            } else {
                pm10View.changeValue(pm10Icons, maxValue)
            }
        }

        if (pm25Value >= 0) {
            var pm25Icons: IntArray?
            val maxValue: Int
            if (isNewStandard) { // 새로운 기준
                // Same scheme for pm25: both sets start with 7 and 15, then diverge, with maxima
                // of 90 and 135.
                pm25Icons = intArrayOf(7, 15, 25, 50, 51)
                maxValue = 90
            } else {
                pm25Icons = intArrayOf(7, 15, 35, 75, 76)
                maxValue = 135
            }

            val pm25View = pm25GraphView
            if (pm25View == null) {
                pm25GraphView = WeatherFineDustGraphView(
                    context,
                    5,
                    pm25Value,
                    pm25Icons,
                    maxValue
                )
                pm25GraphView?.let {
                    it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                    binding.flGraphViewContainer2.removeAllViews()
                    binding.flGraphViewContainer2.addView(it)
                }
            } else {
                pm25View.changeValue(pm25Icons, maxValue)
            }
        }
    }

    /**
     * Returns the pm10 graph when it exists, otherwise the pm25 graph, otherwise null; both stay
     * null until a tab click after the latest init.
     */
    val graphView: WeatherFineDustGraphView?
        get() = if (pm10GraphView != null) {
            pm10GraphView
        } else if (pm25GraphView != null) {
            pm25GraphView
        } else null

    /**
     * Also bound to the current binding only; a null listener still installs a handler, which then
     * does nothing on click.
     */
    fun indexGuideButtonClick(listener: OnClickListener?) {
        binding.llDustIndexBtnContainer.setOnClickListener { v ->
            if (listener != null) {
                listener.onClick(v)
            }
        }
    }

    /**
     * Starts the animation of each graph that has been created; before the first tab click after
     * init it does nothing.
     */
    fun startDustAnimation() {

        if(pm10GraphView != null){
            pm10GraphView?.startAnimation()
        }

        if(pm25GraphView != null){
            pm25GraphView?.startAnimation()
        }
    }
}
