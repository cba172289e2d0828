/*
 * Base card for the weather widgets: at construction it applies the theme's box background, an 8dp
 * corner radius and a 1dp elevation, which is zero in dark theme. Subclasses reuse its colorUtil
 * and weatherUtil.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import weather.WeatherUtil
import database.SettingsDatabase as AppDatabase
import theme.ColorUtil

open class WeatherCommonCardView : CardView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var colorUtil = ColorUtil.getInstance(context)
    var weatherUtil: WeatherUtil = WeatherUtil.getInstance()

    init {
        setCardBackgroundColor(colorUtil.getModeColor("weatherlib_box_bg"))
        radius = weatherUtil.convertDpToPx(context, 8f).toFloat()
        cardElevation = if (AppDatabase.getDatabase(context).isDarkTheme) 0f else weatherUtil.convertDpToPx(context, 1f).toFloat()
    }
}
