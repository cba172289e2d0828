/*
 * Builds and runs layered background animations for an integer weather code and a day/night flag.
 * setWeatherTypeCode clears the previous state, paints a vertical gradient on a view the caller
 * passes in, and then initAnimationViews adds up to four children, each chosen by the code: a
 * static image, a horizontally looping bitmap, an overlay image that pulses in alpha and width,
 * and a Lottie view. startWeatherAnimation attaches the update listeners and starts everything,
 * while pause, resume, cancel and remove all act on the same nullable animator and view fields.
 * The overlay's two animators ping-pong by restarting or reversing themselves from their end
 * callbacks after a delay, and the shared paused flag and repeatCount counter end that chain.
 * Start, pause and resume do nothing below API 24, so on those devices the animators are created
 * but never run.
 */
package com.valdavia.weatherlibrary.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import weather.detail.TypefaceFrameLayout

/**
 * Frame layout whose children are rebuilt on each setWeatherTypeCode call. If no type has been
 * set, every animator field is null and the start calls are skipped.
 */
class WeatherAnimationView : TypefaceFrameLayout {

    /**
     * Only its animatedFraction is read, by the scroll update listener. It exists only when a
     * scroll bitmap was decoded.
     */
    private var scrollAnimator: ValueAnimator? = null
    /**
     * Runs 20 to 100, and the value divided by 100 becomes the overlay alpha. It is created only
     * on API 24 and above, together with the overlay.
     */
    private var alphaAnimator: ValueAnimator? = null
    /**
     * Animates the overlay width between 82% and 85% of displayWidth.
     */
    private var sizeAnimator: ValueAnimator? = null

    private var scrollImageView: ImageView? = null
    private var overlayImageView: ImageView? = null
    private var lottieView: LottieAnimationView? = null

    /**
     * Set by setWeatherTypeCode before initAnimationViews reads it; every view-selection branch
     * keys on it.
     */
    private var weatherType: Int = 0
    private var isNight: Boolean = false
    /**
     * Bottom colour of the last gradient applied, which is also given to backgroundView. It stays
     * 0 until setWeatherTypeCode runs.
     */
    var endColor: Int = 0
        private set

    /**
     * True after pauseWeatherAnimation finds an animator. While it is set, update callbacks pause
     * their animator again and end callbacks schedule no next leg.
     */
    private var paused = false
    /**
     * Counts finished alpha legs since the last setWeatherTypeCode. Only the alpha end callback
     * increments it, but the size end callback also checks it, so both chains stop together.
     */
    private var repeatCount = 0
    /**
     * Used as the scroll repeat count (21 passes), doubled for Lottie (41 plays), and as the leg
     * budget for the overlay ping-pong.
     */
    private val maxRepeatCount = 20
    /**
     * Set only when the overlay is built. The size end callback recomputes its bounds from it, so
     * it must not change between build and callback.
     */
    private var displayWidth = 0


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    /**
     * Draws the bitmap in its bounds and a second copy one intrinsic width to the right. When the
     * scroll matrix shifts left by a full width, the second copy sits where the first began, so a
     * RESTART shows no jump.
     */
    class WeatherBackgroundDrawable(dummyBitmap: Bitmap, resource: Resources) :
        BitmapDrawable(resource, dummyBitmap) {
        override fun draw(canvas: Canvas) {
            super.draw(canvas)
            // Draws the bitmap once more to the right so the horizontal scroll loops
            canvas.drawBitmap(bitmap, intrinsicWidth.toFloat(), 0f, null)
        }
    }

    /**
     * Stops everything but keeps the fields and child views. It clears paused so a later resume
     * takes the start path. removeAllListeners leaves the listener list null, which lets
     * attachAnimatorListeners add the end listeners again.
     */
    fun cancelWeatherAnimation() {
        paused = false

        scrollAnimator?.cancel()
        scrollAnimator?.removeAllUpdateListeners()

        alphaAnimator?.cancel()
        alphaAnimator?.removeAllListeners()
        alphaAnimator?.removeAllUpdateListeners()

        sizeAnimator?.cancel()
        sizeAnimator?.removeAllListeners()
        sizeAnimator?.removeAllUpdateListeners()

        lottieView?.cancelAnimation()
        lottieView?.clearAnimation()
        lottieView?.removeAllUpdateListeners()
        lottieView?.removeAllAnimatorListeners()
    }

    /**
     * Children are added in a fixed order, so later ones draw on top: static image, scroll image,
     * overlay, then Lottie. Each section has its own try, so an exception or OutOfMemoryError in
     * one is logged and the remaining sections still run.
     */
    private fun initAnimationViews() {
        var height: Int

        if (weatherType == 4
            || weatherType == 3
            || weatherType == 8
            || weatherType == 9
            || weatherType == 10
            || weatherType == 17
            || weatherType == 22
            || weatherType == 12
            || weatherType == 13
            || weatherType == 14
            || weatherType == 15
        ) {

            // This height carries into the scroll section below. Codes 3, 4, 8 to 10, 12 to 15, 17
            // and 22 do not set height there, so without this value their scroll image would be
            // skipped.
            height = weatherUtil.convertDpToPx(context, 223.0f)

            try {
                ImageView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    scaleType = ImageView.ScaleType.FIT_XY
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_bg_04_stop))

                    // At night only this subset is dimmed; codes 9, 14, 17 and 22 keep full
                    // opacity.
                    if (isNight && (weatherType == 4 || weatherType == 3 || weatherType == 8 || weatherType == 10 || weatherType == 12 || weatherType == 13 || weatherType == 15)) {
                        alpha = 0.4f
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }

                    this@WeatherAnimationView.addView(this)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } catch (e: OutOfMemoryError) {
                LogUtil.printStackTrace(e)
            }
        } else {
            // Only codes 2, 11 and 18 can raise height from 0 in the next section. Code 1, for
            // example, gets no scroll image.
            height = 0
        }

        try {
            var backgroundBitmap: Bitmap? = null

            if (weatherType == 2
                || weatherType == 11
            ) {
                height = weatherUtil.convertDpToPx(context, 223.0f)
                backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.weatherlib_weather_bg_02)
            } else if (weatherType == 4
                || weatherType == 8
                || weatherType == 9
                || weatherType == 10
                || weatherType == 12
                || weatherType == 13
                || weatherType == 14
                || weatherType == 15
            ) {
                backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.weatherlib_weather_bg_04)
            } else if (weatherType == 3
                || weatherType == 17
                || weatherType == 22
            ) {
                backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.weatherlib_weather_bg_03)
            } else if (weatherType == 18) {
                height = weatherUtil.convertDpToPxF(context, 412.5f).toInt()
                backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.weatherlib_weather_bg_18)
            }

            // A null result from decodeResource leaves both scrollImageView and scrollAnimator
            // unset, and attachAnimatorListeners then skips the scroll listener.
            if (backgroundBitmap != null && height > 0) {
                val backgroundDrawable = WeatherBackgroundDrawable(backgroundBitmap, resources)
                scrollImageView = ImageView(context).apply {
                    // With MATRIX scaling, the image's position and size come entirely from the
                    // imageMatrix that the scroll update listener sets, not from the layout width.
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
                    setImageDrawable(backgroundDrawable)
                    scaleType = ImageView.ScaleType.MATRIX

                    if (isNight) {
                        alpha = if (weatherType == 18) 0.5f else 0.3f
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }

                    this@WeatherAnimationView.addView(this)
                }

                // The single float value is never read; animatedFraction still runs from 0 to 1
                // over each pass. For code 3, one bitmap width scrolls in 27 s, and with 20
                // restarts the scroll stops after 21 passes, about 567 s.
                scrollAnimator = ValueAnimator.ofFloat(0.0f).apply {
                    interpolator = LinearInterpolator()
                    repeatCount = maxRepeatCount
                    repeatMode = ValueAnimator.RESTART

                    if (weatherType == 3
                        || weatherType == 17
                        || weatherType == 22
                    ) {
                        duration = 27000
                    } else if (weatherType == 18) {
                        duration = 13000
                    } else {
                        duration = 35000
                    }
                }
            }

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } catch (e: OutOfMemoryError) {
            LogUtil.printStackTrace(e)
        }

        // Only daytime codes 1, 2 and 19 get the overlay, so at night alphaAnimator and
        // sizeAnimator stay null.
        if (!isNight && (weatherType == 1 || weatherType == 2 || weatherType == 19)) {
            try {
                displayWidth = weatherUtil.getDisplayWidth(context, false)
                // A 1080 px display gives a 918 px square overlay.
                val imageSize = (displayWidth * 0.85).toInt()

                overlayImageView = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_START
                    layoutParams = FrameLayout.LayoutParams(imageSize, imageSize)
                    setImageDrawable(ContextCompat.getDrawable(context, R.drawable.weatherlib_weather_bg_01))

                    if (weatherUtil.isRtl()) {
                        rotationY = 180f
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }
                    this@WeatherAnimationView.addView(this)
                }

                // The initial 0.2 alpha matches the animator's first value of 20/100, so the first
                // frame does not jump.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    overlayImageView?.alpha = 0.2f
                    alphaAnimator = ValueAnimator.ofInt(20, 100).apply {
                        duration = 2000
                    }
                }

                // For a 1080 px display this runs from 885 to 918. The end listener rebuilds these
                // bounds the same way and compares them exactly.
                sizeAnimator = ValueAnimator.ofInt((displayWidth * 0.82f).toInt(), (displayWidth * 0.85f).toInt()).apply {
                    duration = 2000
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            } catch (e: java.lang.OutOfMemoryError) {
                LogUtil.printStackTrace(e)
            }
        }

        try {
            // Codes 1 and 16 get a Lottie view only at night; during the day this branch leaves
            // lottieView null.
            if (weatherType == 1 || weatherType == 16) {
                if (isNight) {
                    lottieView = LottieAnimationView(context)
                    lottieView!!.setAnimation(R.raw.weatherlib_bg16_star)
                }
            } else if (weatherType == 5
                || weatherType == 8
                || weatherType == 13
            ) {
                lottieView = LottieAnimationView(context).apply {
                    setAnimation(
                        if (isNight) {
                            R.raw.weatherlib_bg05_rain_night
                        } else {
                            R.raw.weatherlib_bg05_rain
                        },
                    )
                    // Below API 24, only the base code of each group (5, 6 or 7) is set to frame
                    // 1.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && weatherType == 5) {
                        this.setFrame(1)
                    }
                }
            } else if (weatherType == 6
                || weatherType == 9
                || weatherType == 14
            ) {
                lottieView = LottieAnimationView(context).apply {
                    setAnimation(
                        if (isNight) {
                            R.raw.weatherlib_bg06_snow_night
                        } else {
                            R.raw.weatherlib_bg06_snow
                        },
                    )
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && weatherType == 6) {
                        this.setFrame(1)
                    }
                }

            } else if (weatherType == 7
                || weatherType == 10
                || weatherType == 15
            ) {
                lottieView = LottieAnimationView(context).apply {
                    setAnimation(
                        if (isNight) {
                            R.raw.weatherlib_bg7_sleet_night
                        } else {
                            R.raw.weatherlib_bg7_sleet
                        },
                    )
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && weatherType == 7) {
                        this.setFrame(1)
                    }
                }
            } else if (weatherType == 17 || weatherType == 22) {
                lottieView = LottieAnimationView(context).apply {
                    setAnimation(R.raw.weatherlib_bg17_shower)
                }
            }

            if (lottieView != null) {
                // The integer division happens first: 1080/9*16 = 1920, and 1082 also gives 1920.
                val screenHeight = weatherUtil.getDisplayWidth(context, false) / 9 * 16

                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)
                lottieView!!.layoutParams = params
                // 40 repeats means 41 plays before the Lottie animation stops.
                lottieView!!.repeatCount = maxRepeatCount * 2
                lottieView!!.repeatMode = ValueAnimator.RESTART

                this@WeatherAnimationView.addView(lottieView)
            }

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } catch (e: OutOfMemoryError) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Called from startWeatherAnimation and from the paused path of resumeWeatherAnimation. Update
     * listeners are removed and re-added each time so they never stack. End listeners are added
     * only while the listener list is null, that is, on a fresh animator or after cancel or remove
     * cleared it.
     */
    private fun attachAnimatorListeners() {
        scrollAnimator?.let { scrollAnimator ->
            val matrix = Matrix()

            scrollAnimator.removeAllUpdateListeners()
            scrollAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                    matrix.reset()

                    // The shift is scaled afterwards by postScale. With intrinsic width 1000 and
                    // fraction 0.5 the shift is -500, and a 600 px view over a 400 px bitmap gives
                    // scale 1.5, so the on-screen shift is -750 px.
                    val translationX = -scrollImageView!!.drawable.intrinsicWidth * valueAnimator.animatedFraction
                    matrix.postTranslate(translationX, 0f)

                    val scale = scrollImageView!!.height / scrollImageView!!.drawable.intrinsicHeight.toFloat()
                    matrix.postScale(scale, scale)

                    scrollImageView!!.imageMatrix = matrix
                }
            })
        }

        // The nested lets attach overlay listeners only when both animators exist. alphaAnimator
        // exists only on API 24 and above.
        alphaAnimator?.let { alphaAnimator ->
            sizeAnimator?.let { sizeAnimator ->
                alphaAnimator.removeAllUpdateListeners()
                alphaAnimator.addUpdateListener { animation -> updateOverlayAlpha(this, animation) }
                if (alphaAnimator.listeners == null) {
                    alphaAnimator.addListener(object : Animator.AnimatorListener {

                        override fun onAnimationStart(animation: Animator) {}

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            if (this@WeatherAnimationView.alphaAnimator != null && !paused) {
                                // This fires once per leg. The 21st end raises the count to 21,
                                // and no further leg is scheduled for either overlay animator.
                                repeatCount++
                                if (repeatCount <= maxRepeatCount) {
                                    // A finished forward run leaves 100 and a finished reverse
                                    // leaves 20. The cycle is therefore 2 s up, 3 s wait, 2 s
                                    // down, 2 s wait. Any other value, such as after a cancel
                                    // partway through a leg, schedules nothing.
                                    val currentValue = this@WeatherAnimationView.alphaAnimator!!.animatedValue as Int
                                    when (currentValue) {
                                        100 -> Handler().postDelayed({ playReverse(this@WeatherAnimationView) }, 3000)
                                        20 -> Handler().postDelayed({ playForward(this@WeatherAnimationView) }, 2000)
                                    }
                                }
                            }
                        }

                        fun playForward(view: WeatherAnimationView) {
                            view.alphaAnimator?.start()
                        }

                        fun playReverse(view: WeatherAnimationView) {
                            view.alphaAnimator?.reverse()
                        }
                    })
                }

                sizeAnimator!!.removeAllUpdateListeners()
                sizeAnimator!!.addUpdateListener { animation -> updateOverlaySize(this, animation) }
                if (sizeAnimator!!.listeners == null) {
                    sizeAnimator!!.addListener(object : Animator.AnimatorListener {

                        override fun onAnimationStart(animation: Animator) {}

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}

                        override fun onAnimationEnd(animation: Animator) {
                            val currentSize = this@WeatherAnimationView.sizeAnimator
                            // Reads repeatCount without incrementing it, so this chain ends when
                            // the alpha chain's count passes maxRepeatCount.
                            if (currentSize != null && !paused && repeatCount <= maxRepeatCount) {
                                val minValue = (displayWidth * 0.82f).toInt()
                                val maxValue = (displayWidth * 0.85f).toInt()
                                val currentValue = currentSize.animatedValue as Int
                                when {
                                    // The delays match the alpha chain (2 s before forward, 3 s
                                    // before reverse), so size and alpha legs stay in step.
                                    currentValue == minValue -> Handler().postDelayed({ playForward(this@WeatherAnimationView) }, 2000)
                                    currentValue == maxValue -> Handler().postDelayed({ playReverse(this@WeatherAnimationView) }, 3000)
                                }
                            }
                        }

                        fun playForward(view: WeatherAnimationView) {
                            view.sizeAnimator?.start()
                        }

                        fun playReverse(view: WeatherAnimationView) {
                            view.sizeAnimator?.reverse()
                        }
                    })
                }
            }
        }
    }

    /**
     * Replacing the view here only swaps the reference; it adds or removes no child view.
     */
    var mLottieAnimationView: LottieAnimationView?
        get() = lottieView
        set(lottieAnimationView) {
            lottieView = lottieAnimationView
        }

    /**
     * Returns 0 when there is no Lottie view or it has not been laid out yet.
     */
    fun getLottieViewHeight(): Int {
        return lottieView?.height ?: 0
    }

    /**
     * paused becomes true only if at least one animator exists. With only a Lottie view, paused
     * stays false, so resume goes through startWeatherAnimation and then resumeAnimation.
     */
    fun pauseWeatherAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scrollAnimator?.let {
                it.pause()
                paused = true
            }

            alphaAnimator?.let {
                it.pause()
                paused = true
            }

            sizeAnimator?.let {
                it.pause()
                paused = true
            }

            lottieView?.pauseAnimation()

        }
    }

    /**
     * Nulls the animator and Lottie fields but leaves their child views attached;
     * setWeatherTypeCode calls removeAllViews right after this. scrollImageView is cleared only
     * when a scroll animator existed, and overlayImageView is not cleared here.
     */
    fun removeWeatherAnimation() {
        scrollAnimator?.let {
            it.cancel()
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            scrollAnimator = null

            if (scrollImageView != null) {
                scrollImageView = null
            }
        }

        alphaAnimator?.let {
            it.cancel()
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            alphaAnimator = null
        }

        sizeAnimator?.let {
            it.cancel()
            it.removeAllListeners()
            it.removeAllUpdateListeners()
            sizeAnimator = null
        }

        lottieView?.let {
            it.cancelAnimation()
            it.clearAnimation()
            it.removeAllUpdateListeners()
            it.removeAllAnimatorListeners()
            lottieView = null
        }
    }

    /**
     * The paused path re-attaches listeners first, because cancelWeatherAnimation may have removed
     * them, and then resumes from the saved position. Otherwise it starts from the beginning.
     */
    fun resumeWeatherAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (this.paused) {
                this.paused = false
                attachAnimatorListeners()
                scrollAnimator?.resume()
                alphaAnimator?.resume()
                sizeAnimator?.resume()
            } else {
                startWeatherAnimation()
            }

            lottieView?.resumeAnimation()
        }
    }

    /**
     * Does nothing when the current type created no Lottie view.
     */
    fun setLottieViewAlpha(alpha: Float) {
        lottieView?.alpha = alpha
    }

    /**
     * Tears down first, then stores the type and flag that initAnimationViews reads, and resets
     * the leg budget. It builds views but does not start them; the caller must call
     * startWeatherAnimation.
     */
    fun setWeatherTypeCode(
        weatherType: Int,
        isNight: Boolean,
        frontBgView: View,
        backgroundView: View?,
        overlayView: View?,
    ) {
        removeWeatherAnimation()
        removeAllViews()

        this.weatherType = weatherType
        this.isNight = isNight
        repeatCount = 0

        try {
            // Made visible first so that a type handled earlier cannot leave it hidden; only the
            // daytime branch for codes 1, 2, 4 and 21 hides it again.
            overlayView?.visibility = View.VISIBLE
            val startColor: Int

            // At night, code 18 and every unlisted code get the same colour pair.
            if (isNight) {
                if (weatherType == 1
                    || weatherType == 2
                    || weatherType == 4
                    || weatherType == 11
                    || weatherType == 12
                    || weatherType == 16
                    || weatherType == 19
                    || weatherType == 21
                ) {
                    startColor = Color.parseColor("#183661")
                    endColor = Color.parseColor("#1F1F66")
                } else if (weatherType == 20) {
                    startColor = Color.parseColor("#035b6e")
                    endColor = Color.parseColor("#1f1f66")
                } else if (weatherType == 18) {
                    startColor = Color.parseColor("#323B47")
                    endColor = Color.parseColor("#282B33")
                } else {
                    startColor = Color.parseColor("#323B47")
                    endColor = Color.parseColor("#282B33")
                }
            } else {
                if (weatherType == 1
                    || weatherType == 2
                    || weatherType == 4
                    || weatherType == 21
                ) {
                    overlayView?.visibility = View.GONE
                    startColor = Color.parseColor("#3C81B4")
                    endColor = Color.parseColor("#2566AA")
                } else if (weatherType == 9
                    || weatherType == 10
                    || weatherType == 6
                ) {
                    startColor = Color.parseColor("#88B4C2")
                    endColor = Color.parseColor("#499ab8")
                } else if (weatherType == 18) {
                    startColor = Color.parseColor("#8998ab")
                    endColor = Color.parseColor("#6c7a8d")
                } else if (weatherType == 19) {
                    startColor = Color.parseColor("#e08000")
                    endColor = Color.parseColor("#e0af0b")
                } else if (weatherType == 20) {
                    startColor = Color.parseColor("#42a7c8")
                    endColor = Color.parseColor("#5eb4d1")
                } else {
                    startColor = Color.parseColor("#748CAB")
                    endColor = Color.parseColor("#536070")
                }
            }

            // frontBgView shades from startColor at the top to endColor at the bottom.
            // backgroundView gets endColor alone, so it matches the gradient's lower edge.
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(startColor, endColor),
            ).apply {
                shape = GradientDrawable.RECTANGLE
                frontBgView.background = this
            }

            backgroundView?.setBackgroundColor(endColor)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } catch (e: OutOfMemoryError) {
            LogUtil.printStackTrace(e)
        }

        this.initAnimationViews()
    }

    /**
     * Re-attaches listeners before starting, because cancel and remove strip them.
     */
    fun startWeatherAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            attachAnimatorListeners()
            scrollAnimator?.start()
            alphaAnimator?.start()
            sizeAnimator?.start()
            lottieView?.playAnimation()
        }
    }

    companion object {
        /**
         * Re-pausing here covers frames that arrive while paused is set. A value of 60 gives alpha
         * 0.6.
         */
        private fun updateOverlayAlpha(view: WeatherAnimationView, animation: ValueAnimator) {
            if (view.paused) {
                view.alphaAnimator!!.pause()
            }

            view.overlayImageView!!.alpha = animation.animatedValue as Int / 100.0f
        }

        /**
         * Only the width changes; the height keeps the square size set when the overlay was built.
         * On a 1080 px display the width moves between 885 and 918 while the height stays 918.
         */
        private fun updateOverlaySize(view: WeatherAnimationView, animation: ValueAnimator) {
            if (view.paused) {
                view.sizeAnimator?.pause()
            }

            val params = view.overlayImageView?.layoutParams as FrameLayout.LayoutParams

            params.width = (animation.animatedValue as Int)
            // Assigning the params back makes the view pick up the new width; changing the field
            // alone does not.
            view.overlayImageView?.layoutParams = params
        }
    }
}
