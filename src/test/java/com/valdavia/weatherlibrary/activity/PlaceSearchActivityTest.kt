/*
 * Robolectric tests for PlaceSearchActivity over a place store that open() resets to seoul, then
 * daejeon. One test types a name, picks the first search result and checks that it is appended to
 * the store. The others drive the saved-place rows: the home star, a move through the list's
 * ItemTouchHelper callback and a confirmed delete each write straight to WeatherDbHelper, and
 * pausing the screen starts the detail page on the home place's page. Position 0 of the adapter is
 * a header, so saved place n sits at row n + 1.
 */
package com.valdavia.weatherlibrary.activity

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.weather.WeatherDbHelper
import app.weather.WeatherTestServer
import app.weather.waitFor
import com.lantatix.fineadscreensdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaceSearchActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = WeatherDbHelper.getInstance(app)

    /** The screen as the detail page opens it, over the saved places seoul and daejeon. */
    private fun open(): Pair<PlaceSearchActivity, RecyclerView> {
        // Called only to ready the test server before the activity loads anything.
        WeatherTestServer.get()
        // Every saved place is deleted first, so the store holds exactly the two inserted below,
        // in insertion order.
        db.getUserPlaceData().forEach { db.deleteUserPlaceData(it.key!!) }
        db.insertUserPlaceData("seoul", "서울특별시 중구", 37.57, 126.98, 60, 127, "Asia/Seoul")
        db.insertUserPlaceData("daejeon", "대전광역시 서구", 36.35, 127.38, 67, 100, "Asia/Seoul")
        val activity = Robolectric.buildActivity(PlaceSearchActivity::class.java,
            Intent(app, PlaceSearchActivity::class.java).putExtra("position", 0)).setup().get()
        return activity to activity.findViewById(R.id.place_list_view)!!
    }

    /**
     * Holders exist only for bound rows, so each lookup waits until the adapter has laid out the
     * asked position.
     */
    private fun RecyclerView.row(position: Int) = waitFor { findViewHolderForAdapterPosition(position) }

    @Test
    fun typedNameIsFoundAndTheChosenResultIsSaved() {
        val (activity, list) = open()
        activity.findViewById<EditText>(R.id.edit_place_search)!!.setText("부산")
        // Row 0 counts as a search result only once it holds the address view; before the query
        // returns it is still the header.
        val result = waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.findViewById<View>(R.id.tv_place_search_address) != null } }
        assertTrue(result.findViewById<TextView>(R.id.tv_place_search_address)!!.text.startsWith("부산광역시 연제구"))

        result.performClick()
        // takeIf turns false into null, so the wait lasts until the activity is finishing.
        waitFor { activity.isFinishing.takeIf { it } }
        // The chosen result is appended after the existing places under its own key.
        assertEquals(listOf("seoul", "daejeon", "busan"), db.getUserPlaceData().map { it.key })
        assertEquals("The place was added.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun homeStarReorderAndDeleteAreStored() {
        val (_, list) = open()
        // row 0 is the "use my location" header, the places follow
        list.row(2).itemView.findViewById<View>(R.id.ibtn_save_places_home)!!.performClick()
        // The click on row 2, daejeon's star, stores daejeon as the screen place at once; the
        // star's selected state is only waited for afterwards.
        assertEquals("daejeon", db.getScreenPlaceKey())
        waitFor { list.row(2).itemView.findViewById<View>(R.id.ibtn_save_places_home)!!.isSelected.takeIf { it } }

        // a drag of daejeon over seoul: the touch helper's callback moves the rows in the store
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // The touch helper is found among the item decorations it adds to the list, and its
        // callback, a private field, is read by reflection so that onMove can be called without a
        // synthetic drag.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Adapter rows 2 and 1 are store positions 1 and 0, so the move puts daejeon ahead of
        // seoul.
        callback.onMove(list, list.row(2), list.row(1))
        assertEquals(listOf("daejeon", "seoul"), db.getUserPlaceData().map { it.key })

        // deleting the home place asks with the place's name
        list.row(1).itemView.findViewById<View>(R.id.btn_save_places_delete)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // After the swap row 1 is daejeon, so the confirmation text must carry part of daejeon's
        // stored address.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_weather_dialog_delete_msg)!!.text.contains("서구"))
        dialog.findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        // The store is read right after the positive button; the list itself is only waited on
        // below, where seoul has moved up to row 1.
        assertEquals(listOf("seoul"), db.getUserPlaceData().map { it.key })
        assertEquals("The place was deleted.", ShadowToast.getTextOfLatestToast())
        waitFor { list.row(1).itemView.findViewById<TextView>(R.id.tv_save_places_name)!!.text.takeIf { it == "서울특별시 중구" } }
    }

    @Test
    fun homeStarReturnsToThatPlacesPage() {
        val (activity, list) = open()
        list.row(2).itemView.findViewById<View>(R.id.ibtn_save_places_home)!!.performClick()
        // The home place is acted on as the screen pauses: the started intent must carry daejeon's
        // store index, 1, as selectedPagePosition, although the screen was opened with position 0.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity)
        // daejeon is the second page of the detail screen
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("selectedPagePosition", -1))
    }
}
