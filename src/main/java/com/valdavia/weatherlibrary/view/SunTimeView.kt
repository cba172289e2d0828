package com.valdavia.weatherlibrary.view

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.SweepGradient
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.lantatix.util.LogUtil
import com.lantatix.util.RManager
import weather.detail.FontAwareView
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

/**
 * Draws the sun's day path as a dashed 160-degree arc, with a gradient arc and a rotating sun
 * bitmap that advance to the current position. Nothing is drawn until both sunrise and sunset
 * strings are set.
 */
class SunTimeView(context: Context, attrs: AttributeSet?) : FontAwareView(context, attrs) {
    private var arcBounds: RectF // 원호를 그릴 사각형 영역
    private var sweepAngle = 0f // 이동 애니메이션으로 갱신되는 sweep 각도
    private var bottomPadding: Int // 하단 패딩
    private var sunSize: Int // 태양 크기
    private var sunGlowRadius: Float // 태양 주위 발광 효과의 반경

    // 그라디언트 색상 및 위치
    private var gradientColors: IntArray = if(weatherUtil.isRtl()){
        intArrayOf(Color.parseColor("#FF9800"), Color.parseColor("#FFE082"))
    } else {
        intArrayOf(Color.parseColor("#FFE082"), Color.parseColor("#FF9800"))
    }
    private var gradientStops: FloatArray = floatArrayOf(0.5f, 1.0f) // 그라디언트 위치

    // 호 길이 상수
    private val arcLength =  160
    /**
     * The day path spans arcLength (0..160). nightArcLength (170) is the value used after sunset,
     * and it carries the sun past the end of the arc.
     */
    private val nightArcLength =  170
    private lateinit var arcPaint: Paint // 회색 호를 그릴 Paint
    private lateinit var sunArcPaint: Paint // 그라디언트가 있는 호만 그리기 위한 Paint
    private lateinit var sunBitmapPaint: Paint // 태양 Bitmap을 그릴 Paint
    private lateinit var glowPaint: Paint // 태양 주위 발광 효과를 그릴 Paint
    private var sunriseTime: String? = null
    private var sunsetTime: String? = null
    private lateinit var rotationMatrix: Matrix
    private var rotationAngle = 0
    private var sunPosition = 0

    // 태양 이미지를 저장할 변수
    private lateinit var sunBitmap: Bitmap

    // 그라디언트 객체
    private var gradient: SweepGradient? = null

    // 애니메이션 설정
    private var animatorSet: AnimatorSet? = null
    private var rotateAnimator: ValueAnimator? = null // 회전 애니메이션
    private var moveAnimator: ValueAnimator? = null // 이동 애니메이션

    /**
     * This is set once the current time is outside sunrise..sunset. It fades the sun out near the
     * end of the arc and stops it from spinning repeatedly.
     */
    private var nextDay = false

    // 미리 생성해둔 ColorFilter 배열 선언
    private lateinit var colorFilters: Array<PorterDuffColorFilter>

    init {
        val strokeWidth = weatherUtil.convertDpToPxF(context, 1f)
        val sunStrokeWidth = weatherUtil.convertDpToPxF(context, 3f) // sunArcPaint의 두께
        bottomPadding = weatherUtil.convertDpToPx(context, 32f) // 하단 패딩 설정
        sunSize = weatherUtil.convertDpToPx(context, 40f) // 태양 크기 설정
        sunGlowRadius = weatherUtil.convertDpToPxF(context, 20f) // 태양 주위 발광 효과의 반경 설정
        arcBounds = RectF() // 원호 경계 초기화

        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#d6d6d6") // 회색 호의 색상 설정
            this.strokeWidth = strokeWidth
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f) // 점선
        }

        // sunArcPaint 초기화 (그라디언트만 있는 호를 위한 Paint)
        sunArcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            this.strokeWidth = sunStrokeWidth
            strokeCap = Paint.Cap.ROUND
        }

        // 제목 텍스트용 Paint
        val srcTitlePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG).apply {
            color = modeColorUtil.getModeColor("weatherlib_box_title_text")
            style = Paint.Style.FILL_AND_STROKE
            textAlign = Paint.Align.LEFT
            textSize = weatherUtil.convertSpToPx(context, 16f).toFloat()
            typeface = typeface // 기존 typeface 유지
        }

        sunBitmapPaint = Paint() // 태양 Bitmap을 그릴 Paint 초기화
        sunBitmap = BitmapFactory.decodeResource(resources, RManager.getDrawableID(context, "weatherlib_sun")) // 기본 태양 모양 이미지
            .let { Bitmap.createScaledBitmap(it, sunSize, sunSize, true) }

        glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = modeColorUtil.getModeColor("weatherlib_sun_bg") // sun_bg 색상으로 동적 설정
            style = Paint.Style.FILL
        }

        rotationMatrix = Matrix()

        // ColorFilter 배열 초기화
        colorFilters = Array(gradientColors.size) { index ->
            PorterDuffColorFilter(gradientColors[index], PorterDuff.Mode.SRC_IN)
        }

        // 클릭 리스너 등록
        setOnClickListener { view -> replayAnimation(view) }
    }

    // 애니메이션 재생 메서드
    private fun replayAnimation(view: View) {
        animatorSet?.cancel() // 이전 애니메이션 취소
        animatorSet?.start() // 애니메이션 재시작
    }

    private fun updateRotation(animation: ValueAnimator){
        rotationAngle = animation.getAnimatedValue() as Int
        invalidate()// 애니메이션 값 갱신 (회전 각도)
    }

    private fun updateSweep(animation: ValueAnimator){
        // While rotation is running, its own update already invalidates. A redraw is forced here
        // only when rotation is paused, so each frame is not invalidated twice.
        sweepAngle = (animation.getAnimatedValue() as Int) * 1.0f // 애니메이션 값 갱신 (이동 각도)
        if(rotateAnimator!=null) {
            if(rotateAnimator!!.isPaused) {
                invalidate() // 화면 갱신
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if ( sunriseTime.isNullOrEmpty() ||  sunsetTime.isNullOrEmpty()) {
            return
        }

        // 원호 영역 설정
        val start = 190f
        val sweep = 160f

        val left = sunSize / 2f
        val top = sunSize / 2f
        val right = width.toFloat() - sunSize / 2f
        // The bounds are twice the view height, so only the upper half of the oval falls inside
        // the view. With start 190 and sweep 160, the visible arc is the top, from 190 to 350
        // degrees.
        val bottom = (height * 2).toFloat() - bottomPadding.toFloat() // 하단 패딩 적용
        arcBounds.set(left, top, right, bottom)

        // 회색 원호 그리기
        canvas.drawArc(arcBounds, start, sweep, false, arcPaint)

        // 호의 중심 좌표를 구하여 그라디언트 중심 설정
        val centerX = arcBounds.centerX()
        val centerY = arcBounds.centerY()

        // 그라디언트를 한 번만 생성하고 재사용
        if (gradient == null) {
            // The gradient is built from the centre found on the first draw. If the view size
            // changes later, the gradient keeps its old centre.
            gradient = SweepGradient(centerX, centerY, gradientColors, gradientStops)
        }

        // 해를 그리는 부분
        if (sunPosition in 0..nightArcLength) {//낮, 밤 둘다

            val angle: Double = if(weatherUtil.isRtl()){
                // In RTL the sun starts at 350 degrees and sweepAngle runs negative, so it moves
                // right to left.
                Math.toRadians(190 + sweep + sweepAngle.toDouble())
            }else Math.toRadians(start + sweepAngle.toDouble())
            val sunX = arcBounds.centerX() + Math.cos(angle) * (arcBounds.width() / 2)
            val sunY = arcBounds.centerY() + Math.sin(angle) * (arcBounds.height() / 2)
            if(sunPosition > 0){
                val animCircleAngle = sweepAngle
                sunArcPaint.setShader(gradient)
                if(weatherUtil.isRtl()){
                    // The gradient arc is clamped to the 160-degree sweep, because sweepAngle can
                    // reach 170 at night.
                    val angle = if (animCircleAngle < -sweep) (-sweep * 1f) else animCircleAngle
                    canvas.drawArc(arcBounds, 190 + sweep * 1f, angle, false, sunArcPaint)
                    val position = -sweep * gradientStops[0]
                    // The sun is tinted with the gradient colour of its half of the arc. Stop 0.5
                    // means the switch happens at 80 of the 160 degrees.
                    if(angle > position) { // 처리중인 부분이 노랑구간 이라면
                        sunBitmapPaint.setColorFilter(colorFilters[1])
                    } else { // 완료된 부분이 노랑 구간이라면
                        sunBitmapPaint.setColorFilter(colorFilters[0])
                    }
                }else{
                    val angle = if (animCircleAngle > sweep) (sweep * 1f) else animCircleAngle
                    canvas.drawArc(arcBounds, start, angle, false, sunArcPaint)
                    if(angle < sweep * gradientStops[0]) { // 처리중인 부분이 노랑구간 이라면
                        sunBitmapPaint.setColorFilter(colorFilters[0])
                    } else { // 완료된 부분이 노랑 구간이라면
                        sunBitmapPaint.setColorFilter(colorFilters[1])
                    }
                }
            }

            //잔상 줄이는 처리
            if(nextDay == true){
                // During the last 30 degrees before 170, alpha fades at 8.5 per degree. For
                // example, remain 20 gives alpha 170, and remain 30 would give 255.
                val remain = (nightArcLength - abs(sweepAngle)).toInt()
                if(remain < 30) {
                    val alpha = (remain.toFloat() * 8.5f).toInt()
                    if(alpha < 0){
                        sunBitmapPaint.setAlpha(0)
                    }else {
                        sunBitmapPaint.setAlpha((remain.toFloat() * 8.5f).toInt())
                    }
                } else{
                    sunBitmapPaint.setAlpha(255)
                }
            }

            // 해 모양을 회전시키기 위해 Bitmap에 회전 변환 적용
            rotationMatrix.setRotate(rotationAngle.toFloat()) // 회전 각도 설정
            // A new rotated bitmap is allocated on every frame.
            val rotatedSunBitmap = Bitmap.createBitmap(sunBitmap, 0, 0, sunBitmap.width, sunBitmap.height, rotationMatrix, true)
            // 회전된 Bitmap을 사용하여 해 그리기
            if(abs(sweepAngle) < nightArcLength) {
                canvas.drawCircle(sunX.toFloat(), sunY.toFloat(), sunGlowRadius, glowPaint) // 태양 주위에 빛나는 원 그리기
                canvas.drawBitmap(rotatedSunBitmap, sunX.toFloat() - rotatedSunBitmap.width / 2, sunY.toFloat() - rotatedSunBitmap.height / 2, sunBitmapPaint)
            }
        }
    }

    /**
     * Cancels each animator and drops its listeners. startAnimation must be called again before a
     * click can replay anything.
     */
    fun removeAnimation() {
        // Animator 리소스 해제
        if(rotateAnimator != null){
            rotateAnimator!!.cancel()
            rotateAnimator!!.removeAllUpdateListeners()
            rotateAnimator!!.removeAllListeners()
            clearAnimation()
            rotateAnimator = null
        }

        if(moveAnimator != null){
            moveAnimator!!.cancel()
            moveAnimator!!.removeAllUpdateListeners()
            moveAnimator!!.removeAllListeners()
            clearAnimation()
            moveAnimator = null
        }

        if(animatorSet != null){
            animatorSet!!.cancel()
            animatorSet!!.removeAllListeners()
            clearAnimation()
            animatorSet = null
        }
    }

    /*
    * 시간 설정
    * 화면에 설정된 시간을 표시해 주기위한 함수
    * nextDay 값을 반환한다.
    * String의 Split을 이용해 시간, 분을 분리하고 Calendar를 이용해 비교한다.
    * */
    fun setSunTime(sunriseTimeStr: String, sunsetTimeStr: String, countryCode: String?): Boolean {
        // Blank input leaves the previous times and position untouched and returns the previous
        // nextDay.
        if (sunriseTimeStr.isNotBlank() && sunsetTimeStr.isNotBlank()) {
            this.sunriseTime = sunriseTimeStr
            this.sunsetTime = sunsetTimeStr
            try {
                // 국가 코드를 기반으로 시간대 설정
                val calendar = if (!countryCode.isNullOrBlank()) {
                    // The parameter goes to TimeZone.getTimeZone as a zone ID. IDs it cannot parse
                    // fall back to GMT.
                    val timeZone = TimeZone.getTimeZone(countryCode)
                    Calendar.getInstance(timeZone)
                } else {
                    Calendar.getInstance() // 기본 시간대 사용
                }

                val currentTime = calendar.getTimeInMillis()

                // 시간 문자열은 "시:분" 형태의 숫자여야 한다.
                val sr = sunriseTimeStr.split(":")
                val ss = sunsetTimeStr.split(":")

                calendar.set(Calendar.HOUR_OF_DAY, sr[0].toInt())
                calendar.set(Calendar.MINUTE, sr[1].toInt())
                val sunriseTimeInMillis = calendar.getTimeInMillis()

                calendar.set(Calendar.HOUR_OF_DAY, ss[0].toInt())
                calendar.set(Calendar.MINUTE, ss[1].toInt())
                val sunsetTimeInMillis = calendar.getTimeInMillis()

                val dayEnd =
                    (currentTime < sunriseTimeInMillis || currentTime > sunsetTimeInMillis)
                if (!dayEnd) {
                    nextDay = false
                    sunPosition =
                        (arcLength * abs((currentTime - sunriseTimeInMillis).toFloat() / (sunsetTimeInMillis - sunriseTimeInMillis))).toInt()
                } else {
                    calendar.add(Calendar.DATE, 1)
                    // HOUR is the 12-hour field, so this clears only the 12-hour part and keeps
                    // the AM/PM setting. The boundary is tomorrow 00:00 only if the time was AM.
                    calendar.set(Calendar.HOUR, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)

                    sunPosition =
                        if (currentTime > sunsetTimeInMillis && currentTime < calendar.getTimeInMillis()) nightArcLength else -1
                    nextDay = true
                }
            } catch (e: java.lang.Exception) {
                LogUtil.printStackTrace(e)
                sunPosition = -1
                nextDay = false
            } finally {
                // Below API N there is no animation, so the final position is applied directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    sweepAngle = if (weatherUtil.isRtl()) -sunPosition.toFloat() else sunPosition.toFloat()
                }
                invalidate() // 뷰 다시 그리기
            }
        }
        // Also returns nextDay when the times are blank.
        return nextDay
    }

    //애니메이션 시작
    fun startAnimation(){
        try{
            // Below API N, no animator is created, so a click replays nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// Android N 이상 애니메이션 효과 제공
                // 화면 돌아가는(해 이미지) 애니메이션 초기화
                animatorSet = AnimatorSet()
                rotateAnimator = ValueAnimator.ofInt(0, 360)
                rotateAnimator?.addUpdateListener { valueAnimator: ValueAnimator -> updateRotation(valueAnimator) }
                // 해 이미지를 움직이는 애니메이션 초기화 (sunPosition 기반)
                if(weatherUtil.isRtl()){
                    moveAnimator = ValueAnimator.ofInt(0, -sunPosition)
                } else {
                    moveAnimator = ValueAnimator.ofInt(0, sunPosition)
                }

                moveAnimator?.addUpdateListener { valueAnimator: ValueAnimator -> updateSweep(valueAnimator) }


                // 진행 속도 시작이 일정하려면 Linear Interpolator를 사용해야 한다.
                moveAnimator?.setInterpolator(LinearInterpolator())
                if (nextDay) {
                    // After sunset the sun spins once. In daytime it spins for 21 cycles of 4 s
                    // each.
                    rotateAnimator?.setRepeatCount(0)
                    sunBitmapPaint.setAlpha(255)
                } else {
                    rotateAnimator?.setRepeatCount(20)
                }
                // The move duration scales in quarters of the arc. For example, position 100 gives
                // 62.5%, which maps to 3000 ms.
                val progress = (sunPosition * 100).toFloat() / arcLength
                var duration: Int
                if (progress <= 25.0f) {
                    duration = 1000
                } else if (progress <= 50.0f) {
                    duration = 2000
                } else if (progress <= 75.0f) {
                    duration = 3000
                } else {
                    duration = 4000
                }

                rotateAnimator?.setDuration(4000)
                moveAnimator?.setDuration(duration.toLong())

                // 애니메이션 동시에 실행
                animatorSet?.playTogether(rotateAnimator, moveAnimator)
                animatorSet?.start()
            }
        } catch (e: java.lang.Exception) {
            LogUtil.printStackTrace(e)
        }
    }

}
