/*
 * Shows one area's weather as a name, a temperature with a unit suffix and a condition icon,
 * inflated from a view binding that becomes this layout's only child. Callers fill it through the
 * three setters. They can switch it to a compact size with setMiniSize and fade it in or out with
 * the show and hide animations.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.lantatix.fineadscreensdk.R

import app.weather.WeatherUtil
import app.weather.binding.NationwideItemBinding
import weather.detail.TypefaceFrameLayout

class NationwideWeatherItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TypefaceFrameLayout(context, attrs, defStyleAttr){

    lateinit var binding: NationwideItemBinding

    init {
        // The binding is inflated without a parent, and any existing children are removed first,
        // so the binding root is the only child and `binding` is ready before any setter runs.
        binding = NationwideItemBinding.inflate(LayoutInflater.from(context))
        this.removeAllViews();
        this.addView(binding.root)
    }

    fun hideAnimation() {
        val aniHide =  AnimationUtils.loadAnimation(context, com.lantatix.fineadscreensdk.R.anim.weather_nationwide_hide_anim)
        startAnimation(aniHide)
    }

    fun setMiniSize(){
        // The cast assumes the icon sits directly in a FrameLayout; any other parent throws
        // ClassCastException here. The width and height are set in place to 36dp converted to
        // pixels.
        binding.ivWeatherIcon.layoutParams.let {
            it as FrameLayout.LayoutParams
            it.width = WeatherUtil.getInstance().convertDpToPx(context, 36f)
            it.height = WeatherUtil.getInstance().convertDpToPx(context, 36f)
        }

        // Looked up by id rather than through the binding. The `!!` throws if the layout has no
        // ll_text_container.
        findViewById<LinearLayout>(R.id.ll_text_container)!!.layoutParams.let {
            it as FrameLayout.LayoutParams
            it.topMargin = WeatherUtil.getInstance().convertDpToPx(context, 33f)
        }

        binding.tvAreaName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        binding.tvTemperature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
    }

    fun setName(name: String) {
        // An empty name leaves the previously shown text unchanged.
        if(name.length > 0) {
            binding.tvAreaName.text = name
        }
    }

    fun setTemperature(temperature: Int) {
       // For example, 23 becomes "23" followed by the localized unit string.
       val temperatureText = temperature.toString() + context.getString(com.lantatix.fineadscreensdk.R.string.weatherlib_temperature_unit_text)
        binding.tvTemperature.text = temperatureText
    }

    fun setWeatherIcon(conditionCode: Int) {
        // Only the condition code varies. The other arguments are fixed, and the returned resource
        // id is loaded as a drawable.
        val skyImageResInt = weatherUtil.getSkyImageResInt(context, false, true, false, conditionCode, -1, false)
        binding.ivWeatherIcon.setImageDrawable(ContextCompat.getDrawable(context, skyImageResInt))
    }

    fun showAnimation() {
        val aniShow =  AnimationUtils.loadAnimation(context, com.lantatix.fineadscreensdk.R.anim.weather_nationwide_show_anim)
        startAnimation(aniShow)
    }
}
