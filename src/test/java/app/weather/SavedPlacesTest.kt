package app.weather

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SavedPlacesTest {

    @Test
    fun placesAreAddedOnceMadeHomeReorderedAndDeleted() {
        val db = WeatherDbHelper.getInstance(RuntimeEnvironment.getApplication())
        // the helper is a singleton: start from no saved places
        db.getUserPlaceData().forEach { db.deleteUserPlaceData(it.key!!) }
        // 0 means a new place was saved. A key already saved gives 2, as shown below.
        assertEquals(0, db.insertUserPlaceData("seoul", "서울특별시 중구", 37.57, 126.98, 60, 127, "Asia/Seoul"))
        assertEquals(0, db.insertUserPlaceData("jeju", "제주특별자치도 제주시", 33.5, 126.53, 53, 38, "Asia/Seoul"))
        // the same place again
        assertEquals(2, db.insertUserPlaceData("jeju", "제주특별자치도 제주시", 33.5, 126.53, 53, 38, "Asia/Seoul"))
        // the first place saved is home until another is chosen
        assertEquals("seoul", db.getScreenPlaceKey())
        db.updateHome("jeju")
        assertEquals("jeju", db.getScreenPlaceKey())

        // a drag swaps the rows' ids
        val places = db.getUserPlaceData()
        // The ids are swapped only in memory. swipePlaceData writes them back, and the list then
        // comes back in the new order.
        val firstId = places[0].id
        places[0].id = places[1].id
        places[1].id = firstId
        db.swipePlaceData(places)
        assertEquals(listOf("jeju", "seoul"), db.getUserPlaceData().map { it.key })

        // Deletion is by key. seoul is no longer home here, since jeju was made home above.
        db.deleteUserPlaceData("seoul")
        assertEquals(listOf("jeju"), db.getUserPlaceData().map { it.key })
    }
}
