/*
 * Draws a horizontal fine-dust grade scale: one colored line segment per grade with its label
 * beneath it, and a floating bubble with a grade icon and the text "grade value". The bubble's
 * stem and dot point at where the fixed value falls on the scale. onMeasure splits the width into
 * equal columns and fills gradeStartX and gradeEndX; computeIndicatorPosition then maps value onto
 * that layout through thresholds and maxValue, and calls setGradeIconElement to load the grade's
 * colors, icon and bubble size. onDraw renders the labels, the lines and, once an icon is loaded,
 * the bubble at animatedOffsetX with animatedAlpha. On API N and above startAnimation drives those
 * two fields; below N, computeIndicatorPosition sets them directly.
 */
package com.valdavia.weatherlibrary.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import animation.InterpolatorProvider
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import database.WeatherDatabase

/**
 * gradeCount is only compared with 6: the per-grade lists below get a sixth entry when it is 6 and
 * hold five entries otherwise. value is fixed for the life of the view, and changeValue replaces
 * only thresholds and maxValue.
 */
class WeatherFineDustGraphView(
    context: Context,
    private val gradeCount: Int,
    private val value: Int,
    var thresholds: IntArray?,
    var maxValue: Int
) : WeatherCommonView(context) {

    companion object {
        /**
         * Stores the animator's current Int as the bubble's left x and requests a redraw on every
         * frame.
         */
        private fun updateOffsetX(view: WeatherFineDustGraphView, animation: ValueAnimator) {
            animation.animatedValue.let {
                view.animatedOffsetX = it as Int
                view.invalidate()
            }
        }

        /**
         * Only stores the alpha, with no invalidate, so the new alpha is drawn on the redraw that
         * the offset animator in the same set requests.
         */
        private fun updateAlpha(view: WeatherFineDustGraphView, animation: ValueAnimator) {
            animation.animatedValue.let {
                view.animatedAlpha = it as Int
            }
        }
    }

    /**
     * Null means no entrance animation has been built yet; computeIndicatorPosition clears it so
     * the next startAnimation builds and plays a fresh set.
     */
    private var animatorSet: AnimatorSet? = null
    private var gradeIcon: Bitmap? = null
    /**
     * Set to the full measured height in onMeasure; label baselines and the scale line are placed
     * upward from it.
     */
    private var centerY = 0
    /**
     * Position of value on the scale in left-to-right column coordinates; RTL drawing mirrors it
     * against the last column's end. Stays 0 until computeIndicatorPosition succeeds.
     */
    private var indicatorX = 0f
    private var columnWidth = 0f
    private var columnGap = 0f
    private var gapTop = 0
    private var dotRadius = 0
    private var stemLength = 0
    private var indicatorText: String? = null
    private var indicatorWidth = 0
    private var indicatorHeight = 0
    private var cornerRadius = 0f
    private var textGap = 0
    private var iconSize = 0
    private var bgPaddingY = 0
    private var bgPaddingX = 0
    /**
     * Bubble left x on the view canvas and its draw alpha. Both start at 0, so on API N and above
     * the bubble is invisible until startAnimation raises alpha to 255.
     */
    private var animatedOffsetX = 0
    private var animatedAlpha = 0
    private var strokeWidth = 0
    private val textBounds = Rect()
    private val indicatorTextBounds = Rect()
    private val indicatorRect: RectF = RectF()

    /**
     * Index i is always the i-th column from the left, whatever the layout direction.
     */
    private val gradeStartX: ArrayList<Int> = ArrayList() //그래프 표시 시작 지점
    private val gradeEndX: ArrayList<Int> = ArrayList() //그래프 표시 끝 지점
    /**
     * The five per-grade lists are filled in init in the same order, so one position picks a
     * matching label, line color, icon tint, bubble fill and bubble outline.
     */
    private val gradeTexts: ArrayList<String> = ArrayList()
    private val gradeColors: ArrayList<Int> = ArrayList()
    private val gradeIconColors: ArrayList<Int> = ArrayList()
    private val gradeBgColors: ArrayList<Int> = ArrayList()
    private val gradeBgStrokeColors: ArrayList<Int> = ArrayList()

    /**
     * 페인트 설정
     */
    private var gradeTextPaint: Paint? = null
    private var linePaint: Paint? = null
    private var dotFillPaint: Paint? = null
    private var dotStrokePaint: Paint? = null
    private var stemPaint: Paint? = null
    private var iconPaint: Paint? = null
    private var indicatorTextPaint: Paint? = null
    private var bgPaint: Paint? = null
    private var bgStrokePaint: Paint? = null

    /**
     * constructor
     */
    init {
        // Sizes are converted from dp and sp to pixels once; columnWidth stays 0 here and is set
        // in onMeasure.
        columnGap = getWeatherUtil().convertDpToPxF(context, 2.0f)
        gapTop = getWeatherUtil().convertDpToPx(context, 4.0f)
        dotRadius = getWeatherUtil().convertDpToPx(context, 4.0f)
        stemLength = getWeatherUtil().convertDpToPx(context, 11.0f)
        cornerRadius = getWeatherUtil().convertDpToPxF(context, 8.0f)
        val indicatorTextSize = getWeatherUtil().convertSpToPx(context, 16.0f)
        textGap = getWeatherUtil().convertDpToPx(context, 7.0f)
        iconSize = getWeatherUtil().convertDpToPx(context, 21.0f)
        bgPaddingY = getWeatherUtil().convertDpToPx(context, 8.0f)
        bgPaddingX = getWeatherUtil().convertDpToPx(context, 10.0f)
        strokeWidth = getWeatherUtil().convertDpToPx(context, 2.0f)

        gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index1))
        gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index2))
        gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index3))
        gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index4))
        gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index5))
        if (gradeCount == 6) {
            gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index6))
        }

        gradeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_1"))
        gradeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_2"))
        gradeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_3"))
        gradeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_4"))
        gradeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_5"))
        if (gradeCount == 6) {
            gradeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_6"))
        }

        gradeIconColors.add(getModeColorUtil().getModeColor("weatherlib_dust_ico_1"))
        gradeIconColors.add(getModeColorUtil().getModeColor("weatherlib_dust_ico_2"))
        gradeIconColors.add(getModeColorUtil().getModeColor("weatherlib_dust_ico_3"))
        gradeIconColors.add(getModeColorUtil().getModeColor("weatherlib_dust_ico_4"))
        gradeIconColors.add(getModeColorUtil().getModeColor("weatherlib_dust_ico_5"))
        if (gradeCount == 6) {
            gradeIconColors.add(getModeColorUtil().getModeColor("weatherlib_dust_ico_6"))
        }

        gradeBgColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_1"))
        gradeBgColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_2"))
        gradeBgColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_3"))
        gradeBgColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_4"))
        gradeBgColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_5"))
        if (gradeCount == 6) {
            gradeBgColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_6"))
        }

        gradeBgStrokeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_line_1"))
        gradeBgStrokeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_line_2"))
        gradeBgStrokeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_line_3"))
        gradeBgStrokeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_line_4"))
        gradeBgStrokeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_line_5"))
        if (gradeCount == 6) {
            gradeBgStrokeColors.add(getModeColorUtil().getModeColor("weatherlib_dust_bb_line_6"))
        }

        /**
         * 맨아래 grade 텍스트 페인트 설정
         */
        gradeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        gradeTextPaint?.style = Paint.Style.FILL_AND_STROKE
        gradeTextPaint?.textAlign = Paint.Align.LEFT
        gradeTextPaint?.textSize = getWeatherUtil().convertSpToPx(context, 10.0f).toFloat()

        /**
         * 선 그리기 페인트 설정
         */
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        linePaint?.alpha = 204
        linePaint?.style = Paint.Style.FILL
        linePaint?.strokeWidth = strokeWidth.toFloat()

        /**
         * 막대기 세로선 점 그리기 페인트 설정
         */
        dotFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dotFillPaint?.color = Color.WHITE
        dotFillPaint?.style = Paint.Style.FILL
        dotStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        dotStrokePaint?.style = Paint.Style.STROKE
        dotStrokePaint?.strokeWidth = strokeWidth.toFloat()
        stemPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        stemPaint?.style = Paint.Style.FILL
        stemPaint?.strokeWidth = strokeWidth.toFloat()

        /**
         * 지표 아이콘 페인트 설정
         */
        iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        /**
         * 등급 지표 페인트 설정
         */
        indicatorTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        indicatorTextPaint?.style = Paint.Style.FILL_AND_STROKE
        indicatorTextPaint?.textAlign = Paint.Align.LEFT
        indicatorTextPaint?.textSize = indicatorTextSize.toFloat()

        /**
         * 지표 배경 페인트 설정
         */
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgPaint?.style = Paint.Style.FILL

        // Only the dark theme gets an outline paint. With it null, the safe call in
        // setGradeIconElement skips its color and onDraw draws the bubble without an outline.
        if (WeatherDatabase.getDatabase(context)
                .isDarkTheme()
        ) {
            bgStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            bgStrokePaint?.style = Paint.Style.STROKE
            bgStrokePaint?.strokeWidth = strokeWidth.toFloat()
        }

        /**
         * 폰트 설정
         */
        try {
            // If loading the typeface throws, the error is logged and both paints keep the default
            // typeface.
            gradeTextPaint?.typeface = getTypeface()
            indicatorTextPaint?.typeface = Typeface.create(getTypeface(), Typeface.BOLD)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * 주어진 등급에 맞게 색상, 아이콘, 지표 텍스트와 크기를 설정한다.
     */
    private fun setGradeIconElement(position: Int) {
            // position must be a valid index into every per-grade list; computeIndicatorPosition
            // passes 0 through 4, or 5 when gradeCount is 6.
            val text = gradeTexts[position].also {
                dotStrokePaint?.color = gradeColors[position]
                stemPaint?.color = gradeColors[position]
                indicatorTextPaint?.color = gradeIconColors[position]
                bgPaint?.color = gradeBgColors[position]
                bgStrokePaint?.color = gradeBgStrokeColors[position]
                iconPaint?.colorFilter =
                    PorterDuffColorFilter(gradeIconColors[position], PorterDuff.Mode.SRC_IN)
            }

            // A new bitmap is decoded from resources on every call, chosen by grade position.
            gradeIcon = when (position) {
                0 -> {
                    BitmapFactory.decodeResource(resources, R.drawable.weatherlib_dust_ico_1)
                }

                1 -> {
                    BitmapFactory.decodeResource(resources, R.drawable.weatherlib_dust_ico_2)
                }

                2 -> {
                    BitmapFactory.decodeResource(resources, R.drawable.weatherlib_dust_ico_3)
                }

                3 -> {
                    BitmapFactory.decodeResource(resources, R.drawable.weatherlib_dust_ico_4)
                }

                4 -> {
                    BitmapFactory.decodeResource(resources, R.drawable.weatherlib_dust_ico_5)
                }

                5 -> {
                    BitmapFactory.decodeResource(resources, R.drawable.weatherlib_dust_ico_7)
                }

                else -> {
                    BitmapFactory.decodeResource(resources, R.drawable.weatherlib_dust_ico_6)
                }
            }

            // Replaces the decoded icon with an iconSize square copy, so onDraw can place it at
            // the padding offset without scaling.
            gradeIcon?.apply {
                gradeIcon = Bitmap.createScaledBitmap(this, iconSize, iconSize, true)
            }

            // Bubble text and size are recomputed only for a non-negative position and a non-empty
            // label; otherwise the previous indicatorText and sizes remain.
            if (indicatorX >= 0 && !TextUtils.isEmpty(text)) {
                val fullText = "$text $value"
                indicatorText = fullText
                indicatorTextPaint?.getTextBounds(
                    fullText, 0, fullText.length, indicatorTextBounds
                )
                // Width example: iconSize 42, textGap 14, text width 80 and bgPaddingX 20 give 42
                // + 14 + 80 + 40 = 176 px.
                indicatorWidth = iconSize + textGap + indicatorTextBounds.width() + bgPaddingX * 2
                // Height covers the padded icon box on top, then the stem, then room for the dot's
                // diameter below it.
                indicatorHeight = iconSize + stemLength + dotRadius * 2 + bgPaddingY * 2
            }
    }

    /**
     * 갱신 표시
     * @param thresholds : 미세먼지 각 등급의 기준이 되는 값
     * @param maxValue : 미세먼지 최대값
     */
    @Suppress("unused")
    fun changeValue(thresholds: IntArray?, maxValue: Int) {
        this.thresholds = thresholds
        this.maxValue = maxValue
        // Recomputing with the current layout picks the new grade and bubble. It also clears
        // animatorSet, so a following startAnimation replays the entrance.
        computeIndicatorPosition()
        invalidate()
    }

    /**
     * 그래프 결과 지시될 위치 계산
     * 계산한 위치는 indicatorX 에 넣어준다.
     */
    private fun computeIndicatorPosition() {
        // Returns without changes until thresholds hold exactly gradeCount entries and onMeasure
        // has built the column bounds; onMeasure calls this again once layout exists.
        val limits = thresholds
        if (limits == null || limits.size != gradeCount) {
            return
        }
        if (gradeStartX.size != gradeCount) {
            return
        }
        animatorSet = null

        // Piecewise linear mapping: each grade owns one column, and value is placed inside it by
        // its share of that grade's range. Example: columnWidth 116, column 1 starting at 120,
        // thresholds 30 and 80, value 50 gives ratio 116 / 50 = 2.32 and indicatorX = 120 + 2.32 *
        // 20 = 166.4, grade 1.
        when {
            value <= limits[0] -> {
                val ratio: Float = columnWidth / limits[0]
                indicatorX = gradeStartX[0].toFloat() + ratio * value
                setGradeIconElement(0)
            }

            value <= limits[1] -> {
                val ratio: Float = columnWidth / (limits[1] - limits[0])
                indicatorX = gradeStartX[1].toFloat() + ratio * (value - limits[0])
                setGradeIconElement(1)
            }

            value <= limits[2] -> {
                val ratio: Float = columnWidth / (limits[2] - limits[1])
                indicatorX = gradeStartX[2].toFloat() + ratio * (value - limits[1])
                setGradeIconElement(2)
            }

            value <= limits[3] -> {
                val ratio: Float = columnWidth / (limits[3] - limits[2])
                indicatorX = gradeStartX[3].toFloat() + ratio * (value - limits[2])
                setGradeIconElement(3)
            }

            else -> {
                // The last grade runs from the previous threshold up to maxValue, so the final
                // threshold entry is not read here; values above maxValue are pinned to the right
                // end of the last column.
                if (gradeCount == 5) {
                    val ratio: Float = columnWidth / (maxValue - limits[3])
                    indicatorX = if (value > maxValue) {
                        gradeEndX[4].toFloat()
                    } else {
                        gradeStartX[4].toFloat() + ratio * (value - limits[3])
                    }
                    setGradeIconElement(4)
                } else if (gradeCount == 6) {
                    if (value <= limits[4]) {
                        val ratio: Float = columnWidth / (limits[4] - limits[3])
                        indicatorX = gradeStartX[4].toFloat() + ratio * (value - limits[3])
                        setGradeIconElement(4)
                    } else {
                        val ratio: Float = columnWidth / (maxValue - limits[4])
                        indicatorX = if (value > maxValue) {
                            gradeEndX[5].toFloat()
                        } else {
                            gradeStartX[5].toFloat() + ratio * (value - limits[4])
                        }
                        setGradeIconElement(5)
                    }
                }
            }
        }
        // Below API N no animation runs, so the final bubble left edge and full alpha are set
        // here, clamped the same way as in startAnimation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // In RTL the position is mirrored against the last column's end. The bubble is then
            // centered on it and clamped between 0 and lastEnd - indicatorWidth so it stays over
            // the scale.
            var leftX = if (getWeatherUtil().isRtl()) {
                (gradeEndX[gradeCount - 1] - indicatorX).toInt() - indicatorWidth / 2
            } else {
                indicatorX.toInt() - indicatorWidth / 2
            }
            if (leftX < 0) {
                leftX = 0
            }
            val maxX = gradeEndX[gradeCount - 1].toFloat()
            if (leftX > maxX - indicatorWidth) {
                leftX = (maxX - indicatorWidth).toInt()
            }
            animatedOffsetX = leftX
            animatedAlpha = 255
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn before onMeasure has laid out the columns.
        if (gradeStartX.isEmpty()) {
            return
        }
        for (i in 0..<gradeCount) {
            // In RTL the columns stay left to right but grades are assigned in reverse, so grade 0
            // lands in the rightmost column.
            if (getWeatherUtil().isRtl()) {
                val j = gradeCount - 1 - i
                gradeTextPaint?.color = gradeColors[j]
                gradeTextPaint?.getTextBounds(gradeTexts[j], 0, gradeTexts[j].length, textBounds)
                // The label is centered in its column, with its baseline half a text height above
                // the bottom edge.
                canvas.drawText(
                    gradeTexts[j],
                    gradeStartX[i] + (columnWidth - textBounds.width()) / 2f,
                    centerY - textBounds.height() / 2f,
                    gradeTextPaint!!
                )
            } else {
                gradeTextPaint?.color = gradeColors[i]
                gradeTextPaint?.getTextBounds(gradeTexts[i], 0, gradeTexts[i].length, textBounds)
                canvas.drawText(
                    gradeTexts[i],
                    gradeStartX[i] + (columnWidth - textBounds.width()) / 2f,
                    centerY - textBounds.height() / 2f,
                    gradeTextPaint!!
                )
            }
        }
        // textBounds holds the last label measured in the loop above, so the line sits 1.5 label
        // heights plus gapTop and half a dot radius above the bottom.
        val lineY =
            centerY - textBounds.height() - textBounds.height() / 2f - gapTop - dotRadius / 2f
        for (i in 0..<gradeCount) {
            if (getWeatherUtil().isRtl()) {
                linePaint?.color = gradeColors[gradeCount - 1 - i]
            } else {
                linePaint?.color = gradeColors[i]
            }
            canvas.drawLine(
                gradeStartX[i].toFloat(), lineY, gradeEndX[i].toFloat(),
                lineY, linePaint!!
            )
        }

        // A negative position skips the bubble; the labels and lines are already drawn.
        if (indicatorX < 0) {
            return
        }

        gradeIcon?.let { bm ->
            /**
             * 텍스트 + 아이콘이 있는 메인 비트맵 생성
             */
            try {
                // The bubble is drawn into its own bitmap on every frame and then drawn once onto
                // the view with the animated alpha; allocation failures are caught below as
                // OutOfMemoryError.
                val mainBitmap: Bitmap = Bitmap.createBitmap(
                    indicatorWidth,
                    indicatorHeight, bm.config!!
                )
                val mainCanvas: Canvas = Canvas(mainBitmap)
                indicatorRect.left = 0.0f
                indicatorRect.right = indicatorWidth.toFloat()
                indicatorRect.top = 0.0f
                indicatorRect.bottom = (iconSize + bgPaddingY * 2).toFloat()
                mainCanvas.drawRoundRect(indicatorRect, cornerRadius, cornerRadius, bgPaint!!)
                // With an outline, the rectangle is first inset by half a stroke so the stroke
                // stays inside the bitmap. It is then moved to the stroke's inner edge, leaving
                // its height at iconSize + 2 * bgPaddingY - strokeWidth / 2, which iconCenterY
                // reads.
                if (bgStrokePaint != null) {
                    indicatorRect.left = strokeWidth / 2f
                    indicatorRect.right -= strokeWidth / 2f
                    indicatorRect.top = strokeWidth / 2f
                    mainCanvas.drawRoundRect(
                        indicatorRect,
                        cornerRadius,
                        cornerRadius,
                        bgStrokePaint!!
                    )
                    indicatorRect.left = strokeWidth.toFloat()
                    indicatorRect.right -= strokeWidth / 2f
                    indicatorRect.top = strokeWidth.toFloat()
                    indicatorRect.bottom += strokeWidth / 2f
                }
                // Holds the box height. In light theme that is iconSize + 2 * bgPaddingY, the
                // box's bottom edge; the stem starts there, and half of it gives the text's
                // vertical middle.
                val iconCenterY = indicatorRect.height()
                mainCanvas.drawBitmap(bm, bgPaddingX.toFloat(), bgPaddingY.toFloat(), iconPaint)
                // The baseline sits at the box's middle plus a third of the text height, so the
                // glyphs appear roughly centered beside the icon.
                mainCanvas.drawText(
                    indicatorText!!,
                    (bgPaddingX + iconSize + textGap).toFloat(),
                    iconCenterY / 2 + indicatorTextBounds.height() / 3f,
                    indicatorTextPaint!!
                )
                val lastGrade = gradeCount - 1
                // baseX is the indicator position in screen terms, mirrored against the last
                // column's end in RTL.
                var baseX = indicatorX
                if (getWeatherUtil().isRtl()) {
                    baseX = gradeEndX[lastGrade].toFloat() - indicatorX
                }
                // The dot x inside the bitmap follows the bubble's clamping: near the left the
                // bubble sits at 0, so the dot is at baseX; near the right it sits at lastEnd -
                // indicatorWidth; otherwise the dot is centered. Example: width 200, last end 596,
                // baseX 550 is past 496, so dot x = 200 - 46 = 154, and 396 + 154 = 550. The
                // dotRadius + 2 bounds keep the circle inside the bitmap.
                val dotCenterX = if (baseX < dotRadius + 2) {
                    dotRadius + 2
                } else if (baseX < indicatorWidth / 2f) {
                    baseX.toInt()
                } else if (baseX >= gradeEndX[lastGrade] - dotRadius - 2) {
                    indicatorWidth - dotRadius - 2
                } else if (baseX > gradeEndX[lastGrade] - indicatorWidth / 2f) {
                    indicatorWidth - (gradeEndX[lastGrade] - baseX).toInt()
                } else {
                    indicatorWidth / 2
                }
                // The stem runs stemLength down from the box bottom. The dot is drawn as a white
                // fill plus a grade-colored ring, centered half a radius below the stem end.
                val lineTopY = iconCenterY + stemLength
                mainCanvas.drawLine(
                    dotCenterX.toFloat(),
                    iconCenterY.toFloat(),
                    dotCenterX.toFloat(),
                    lineTopY.toFloat(),
                    stemPaint!!
                )
                mainCanvas.drawCircle(
                    dotCenterX.toFloat(),
                    lineTopY + dotRadius / 2f,
                    dotRadius.toFloat(),
                    dotFillPaint!!
                )
                mainCanvas.drawCircle(
                    dotCenterX.toFloat(),
                    lineTopY + dotRadius / 2f,
                    dotRadius.toFloat(), dotStrokePaint!!
                )

                /**
                 * 메인 비트맵을 최종 Canvas 에 그린다.
                 */
                val paint = Paint()
                // Only this paint's alpha affects drawBitmap here, so animatedAlpha fades the
                // whole bubble.
                paint.color = Color.TRANSPARENT
                paint.alpha = animatedAlpha
                // Places the bitmap so the dot center lands on lineY: in light theme the dot
                // center is 1.5 * dotRadius above the bitmap bottom, and the bottom goes to lineY
                // + 1.5 * dotRadius.
                val indicatorTop =
                    lineY + dotRadius + dotRadius / 2f - indicatorHeight
                mainCanvas.save()
                canvas.drawBitmap(
                    mainBitmap,
                    animatedOffsetX.toFloat(),
                    indicatorTop,
                    paint
                )
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } catch (e: OutOfMemoryError) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Takes the size the parent offers, or the suggested minimum when the spec is unspecified.
        val measuredWidth = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val measuredHeight = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)

        if (measuredWidth <= 0) {
            return
        }
        // Equal columns with a gap after each. Example: width 600, 5 grades and columnGap 4 px
        // give columnWidth 116 and columns 0-116, 120-236, ..., 480-596, leaving the last 4 px
        // empty.
        val columnWidth = measuredWidth.toFloat() / gradeCount - columnGap
        // Layout and indicator are rebuilt only when the column width changes; a size change that
        // keeps the width leaves centerY and the bounds as they were.
        if (this.columnWidth == columnWidth) {
            return
        }
        centerY = measuredHeight
        this.columnWidth = columnWidth
        gradeStartX.clear()
        gradeEndX.clear()
        var left = 0
        var right = (left + this.columnWidth).toInt()
        for (i in 0..<gradeCount) {
            gradeStartX.add(left)
            gradeEndX.add(right)
            // Each bound is truncated to Int, so fractional column widths become whole-pixel
            // steps.
            left = (right + columnGap).toInt()
            right = (left + this.columnWidth).toInt()
        }
        // Runs after the bounds exist, since computeIndicatorPosition returns early without them.
        computeIndicatorPosition()
    }

    /**
     * Plays the bubble's entrance once per computed position; calls made while a set exists, or
     * below API N, do nothing.
     */
    fun startAnimation() {
        try {
            // Needs layout first: before onMeasure the gradeEndX lookups throw, the exception is
            // logged, and animatorSet stays null so a later call can try again.
            if (animatorSet == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                var from: Int
                var to: Int
                var indicatorLeftX: Int
                if (getWeatherUtil().isRtl()) {
                    // RTL starts the bubble half its width past the right end of the scale; LTR
                    // starts it half its width left of 0. In both cases, to is the largest allowed
                    // left edge, not the end value of the animation.
                    from = gradeEndX[gradeCount - 1] + indicatorWidth / 2
                    to = gradeEndX[gradeCount - 1] - indicatorWidth
                    indicatorLeftX =
                        (gradeEndX[gradeCount - 1] - indicatorX).toInt() - indicatorWidth / 2
                } else {
                    from = -(indicatorWidth / 2)
                    to = gradeEndX[gradeCount - 1] - indicatorWidth
                    indicatorLeftX = indicatorX.toInt() - indicatorWidth / 2
                }
                // Clamps the target left edge like the pre-N path, so the dot offset chosen in
                // onDraw lines up with the bubble.
                if (indicatorLeftX < 0) {
                    indicatorLeftX = 0
                } else if (indicatorLeftX > to) {
                    indicatorLeftX = to
                }
                // Slides from the off-scale start to the clamped target while alpha rises from 0
                // to 255; both run together for 1500 ms with the default interpolator.
                val anim: ValueAnimator = ValueAnimator.ofInt(from, indicatorLeftX)
                anim.addUpdateListener { animation: ValueAnimator ->
                    updateOffsetX(this@WeatherFineDustGraphView, animation)
                }
                val anim2: ValueAnimator = ValueAnimator.ofInt(0, 255)
                anim2.addUpdateListener { animation: ValueAnimator->
                    updateAlpha(this@WeatherFineDustGraphView, animation)
                }
                animatorSet = AnimatorSet()
                animatorSet!!.playTogether(anim, anim2)
                animatorSet!!.interpolator = InterpolatorProvider.getInstance()
                    .getDefaultInterpolator()
                animatorSet!!.setDuration(1500).start()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
