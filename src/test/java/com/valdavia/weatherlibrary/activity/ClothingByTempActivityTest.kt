/*
 * Checks ClothingByTempActivity as it is opened with a background color and a place key. Its
 * ViewPager2 must hold one ClothingByTempFragment page per forecast hour, each with a matching
 * tab. A column of eleven temperature bands must mark the band that holds the current page's
 * temperature, and a tab click must move the pager. A recreated activity must show its pages
 * again, and the bottom ad slot must fold away once it scrolls into view with no fill.
 * WeatherTestServer.onlyPlace prepares the place data first, and waitFor polls because the pages
 * are built after setup returns.
 */
package com.valdavia.weatherlibrary.activity

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import app.weather.WeatherTestServer
import app.weather.notify.ClothingByTempFragment
import app.weather.waitFor
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.view.ObservableScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClothingByTempActivityTest {

    @Test
    fun eachHourIsAPageAndTheBandOfItsTemperatureIsMarked() {
        val app = RuntimeEnvironment.getApplication()
        // The place data must exist before the activity starts, since it looks the place up by the
        // key passed in the intent.
        val db = WeatherTestServer.onlyPlace()

        // as the detail page's clothing card opens it
        val activity = Robolectric.buildActivity(ClothingByTempActivity::class.java, Intent(app, ClothingByTempActivity::class.java)
            .putExtra("bgColor", Color.DKGRAY).putExtra("placeKey", "seoul")).setup().get()
        // The fragment's view appears only after setup returns, so the test waits and then keeps
        // it as the current page.
        val page = waitFor { activity.supportFragmentManager.fragments.filterIsInstance<ClothingByTempFragment>().firstOrNull()?.view }
        val pager = activity.findViewById<ViewPager2>(R.id.pager_clothing)!!
        // Only children tagged with an Int count as hour tabs; other children of the tab container
        // are skipped.
        val tabs = activity.findViewById<ViewGroup>(R.id.ll_tab_container)!!.children.filter { it.tag is Int }.toList()
        // the stand-in server forecasts every third hour for a day
        assertEquals(8, pager.adapter!!.itemCount)
        assertEquals(8, tabs.size)
        // The first tab reads the now label instead of an hour.
        assertEquals(app.getString(R.string.weatherlib_now), (tabs[0] as TextView).text)
        assertTrue(page.findViewById<TextView>(R.id.tv_clothing_info)!!.text.isNotEmpty())

        // eleven bands; the one holding the page's temperature is tinted
        val bands = activity.findViewById<ViewGroup>(R.id.ll_clothing_item_container)!!.children.toList()
        assertEquals(11, bands.size)
        // single requires exactly one band with a background, so a column with no tinted band or
        // with two fails here.
        val marked = bands.single { it.background != null }.findViewById<TextView>(R.id.tv_temperature)!!.text.toString()
        val temp = page.findViewById<TextView>(R.id.tv_cur_temp)!!.text.toString().toInt()
        // A band label holds one or two signed integers. Two form an inclusive range, and a single
        // one is an upper bound when the label starts with ~ and a lower bound otherwise. For
        // example, a label with 12 and 16 accepts a page temperature of 14 but not 17.
        val bounds = Regex("-?\\d+").findAll(marked).map { it.value.toInt() }.toList()
        assertTrue("$temp in $marked", when {
            bounds.size == 2 -> temp in bounds[0]..bounds[1]
            marked.startsWith("~") -> temp <= bounds[0]
            else -> temp >= bounds[0]
        })

        // a later hour's tab turns to its page
        tabs[3].performClick()
        // Idling runs the posted page change before currentItem is read.
        ShadowLooper.idleMainLooper()
        assertEquals(3, pager.currentItem)
        // Selection must move from the first tab to the clicked one, not be added to it.
        assertTrue(tabs[3].isSelected && !tabs[0].isSelected)
    }

    @Test
    fun aRecreatedScreenShowsItsHoursAgain() {
        val app = RuntimeEnvironment.getApplication()
        WeatherTestServer.onlyPlace()
        val screen = Robolectric.buildActivity(ClothingByTempActivity::class.java, Intent(app, ClothingByTempActivity::class.java)
            .putExtra("bgColor", Color.DKGRAY).putExtra("placeKey", "seoul")).setup()
        waitFor { screen.get().supportFragmentManager.fragments.filterIsInstance<ClothingByTempFragment>().firstOrNull()?.view }
        // a configuration change re-creates the screen and the pages it held
        screen.recreate()
        // recreate replaces the activity instance, so the fragment manager is read again through
        // screen.get().
        val page = waitFor { screen.get().supportFragmentManager.fragments.filterIsInstance<ClothingByTempFragment>().firstOrNull()?.view }
        assertTrue(page.findViewById<TextView>(R.id.tv_clothing_info)!!.text.isNotEmpty())
    }

    @Test
    fun bottomAdLoadsAsTheBandsScrollIntoSight() {
        val app = RuntimeEnvironment.getApplication()
        WeatherTestServer.onlyPlace()
        val activity = Robolectric.buildActivity(ClothingByTempActivity::class.java, Intent(app, ClothingByTempActivity::class.java)
            .putExtra("bgColor", Color.DKGRAY).putExtra("placeKey", "seoul")).setup().get()
        // Waits until all eleven bands exist and have a height, because the scroll position below
        // is computed from their top.
        val bands = waitFor { activity.findViewById<ViewGroup>(R.id.ll_clothing_item_container)?.takeIf { it.childCount == 11 && it.height > 0 } }
        // the scroll view sits below the title bar; scrolled until the bands' top is just in sight
        val scroll = activity.findViewById<ObservableScrollView>(R.id.scroll_view)!!
        // Scrolls so that the bands' top edge sits one pixel inside the bottom of the scroll view:
        // a top of 1500 and a height of 1200 give 301. maxOf keeps the scroll at 1 or more, so the
        // view still moves when the bands already show.
        scroll.scrollTo(0, maxOf(1, bands.top - scroll.height + 1))
        // Idling lets the scroll callback and the ad request it starts run before the slot's
        // visibility is read.
        ShadowLooper.idleMainLooper()
        // the bottom ad is asked for; the stand-in network has no fill, so its slot folds away
        assertEquals(View.GONE, activity.findViewById<View>(R.id.wide_bottom_ad)!!.visibility)
    }
}
