/*
 * Fetches weather for two saved places through WeatherLibraryManager. A repeat fetch must then be
 * answered from stored data without a new forecast request. The notification data for the home
 * place must reuse that stored weather.
 */
package app.weather

import android.app.Application
import android.content.Context
import app.model.WeatherData
import app.weather.listener.WeatherDataListener
import app.weather.manager.WeatherLibraryManager
import com.valdavia.weatherlibrary.util.WeatherNotiManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherLibraryManagerTest {

    private fun fetch(context: Context, placeKey: String): Pair<Boolean, WeatherData?> {
        // Stays null until the listener fires; the pair holds the success flag and the data.
        var result: Pair<Boolean, WeatherData?>? = null
        val manager = WeatherLibraryManager(context, false, placeKey)
        manager.setOnWeatherDataListener(object : WeatherDataListener {
            override fun onResponse(result2: Boolean, weatherResult: WeatherData?) {
                result = result2 to weatherResult
            }
        })
        manager.getWeatherData(false)
        val end = System.currentTimeMillis() + 5000
        // Polls for 5 s, idling the main looper so the listener can be called there; result!!
        // fails the test on timeout.
        while (result == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return result!!
    }

    @Test
    fun twoSavedPlacesAreFetchedThenServedFromTheCache() {
        val server = WeatherTestServer.get()
        val context = RuntimeEnvironment.getApplication()
        val db = WeatherDbHelper.getInstance(context)
        // Two places in different time zones are saved through the shared helper, so their fetched
        // temperatures can be told apart.
        db.insertUserPlaceData("busan", "부산광역시 연제구", 35.18, 129.08, 98, 76, "Asia/Seoul")
        db.insertUserPlaceData("userPlace_london", "London", 51.5, -0.13, 0, 0, "Europe/London")

        val busan = fetch(context, "busan")
        val london = fetch(context, "userPlace_london")
        assertTrue(busan.first && london.first)
        assertNotEquals(busan.second!!.curTemp, london.second!!.curTemp)
        assertTrue(busan.second!!.minTemp <= busan.second!!.curTemp)

        // Counts the forecast requests so far, so the repeat fetch can be shown to add none.
        val requests = server.hits("weather/forecast")
        val again = fetch(context, "busan")
        // within 30 minutes: no request, the stored weather answers
        assertFalse(again.first)
        assertEquals(busan.second!!.curTemp, again.second!!.curTemp, 0.01f)
        assertEquals(requests, server.hits("weather/forecast"))

        // the notification bar shows the home place's stored weather
        db.updateHome("busan")
        // Reads notification data for the home place set just above, and !! fails the test if none
        // is produced.
        val bar = WeatherNotiManager.getInstance().getWeatherNotiData(context, 1)!!
        assertEquals(0, bar.errorCode)
        // Type 0 converts a temperature, as WeatherUnitsTest shows; the notification's value is
        // that conversion truncated to an int.
        assertEquals(WeatherUtil.getInstance().convertWeatherUnit(context, 0, busan.second!!.curTemp).toInt(), bar.curTemp)
        assertEquals(bar.defDustColor, bar.dustColor)
    }
}
