package com.valdavia.weatherlibrary.activity

import android.app.Application
import android.content.Intent
import android.widget.TextView
import app.weather.WeatherDbHelper
import app.weather.WeatherTestServer
import app.weather.waitFor
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.view.NationwideWeatherItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherMapActivityTest {

    @Test
    fun nationwideTabShowsTheCitiesAndTheDustTabLoadsTheStations() {
        WeatherTestServer.get()
        val app = RuntimeEnvironment.getApplication()
        val db = WeatherDbHelper.getInstance(app)
        db.getUserPlaceData().forEach { db.deleteUserPlaceData(it.key!!) }
        db.insertUserPlaceData("seoul", "서울특별시 중구", 37.57, 126.98, 60, 127, "Asia/Seoul")

        // the detail page's map menu: tab 2 is the nationwide map
        val intent = Intent(app, WeatherMapActivity::class.java)
            .putExtra("pagePosition", 0).putExtra("tabPosition", 2).putExtra("placeKey", "seoul")
        val activity = Robolectric.buildActivity(WeatherMapActivity::class.java, intent).setup().get()
        val seoul = waitFor {
            activity.findViewById<NationwideWeatherItemView>(R.id.item_seoul)
                ?.takeIf { it.findViewById<TextView>(R.id.tv_area_name)!!.text.isNotEmpty() }
        }
        assertEquals("서울", seoul.findViewById<TextView>(R.id.tv_area_name)!!.text.toString())
        val now = seoul.findViewById<TextView>(R.id.tv_temperature)!!.text.toString()
        activity.findViewById<TextView>(R.id.tv_day_btn)!!.performClick()
        // the day temperature is the stand-in's mean + 4
        assertTrue(now != seoul.findViewById<TextView>(R.id.tv_temperature)!!.text.toString())

        // the fine-dust tab asks the country's stations once and keeps them for the zoomed-out map
        activity.findViewById<TextView>(R.id.weather_map_tab_dust)!!.performClick()
        val stations = waitFor { db.getFineDustData()?.takeIf { it.isNotEmpty() } }
        assertTrue(stations.any { it.stationName == "서울특별시 중구" })
    }
}
