/*
 * Base style shared by weather cards: a background colour for the current mode, an 8 dp corner
 * radius, and an elevation chosen from the theme setting at construction.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import database.SettingsDatabase
import app.weather.ColorResolver as LifeColorManager
import app.weather.WeatherUtil

open class WeatherCommonCardView(
    context: Context,
    attrs:AttributeSet?
): CardView(context, attrs) {
    var colorUtil: LifeColorManager = LifeColorManager.getInstance(context)
    var weatherUtil: WeatherUtil = WeatherUtil.getInstance()
    init {
        setCardBackgroundColor(colorUtil.getModeColor("weatherlib_box_bg"))
        radius = weatherUtil.convertDpToPx(context, 8f).toFloat()
        // Dark theme gets zero elevation and so no shadow; light theme uses 1 dp converted to
        // pixels.
        cardElevation = if(SettingsDatabase.getDatabase(context).isDarkTheme){
            0f
        } else {
            weatherUtil.convertDpToPx(context, 1f).toFloat()
        }
    }
}
