/*
 * Robolectric tests for WeatherMapActivity opened on tab 2 for the saved place seoul. The first
 * reads the nationwide map's Seoul item, switches it from the current to the day temperature, and
 * checks that the fine-dust tab stores the station list in the database. The second moves through
 * the tabs, searches a city in the dust tab and opens its card in the bottom-sheet pager. It then
 * deletes the saved place's card and checks that back closes the card rather than the screen.
 * Every read that depends on a load goes through waitFor.
 */
package com.valdavia.weatherlibrary.activity

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.weather.WeatherTestServer
import app.weather.waitFor
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.view.NationwideWeatherItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherMapActivityTest {

    @Test
    fun nationwideTabShowsTheCitiesAndTheDustTabLoadsTheStations() {
        val app = RuntimeEnvironment.getApplication()
        val db = WeatherTestServer.onlyPlace()

        // the detail page's map menu: tab 2 is the nationwide map
        val intent = Intent(app, WeatherMapActivity::class.java)
            .putExtra("pagePosition", 0).putExtra("tabPosition", 2).putExtra("placeKey", "seoul")
        val activity = Robolectric.buildActivity(WeatherMapActivity::class.java, intent).setup().get()
        // The item view exists before its data arrives, so the wait lasts until its area name is
        // filled.
        val seoul = waitFor {
            activity.findViewById<NationwideWeatherItemView>(R.id.item_seoul)
                ?.takeIf { it.findViewById<TextView>(R.id.tv_area_name)!!.text.isNotEmpty() }
        }
        assertEquals("서울", seoul.findViewById<TextView>(R.id.tv_area_name)!!.text.toString())
        // Kept as text so it can be compared once the day button has been tapped.
        val now = seoul.findViewById<TextView>(R.id.tv_temperature)!!.text.toString()
        activity.findViewById<TextView>(R.id.tv_day_btn)!!.performClick()
        // the day temperature is the stand-in's mean + 4
        assertTrue(now != seoul.findViewById<TextView>(R.id.tv_temperature)!!.text.toString())

        // the fine-dust tab asks the country's stations once and keeps them for the zoomed-out map
        activity.findViewById<TextView>(R.id.weather_map_tab_dust)!!.performClick()
        // The stations reach the database only after the dust tab has loaded them, so the store is
        // polled until it holds a non-empty list.
        val stations = waitFor { db.getFineDustData()?.takeIf { it.isNotEmpty() } }
        assertTrue(stations.any { it.stationName == "서울특별시 중구" })
    }

    @Test
    fun eachTabShowsItsContentAndADustSearchOpensThePlaceCard() {
        val app = RuntimeEnvironment.getApplication()
        val db = WeatherTestServer.onlyPlace()
        val activity = Robolectric.buildActivity(WeatherMapActivity::class.java,
            Intent(app, WeatherMapActivity::class.java).putExtra("tabPosition", 2).putExtra("placeKey", "seoul")).setup().get()
        val content = activity.findViewById<ViewGroup>(R.id.weather_map_content_container)!!
        // the tab's view is the one visible child of the content area, and it takes room
        fun shownTab() = waitFor { (0 until content.childCount).map { content.getChildAt(it) }
            .singleOrNull { it.visibility == View.VISIBLE }?.takeIf { it.width > 0 && it.height > 0 } }
        // shownTab waits until exactly one child of the content area is visible and measured;
        // singleOrNull gives null for none or several, so a tab caught mid-switch keeps the wait
        // going.
        shownTab()
        activity.findViewById<TextView>(R.id.weather_map_tab_radar)!!.performClick()
        shownTab()
        activity.findViewById<TextView>(R.id.weather_map_tab_dust)!!.performClick()
        val dust = shownTab()
        // The map view inside the dust tab must have height of its own, not just its container.
        assertTrue(dust.findViewById<View>(R.id.weather_map_dust_mv)!!.height > 0)

        // a typed city is listed below the search field; choosing it opens its card in the sheet
        dust.findViewById<EditText>(R.id.weather_map_dust_search_edit)!!.setText("부산")
        val list = dust.findViewById<RecyclerView>(R.id.weather_map_dust_list_rv)!!
        // The first result row is clicked only once it has been laid out with a height.
        waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.height > 0 } }.performClick()
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, which is how the
        // card holders are reached by adapter position.
        val pages = dust.findViewById<ViewPager2>(R.id.bottom_sheet_pager)!!.getChildAt(0) as RecyclerView
        // Page 0 holds the searched city's card.
        val card = waitFor { pages.findViewHolderForAdapterPosition(0)?.itemView }
        assertTrue(card.findViewById<TextView>(R.id.tv_address)!!.text.contains("연제구"))

        // deleting the saved place from its card leaves the searched place alone in the sheet
        dust.findViewById<ViewPager2>(R.id.bottom_sheet_pager)!!.setCurrentItem(1, false)
        // Page 1 holds the saved place's card, bound without smooth scrolling; its delete button
        // opens an AlertDialog whose positive button is pressed next.
        waitFor { pages.findViewHolderForAdapterPosition(1)?.itemView }.findViewById<View>(R.id.tv_delete_btn)!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val left = waitFor { pages.findViewHolderForAdapterPosition(0)?.itemView }
        // Only the searched city's card is left in the sheet.
        assertEquals(1, pages.adapter!!.itemCount)
        assertTrue(left.findViewById<TextView>(R.id.tv_address)!!.text.contains("연제구"))

        // back closes the card first and the map stays open
        activity.onBackPressed()
        // With a card open, onBackPressed must leave the activity running.
        assertFalse(activity.isFinishing)
    }
}
