/*
 * Displays a splash layout with the application icon taken from the library configuration, then
 * applies the shared typeface to the layout's views.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.config.LibraryConfig
import com.lantatix.util.GraphicsUtil
import p1.WeatherSplashBinding

class WeatherSplashView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        val binding = WeatherSplashBinding.inflate(LayoutInflater.from(context))
        removeAllViews()
        addView(binding.root)
        binding.ivIcon.setImageDrawable(LibraryConfig.getApplicationIcon(context))
        // Posted so the typeface is applied later on the UI thread, after construction has
        // finished rather than inside it.
        binding.root.post {
            applyTypeface(binding)
        }
    }

    companion object {
        private fun applyTypeface(binding: WeatherSplashBinding) {
            GraphicsUtil.setTypepace(binding.root)
        }
    }
}
