/*
 * Robolectric tests for the weather detail screen, started from ScreenActivityLauncher's start
 * intent while the keyguard is locked. Each test prepares data with WeatherTestServer.onlyPlace()
 * and builds the activity with setup(). It then polls with waitFor until the
 * WeatherDetailContentView reports isDataComplete, because the content is filled in after setup
 * returns; only then are the cards inspected. The tests cover the fine-dust WHO tab written to the
 * object onlyPlace returns, the short-forecast wind tab and its scrolling graph, the week and
 * clothing cards, week texts not overlapping on a narrow screen, the drawn dust bubble, and the
 * past-weather calendar grid.
 */
package com.valdavia.weatherlibrary.activity

import android.app.Application
import android.app.KeyguardManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.weather.WeatherTestServer
import app.weather.manager.ScreenActivityLauncher
import app.weather.tap
import app.weather.waitFor
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.view.WeatherDetailContentView
import com.valdavia.weatherlibrary.view.WeatherDetailFineDustView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherContentsActivityTest {

    @Test
    fun detailPageShowsTheSavedPlaceAndSwitchesTheDustStandard() {
        val app = RuntimeEnvironment.getApplication()
        val db = WeatherTestServer.onlyPlace()
        // Starting from the non-WHO standard makes the later tab2 click an observable change to
        // true.
        db.updateDefaultWho(false)
        // opened from the lock screen: the keyguard is up
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)

        // The intent comes from the launcher rather than a bare Intent, so the screen is started
        // the way the launcher starts it.
        val activity = Robolectric.buildActivity(WeatherContentsActivity::class.java,
            ScreenActivityLauncher.getStartActivityIntent(app, true)).setup().get()
        // waitFor hands back the block's non-null result. takeIf keeps it polling until the view
        // exists and its data is complete, and content is then used as non-null.
        val content = waitFor {
            activity.findViewById<WeatherDetailContentView>(R.id.weather_detail_content)?.takeIf { it.isDataComplete }
        }
        // The detail screen is expected to hold exactly one page for the prepared data.
        assertEquals(1, activity.pageCount)
        // header from the weather server, short-range graph, sun card
        assertTrue(content.findViewById<TextView>(R.id.tv_cur_temp)!!.text.isNotEmpty())
        // The width is read from LayoutParams, so the graph must have been given a fixed positive
        // width, not 0 or a match/wrap value.
        assertTrue(content.findViewById<View>(R.id.view_short_forecast_graph)!!.layoutParams.width > 0)

        // the WHO tab of the fine-dust card is saved and pushed to the pages
        content.findViewById<View>(R.id.cl_dust_tab2)!!.performClick()
        // Each tab click writes the choice to storage at once. No finish or save step comes
        // between the click and the read.
        assertTrue(db.isDefaultWho())
        content.findViewById<View>(R.id.cl_dust_tab1)!!.performClick()
        assertFalse(db.isDefaultWho())
    }

    /**
     * Shared setup for the remaining tests. Unlike the first test, it leaves the WHO flag as
     * stored, and it returns the activity paired with the completed content view.
     */
    private fun openSeoul(): Pair<WeatherContentsActivity, WeatherDetailContentView> {
        val app = RuntimeEnvironment.getApplication()
        val db = WeatherTestServer.onlyPlace()
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val activity = Robolectric.buildActivity(WeatherContentsActivity::class.java,
            ScreenActivityLauncher.getStartActivityIntent(app, true)).setup().get()
        return activity to waitFor {
            activity.findViewById<WeatherDetailContentView>(R.id.weather_detail_content)?.takeIf { it.isDataComplete }
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun shortForecastWindTabTakesATapAndItsGraphScrolls() {
        val (_, content) = openSeoul()
        tap(content.findViewById(R.id.btn_short_forecast_wind)!!)
        // the wind tab's grades button shows only on the wind graph
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.btn_short_forecast_wind_index)!!.visibility)
        val hsv = content.findViewById<HorizontalScrollView>(R.id.hsv_short_forecast_container)!!
        // The child being wider than the scroll view is the precondition for scrolling. Without it
        // scrollX would stay 0 and the next check would prove nothing.
        assertTrue(hsv.getChildAt(0).width > hsv.width)
        // Scrolling past the end is clamped. Asking for the full child width leaves scrollX at
        // child width minus view width: a 900 px child in a 300 px view stops at 600.
        hsv.scrollTo(hsv.getChildAt(0).width, 0)
        assertEquals(hsv.getChildAt(0).width - hsv.width, hsv.scrollX)
    }

    @Test
    fun weekForecastAndClothingCardShowTheServersForecast() {
        val (_, content) = openSeoul()
        // a row a day for the week
        val week = content.findViewById<View>(R.id.mid_forecast_container)!!
        assertEquals(View.VISIBLE, week.visibility)
        assertEquals(7, week.findViewById<ViewGroup>(R.id.ll_middle_forecast_container)!!.childCount)
        // what to wear, as tags
        val clothing = content.findViewById<View>(R.id.clothing_container)!!
        assertEquals(View.VISIBLE, clothing.visibility)
        assertTrue(clothing.findViewById<TextView>(R.id.tv_clothing_list)!!.text.startsWith("#"))
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun weekForecastTextsLieApartOnANarrowScreen() {
        val (_, content) = openSeoul()
        // Waits until the week rows have been measured, since screen positions read before layout
        // would all be zero.
        val week = waitFor { content.findViewById<ViewGroup>(R.id.ll_middle_forecast_container)?.takeIf { it.width > 0 } }
        // Runs pending main-looper work, so views posted after the first layout are settled before
        // positions are read.
        ShadowLooper.idleMainLooper()
        // Walks the tree depth-first and keeps only shown, non-empty TextViews. Other leaf views
        // contribute nothing.
        fun texts(v: View): List<TextView> = when {
            v is TextView -> if (v.isShown && v.text.isNotEmpty()) listOf(v) else emptyList()
            v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        // Each text becomes its on-screen rectangle, built from getLocationOnScreen plus its size,
        // paired with its text for the failure message.
        val shown = texts(content.findViewById(R.id.mid_forecast_container)!!).map { v ->
            IntArray(2).also { v.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) to v.text }
        }
        // More than 21 texts across the 7 rows means over three per day on average, so the
        // pairwise check below is not vacuous.
        assertTrue(shown.size > 7 * 3 && week.childCount == 7)
        // Each pair is checked once, because b only runs over texts after a: 28 texts give 28 × 27
        // / 2 = 378 checks. Rect.intersects needs a positive-area overlap, so rectangles that only
        // touch at an edge pass.
        for ((i, a) in shown.withIndex()) for (b in shown.drop(i + 1))
            assertFalse("${a.second} ${a.first} overlaps ${b.second} ${b.first}", Rect.intersects(a.first, b.first))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun fineDustGraphDrawsItsReadingBubble() {
        val (_, content) = openSeoul()
        val dust = content.findViewById<WeatherDetailFineDustView>(R.id.dust_container)!!
        // graphView may be null or unmeasured at first, so it is polled until it has a width.
        val graph = waitFor { dust.graphView?.takeIf { it.width > 0 } }
        // scrolled into sight, the card slides its bubble in over 1.5 s
        dust.requestRectangleOnScreen(Rect(0, 0, dust.width, dust.height), true)
        // Two seconds of main-looper time exceed the 1.5 s slide, so the drawn frame shows the
        // bubble at rest.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val shot = Bitmap.createBitmap(graph.width, graph.height, Bitmap.Config.ARGB_8888)
        graph.draw(Canvas(shot))
        // the bubble tops the graph; across its middle run its fill, the grade's icon and "grade value"
        val top = (0 until shot.height).first { y -> (0 until shot.width).any { Color.alpha(shot.getPixel(it, y)) > 0 } }
        // 18.5 dp is converted to pixels with the display density: at density 2 the scanned row
        // lies 37 px below the top.
        val middle = top + (18.5f * graph.resources.displayMetrics.density).toInt()
        // Only fully opaque pixels are kept, which drops anti-aliased edges and transparent gaps.
        val row = (0 until shot.width).map { shot.getPixel(it, middle) }.filter { Color.alpha(it) == 255 }
        // The most frequent opaque color along the row is taken as the fill. The contrast check
        // then needs some pixel at 4.5:1 or more against it.
        val fill = row.groupingBy { it }.eachCount().maxByOrNull { it.value }!!.key
        // and the reading stands out from the fill
        assertTrue(row.any { ColorUtils.calculateContrast(it, fill) >= 4.5 })
    }

    @Test
    fun pastWeatherCalendarLaysItsDaysOutInWeekColumns() {
        val (_, content) = openSeoul()
        val calendar = content.findViewById<RecyclerView>(R.id.rv_weather_calendar)!!
        // Waits for at least eight cells, so both the first row and the start of the second exist.
        val cells = waitFor { calendar.takeIf { it.childCount >= 8 } }
        // seven cells side by side, the eighth starts the next row
        assertEquals(7, (0 until 7).map { cells.getChildAt(it).left }.distinct().size)
        // The eighth cell starting at or below the first cell's bottom shows that the grid wraps
        // after seven.
        assertTrue(cells.getChildAt(7).top >= cells.getChildAt(0).bottom)
        // At least one cell on screen must show day 1.
        assertTrue((0 until cells.childCount).any { cells.getChildAt(it).findViewById<TextView>(R.id.tv_day)!!.text == "1" })
    }
}
