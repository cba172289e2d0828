/*
 * Runs place searches through PlaceSearchManager against the test server, once as typed text and
 * once as an explicit search. It checks the key, address, time zone and position of the first
 * result.
 */
package app.weather

import android.app.Application
import app.model.PlaceData
import app.weather.listener.PlaceListListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaceSearchManagerTest {

    private fun search(query: String, typed: Boolean): List<PlaceData> {
        // Starts the server if it is down, which also points the clients at it through system
        // properties.
        WeatherTestServer.get()
        var found: List<PlaceData>? = null
        val manager = PlaceSearchManager(RuntimeEnvironment.getApplication(), object : PlaceListListener {
            override fun onSuccess(placeList: ArrayList<PlaceData>) { found = ArrayList(placeList) }
            // A failure yields an empty list so the wait ends, and the caller's places[0] then
            // fails the test.
            override fun onFailure() { found = emptyList() }
        }, false)
        if (typed) manager.onSearchTextChanged(query) else manager.searchPlace(query, false)
        val end = System.currentTimeMillis() + 5000
        // Waits up to 5 s, running main-looper tasks so that callbacks posted there are delivered.
        while (found == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return found!!
    }

    @Test
    fun typedKoreanNameIsFoundByThePlaceServer() {
        val places = search("부산", true)
        assertEquals("busan", places[0].key)
        // the lot number is dropped from the parcel address
        assertEquals("부산광역시 연제구 연산동", places[0].address)
        assertEquals("Asia/Seoul", places[0].timezone)
    }

    @Test
    fun foreignNameFallsToTheWeatherServerSearch() {
        val places = search("Tokyo", false)
        // A place found this way gets a key made of userPlace_ and the lower-cased name.
        assertEquals("userPlace_tokyo", places[0].key)
        assertEquals("Tokyo", places[0].address)
        assertEquals("Asia/Tokyo", places[0].timezone)
        assertTrue(places[0].latitude > 35)
    }
}
