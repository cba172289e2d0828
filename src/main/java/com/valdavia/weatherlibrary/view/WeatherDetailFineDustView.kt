/*
 * Shows a weather detail card with two dust grade graphs and a two-day forecast section, built
 * from the values passed to init. init inflates a fresh DustViewBinding, hides each graph whose
 * value is negative, fills the forecast rows from a JSON object and then posts a click on one of
 * the two tabs. The tab click handlers, installed by firstTabClick and secondTabClick, restyle the
 * tabs, call setDustGraphView with the matching standard to create or rescale the graphs, and
 * start their animation when mIsAnimShow is set. Because init replaces binding, both click setters
 * must be called after each init and before the posted click runs, or no graph is ever built.
 */
package com.valdavia.weatherlibrary.view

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

import app.weather.ColorResolver
import app.weather.JsonUtils
import app.weather.binding.DustViewBinding

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.google.gson.JsonObject

import weather.detail.DustGradeView

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class WeatherDetailFineDustView: WeatherCommonCardView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Replaced on every init call, so any listener set on an earlier binding is lost; calling a
     * click setter before the first init throws because the property is lateinit.
     */
    lateinit var binding:DustViewBinding
    private var typeface: Typeface? = null
    /**
     * Both graph views stay null after init until a tab click reaches setDustGraphView; init
     * clears them so the next click builds new views inside the new binding's containers.
     */
    private var graphView1: DustGradeView? = null
    private var graphView2: DustGradeView? = null
    /**
     * A negative graph value means there is no data: init hides that graph's title and container,
     * and setDustGraphView skips it.
     */
    private var graphValue1 = 0
    private var graphValue2 = 0
    /**
     * Cleared by init and set only from outside; tab clicks start the graph animation only while
     * it is true.
     */
    var mIsAnimShow: Boolean = false

    /**
     * Prefers the first graph and falls back to the second, so it is null only when neither graph
     * has been created.
     */
    val graphView: DustGradeView?
        get() = if (graphView1 != null) graphView1 else graphView2

    /**
     * 미세먼지 그래프 뷰 셋팅
     */
    private fun setDustGraphView(isBroadStandard: Boolean) {
        // Each graph gets five thresholds and a maximum range chosen by isBroadStandard; for
        // example, the first graph with isBroadStandard true gets 15, 30, 50, 100, 101 and a
        // maximum range of 170.
        if (graphValue1 >= 0) {
            val grades: IntArray
            val maxRange: Int
            if (isBroadStandard) {
                grades = intArrayOf(15, 30, 50, 100, 101)
                maxRange = 170
            } else {
                grades = intArrayOf(15, 30, 80, 150, 151)
                maxRange = 240
            }
            // Only the first call after init creates the view with the stored value; later calls
            // pass only new thresholds and range to changeValue, so the value from init is kept.
            if (graphView1 == null) {
                graphView1 = DustGradeView(context, 5, graphValue1, grades, maxRange).apply {
                    layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                }

                // Clearing the container first keeps exactly one graph view in it.
                binding.flGraphViewContainer1.removeAllViews()
                binding.flGraphViewContainer1.addView(graphView1)
            } else {
                graphView1!!.changeValue(grades, maxRange)
            }
        }
        if (graphValue2 >= 0) {
            val grades: IntArray
            val maxRange: Int
            if (isBroadStandard) {
                grades = intArrayOf(7, 15, 25, 50, 51)
                maxRange = 90
            } else {
                grades = intArrayOf(7, 15, 35, 75, 76)
                maxRange = 135
            }
            // Same create-or-rescale rule as the first graph, using its own threshold arrays and
            // ranges.
            if (graphView2 == null) {
                graphView2 = DustGradeView(context, 5, graphValue2, grades, maxRange).apply {
                    layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                }
                binding.flGraphViewContainer2.removeAllViews()
                binding.flGraphViewContainer2.addView(graphView2)
            } else {
                graphView2!!.changeValue(grades, maxRange)
            }
        }
    }

    /**
     * Installs the first tab's handler on the current binding; it marks tab 1 selected and bold,
     * shows its divider, hides tab 2's divider and passes false to setDustGraphView.
     */
    fun firstTabClick(listener: OnClickListener?) {
        with(binding) {
            clDustTab1.setOnClickListener { v ->
                tvDustTab1.isSelected = true
                tvDustTab1.setTypeface(typeface, Typeface.BOLD)
                divDustTab1.visibility = View.VISIBLE
                tvDustTab2.isSelected = false
                tvDustTab2.setTypeface(typeface, Typeface.NORMAL)
                divDustTab2.visibility = View.GONE
                tvDustIndex.text =
                    context.getString(R.string.weatherlib_detail_fine_dust_standard_text1)
                // The caller's listener runs before the graphs are built or rescaled, so it cannot
                // see graphs that do not exist yet after a fresh init.
                listener?.onClick(v)
                // false selects the second threshold set, e.g. 15, 30, 80, 150, 151 with range 240
                // for the first graph.
                setDustGraphView(false)
                if (mIsAnimShow)
                    startDustAnimation()
            }
        }
    }

    /**
     * Forwards clicks on the index guide button container to the caller's listener, if one is
     * given.
     */
    fun indexGuideButtonClick(listener: OnClickListener?) {
        binding.llDustIndexBtnContainer.setOnClickListener { v ->
            listener?.onClick(v)
        }
    }

    /**
     * Rebuilds the whole card from scratch on each call, so it can be called again to show new
     * data; the previous content, graphs and animation flag are discarded.
     */
    fun init(
        typeface: Typeface?,
        dustGraphValue1: Int,
        dustGraphValue2: Int,
        dustForecastArray: JsonObject?,
        isDetailTabAni: Boolean,
        nowLocZoneId: String?
    ) {
        this.mIsAnimShow = false
        this.typeface = typeface
        this.graphValue1 = dustGraphValue1
        this.graphValue2 = dustGraphValue2
        // Drops the old inflated layout before the new root is added at the end of this method.
        this.removeAllViews()
        this.binding = DustViewBinding.inflate(LayoutInflater.from(context))
        graphView1 = null
        graphView2 = null
        try {
            // Only hiding happens here; the graphs themselves are created later by the posted tab
            // click.
            if (graphValue1 < 0) {
                // 값이 없을 때 미세먼지 그래프를 숨김
                binding.tvDustTitle1.visibility = View.GONE
                binding.flGraphViewContainer1.visibility = View.GONE
            }
            if (graphValue2 < 0) {
                // 값이 없을 때 초미세먼지 그래프를 숨김
                binding.tvDustTitle2.visibility = View.GONE
                binding.flGraphViewContainer2.visibility = View.GONE
            }

            // Posting defers the click until after init returns, so listeners set right after init
            // are in place; isDetailTabAni true picks the second tab, otherwise the first.
            if (isDetailTabAni) {
                binding.clDustTab2.post { selectSecondTab(this) }
            } else {
                binding.clDustTab1.post { selectFirstTab(this) }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        
        try {
            // The forecast section is hidden when the object is null or not a JSON object.
            if (dustForecastArray == null || dustForecastArray.isJsonNull || !dustForecastArray.isJsonObject) {
                binding.llDustForecast.visibility = View.GONE
            } else {
                // Entries for the next two days are read under the keys "1" and "2"; the section
                // stays visible when at least one of them is present.
                var tomorrowData: JsonObject? = JsonUtils.getInstance().getAsJsonObject(dustForecastArray, "1")
                var dayAfterTomorrow: JsonObject? = JsonUtils.getInstance().getAsJsonObject(dustForecastArray, "2")

                if (tomorrowData != null || dayAfterTomorrow != null) {
                    binding.llDustForecast.visibility = View.VISIBLE

                    val calendar = Calendar.getInstance()
                    val CURRENT_TIMEZONE_ID = calendar.timeZone.id
                    // True only when a zone id is given and it differs from the device's default
                    // zone, ignoring case; with no zone id the calendar keeps the device zone.
                    val isTimeZoneDifferent = !TextUtils.isEmpty(nowLocZoneId) && !CURRENT_TIMEZONE_ID.equals(nowLocZoneId, ignoreCase = true)
                    if (!TextUtils.isEmpty(nowLocZoneId)) {
                        // Moves the calendar into the location's time zone so the added days below
                        // count from the current time at that place.
                        calendar.timeZone = TimeZone.getTimeZone(nowLocZoneId)
                    }

                    with(binding.dustForecast) {
                        if (tomorrowData == null) {
                            tvDustTomorrowDate.visibility = View.GONE
                            llDustTomorrowContainerPm10.visibility = View.GONE
                            llDustTomorrowContainerPm25.visibility = View.GONE
                        } else {
                            val tmrPm10Value = JsonUtils.getInstance().getAsString(tomorrowData, "pm10")
                            val tmrPm10Grade = JsonUtils.getInstance().getAsInt(tomorrowData, "pm10Grade")
                            val tmrPm25Value = JsonUtils.getInstance().getAsString(tomorrowData, "pm25")
                            val tmrPm25Grade = JsonUtils.getInstance().getAsInt(tomorrowData, "pm25Grade")

                            // The date label is rewritten only when the zone differs or the device
                            // language is not Korean; otherwise the text from the layout is kept.
                            if (isTimeZoneDifferent || !Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)
                            ) {
                                var pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
                                var sdf = weatherUtil.getTimeZoneDateFormat(pattern, nowLocZoneId)
                                // The calendar is shared with the day-after-tomorrow row, so this
                                // add moves it one day ahead of now.
                                calendar.add(Calendar.DAY_OF_MONTH, 1)
                                tvDustTomorrowDate.text = sdf.format(calendar.time)
                            }

                            // Both rows are shown if either grade is 1 to 4; applyDustGrade then
                            // shows the error text for a grade outside that range.
                            if ((tmrPm10Grade in 1..4) || (tmrPm25Grade in 1..4)
                            ) {
                                applyDustGrade(tmrPm10Value, tmrPm10Grade, ivDustTomorrowPm10, tvDustTomorrowPm10)
                                applyDustGrade(tmrPm25Value, tmrPm25Grade, ivDustTomorrowPm25, tvDustTomorrowPm25)
                            } else {
                                // When neither grade is in range, the whole day is hidden,
                                // including the date label already set above.
                                tvDustTomorrowDate.visibility = View.GONE
                                llDustTomorrowContainerPm10.visibility = View.GONE
                                llDustTomorrowContainerPm25.visibility = View.GONE
                            }
                        }

                        if (dayAfterTomorrow == null) {
                            tvDustAfterTomorrowDate.visibility = View.GONE
                            llDustAfterTomorrowContainerPm10.visibility = View.GONE
                            llDustAfterTomorrowContainerPm25.visibility = View.GONE
                        } else {
                            val dsmPm10Value = JsonUtils.getInstance().getAsString(dayAfterTomorrow, "pm10")
                            val dsmPm10Grade = JsonUtils.getInstance().getAsInt(dayAfterTomorrow, "pm10Grade")
                            val dsmPm25Value = JsonUtils.getInstance().getAsString(dayAfterTomorrow, "pm25")
                            val dsmPm25Grade = JsonUtils.getInstance().getAsInt(dayAfterTomorrow, "pm25Grade")

                            if (isTimeZoneDifferent || !Locale.KOREAN.language.equals(Locale.getDefault().language, ignoreCase = true)) {
                                val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "Mdd")
                                val sdf = weatherUtil.getTimeZoneDateFormat(pattern, nowLocZoneId)
                                // After the tomorrow row has advanced the calendar once, this
                                // second add makes the date two days ahead of now.
                                calendar.add(Calendar.DAY_OF_MONTH, 1)
                                tvDustAfterTomorrowDate.text = sdf.format(calendar.time)
                            }

                            if ((dsmPm10Grade in 1..4) || (dsmPm25Grade in 1..4)) {
                                applyDustGrade(
                                    dsmPm10Value,
                                    dsmPm10Grade,
                                    ivDustAfterTomorrowPm10,
                                    tvDustAfterTomorrowPm10
                                )
                                applyDustGrade(
                                    dsmPm25Value,
                                    dsmPm25Grade,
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
                } else {
                    binding.llDustForecast.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            // Any failure while filling the forecast hides the whole forecast section instead of
            // showing partial rows.
            binding.llDustForecast.visibility = View.GONE
            LogUtil.printStackTrace(e)
        }

        // The typeface is applied to every text in the new root before it is attached.
        typeface?.let {
            GraphicsUtil.setTypepace(binding.root, typeface)
        }

        this.addView(binding.root)
    }

    /**
     * Sets the label text and color and the icon for one forecast value; grades 1 to 4 map to icon
     * and text resources numbered one higher, and every other grade gets the error icon, text and
     * color.
     */
    fun applyDustGrade(
        pmValue: String?,
        pmGrade: Int,
        iconView: ImageView,
        labelTextView: TextView
    ) {
        var resourceId: Int
        var pmDetailDesc: String
        var targetColor: Int

        // An empty or null value shows the error text in the error color and leaves the icon
        // unchanged, whatever the grade.
        if (TextUtils.isEmpty(pmValue)) {
            pmDetailDesc = context.getString(R.string.weatherlib_data_exception_text)
            labelTextView.text = pmDetailDesc
            labelTextView.setTextColor(ContextCompat.getColor(context, R.color.weatherlib_error_Color))
        } else {
            // For example, grade 3 yields weatherlib_dust_ico_4, weatherlib_grade_graph_index4 and
            // the mode color for "weatherlib_dust_4".
            when (pmGrade) {
                1 -> {
                    resourceId = R.drawable.weatherlib_dust_ico_2
                    pmDetailDesc = context.getString(R.string.weatherlib_grade_graph_index2)
                    targetColor = ColorResolver.getInstance(context).getModeColor("weatherlib_dust_2")
                }
                2 -> {
                    resourceId = R.drawable.weatherlib_dust_ico_3
                    pmDetailDesc = context.getString(R.string.weatherlib_grade_graph_index3)
                    targetColor = ColorResolver.getInstance(context).getModeColor("weatherlib_dust_3")
                }
                3 -> {
                    resourceId = R.drawable.weatherlib_dust_ico_4
                    pmDetailDesc = context.getString(R.string.weatherlib_grade_graph_index4)
                    targetColor = ColorResolver.getInstance(context).getModeColor("weatherlib_dust_4")
                }
                4 -> {
                    resourceId = R.drawable.weatherlib_dust_ico_5
                    pmDetailDesc = context.getString(R.string.weatherlib_grade_graph_index5)
                    targetColor = ColorResolver.getInstance(context).getModeColor("weatherlib_dust_5")
                }
                else -> {
                    resourceId = R.drawable.weatherlib_dust_ico_6
                    pmDetailDesc = context.getString(R.string.weatherlib_data_exception_text)
                    targetColor = ContextCompat.getColor(context, R.color.weatherlib_error_Color)
                }
            }

            try {
                // The label is updated only when the resolved text is non-empty, while the icon is
                // always set and tinted with the same color.
                if (!TextUtils.isEmpty(pmDetailDesc)) {
                    labelTextView.text = pmDetailDesc
                    labelTextView.setTextColor(targetColor)
                }

                iconView.setImageResource(resourceId)
                iconView.setColorFilter(targetColor)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Mirror of firstTabClick for tab 2: it selects and bolds tab 2, shows its divider and passes
     * true to setDustGraphView.
     */
    fun secondTabClick(listener: OnClickListener?) {
        with(binding) {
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
                // true selects the first threshold set, e.g. 7, 15, 25, 50, 51 with range 90 for
                // the second graph.
                setDustGraphView(true)
                if (mIsAnimShow)
                    startDustAnimation()
            }
        }
    }

    // 미세먼지 그래프 애니메이션 시작
    fun startDustAnimation() {
        // Only graphs that have been created are animated, so calling this before the first tab
        // click after init does nothing.
        if (graphView1 != null) {
            graphView1!!.startAnimation()
        }
        if (graphView2 != null) {
            graphView2!!.startAnimation()
        }
    }

    companion object {
        /**
         * Runs from the click posted by init; performClick only has an effect once secondTabClick
         * has set a handler on the current binding.
         */
        private fun selectSecondTab(view: WeatherDetailFineDustView) {
            view.binding.clDustTab2.performClick()
        }

        /**
         * Same as selectSecondTab, for the first tab and the handler from firstTabClick.
         */
        private fun selectFirstTab(view: WeatherDetailFineDustView) {
            view.binding.clDustTab1.performClick()
        }
    }
}
