/*
 * Shows one area's weather as an icon, a temperature and an area name, inflated from a view
 * binding that replaces any children in init. Callers fill it through the setters, can shrink it
 * with setMiniSize, and can play show or hide animations loaded from XML on the whole view.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import util.WeatherUtil
import com.lantatix.fineadscreensdk.R
import databinding.NationwideWeatherItemBinding

class NationwideWeatherItemView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WeatherCommonFrameLayout(context, attrs, defStyleAttr) {

    var binding: NationwideWeatherItemBinding = NationwideWeatherItemBinding.inflate(
        LayoutInflater.from(context)
    )

    init {
        removeAllViews()
        addView(binding.root)
    }

    /**
     * 날씨 아이콘을 설정한다.
     * @param weatherCode 날씨 코드
     */
    fun setWeatherIcon(weatherCode: Int) {
        // The drawable resource comes from the inherited weatherUtil with fixed flags and -1, so
        // only weatherCode varies the result.
        val skyImageRes = weatherUtil.getSkyImageResInt(
            context, false, true, false,
            weatherCode,
            -1,
            false
        )
        binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, skyImageRes))
    }

    /**
     * 기온을 설정한다.
     * @param temperature 기온값
     */
    fun setTemperature(temperature: Int) {
        // The unit string is appended to the number, so 23 becomes "23" followed by the unit text.
        val temperatureStr = temperature.toString() + context.getString(R.string.weatherlib_temperature_unit_text)
        binding.tvTemperature.text = temperatureStr
    }

    /**
     * 지역명을 설정한다.
     * @param name 설정할 지역의 이름
     */
    fun setName(name: String) {
        // An empty name is ignored and the current text remains.
        if (name.length > 0) {
            binding.tvAreaName.text = name
        }
    }

    /**
     * 미니 사이즈로 변경한다.
     */
    fun setMiniSize() {
        val weatherUtil: WeatherUtil = WeatherUtil.getInstance()
        // The icon and text container params are changed in place: a 36 dp square icon and a 33 dp
        // top margin, each passed through convertDpToPx.
        val ivWeatherParams: FrameLayout.LayoutParams =
            binding.ivWeatherIcon.getLayoutParams() as FrameLayout.LayoutParams
        ivWeatherParams.width = weatherUtil.convertDpToPx(context, 36f)
        ivWeatherParams.height = weatherUtil.convertDpToPx(context, 36f)
        val llTextParams: FrameLayout.LayoutParams = findViewById<LinearLayout>(R.id.ll_text_container).getLayoutParams() as FrameLayout.LayoutParams
        llTextParams.topMargin = weatherUtil.convertDpToPx(context, 33f)
        // Both labels drop to 10 sp for the smaller layout.
        binding.tvAreaName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        binding.tvTemperature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
    }

    /**
     * 나타나는 애니메이션을 실행한다.
     */
    fun showAnimation() {
        // The animation runs on this whole view, so the icon and texts move together.
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.weather_nationwide_show_anim))
    }

    /**
     * 사라지는 애니메이션을 실행한다.
     */
    fun hideAnimation() {
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.weather_nationwide_hide_anim))
    }
}
