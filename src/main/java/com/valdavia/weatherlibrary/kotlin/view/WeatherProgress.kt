/*
 * Shows a loading indicator, either a Lottie animation or a plain progress view, over a layout
 * inflated into this frame. The choice and background are fixed in init from the isScreen and
 * isTransparent attributes; showProgress makes the view visible and lets a tap dismiss it, while
 * hideProgress stops the indicator and hides the whole view.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import p1.WeatherProgressBinding

class WeatherProgress @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var binding: WeatherProgressBinding
    /**
     * Checked by showProgress, which does nothing while it is true; hideProgress resets it to
     * false.
     */
    private var showing = false
    private var useLottie = true

    init {
        binding = WeatherProgressBinding.inflate(LayoutInflater.from(context))
        removeAllViews()
        addView(this.binding.root)

        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.WeatherProgress, defStyleAttr, 0)
        val isScreen = ta.getBoolean(R.styleable.WeatherProgress_isScreen, false)
        val isTransparent = ta.getBoolean(R.styleable.WeatherProgress_isTransparent, false)
        ta.recycle()
        // Screen-style indicators on API levels below 24 use the plain progress view instead of
        // Lottie.
        if (isScreen && Build.VERSION.SDK_INT < 24) {
            useLottie = false
        }
        if (isTransparent) {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun showProgress() {
        if (!showing) {
            this.visibility = VISIBLE
            this.setOnClickListener {
                hideProgress()
            }
            try {
                if (useLottie) {
                    binding.weatherProgressLottie.visibility = VISIBLE
                    binding.weatherProgressLottie.playAnimation()
                } else {
                    binding.progress.visibility = VISIBLE
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }
    }

    fun hideProgress() {
        try {

            if (useLottie) {
                binding.weatherProgressLottie.cancelAnimation()
                binding.weatherProgressLottie.visibility = GONE
            } else {
                binding.progress.visibility = GONE
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        } finally {
            showing = false
            this.visibility = GONE
        }
    }
}
