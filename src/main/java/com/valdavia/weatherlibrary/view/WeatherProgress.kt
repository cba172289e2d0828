/*
 * Loading overlay that shows either a Lottie animation or a plain progress view. The constructor
 * reads two XML attributes: isScreen turns off Lottie below Android N, and isTransparent clears
 * the background. showProgress is guarded by isShowing, so repeated calls do not restart the
 * animation, and tapping the overlay calls hideProgress.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.weather.binding.ProgressAnimBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil

class WeatherProgress: FrameLayout {

    var binding: ProgressAnimBinding = ProgressAnimBinding.inflate( LayoutInflater.from(context) )
    /**
     * Set once in the constructor; showProgress and hideProgress branch on the same value, so they
     * act on the same view.
     */
    private var useLottie = true

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        removeAllViews()
        addView(binding.root)

        // When attrs is null, both flags use their false defaults.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeatherProgress, defStyleAttr, 0)
        val isScreen = typedArray.getBoolean(R.styleable.WeatherProgress_isScreen, false)
        val isTransparent = typedArray.getBoolean(R.styleable.WeatherProgress_isTransparent, false)
        typedArray.recycle()

        if ( isScreen ) {
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N ) {
                useLottie = false
            }
        }

        if ( isTransparent ) {
            binding.root.setBackgroundColor( Color.TRANSPARENT )
        }
    }

    private var isShowing = false
    fun showProgress() {
        if (!isShowing) {
            isShowing = true
            visibility = View.VISIBLE
            // A tap anywhere on the overlay dismisses it.
            setOnClickListener { hideProgress() }
            try {
                if ( useLottie ) {
                    binding.weatherProgressLottie.visibility = View.VISIBLE
                    binding.weatherProgressLottie.playAnimation()
                } else {
                    binding.progress.visibility = View.VISIBLE
                }
            } catch ( e : Exception ) {
                LogUtil.printStackTrace( e )
            }
        }
    }

    fun hideProgress() {
        try {
            if ( useLottie ) {
                binding.weatherProgressLottie.cancelAnimation()
                binding.weatherProgressLottie.visibility = View.GONE
            } else {
                binding.progress.visibility = View.GONE
            }
        } catch ( e : Exception ) {
            LogUtil.printStackTrace( e )
        } finally {
            isShowing = false
            visibility = View.GONE
        }
    }

}
