/*
 * Draws a horizontal short-term forecast strip: a polyline of values with a dot at each point,
 * plus a header date, a time label, a scaled weather icon and a value text for each column.
 * Depending on mode it also draws wind direction, precipitation probability, day-over-day
 * comparison text and rounded precipitation boxes along the bottom. setForecastData must run
 * first. It turns the ForecastItem list into parallel per-item arrays of x and y pixels, display
 * strings, clamped comparison values and icons, and builds the Path, the bars, totalWidth,
 * totalHeight and the layout width. onMeasure reports those totals, and onDraw only reads the
 * prepared arrays, using the same item index in every one of them. When onDraw finds a value text
 * wider than a column, it stores that width and calls setForecastData again so the columns widen.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.CommonUtil
import com.lantatix.util.LogUtil
import app.model.ForecastItem
import app.model.PrecipitationBar
import weather.detail.FontAwareView
import java.util.Calendar
import java.util.Collections
import java.util.Locale

/**
 * 단기 예보 그래프용 커스텀 View
 * - 한 줄 꺾은선 그래프를 그린다.
 * - 좌표/아이콘은 setForecastData에서 미리 계산하고,
 *   실제 선/아이콘/텍스트 렌더링은 onDraw에서 수행한다.
 */
class WeatherShortForecastGraphView(context: Context, attrs: AttributeSet?) :
    FontAwareView(context, attrs) {

    /**
     * Items exactly as passed to setForecastData; every per-item array below uses the same index,
     * including timeline and sunrise/sunset entries.
     */
    private var graphData: ArrayList<ForecastItem>? = null
    /**
     * One display string per item: the formatted value with its unit, a sunrise/sunset label
     * (Korean locale only) or an empty string.
     */
    private var pointTexts: ArrayList<String>? = null

    // 이전 동일 기간 비교값
    private var yesterdayPointValues: ArrayList<Int>? = null
    /**
     * Pixel x ranges of runs with precipitation; null when precipitation is off, which skips the
     * box pass in onDraw.
     */
    private var precipitationBars: ArrayList<PrecipitationBar>? = null

    private val dotPaint: Paint
    private val timePaint: TextPaint
    private val dateTextPaint: TextPaint
    private val bitmapPaint: Paint
    /**
     * Scaled icon per item; a slot stays null when decoding failed, and onDraw then draws no icon,
     * so the wind text follows the time row instead.
     */
    private var iconBitmaps: Array<Bitmap?>? = null
    private val linePaint: Paint
    private val pointTextPaint: TextPaint
    private val sunTextPaint: TextPaint
    /**
     * Starts white, but its color is replaced with the comparison color before each comparison
     * text is drawn.
     */
    private val yesterdayPaint: TextPaint
    /**
     * Dashed vertical marker drawn at timeline items.
     */
    private val dashPaint: Paint
    private val windPaint: TextPaint
    private val percentPaint:TextPaint
    private val valuePaint:TextPaint
    private val rainBoxPaint:Paint
    /**
     * Both flags are stored by setForecastData so the re-run triggered from onDraw reuses them;
     * showYesterday also adds height in onMeasure.
     */
    private var showYesterday = false
    private var showPrecipitation = false

    /**
     * Radius of the larger dot drawn at index 0; every later dot uses half of lineWidth instead.
     */
    private var firstDotCircleRadius = 0
    private var dotCircleRadius = 0
    private var lineWidth = 0
    private var pointTextOffset = 0
    /**
     * Header visibility flags set by hideTimeLineDate; only dateType 1 and 2 read them, so
     * dateType 3 headers always show.
     */
    private var showTomorrow = true
    private var showDayAfterTomorrow = true
    private var timeTextTopMargin = 0
    private var timeTextBottomMargin = 0
    private var iconTopMargin = 0
    private var timeToIconGap = 0
    /**
     * Top y and length of the dashed marker for timeline items.
     */
    private var timelineTop = 0
    private var timelineLength = 0
    private var iconWidthAndHeight = 0
    private var windDirectionTopMargin=0

    /**
     * Mode as passed to setForecastData: 0 adds precipitation probability and unit-bearing
     * comparison text, 1 adds wind direction and grade colors, 2 adds neither.
     */
    private var viewModeType = 0

    /**
     * Wrap width shared by the header, wind and comparison StaticLayouts, each centered on its
     * point's x.
     */
    private var dateTextWidth = 0

    // 글자색은 1개
    private var dayTextColor = 0
    private var dayAfterTextColor = 0

    // 전날 비교색 은 3개
    private var compareColdColor = 0 // 춥다


    private var compareHotColor = 0 // 덥다
    private var compareSameColor = 0 // 비슷하다

    /**
     * Value text colors for windGrade 1, 2 and 3 in mode 1.
     */
    private var dustLevel3Color = 0

    private var dustLevel4Color = 0

    private var dustLevel5Color = 0

    /**
     * Probability text colors for values below 60 and for 60 or above.
     */
    private var rainProbabilityDefaultColor=0
    private var rainProbabilityHighlightColor=0
    private var bottomMargin=0
    /**
     * boxHeight is the box height; boxMargin is both the gap to the view bottom and the horizontal
     * inset on each side; boxSpacing separates the boxes from the probability row above them.
     */
    private var boxHeight=0
    private var boxMargin=0
    private var boxSpacing=0

    /**
     * Center x and dot y per item in pixels, filled by setForecastData; while they are null,
     * onDraw draws only the path and the boxes.
     */
    private var xPositions: IntArray? = null
    private var yPositions: IntArray? = null

    /**
     * Reported by onMeasure; both stay 0 until setForecastData runs.
     */
    private var totalHeight = 0    // 전체 뷰 높이 (px)
    private var totalWidth = 0    // 전체 뷰 너비 (px)

    private val timeBounds = Rect()       // 시간 텍스트의 경계 영역

    /**
     * Reused in onDraw for both the value text and the probability text, so its contents change
     * partway through one point's drawing.
     */
    private val pointTextBounds = Rect()                // 포인트(온도 등) 텍스트의 경계 영역
    /**
     * Filled in setForecastData and read in onDraw to center the sunrise and sunset labels.
     */
    private val sunriseBounds = Rect() // 일출 텍스트의 경계 영역
    private val sunsetBounds = Rect() // 일몰 텍스트의 경계 영역
    private val valueBounds = Rect() // 강수량 텍스트의 경계 영역

    /**
     * Current column width: the larger of 63dp and extraWidth, plus lineWidth when extraWidth was
     * set.
     */
    private var minColumnWidth = 0 // 최소 컬럼 너비
    /**
     * Width of a value text that exceeded minColumnWidth during onDraw; a nonzero value triggers a
     * relayout at the end of onDraw, and setForecastData clears it after using it.
     */
    private var extraWidth = 0
    /**
     * Each holds the x of the point just before the first item with dateType 1, 2 or 3
     * respectively, and is updated on every draw.
     */
    var mTimeLineWidth1 = 0
    var mTimeLineWidth2 = 0
    var mTimeLineWidth3 = 0
    /**
     * Unit of the last value item processed by setForecastData, with a full-width percent sign
     * when empty; reused by the mode 0 comparison text.
     */
    private var unit: String? = null              // 값 단위
    private var graphPath: Path? = null     // 꺾은선 그래프를 그리기 위한 Path

    /**
     * Fixes every dimension, color and paint once per view; the mode-dependent text size, icon
     * size and height are set later in setForecastData.
     */
    init {
        val textColor = modeColorUtil.getModeColor("weatherlib_tap_on_text")
        firstDotCircleRadius = weatherUtil.convertDpToPx(context, 8f) / 2
        lineWidth = weatherUtil.convertDpToPx(context, 5f)
        // The dot diameter follows lineWidth in integer pixels, e.g. a 13px lineWidth gives a 6px
        // radius.
        dotCircleRadius = lineWidth / 2
        pointTextOffset = weatherUtil.convertDpToPx(context, 8f)
        timeTextTopMargin = weatherUtil.convertDpToPx(context, 13f)
        timeTextBottomMargin = weatherUtil.convertDpToPx(context, 10f)
        iconTopMargin = weatherUtil.convertDpToPx(context, 16f)
        timeToIconGap = weatherUtil.convertDpToPx(context, 13f)
        // The dashed timeline marker spans 38dp to 118dp from the top.
        timelineTop = weatherUtil.convertDpToPx(context, 38f)
        timelineLength = weatherUtil.convertDpToPx(context, 80f)
        iconWidthAndHeight = weatherUtil.convertDpToPx(context, 34f)
        boxHeight=weatherUtil.convertDpToPx(context,18f)
        boxMargin=weatherUtil.convertDpToPx(context,1f)
        boxSpacing=weatherUtil.convertDpToPx(context,10f)
        bottomMargin=weatherUtil.convertDpToPx(context,35f)
        windDirectionTopMargin=weatherUtil.convertDpToPx(context,14f)
        // Wrap width for the centered header, wind and comparison layouts.
        dateTextWidth =  weatherUtil.convertDpToPx(context,59f)

        dayTextColor=modeColorUtil.getModeColor("weatherlib_week_day_text")
        dayAfterTextColor=modeColorUtil.getModeColor("weatherlib_week_text")
        compareColdColor=modeColorUtil.getModeColor("weatherlib_compare_cold")
        compareHotColor=modeColorUtil.getModeColor("weatherlib_compare_hot")
        compareSameColor=modeColorUtil.getModeColor("weatherlib_compare_same")
        dustLevel3Color=modeColorUtil.getModeColor("weatherlib_dust_3")
        dustLevel4Color=modeColorUtil.getModeColor("weatherlib_dust_4")
        dustLevel5Color=modeColorUtil.getModeColor("weatherlib_dust_5")
        rainProbabilityDefaultColor=modeColorUtil.getModeColor("weatherlib_week_rain_off")
        rainProbabilityHighlightColor=modeColorUtil.getModeColor("weatherlib_week_rain_on")

        dotPaint = Paint().apply {
            color = modeColorUtil.getModeColor("weatherlib_tp_dot")
        }

        dateTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 11f).toFloat()
            color = textColor
        }

        timePaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 13f).toFloat()
        }

        bitmapPaint = Paint()

        // Polyline stroke; its 1dp width is separate from lineWidth, which only sizes dots and the
        // graph's vertical span.
        linePaint = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = modeColorUtil.getModeColor("weatherlib_tp_line")
            strokeWidth = weatherUtil.convertDpToPx(context, 1f).toFloat()
        }

        // textSize is set per mode in setForecastData, so value text depends on that call having
        // run.
        pointTextPaint = TextPaint().apply {
            isAntiAlias = true
            color = dayAfterTextColor
        }

        yesterdayPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 13f).toFloat()
            color = Color.WHITE
        }

        sunTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 14f).toFloat()
            color=dayTextColor
        }

        dashPaint = Paint().apply {
            style = Paint.Style.STROKE
            color = modeColorUtil.getModeColor("weatherlib_line_dash")
            // Dash and gap are both 2.8dp, with phase 1.
            pathEffect = DashPathEffect(
                floatArrayOf(
                    weatherUtil.convertDpToPxF(context, 2.8f),
                    weatherUtil.convertDpToPxF(context, 2.8f)
                ), 1f
            )
            strokeWidth = weatherUtil.convertDpToPx(context, 0.5f).toFloat()
            isAntiAlias = true
        }
        windPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 13f).toFloat()
            // Wind direction text shares the default probability color.
            color = rainProbabilityDefaultColor

        }
        // 강수확률 텍스트
        percentPaint= TextPaint().apply {
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 13f).toFloat()
        }

        // Draws the precipitation amount inside each bottom box.
        valuePaint=TextPaint().apply{
            isAntiAlias = true
            textSize = weatherUtil.convertSpToPx(context, 12f).toFloat()
            color=textColor
        }
        rainBoxPaint= Paint().apply {
            isAntiAlias=true
            style= Paint.Style.FILL
            color=modeColorUtil.getModeColor("weatherlib_rain_box")
        }

        // Applies the superclass typeface, with a bold variant for the date header; any exception
        // is only logged, and the paints keep their default typeface.
        try {
            dateTextPaint.typeface = Typeface.create(typeface, Typeface.BOLD)
            timePaint.typeface = typeface
            pointTextPaint.typeface = typeface
            yesterdayPaint.typeface = typeface
            sunTextPaint.typeface = typeface
            windPaint.typeface=typeface
            percentPaint.typeface=typeface
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }


    }

    /**
     * 상단 날짜 텍스트 표시 모드
     * - 0: 모두 표시
     * - 1: 내일 숨김
     * - 2: 모레 숨김
     */
    fun hideTimeLineDate(visivilityMode: Int) {
        // Values other than 0, 1 and 2 leave both flags unchanged, and invalidate runs in every
        // case.
        when (visivilityMode) {
            0 -> {
                showTomorrow = true
                showDayAfterTomorrow = true
            }
            1 -> {
                showTomorrow = false
                showDayAfterTomorrow = true
            }
            2 -> {
                showTomorrow = true
                showDayAfterTomorrow = false
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 꺾은선 그래프
        graphPath?.let {
            canvas.drawPath(it, linePaint)
        }
        // Baseline for the probability row; it stays at the full view height unless boxes are
        // drawn.
        var rainBoxHeight = height

        precipitationBars?.let { precipitationHours ->
            if (precipitationHours.isNotEmpty()) {
                // Boxes sit boxMargin above the bottom edge and are boxHeight tall.
                val bottomY = height - boxMargin
                val topY = bottomY - boxHeight
                for (precipitationHour in precipitationHours) {
                    // In RTL startX is the larger x, so the inset signs flip, keeping each box
                    // boxMargin inside its range on both sides.
                    val rectF=if(weatherUtil.isRtl()){
                        RectF(
                            precipitationHour.startX.toFloat() - boxMargin,
                            topY.toFloat(),
                            precipitationHour.endX.toFloat() + boxMargin,
                            bottomY.toFloat()
                        )
                    } else{
                        RectF(
                            precipitationHour.startX.toFloat() + boxMargin,
                            topY.toFloat(),
                            precipitationHour.endX.toFloat() - boxMargin,
                            bottomY.toFloat()
                        )
                    }
                    // Corner radius is twice boxMargin in both directions.
                    canvas.drawRoundRect(
                        rectF,
                        (boxMargin * 2).toFloat(),
                        (boxMargin * 2).toFloat(),
                        rainBoxPaint
                    )
                    valuePaint.getTextBounds(precipitationHour.value,0,precipitationHour.value.length,valueBounds)
                    // Center of the bar; the signed half-difference works for either direction.
                    // The baseline sits half the text height above the view bottom.
                    val centerX = precipitationHour.startX + (precipitationHour.endX - precipitationHour.startX)/2f
                    canvas.drawText(
                        precipitationHour.value,
                        centerX-valueBounds.width()/2f,
                        height - valueBounds.height()/2f,
                        valuePaint
                    )
                }
                // Probability and comparison texts are stacked above the boxes from here on.
                rainBoxHeight = topY - boxSpacing
            }
        }

        val xArray = xPositions
        val yArray = yPositions

        // 좌표가 준비된 경우에만 그린다
        if (xArray != null && yArray != null) {
            // The arrays were sized from this list in setForecastData, so every index below refers
            // to the same item in each of them.
            val itemList = graphData!!

            // Each item is drawn inside its own try block, so a failure only skips the rest of
            // that item.
            for (pointIndex in itemList.indices) {
                try {
                    val forecastItem = itemList[pointIndex]

                    // 타임라인 영역은 점선만 그리고 아래 로직은 건너뜀
                    if (forecastItem.type == "timeline") {
                        canvas.drawLine(
                            xArray[pointIndex].toFloat(),
                            timelineTop.toFloat(),
                            xArray[pointIndex].toFloat(),
                            (timelineTop + timelineLength).toFloat(),
                            dashPaint
                        )
                        // Timeline items get no header, time, icon, text or dot.
                        continue
                    }

                    val isSunPoint =
                        forecastItem.type == "sunRise" || forecastItem.type == "sunSet"
                    // 상단 날짜 텍스트 (예: 내일, 모레 등)
                    var headerText: String? = " "
                    // Decides whether a weekday suffix is added to generated headers.
                    val isKorean=
                    Locale.KOREAN.language.equals(
                    Locale.getDefault().language,
                    ignoreCase = true
                    )

                    // dateType marks the first item of a new day; any other value leaves the
                    // single-space header.
                    when (forecastItem.dateType) {
                        1 -> {
                            // -- 내일 --
                            // 숨김 모드면 날짜 텍스트를 비워 둔다
                            if(showTomorrow){
                                // 날짜 문자열이 없으면 한국어일 때 요일을 붙인다
                                headerText= if(TextUtils.isEmpty(forecastItem.dateStr)){
                                    // Korean locale only: today's date plus one day, as a short
                                    // weekday name in parentheses, e.g. drawn on a Monday it shows
                                    // Tuesday's short name.
                                    var tomorrowDay= ""
                                    if(isKorean){
                                        val calendar=Calendar.getInstance()
                                        calendar.add(Calendar.DATE,1)
                                        tomorrowDay= "("+calendar.getDisplayName(
                                            Calendar.DAY_OF_WEEK,
                                            Calendar.SHORT,
                                            Locale.getDefault()
                                        )+")"
                                    }
                                    context.getString(R.string.weatherlib_tomorrow)+tomorrowDay
                                } else{
                                    forecastItem.dateStr
                                }
                            }
                            // Records the x of the preceding item, the last point before the day
                            // boundary.
                            mTimeLineWidth1=xArray[pointIndex-1]
                        }
                        2 -> {
                            if(showDayAfterTomorrow){
                                // Unlike dateType 1, a non-Korean locale with an empty dateStr
                                // gets that empty string rather than a translated label.
                                headerText = if(TextUtils.isEmpty(forecastItem.dateStr)){
                                    if(isKorean){
                                        val calendar=Calendar.getInstance()
                                        calendar.add(Calendar.DATE,2)
                                        val tomorrowDay=context.getString(R.string.weatherlib_day_after_tomorrow)+"("+calendar.getDisplayName(
                                            Calendar.DAY_OF_WEEK,
                                            Calendar.SHORT,
                                            Locale.getDefault()
                                        )+")"
                                        tomorrowDay
                                    }
                                    else{
                                        forecastItem.dateStr
                                    }
                                }
                                else{
                                    forecastItem.dateStr
                                }
                            }
                            mTimeLineWidth2=xArray[pointIndex-1]
                        }
                        3 -> {
                            // dateType 3 has no visibility flag and always builds its header.
                            headerText = if(TextUtils.isEmpty(forecastItem.dateStr)){
                            if(isKorean){
                                val calendar=Calendar.getInstance()
                                calendar.add(Calendar.DATE,3)
                                val tomorrowDay=context.getString(R.string.weatherlib_three_days_from_today)+"("+calendar.getDisplayName(
                                    Calendar.DAY_OF_WEEK,
                                    Calendar.SHORT,
                                    Locale.getDefault()
                                )+")"
                                tomorrowDay
                            }
                            else{
                                forecastItem.dateStr
                            }
                        }
                            else{
                            forecastItem.dateStr
                        }
                        mTimeLineWidth3=xArray[pointIndex-1]
                    }
                    }


                    // 날짜 텍스트를 그릴 영역 (dateTextWidth 만큼의 너비 사용)
                    // M 미만은 StaticLayout 생성자 사용
                    val dateLayout = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        StaticLayout(
                            headerText,
                            dateTextPaint,
                            dateTextWidth,
                            Layout.Alignment.ALIGN_CENTER,
                            1f,
                            0f,
                            false
                        )
                    } else {
                        StaticLayout.Builder.obtain(
                            headerText!!,
                            0,
                            headerText.length,
                            dateTextPaint,
                            dateTextWidth
                        ).setAlignment(Layout.Alignment.ALIGN_CENTER).build()
                    }
                    canvas.save()
                    // Places the layout's horizontal center on the point x, with the header
                    // starting at y 0.
                    canvas.translate(xArray[pointIndex] - dateLayout.width / 2f, 0f)
                    dateLayout.draw(canvas)
                    canvas.restore()

                    // 시간 텍스트 (예: 07, 14 등)
                    timePaint.apply {
                        // 현재/초단기/단기 예보는 굵게 표시
                        if (forecastItem.type == "nowTerm" || forecastItem.type == "ultraShortTerm" || forecastItem.type == "shortTerm") {
                            color = dayAfterTextColor
                            // The bold or normal variant is derived from the paint's current
                            // typeface each time.
                            typeface =
                                Typeface.create(timePaint.typeface, Typeface.BOLD)
                        } else {
                            color = dayTextColor
                            typeface =
                                Typeface.create(timePaint.typeface, Typeface.NORMAL)
                        }
                    }.run {
                        val currentTime = forecastItem.time
                        // 시간을 가로 방향 중앙에, 날짜 아래에 배치
                        val timeY = timeTextTopMargin + (timeTextBottomMargin + iconTopMargin)

                        timePaint.getTextBounds(currentTime, 0, currentTime.length, timeBounds)
                        canvas.drawText(
                            currentTime,
                            xArray[pointIndex] - timeBounds.width() / 2f,
                            timeY.toFloat(),
                            this
                        )

                        // 날씨 아이콘 비트맵 (구름, 맑음 등)
                        var contentY = timeY
                        val iconArray = iconBitmaps
                        // The size check covers an icon array shorter than the item list.
                        if (iconArray != null && iconArray.size > pointIndex) {
                            val icon = iconArray[pointIndex]
                            if (icon != null) {
                                // Icon top is timeToIconGap below the time baseline.
                                val iconY = contentY + timeToIconGap
                                canvas.drawBitmap(
                                    icon,
                                    xArray[pointIndex] - icon.width / 2f,
                                    iconY.toFloat(),
                                    bitmapPaint
                                )
                                contentY = iconY + icon.height
                            }
                        }

                        // 풍향 텍스트 (모드 1)
                        if(viewModeType== 1){
                            val windDirection=forecastItem.windDirection
                            if(!TextUtils.isEmpty(windDirection)){
                                val layout=if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                                    StaticLayout.Builder.obtain(
                                        windDirection,0,windDirection.length,windPaint,dateTextWidth)
                                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                                        .build()
                                }else{
                                    StaticLayout( windDirection, windPaint, dateTextWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
                                }
                                val windY = contentY+windDirectionTopMargin
                                canvas.save()
                                // One-line wind text starts windDirectionTopMargin below contentY;
                                // multi-line text is lifted by a quarter of its height.
                                if(layout.lineCount==1){
                                    canvas.translate(
                                        xArray[pointIndex]-layout.width/2f,
                                        windY.toFloat()
                                    )
                                }else{
                                    canvas.translate(
                                        xArray[pointIndex]-layout.width/2f,
                                        windY-layout.height/4f// 여러 줄이면 조금 위로 올린다
                                    )
                                }
                                layout.draw(canvas)
                                canvas.restore()
                            }

                        }

                        // 온도, 습도 등 값 텍스트
                        val valueY = yArray[pointIndex] - dotCircleRadius / 2 - pointTextOffset
                        val pointText = pointTexts!![pointIndex]

                        if (!isSunPoint) {
                            pointTextPaint.getTextBounds(
                                pointText,
                                0,
                                pointText.length,
                                pointTextBounds
                            )

                            // 모드 1은 등급별 색상 사용
                            if (viewModeType != 1) {
                                pointTextPaint.color = dayAfterTextColor
                            } else {
                                // A windGrade outside 0 to 3 keeps whatever color the previous
                                // point left on the shared paint.
                                when (forecastItem.windGrade) {
                                    0 -> pointTextPaint.color = dayAfterTextColor
                                    1 -> pointTextPaint.color = dustLevel3Color
                                    2 -> pointTextPaint.color = dustLevel4Color
                                    3 -> pointTextPaint.color = dustLevel5Color
                                }
                            }
                            val width = pointTextBounds.width()

                            // Records the overflowing width so the check after the loop re-runs
                            // setForecastData with wider columns; if several texts overflow, the
                            // last one recorded is used.
                            if (width > minColumnWidth) {
                                extraWidth = width
                            }
                            // 첫 지점 텍스트가 왼쪽 밖으로 나가면 0에 맞춘다
                            if(pointIndex==0 && xArray[pointIndex] - width / 2f <0){
                                canvas.drawText(
                                    pointText,
                                    0f,
                                    valueY.toFloat(),
                                    pointTextPaint
                                )
                            }else{
                                canvas.drawText(
                                    pointText,
                                    xArray[pointIndex] - width / 2f,
                                    valueY.toFloat(),
                                    pointTextPaint
                                )
                            }
                        } else {
                            // 일출/일몰은 각각의 텍스트 폭 사용
                            val sunTextWidth =
                                if (pointText == context.getString(
                                        R.string.weatherlib_detail_short_forecast_sunrise
                                    )
                                ) {
                                    sunriseBounds.width()
                                } else {
                                    sunsetBounds.width()
                                }
                            canvas.drawText(
                                pointText,
                                xArray[pointIndex] - sunTextWidth / 2f,
                                valueY.toFloat(),
                                sunTextPaint
                            )
                        }

                        // Bottom edge for the comparison text; mode 0 moves it above the
                        // probability row.
                        var bottomBoxY = rainBoxHeight
                        // 강수확률 (모드 0)
                        if (viewModeType == 0) {
                            val precipitationProbability=forecastItem.precipitationProbability
                            // A negative probability draws no text; at 60 or above the text turns
                            // highlight-colored and bold.
                            if(precipitationProbability>=0){
                                if (precipitationProbability<60) {
                                    percentPaint.color= rainProbabilityDefaultColor
                                    percentPaint.typeface= Typeface.create(percentPaint.typeface,Typeface.NORMAL)
                                } else{
                                    percentPaint.color= rainProbabilityHighlightColor
                                    percentPaint.typeface= Typeface.create(percentPaint.typeface,Typeface.BOLD)
                                }
                                // RTL builds a full-width percent sign followed by the number;
                                // other directions use the string resource.
                                val percent=if(weatherUtil.isRtl()){
                                    String.format(Locale.getDefault(), "％"+"%1\$d",precipitationProbability )
                                }
                                else{
                                    context.getString(R.string.weatherlib_percent_unit_text,  precipitationProbability)
                                }
                                percentPaint.getTextBounds(percent,0,percent.length,pointTextBounds)
                                // Centered on x, with the baseline half the text's own height
                                // above rainBoxHeight.
                                canvas.drawText(percent,
                                    xArray[pointIndex]-pointTextBounds.width()/2f,
                                    rainBoxHeight - pointTextBounds.height()/2f,
                                    percentPaint)
                            }
                            // Computed whenever mode is 0, using the bounds measured last.
                            bottomBoxY=rainBoxHeight - (pointTextBounds.height() + bottomMargin)
                        }

                        // 전날 대비 값 + 화살표
                        // -100: 비교값 없음
                        var compare: String?=null
                        var currentColor=compareSameColor
                        if(showYesterday){
                            val compareGap = yesterdayPointValues!![pointIndex]
                            if(!isSunPoint){
                                if(compareGap>-100){
                                    // The magnitude is shown with an arrow for direction: a gap of
                                    // -3 with unit ％ gives "↓ 3％" left to right and "3％ ↓" in RTL.
                                    val count = Math.abs(compareGap)
                                    // 모드 0은 단위를 붙이고, 나머지는 숫자만 표시
                                    compare= if (viewModeType == 0) {
                                        if (compareGap < 0) {
                                            if (weatherUtil.isRtl()) String.format(
                                                Locale.getDefault(),
                                                "%1\$s %2\$s",
                                                count.toString() + unit,
                                                "↓"
                                            ) else String.format(
                                                Locale.getDefault(),
                                                "%1\$s %2\$s",
                                                "↓",
                                                count.toString() + unit
                                            )
                                        } else if (compareGap != 0) {
                                            if (weatherUtil.isRtl()) String.format(
                                                Locale.getDefault(),
                                                "%1\$s %2\$s",
                                                count.toString() + unit,
                                                "↑"
                                            ) else String.format(
                                                Locale.getDefault(),
                                                "%1\$s %2\$s",
                                                "↑",
                                                count.toString() + unit
                                            )
                                        } else {
                                            // A zero gap gives a localized equal label in Korean,
                                            // otherwise the digit 0 formatted for the locale.
                                            if (CommonUtil.isKoreanLocale()){
                                                context.getString(R.string.weatherlib_detail_short_forecast_yesterday_equal)
                                            }
                                            else{
                                                String.format(Locale.getDefault(), "%1\$d", 0)
                                            }
                                        }
                                    } else if (compareGap < 0) {
                                        if (weatherUtil.isRtl()) String.format(
                                            Locale.getDefault(),
                                            "%1\$d %2\$s",
                                            count,
                                            "↓"
                                        ) else String.format(
                                            Locale.getDefault(),
                                            "%1\$s %2\$d",
                                            "↓",
                                            count
                                        )
                                    } else if (compareGap == 0) {
                                        if (CommonUtil.isKoreanLocale()){
                                            context.getString(R.string.weatherlib_detail_short_forecast_yesterday_equal)
                                        }
                                        else{
                                            String.format(Locale.getDefault(), "%1\$d", 0)
                                        }
                                    } else {
                                        if (weatherUtil.isRtl()) String.format(
                                            Locale.getDefault(),
                                            "%1\$d %2\$s",
                                            count,
                                            "↑"
                                        ) else String.format(
                                            Locale.getDefault(),
                                            "%1\$s %2\$d",
                                            "↑",
                                            count
                                        )
                                    }
                                    // Hot, cold or same color is applied only in mode 0; other
                                    // modes keep compareSameColor.
                                    if (viewModeType == 0) {
                                        currentColor=getCompareColor(compareGap)
                                    }
                                }
                            }
                        }

                        // A null or empty compare skips the layout entirely.
                        if(!TextUtils.isEmpty(compare)){
                            yesterdayPaint.color=currentColor
                            val staticLayout=if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                                StaticLayout(
                                    compare,
                                    yesterdayPaint,
                                    dateTextWidth,
                                    Layout.Alignment.ALIGN_CENTER,
                                    1f,
                                    0f,
                                    false
                                )
                            }
                            else{
                                StaticLayout.Builder.obtain(
                                    compare!!,
                                    0,
                                    compare.length,
                                    yesterdayPaint,
                                    dateTextWidth
                                ).setAlignment(Layout.Alignment.ALIGN_CENTER).build()
                            }
                            canvas.save()

                            // Places the layout's bottom on bottomBoxY, centered on the point x.
                            canvas.translate(
                                xArray[pointIndex]- staticLayout.width/2f,
                                bottomBoxY-staticLayout.height.toFloat()
                            )
                            staticLayout.draw(canvas)
                            canvas.restore()


                        }
                    }

                    // 그래프 선 위에 찍는 동그란 점
                    if (pointIndex == 0) {
                        canvas.drawCircle(
                            xArray[pointIndex].toFloat(),
                            yArray[pointIndex].toFloat(),
                            firstDotCircleRadius.toFloat(),
                            dotPaint
                        )
                    } else if (!isSunPoint) {
                        canvas.drawCircle(
                            xArray[pointIndex].toFloat(),
                            yArray[pointIndex].toFloat(),
                            dotCircleRadius.toFloat(),
                            dotPaint
                        )
                    }

                } catch (e: Exception) {
                    // Logs the error and moves on to the next item.
                    LogUtil.printStackTrace(e)
                }
            }
        }

        // 긴 텍스트 때문에 이미 그려진 셀과 겹칠 수 있으므로
        // 전체를 다시 계산해 겹침을 방지한다.
        if (extraWidth > 0) {
            setForecastData(graphData, viewModeType, showPrecipitation, showYesterday)
        }
    }

    /**
     * 전날 대비 값의 부호에 따라 비교 색 결정
     */
    private fun getCompareColor( currentValue: Int): Int {
        return when {
            currentValue > 0 ->   compareHotColor   // 덥다
            currentValue < 0 -> compareColdColor   // 춥다
            else ->  compareSameColor             // 같음
        }
    }

    /**
     * Ignores the parent's measure specs and reports the totals from setForecastData, so the size
     * is 0 x 0 before the first call.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 전날 비교값을 보여줄 때는 높이를 더한다
        var viewHeight = totalHeight
        if(showYesterday){
            // Adds 24dp of room for the comparison text.
            viewHeight += weatherUtil.convertDpToPx(context, 24f)
        }
        setMeasuredDimension(totalWidth, viewHeight)
    }

    /**
     * ForecastItem 리스트를 그래프 좌표/아이콘 비트맵으로 변환해 준비한다.
     * [data] ForecastItem 리스트 (시간, 값, 날씨 아이콘 포함)
     * [mode] 그래프 모드
     * [showPrecipitation] 하단 강수 박스 표시 여부
     * [showYesterday] 전날 비교값 표시 여부
     */

    fun setForecastData(data: ArrayList<ForecastItem>?, mode: Int, showPrecipitation:Boolean, showYesterday:Boolean) {
        // Requires non-null data, at least one item that is not sunRise, sunSet or timeline
        // (Collections.max and min need a value), and FrameLayout.LayoutParams on the view. All
        // per-item arrays, the path and the bars are rebuilt on each call.
        graphData = data
        this.viewModeType = mode
        this.showPrecipitation = showPrecipitation
        this.showYesterday = showYesterday

        // Holds value items only, so the vertical scale ignores sun and timeline items.
        val pointValues = ArrayList<Int>()
        pointTexts = ArrayList()
        yesterdayPointValues = ArrayList()

        // 일출 일몰 텍스트
        val sunRiseStr: String = context.getString(R.string.weatherlib_detail_short_forecast_sunrise)
        val sunSetStr: String = context.getString(R.string.weatherlib_detail_short_forecast_sunset)

        // Vertical span the values are scaled into; paddingY shifts the whole graph down and is
        // overridden in mode 1.
        val graphHeight = weatherUtil.convertDpToPx(context, 72f)
        var paddingY = weatherUtil.convertDpToPx(context, 94f)


        val minWidthPx = weatherUtil.convertDpToPx(context, 63f) // 기본 컬럼 너비
        // After an overflow, columns become the overflowing width plus lineWidth; otherwise they
        // are 63dp.
        minColumnWidth = extraWidth.coerceAtLeast(minWidthPx)
        if (extraWidth > 0) minColumnWidth += lineWidth
        val timelineWidthPx = weatherUtil.convertDpToPx(context, 20f) // timeline width

        // 일출 일몰 각각 길이가 달라서 둘다 지정
        sunTextPaint.getTextBounds(sunRiseStr, 0, sunRiseStr.length, sunriseBounds)
        val sunriseWidth= sunriseBounds.width()
        sunTextPaint.getTextBounds(sunSetStr, 0, sunSetStr.length, sunsetBounds)
        val sunsetWidth= sunsetBounds.width()

        val defaultHalfWidth = minColumnWidth/2
        val timelineHalfWidth = timelineWidthPx/2
        // Measures the "now" label in the same bold style the time row uses for current items.
        timePaint.apply {
            color = dayAfterTextColor
            typeface = Typeface.create(timePaint.typeface, Typeface.BOLD)
        }

        val nowTerm = context.getString(R.string.weatherlib_now)
        timePaint.getTextBounds(nowTerm, 0, nowTerm.length, timeBounds)
        // The first column is at least minColumnWidth wide, plus 4dp.
        val nowTermWidth=timeBounds.width().coerceAtLeast(minColumnWidth)+weatherUtil.convertDpToPx(
            context,
            4f
        )

        // Nonzero only when the now label is narrower than a column and extraWidth is at most its
        // width minus 1. It is half the gap between the column and the label, counting the label
        // as at least 36dp, e.g. a 63dp column with a 30dp label gives (63 - 36) / 2, about 13dp.
        // It moves the first point toward the leading edge.
        val nowShadowWidth = if ((extraWidth + 1 <= timeBounds.width()) && timeBounds.width() < minColumnWidth) {
            (minColumnWidth - timeBounds.width().coerceAtLeast(weatherUtil.convertDpToPx(context,36f))) / 2
        }else {
            0
        }
        // extraWidth has now been used for minColumnWidth and nowShadowWidth, so it is cleared
        // before onDraw can set it again.
        extraWidth = 0
        totalWidth = 0
        // Sums each item's column width into totalWidth, using the same widths the position loop
        // below applies.
        for (item in data!!) {
            val type:String? = item.type
            when(type){
                "sunSet"->{
                    // Sun labels appear only in Korean locales; elsewhere the entry is empty, but
                    // the column still takes its width.
                    pointTexts!!.add(if (CommonUtil.isKoreanLocale()) sunSetStr else "")
                    totalWidth += sunsetWidth.coerceAtLeast(minColumnWidth)
                }
                "sunRise"->{
                    pointTexts!!.add(if (CommonUtil.isKoreanLocale()) sunRiseStr else "")
                    totalWidth += sunriseWidth.coerceAtLeast(minColumnWidth)
                }
                "timeline"->{
                    pointTexts!!.add("")
                    totalWidth += timelineWidthPx
                }
                else->{
                    val v = item.value
                    unit = item.unit
                    if (TextUtils.isEmpty(unit)) unit = "％"
                    val strShowValue: String = if (weatherUtil.isRtl()) {
                        // RTL puts the unit first: value 23 with unit ％ reads ％23, otherwise 23％.
                        String.format(Locale.getDefault(), "%1\$s%2\$d",  unit, v)
                    } else {
                        String.format(Locale.getDefault(), "%1\$d%2\$s",  v, unit)
                    }
                    pointTexts!!.add(strShowValue)
                    pointValues.add(item.value)
                    totalWidth += if (item.type == "nowTerm") {
                        nowTermWidth
                    } else {
                        minColumnWidth
                    }
                }
            }


            // 전날 비교값 (-100 미만은 -100)
            yesterdayPointValues!!.add(item.yesterdayValue.coerceAtLeast(-100))


        }


        // Collections.max and min throw NoSuchElementException when no value item exists.
        val max = Collections.max(pointValues)
        val min = Collections.min(pointValues)

        // 그래프 최저 기준값 = 최소값 - valueBoxPadding
        var valueBoxPadding = 6
        var weight = 0
        var iconSize = iconWidthAndHeight

        // 모드별 높이/글자 크기 설정
        when (viewModeType) {
            0 -> {
                // Precipitation boxes add 42dp of height in mode 0.
                totalHeight = if(showPrecipitation){
                   weatherUtil.convertDpToPx(context, 248f)
                } else{
                    weatherUtil.convertDpToPx(context, 206f)
                }
                pointTextPaint.textSize = weatherUtil.convertSpToPx(context, 17f).toFloat()
                iconSize = weatherUtil.convertDpToPx(context, 36f)
                valueBoxPadding = 6
                weight = 20
            }
            1 -> {
                totalHeight = weatherUtil.convertDpToPx(context, 196f)
                pointTextPaint.textSize = weatherUtil.convertSpToPx(context, 15f).toFloat()
                iconSize = weatherUtil.convertDpToPx(context, 30f)
                weight = 30
                valueBoxPadding = 10
                paddingY = weatherUtil.convertDpToPx(context, 126f)
            }
            2 -> {
                totalHeight = weatherUtil.convertDpToPx(context, 160f)
                pointTextPaint.textSize = weatherUtil.convertSpToPx(context, 15f).toFloat()
                iconSize = weatherUtil.convertDpToPx(context, 30f)
                weight = 35
                valueBoxPadding = 10
            }
        }

        // The value span plus weight is mapped onto graphHeight minus lineWidth. In mode 0 with
        // min 10 and max 30 the span is 40 units: the minimum sits valueBoxPadding, 6 units, above
        // the base, the maximum 24 units, leaving 16 units unused above it.
        val totalDotDiffHeight = graphHeight - lineWidth
        val totalDiffValue = max - min + weight
        val pixelsPerUnit = (totalDotDiffHeight.toFloat() / totalDiffValue)

        // 좌표 배열 및 아이콘 비트맵 배열 초기화
        val dataSize = data.size
        val xPositions = IntArray(dataSize)
        val yPositions = IntArray(dataSize)
        val iconBitmaps = arrayOfNulls<Bitmap>(dataSize)

        // The arrays are stored in the fields first and filled in place below.
        this.xPositions = xPositions
        this.yPositions = yPositions
        this.iconBitmaps = iconBitmaps

        val temperaturePath = Path()
        this.graphPath = temperaturePath
        // LTR starts at half the first column minus nowShadowWidth; RTL mirrors this from
        // totalWidth, adding nowShadowWidth back except in mode 1.
        var currentX =if(weatherUtil.isRtl()){
            if(viewModeType==1) totalWidth- nowTermWidth/2 else  totalWidth - nowTermWidth/2+nowShadowWidth
        }else{
            nowTermWidth / 2-nowShadowWidth
        }
        var currentItem:ForecastItem
        for (pointIndex in 0 until dataSize) {
            currentItem = data[pointIndex]
            val type=currentItem.type
            // Half of this item's column width, matching the widths summed into totalWidth.
            val halfPadding=when{
                type=="timeline" -> timelineHalfWidth.toFloat()
                type=="sunRise"&& sunriseWidth>minColumnWidth ->sunriseWidth/2f
                type=="sunSet" &&sunsetWidth>minColumnWidth ->sunsetWidth/2f
                type=="nowTerm" ->nowTermWidth/2f
                else->defaultHalfWidth.toFloat()
            }
            // Each x moves by half its column before the point and by half again after it, so the
            // point sits at the column center. In LTR, a first column of 100px puts point 0 at 50
            // and leaves 100; a 60px column then places its point at 130 and leaves 160.
            if(pointIndex>0//0은 자기 자신이기 때문에 건너뜀
            ){
                currentX = if(weatherUtil.isRtl()){
                    (currentX-halfPadding).toInt()
                } else{
                    (currentX + halfPadding).toInt()
                }
            }

            // Higher values give a smaller y. With pixelsPerUnit p, value v lands (v - (min -
            // valueBoxPadding)) * p above graphHeight - dotCircleRadius, and paddingY is then
            // added. Sun items use their own value here too, although min and max ignore them.
            val currentY =  (
                     (graphHeight - dotCircleRadius).toFloat() -
                     (currentItem.value.toFloat() / 1 - (min - valueBoxPadding)) * pixelsPerUnit
                    ).toInt() + paddingY
            xPositions[pointIndex] = currentX
            yPositions[pointIndex] = currentY

            // The path starts at item 0 whatever its type; later sun and timeline items are
            // skipped, so the line joins the value points on either side of them.
            if (pointIndex == 0) {
                // path 생성
                temperaturePath.moveTo(
                    currentX.toFloat(),
                    currentY.toFloat()
                )
            } else if (type != "sunRise" && type != "sunSet"&&type!="timeline") {
              temperaturePath.lineTo(
                    currentX.toFloat(),
                    currentY.toFloat()
                )

            }

            // 다음 지점 x 위치
            currentX = if(weatherUtil.isRtl()){
                (currentX-halfPadding).toInt()
            }
            else{
                (currentX+halfPadding).toInt()
            }

            // 아이콘 비트맵 (일출/일몰은 기본 크기)
            try {
                // A null decode result leaves the slot null.
                val originIcon= BitmapFactory.decodeResource(resources, currentItem.iconResId)
                if(originIcon!=null){
                    // Sun icons keep the 34dp base size; other icons use the mode's size.
                    val size=if (type != "sunRise" && type != "sunSet") iconSize else iconWidthAndHeight
                    iconBitmaps[pointIndex] = Bitmap.createScaledBitmap( originIcon, size, size, true)
                }

            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } catch (e: OutOfMemoryError) {
                LogUtil.printStackTrace(e)
            }

        }

        // Builds boxes from precipitationData. A non-empty string starts a new bar over its
        // column, null extends the last bar to the end of its column while a run is open, and an
        // empty string ends the run. For example "1", null, null, "", null gives one bar over the
        // first three columns and nothing for the last.
        if(showPrecipitation){
            val prcipitationHours=ArrayList<PrecipitationBar>()
            precipitationBars=prcipitationHours
            var haveValue=0
            for(pointIndex in data.indices){
                val currentItem=data[pointIndex]
                val precipitation = currentItem.precipitationData
                if(precipitation==null){
                    if(haveValue!=0){
                        val type=data[pointIndex].type
                        // For sun and timeline items the bar ends at the previous column instead.
                        val dataIndex=if(type=="sunRise" || type=="sunSet" ||type=="timeline"){
                            pointIndex-1
                        }
                        else{
                            pointIndex
                        }


                        // Bar edges use the default half width even when this column is wider.
                        val endX=if(weatherUtil.isRtl()){
                            xPositions[dataIndex]-defaultHalfWidth
                        }
                        else{
                            xPositions[dataIndex]+defaultHalfWidth
                        }
                        prcipitationHours[prcipitationHours.lastIndex].endX=endX
                    }
                }else if(precipitation.isNotEmpty()){
                    // The first column's box starts at the view edge: 0 in LTR, totalWidth in RTL.
                    val startX= when(pointIndex){
                        0->{
                            if(weatherUtil.isRtl()) totalWidth else 0
                        }
                        else->{
                            if(weatherUtil.isRtl()){
                                xPositions[pointIndex]+defaultHalfWidth
                            }
                            else{
                                xPositions[pointIndex]-defaultHalfWidth
                            }
                        }
                    }
                    // The last column's box reaches the far side: its x plus half a column in LTR,
                    // or 0 in RTL.
                    val endX=when(pointIndex){
                        xPositions.lastIndex->{
                            if(weatherUtil.isRtl()){
                                0
                            }else{
                                xPositions[xPositions.lastIndex]+defaultHalfWidth
                            }
                        }
                        else->{
                            if(weatherUtil.isRtl()){
                                    xPositions[pointIndex]-defaultHalfWidth
                            } else{
                                xPositions[pointIndex]+defaultHalfWidth
                            }
                        }
                    }
                    val bar= PrecipitationBar()
                    bar.startX=startX
                    bar.endX=endX
                    bar.value=precipitation
                    prcipitationHours.add(bar)
                    haveValue=1
                } else{
                    haveValue=0
                }
            }
        }else{
            precipitationBars=null
        }

        // 모든 좌표 계산 완료 후 최종적으로 뷰의 너비 반영
        val params = layoutParams as FrameLayout.LayoutParams
        params.width = totalWidth
        layoutParams = params
        // 계산된 좌표와 비트맵을 실제 화면에 다시 그리도록 요청
        invalidate()
    }
}
