/*
 * Splash view showing the host application's icon. It inflates its layout, replaces any children
 * with it and sets the icon.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.weather.binding.SplashBinding
import com.lantatix.fineadscreensdk.config.LibraryConfig
import com.lantatix.util.GraphicsUtil

class WeatherSplashView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        val binding = SplashBinding.inflate( LayoutInflater.from(context) )

        removeAllViews()
        addView( binding.root )

        binding.ivIcon.setImageDrawable(LibraryConfig.getApplicationIcon(context))
        // Posting delays the typeface change until the view's message queue runs it, after
        // construction.
        binding.root.post { GraphicsUtil.setTypepace(binding.root) }
    }
}
