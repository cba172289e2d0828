package com.valdavia.weatherlibrary.activity

import android.app.Application
import android.app.KeyguardManager
import android.view.View
import android.widget.TextView
import app.weather.WeatherDbHelper
import app.weather.WeatherTestServer
import app.weather.manager.ScreenActivityLauncher
import app.weather.waitFor
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.view.WeatherDetailContentView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherContentsActivityTest {

    @Test
    fun detailPageShowsTheSavedPlaceAndSwitchesTheDustStandard() {
        WeatherTestServer.get()
        val app = RuntimeEnvironment.getApplication()
        val db = WeatherDbHelper.getInstance(app)
        db.getUserPlaceData().forEach { db.deleteUserPlaceData(it.key!!) }
        db.insertUserPlaceData("seoul", "서울특별시 중구", 37.57, 126.98, 60, 127, "Asia/Seoul")
        db.updateDefaultWho(false)
        // opened from the lock screen: the keyguard is up
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)

        val activity = Robolectric.buildActivity(WeatherContentsActivity::class.java,
            ScreenActivityLauncher.getStartActivityIntent(app, true)).setup().get()
        val content = waitFor {
            activity.findViewById<WeatherDetailContentView>(R.id.weather_detail_content)?.takeIf { it.isDataComplete }
        }
        assertEquals(1, activity.pageCount)
        // header from the weather server, short-range graph, sun card
        assertTrue(content.findViewById<TextView>(R.id.tv_cur_temp)!!.text.isNotEmpty())
        assertTrue(content.findViewById<View>(R.id.view_short_forecast_graph)!!.layoutParams.width > 0)

        // the WHO tab of the fine-dust card is saved and pushed to the pages
        content.findViewById<View>(R.id.cl_dust_tab2)!!.performClick()
        assertTrue(db.isDefaultWho())
        content.findViewById<View>(R.id.cl_dust_tab1)!!.performClick()
        assertFalse(db.isDefaultWho())
    }
}
