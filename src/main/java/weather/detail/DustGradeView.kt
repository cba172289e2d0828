/*
 * Draws a horizontal dust-grade scale: one colored segment and label per grade along the bottom,
 * and a floating bubble with the grade icon, label and value whose stem and dot point at the
 * value's spot on the scale. onMeasure splits the width into gradeCount segments and then calls
 * updateIndicator. updateIndicator maps value onto a segment through thresholds and maxValue, and
 * setGradeIconElement loads that grade's colors, icon and bubble size. onDraw paints the labels
 * and segment lines, then builds the bubble in a fresh offscreen bitmap and places it at animatedX
 * with animatedAlpha. startAnimation slides and fades the bubble in on API 24 and up; below that,
 * updateIndicator sets the final place directly.
 */
package weather.detail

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
import android.view.View

import app.weather.AnimationHelper
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import database.SettingsDatabase

/**
 * gradeCount selects five or six grades, and every per-grade list filled in init gets exactly that
 * many entries. updateIndicator also needs thresholds with exactly gradeCount entries. value stays
 * fixed for the view's life; only thresholds and maxValue can be replaced, through changeValue.
 */
class DustGradeView(
    context: Context,
    private val gradeCount: Int,
    private val value: Int,
    private var thresholds: IntArray?,
    private var maxValue: Int,
) : FontAwareView(context) {

    /**
     * Full view height, stored by onMeasure; the labels sit on its bottom edge and the grade line
     * is placed above them.
     */
    private var height = 0
    /**
     * X of the value on the scale in left-to-right coordinates, where 0 is the first segment's
     * start. onDraw and startAnimation mirror it against the last segment's end in RTL, and a
     * negative value hides the bubble.
     */
    private var valuePosition = 0f
    /**
     * Width of one grade segment; onMeasure also uses it to rebuild the segment edges only when it
     * changes.
     */
    private var itemWidth = 0f
    private var itemGap = 0f
    /**
     * Bounds of the bubble text, measured in setGradeIconElement and used in onDraw to center that
     * text vertically.
     */
    private val labelBounds = Rect()
    /**
     * Scratch bounds for each bottom label; after the label loop it holds the last label's size,
     * which sets the grade line's height.
     */
    private val textBounds = Rect()
    private val labelGap: Int

    private val bubbleRect = RectF()
    /**
     * Left and right pixel edges of each segment slot, filled by onMeasure; slot i is always
     * counted from the left, even in RTL.
     */
    private val gradeStartX = ArrayList<Int>()
    private val gradeEndX = ArrayList<Int>()
    /**
     * Per-grade labels and colors, indexed by grade from 0.
     */
    private val gradeTexts = ArrayList<String>()
    private val gradeColors = ArrayList<Int>()
    private val gradeIconColors = ArrayList<Int>()
    private val gradeBgColors = ArrayList<Int>()
    private val gradeBgStrokeColors = ArrayList<Int>()

    /**
     * Icon for the current grade, already scaled by setGradeIconElement to an iconSize square.
     */
    private var bitmap: Bitmap? = null
    private var labelPaint: Paint? = null
    private var gridPaint: Paint? = null
    private var whitePaint: Paint? = null
    private var stemDotPaint: Paint? = null
    private var stemPaint: Paint? = null
    private var iconPaint: Paint? = null
    private var valuePaint: Paint? = null
    private var bubblePaint: Paint? = null
    /**
     * Created only for the dark theme; when it is null the bubble has no outline, and the stroke
     * adjustments in onDraw are skipped.
     */
    private var bubbleStrokePaint: Paint? = null

    private var dotRadius = 0 //하단 막대기 도트 size
    private var stemLength = 0 //상단 아이콘과 텍스트 사이를 연결하는 막대기 길이
    private var indicatorText: String? = null
    private var indicatorWidth = 0 //indicator width (상단 아이콘 + gap + text) (bitmap의 width)
    private var indicatorHeight = 0 //indicator height (상단 아이콘 + gap + text) (bitmap의 height)
    private var cornerRadius = 0f
    private var iconTextGap = 0
    private var iconSize = 0

    private var bubbleVerticalPadding = 0
    private var bubbleHorizontalPadding = 0

    /**
     * Left edge of the bubble bitmap on screen, driven by the x animator or set directly below API
     * 24.
     */
    private var animatedX = 0
    /**
     * Bubble opacity; it stays 0, so the bubble is invisible, until the animation or the API <24
     * path in updateIndicator raises it.
     */
    private var animatedAlpha = 0

    private val strokeWidth: Int
    /**
     * Non-null once an animation has started; updateIndicator clears it so startAnimation can run
     * again.
     */
    private var animatorSet: AnimatorSet? = null

    init {
        itemGap = weatherUtil.convertDpToPxF(context, 2f)
        labelGap = weatherUtil.convertDpToPx(context, 4f) //텍스트와 line 사이 간격

        dotRadius = weatherUtil.convertDpToPx(context, 4f)
        stemLength = weatherUtil.convertDpToPx(context, 11f)
        cornerRadius = weatherUtil.convertDpToPxF(context, 8f)

        val textSize = weatherUtil.convertSpToPx(context, 16f)
        iconTextGap = weatherUtil.convertDpToPx(context, 7f)
        iconSize = weatherUtil.convertDpToPx(context, 21f)
        bubbleVerticalPadding = weatherUtil.convertDpToPx(context, 8f)
        bubbleHorizontalPadding = weatherUtil.convertDpToPx(context, 10f)
        strokeWidth = weatherUtil.convertDpToPx(context, 2f)

        //사용자 레벨 1~5
        gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index1))
        gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index2))
        gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index3))
        gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index4))
        gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index5))
        // The sixth label, color and icon entries are added only for six grades, so with 5 or 6
        // grades each list's size matches gradeCount.
        if (gradeCount == 6){
            gradeTexts.add(context.getString(R.string.weatherlib_grade_graph_index6))
        }

        gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_1"))
        gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_2"))
        gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_3"))
        gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_4"))
        gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_5"))
        if (gradeCount == 6){
            gradeColors.add(modeColorUtil.getModeColor("weatherlib_dust_6"))
        }

        gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_1"))
        gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_2"))
        gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_3"))
        gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_4"))
        gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_5"))
        if (gradeCount == 6){
            gradeIconColors.add(modeColorUtil.getModeColor("weatherlib_dust_ico_6"))
        }

        gradeBgColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_1"))
        gradeBgColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_2"))
        gradeBgColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_3"))
        gradeBgColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_4"))
        gradeBgColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_5"))
        if (gradeCount == 6){
            gradeBgColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_6"))
        }

        gradeBgStrokeColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_1"))
        gradeBgStrokeColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_2"))
        gradeBgStrokeColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_3"))
        gradeBgStrokeColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_4"))
        gradeBgStrokeColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_5"))
        if (gradeCount == 6){
            gradeBgStrokeColors.add(modeColorUtil.getModeColor("weatherlib_dust_bb_line_6"))
        }

        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            textAlign = Paint.Align.LEFT
            this.textSize = weatherUtil.convertSpToPx(context, 10f).toFloat()
        }

        gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            alpha = 204
            style = Paint.Style.FILL
            strokeWidth = this@DustGradeView.strokeWidth.toFloat()
        }

        whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        stemDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = this@DustGradeView.strokeWidth.toFloat()
        }

        stemPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            strokeWidth = this@DustGradeView.strokeWidth.toFloat()
        }

        iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        valuePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            textAlign = Paint.Align.LEFT
            this.textSize = textSize.toFloat()
        }

        bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        if (SettingsDatabase.getDatabase(context).isDarkTheme) {
            bubbleStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = this@DustGradeView.strokeWidth.toFloat()
            }
        }

        // typeface comes from the parent view; a failure here leaves the paints on their default
        // font and is only logged.
        try {
            labelPaint?.typeface = typeface
            valuePaint?.typeface = Typeface.create(typeface, Typeface.BOLD)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Because updateIndicator clears animatorSet, a following startAnimation call replays the
     * slide-in for the new position.
     */
    fun changeValue(thresholds: IntArray?, maxValue: Int) {
        this.thresholds = thresholds
        this.maxValue = maxValue
        updateIndicator()
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until onMeasure has laid out the segments.
        if (gradeStartX.isEmpty()) return

        //사용자 레벨 1~5 텍스트 draw
        for (i in 0 until gradeCount) {
            // In RTL, slot i (counted from the left) shows grade gradeCount-1-i, so the highest
            // grade sits at the left edge.
            if (weatherUtil.isRtl()) {
                val index = gradeCount - 1 - i
                labelPaint?.color = gradeColors[index]
                labelPaint?.getTextBounds(gradeTexts[index], 0, gradeTexts[index].length, textBounds)
                // Each label is centered in its segment, with its baseline half a text height
                // above the bottom edge.
                canvas.drawText(
                    gradeTexts[index],
                    gradeStartX[i] + (itemWidth - textBounds.width()) / 2.0f,
                    height - textBounds.height() / 2.0f,
                    labelPaint!!
                )
            } else {
                labelPaint?.color = gradeColors[i]
                labelPaint?.getTextBounds(gradeTexts[i], 0, gradeTexts[i].length, textBounds)
                canvas.drawText(
                    gradeTexts[i],
                    gradeStartX[i] + (itemWidth - textBounds.width()) / 2.0f,
                    height - textBounds.height() / 2.0f,
                    labelPaint!!
                )
            }
        }

        // Y of the grade line, placed above the last label's height, the half-height baseline
        // offset, labelGap and half a dot radius.
        val line =
            (height - textBounds.height() - textBounds.height() / 2.0f - labelGap - dotRadius / 2.0f)
        //사용자 레벨별 line draw
        for (i in 0 until gradeCount) {
            if (weatherUtil.isRtl()) {
                val index = gradeCount - 1 - i
                gridPaint?.color = gradeColors[index]
            } else {
                gridPaint?.color = gradeColors[i]
            }

            canvas.drawLine(
                gradeStartX[i].toFloat(),
                line,
                gradeEndX[i].toFloat(),
                line,
                gridPaint!!
            )
        }

        //사용자 상세미세먼지 임계 단위값 표시한 값이 있으면, 그려라
        if (valuePosition >= 0) {
            // The bubble is rebuilt in a new bitmap on every draw, sized indicatorWidth by
            // indicatorHeight and using the icon's bitmap config.
            bitmap?.let {
                try {
                    val b =
                        Bitmap.createBitmap(indicatorWidth, indicatorHeight, it.config!!)
                    val bubbleCanvas = Canvas(b)
                    bubbleRect.left = 0f
                    bubbleRect.right = indicatorWidth.toFloat()
                    bubbleRect.top = 0f
                    // The rounded box covers only the icon row plus vertical padding; the rest of
                    // the bitmap below it holds the stem and dot.
                    bubbleRect.bottom = (iconSize + bubbleVerticalPadding * 2).toFloat()
                    bubbleCanvas.drawRoundRect(
                        bubbleRect,
                        cornerRadius,
                        cornerRadius,
                        bubblePaint!!
                    )
                    // Dark theme: the outline is drawn inset by half a stroke so it stays inside
                    // the bitmap, then the rect is moved in for the content. With box height B and
                    // stroke s, the rect ends with top s and bottom B + s/2, so bubbleHeight
                    // becomes B - s/2 instead of B.
                    bubbleStrokePaint?.let { paint ->
                        bubbleRect.left = strokeWidth / 2.0f
                        bubbleRect.right = bubbleRect.right - strokeWidth / 2.0f
                        bubbleRect.top = strokeWidth / 2.0f
                        bubbleCanvas.drawRoundRect(
                            bubbleRect,
                            cornerRadius,
                            cornerRadius,
                            paint
                        )

                        bubbleRect.left = strokeWidth.toFloat()
                        bubbleRect.right = bubbleRect.right - strokeWidth / 2.0f
                        bubbleRect.top = strokeWidth.toFloat()
                        bubbleRect.bottom = bubbleRect.bottom + strokeWidth / 2.0f
                    }
                    val bubbleHeight = bubbleRect.height()

                    // The icon goes at the padding corner and is tinted to the grade icon color by
                    // iconPaint's SRC_IN filter.
                    bubbleCanvas.drawBitmap(
                        it,
                        bubbleHorizontalPadding.toFloat(),
                        bubbleVerticalPadding.toFloat(),
                        iconPaint
                    )
                    bubbleCanvas.drawText(
                        indicatorText!!,
                        (bubbleHorizontalPadding + iconSize + iconTextGap).toFloat(),
                        bubbleHeight / 2.0f + labelBounds.height() / 3.0f, //버블의 텍스트를 상하 중앙으로 맞춤
                        valuePaint!!
                    )

                    // startX begins as the value's screen x (mirrored from the last segment's end
                    // in RTL). It is then turned into the dot's x inside the bubble bitmap,
                    // following the same clamping of the bubble's left edge that startAnimation
                    // and the API <24 path use.
                    var startX = if (weatherUtil.isRtl()) {
                        gradeEndX[gradeCount - 1] - valuePosition
                    } else {
                        valuePosition
                    }

                    //버블의 가운데점을 표시
                    if (startX < dotRadius + 2) { //테두리 padding + dotRadius
                        startX = (dotRadius + 2).toFloat()
                    } else if (startX < indicatorWidth / 2.0f) { //버블의 width 절반 보다 작으면 X좌표위치에서 그려라
                        startX = startX.toInt().toFloat()
                    } else if (startX >= gradeEndX[gradeCount - 1] - dotRadius - 2) { //가장 끝으로 이동
                        startX =
                            (indicatorWidth - dotRadius - 2).toFloat()
                    } else if (startX <= gradeEndX[gradeCount - 1] - indicatorWidth / 2.0f) {
                        // The bubble is centered on the value, so the dot sits at the bitmap's
                        // middle, using the integer half of indicatorWidth.
                        startX = (indicatorWidth / 2).toFloat()
                    } else {
                        // The bubble is pinned to the right end, so the dot keeps its distance
                        // from the scale end. With end 500, indicatorWidth 120, dotRadius 10 and
                        // value x 470, every earlier test fails and this gives 120 - 30 = 90; a
                        // bubble whose left edge is at 380 then puts the dot at 470.
                        startX =
                            (indicatorWidth - (gradeEndX[gradeCount - 1] - startX).toInt()).toFloat()
                    }

                    //stem : 상단 아이콘 + 값 = 버블과, 하단 도트를 연결하는 막대기를 그린다.
                    bubbleCanvas.drawLine(
                        startX,
                        bubbleHeight,
                        startX,
                        (bubbleHeight + stemLength),
                        stemPaint!!
                    )

                    //stemCircle
                    bubbleCanvas.drawCircle(
                        startX,
                        (bubbleHeight + stemLength + dotRadius / 2.0f),
                        dotRadius.toFloat(),
                        whitePaint!!
                    )
                    //circle
                    bubbleCanvas.drawCircle(
                        startX,
                        (bubbleHeight + stemLength + dotRadius / 2.0f),
                        dotRadius.toFloat(),
                        stemDotPaint!!
                    )

                    bubbleCanvas.save()

                    //화면에 그립니다.
                    val paint = Paint()
                    // Only this paint's alpha matters to drawBitmap; it fades the whole bubble by
                    // animatedAlpha.
                    paint.color = Color.TRANSPARENT
                    paint.alpha = animatedAlpha

                    // Without an outline, the dot center sits bubbleHeight + stemLength +
                    // dotRadius/2 below the bitmap top. indicatorHeight equals that box height
                    // plus stemLength plus 2*dotRadius, so this top plus the dot offset comes to
                    // exactly line.
                    canvas.drawBitmap(
                        b, //bitmap
                        animatedX.toFloat(),
                        //bitmap을 top기준으로 그릴때, indicatorHeight - 아이템 바의 height / 2 - 아이템 바의 height / 2 만큼을 더 내려준다.
                        line + dotRadius + dotRadius / 2.0f - indicatorHeight,
                        paint
                    )
                } catch (e: java.lang.Exception) {
                    // Failures while building the bubble bitmap, including the OutOfMemoryError
                    // caught below, are logged and cost only that frame's bubble.
                    LogUtil.printStackTrace(e)
                } catch (e: OutOfMemoryError) {
                    LogUtil.printStackTrace(e)
                }
            }
        }

    }

    /**
     * Takes the default sizes from the measure specs, then splits the width into gradeCount
     * segments, each itemGap narrower than an equal share.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int = View.getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val viewHeight: Int = View.getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(width, viewHeight)

        if (width > 0) {
            // With width 500, five grades and itemGap 2, itemWidth is 98 and the edges are 0–98,
            // 100–198, …, 400–498. Each step truncates to whole pixels, so the last end can fall
            // short of the width.
            val newWidth = width.toFloat() / gradeCount - itemGap
            if (this.itemWidth != newWidth) {
                // height is stored only here, when itemWidth changes.
                height = viewHeight
                this.itemWidth = newWidth
                gradeStartX.clear()
                gradeEndX.clear()
                //항목 사이 가로 여백 itemGap
                var lineStart = 0
                var lineEnd = itemWidth.toInt()
                for (i in 0 until gradeCount) {
                    gradeStartX.add(lineStart)
                    gradeEndX.add(lineEnd)
                    lineStart = (lineEnd + itemGap).toInt()
                    lineEnd = (lineStart + itemWidth).toInt()
                }
                // The value position depends on the new edges, so the indicator is recomputed
                // right after they are rebuilt.
                updateIndicator()
            }
        }
    }

    /**
     * Maps value onto the scale piecewise-linearly. Grade k spans one segment, from the previous
     * threshold (or 0 for the first grade) up to threshold k, and the last grade runs up to
     * maxValue. It does nothing until thresholds has gradeCount entries and onMeasure has built
     * that many segments.
     */
    fun updateIndicator() {
        if (thresholds == null) return
        if (thresholds!!.size != gradeCount || gradeStartX.size != gradeCount) return

        // Clearing the set lets startAnimation start again for the new position.
        animatorSet = null
        when {
            value <= thresholds!![0] -> {
                valuePosition =
                    gradeStartX[0] + (itemWidth / thresholds!![0]) * value
                setGradeIconElement(0)
            }
            // With thresholds 30 and 80, segment 1 starting at 100 and itemWidth 98, value 55
            // gives 100 + (98/50)*25 = 149.
            value <= thresholds!![1] -> {
                valuePosition =
                    gradeStartX[1] + (itemWidth / (thresholds!![1] - thresholds!![0])) * (value - thresholds!![0])
                setGradeIconElement(1)
            }
            value <= thresholds!![2] -> {
                valuePosition =
                    gradeStartX[2] + (itemWidth / (thresholds!![2] - thresholds!![1])) * (value - thresholds!![1])
                setGradeIconElement(2)
            }
            value <= thresholds!![3] -> {
                valuePosition =
                    gradeStartX[3] + (itemWidth / (thresholds!![3] - thresholds!![2])) * (value - thresholds!![2])
                setGradeIconElement(3)
            }
            // Five grades: thresholds[4] is not read. The fifth segment spans thresholds[3] to
            // maxValue, and any value above maxValue is pinned to its right end.
            gradeCount == 5 -> {
                valuePosition =
                    if (value > maxValue) {
                        gradeEndX[4].toFloat()
                    } else {
                        gradeStartX[4] + (itemWidth / (maxValue - thresholds!![3])) * (value - thresholds!![3])
                    }
                setGradeIconElement(4)
            }
            // Six grades: thresholds[4] ends the fifth segment and the sixth runs up to maxValue;
            // thresholds[5] is not read.
            gradeCount == 6 -> {
                when {
                    value <= thresholds!![4] -> {
                        valuePosition =
                            gradeStartX[4] + (itemWidth / (thresholds!![4] - thresholds!![3])) * (value - thresholds!![3])
                        setGradeIconElement(4)
                    }
                    else -> {
                        valuePosition =
                            if (value > maxValue) {
                                gradeEndX[5].toFloat()
                            } else {
                                gradeStartX[5] + (itemWidth / (maxValue - thresholds!![4])) * (value - thresholds!![4])
                            }
                        setGradeIconElement(5)
                    }
                }

            }
        }

        //android version이 낮은 경우는 애니메이션을 처리하지 않는다.
        if (Build.VERSION.SDK_INT < 24) {
            // With no animation, the final left edge is set at once: the value's screen x minus
            // half the bubble width, clamped so the bubble stays between 0 and the last segment's
            // end. startAnimation applies the same clamp.
            animatedX = if (weatherUtil.isRtl()) {
                (gradeEndX[gradeCount - 1] - valuePosition).toInt() - indicatorWidth / 2
            } else {
                valuePosition.toInt() - indicatorWidth / 2
            }

            //indicator 좌우영역 처리
            if (animatedX < 0) {
                animatedX = 0
            }
            if (animatedX > gradeEndX[gradeCount - 1].toFloat() - this.indicatorWidth) {
                animatedX =
                    (gradeEndX[gradeCount - 1] - this.indicatorWidth)
            }

            // Full opacity right away, since no alpha animator will run.
            animatedAlpha = 255
        }
    }

    /**
     * Loads everything the bubble needs for one grade: the stem, dot, text, fill and outline
     * colors, the tinted icon, and the text and size.
     */
    private fun setGradeIconElement(gradeIndex: Int) {
        val text = gradeTexts[gradeIndex]
        stemDotPaint?.color = gradeColors[gradeIndex]
        stemPaint?.color = gradeColors[gradeIndex]
        valuePaint?.color = gradeIconColors[gradeIndex]
        bubblePaint?.color = gradeBgColors[gradeIndex]
        bubbleStrokePaint?.color = gradeBgStrokeColors[gradeIndex]
        iconPaint?.colorFilter = PorterDuffColorFilter(gradeIconColors[gradeIndex], PorterDuff.Mode.SRC_IN)
        // Grade index 5 uses the ico_7 drawable, and any index outside 0..5 uses ico_6.
        bitmap = when(gradeIndex){
            0 -> BitmapFactory.decodeResource(this.resources, R.drawable.weatherlib_dust_ico_1)
            1 -> BitmapFactory.decodeResource(this.resources, R.drawable.weatherlib_dust_ico_2)
            2 -> BitmapFactory.decodeResource(this.resources, R.drawable.weatherlib_dust_ico_3)
            3 -> BitmapFactory.decodeResource(this.resources, R.drawable.weatherlib_dust_ico_4)
            4 -> BitmapFactory.decodeResource(this.resources, R.drawable.weatherlib_dust_ico_5)
            5 -> BitmapFactory.decodeResource(this.resources, R.drawable.weatherlib_dust_ico_7)
            else -> BitmapFactory.decodeResource(this.resources, R.drawable.weatherlib_dust_ico_6)
        }
        // Scaled with filtering; if decoding fails, bitmap stays null and onDraw skips the bubble.
        bitmap?.let{ bitmap = Bitmap.createScaledBitmap(it, iconSize, iconSize, true) }

        // The caller has already set valuePosition, so a negative position keeps the text and size
        // from the previous call.
        if (valuePosition >= 0 && !TextUtils.isEmpty(text)) {
            indicatorText = "$text $value"
            valuePaint?.getTextBounds(
                indicatorText,
                0,
                indicatorText!!.length,
                labelBounds
            )
            // The width adds padding on both sides of the icon, gap and text; the height adds the
            // padded icon box, the stem and a full dot diameter.
            indicatorWidth =
                iconSize + iconTextGap + labelBounds.width() + bubbleHorizontalPadding * 2
            indicatorHeight =
                iconSize + stemLength + dotRadius * 2 + bubbleVerticalPadding * 2
        }
    }

    /**
     * Slides the bubble from past the near edge to its clamped place while fading it from 0 to
     * 255, over 1500 ms with the shared default interpolator. It runs only on API 24+ and once per
     * updateIndicator. If called before measuring, the gradeEndX lookup throws and is logged, and
     * animatorSet stays null so a later call can try again.
     */
    fun startAnimation() {
        try {
            if (animatorSet == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val startX = if (weatherUtil.isRtl()) {
                    // The start is half a bubble beyond the last segment's end in RTL, or half a
                    // bubble past the left edge in LTR.
                    gradeEndX[gradeCount - 1] + indicatorWidth / 2
                } else {
                    -(indicatorWidth / 2)
                }

                // The right-most allowed left edge is the same in both directions, so the bubble
                // never passes the last segment's end.
                val endX = if (weatherUtil.isRtl()) {
                    gradeEndX[gradeCount - 1] - indicatorWidth
                } else {
                    gradeEndX[gradeCount - 1] - indicatorWidth
                }

                //사용자 value 중앙정렬
                val centerX =
                    if (weatherUtil.isRtl()) {
                        (gradeEndX[gradeCount - 1] - valuePosition).toInt() - indicatorWidth / 2
                    } else {
                        valuePosition.toInt() - indicatorWidth / 2
                    }

                val alphaAnimator = ValueAnimator.ofInt(0, 255)
                // The alpha listener only stores the value; the x listener's invalidate redraws
                // both, since the two animators run together.
                alphaAnimator.addUpdateListener { animation -> updateAnimatedAlpha(animation) }

                val fromX = startX
                val toX: Int =
                    if (centerX < 0) { //중앙정렬 value가 0보다 작으면 0에서 그려라
                        0
                    } else if (centerX > endX) { //중앙정렬 value가 끝좌표보다 크면 : 절대좌표로 그려라
                        endX
                    } else {
                        centerX //도트정렬 값을 그려라
                    }

                //중앙 정렬 bubble 값이 너무 끝에 입력됐을때 그래프 범위를 넘어서는 구간은 마지막칸 내부에서 처리한다.
                val xAnimator = ValueAnimator.ofInt(fromX, toX)
                xAnimator.addUpdateListener { animation -> updateAnimatedX(animation) }

                animatorSet = AnimatorSet()
                animatorSet!!.playTogether(xAnimator, alphaAnimator)
                animatorSet!!.interpolator = AnimationHelper.getInstance()
                    .defaultInterpolator
                animatorSet!!.duration = 1500
                animatorSet!!.start()
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    private fun updateAnimatedX(animation: ValueAnimator) {
        // Each frame's x is stored and a redraw is requested, which also shows the latest alpha.
        animatedX = animation.animatedValue as Int
        invalidate()
    }

    private fun updateAnimatedAlpha(animation: ValueAnimator) {
        animatedAlpha = animation.animatedValue as Int
    }
}
