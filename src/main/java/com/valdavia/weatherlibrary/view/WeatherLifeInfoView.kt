package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout
import app.model.WeatherData
import app.weather.WeatherUtil
import app.weather.binding.LifeInfoItemBinding
import callback.WeatherLifeInfoClickListener
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil

/**
 * The strip of three life-info cards under the weather header (detail page and lock screen): fine
 * dust (by the chosen standard), wind (direction icon with a turning vane, speed in the user's
 * unit) and humidity.
 */
class WeatherLifeInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val weatherUtil = WeatherUtil.getInstance()
    private val dustItem: LifeInfoItemBinding
    private val windItem: LifeInfoItemBinding
    private val humidityItem: LifeInfoItemBinding
    private var weatherData: WeatherData? = null
    private var listener: WeatherLifeInfoClickListener? = null
    private var windAnimation: RotateAnimation? = null

    init {
        orientation = HORIZONTAL
        val inflater = LayoutInflater.from(context)
        dustItem = addItem(inflater)
        windItem = addItem(inflater)
        humidityItem = addItem(inflater)
        dustItem.tvLifeInfoName.setText(R.string.weatherlib_life_info_dust)
        windItem.tvLifeInfoName.setText(R.string.weatherlib_life_info_wind)
        humidityItem.tvLifeInfoName.setText(R.string.weatherlib_life_info_humidity)
    }

    private fun addItem(inflater: LayoutInflater): LifeInfoItemBinding {
        val item = LifeInfoItemBinding.inflate(inflater, this, false)
        item.root.layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        item.root.setOnClickListener { listener?.onClick(it) }
        addView(item.root)
        return item
    }

    fun setOnViewClickListener(listener: WeatherLifeInfoClickListener?) {
        this.listener = listener
    }

    /** isDetail: on the detail page the icons follow the light header, not the lock screen. */
    fun init(data: WeatherData, isDefaultWho: Boolean, isDetail: Boolean) {
        weatherData = data
        refreshFineDust(isDefaultWho)
        try {
            windItem.ivLifeInfoIcon.visibility = GONE
            windItem.flLifeWindIconContainer.visibility = VISIBLE
            windItem.ivLifeInfoWindBottomIcon.setImageResource(weatherUtil.getWindDrawableId(context, data.vec, isDetail, false))
            windItem.tvLifeInfoValue.text = weatherUtil.convertWeatherUnitText(context, 1, data.curWindSpeed)
            humidityItem.ivLifeInfoIcon.setImageResource(weatherUtil.getHumidityDrawableId(context, data.curHumidity, isDetail, false))
            humidityItem.tvLifeInfoValue.text = context.getString(R.string.weatherlib_percent_unit_text, data.curHumidity)
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        resumeWindAnimation()
    }

    /** Grades the fine dust again under the WHO (true) or the national standard. */
    fun refreshFineDust(isDefaultWho: Boolean) {
        val data = weatherData ?: return
        val grade = weatherUtil.getDustGrade(data.pm10Value, data.pm25Value, data.pm10Grade, data.pm25Grade, isDefaultWho)
        dustItem.ivLifeInfoIcon.setImageResource(weatherUtil.getDustGradeDrawableId(grade))
        dustItem.tvLifeInfoValue.text = weatherUtil.getDustGradeText(context, grade)
        dustItem.tvLifeInfoValue.setTextColor(weatherUtil.getGradeColor(context, grade))
    }

    /** The vane turns faster in stronger wind; it stands still in calm air. */
    fun resumeWindAnimation() {
        val speed = weatherData?.curWindSpeed ?: return
        pauseWindAnimation()
        if (speed <= 0f) return
        windAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = (4000 / speed.coerceIn(1f, 10f)).toLong()
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
        }
        windItem.ivLifeInfoWindCenterIcon.startAnimation(windAnimation)
    }

    fun pauseWindAnimation() {
        windItem.ivLifeInfoWindCenterIcon.clearAnimation()
        windAnimation = null
    }
}
