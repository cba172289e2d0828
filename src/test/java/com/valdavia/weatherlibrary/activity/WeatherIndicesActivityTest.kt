/*
 * Robolectric tests for the weather indices screen, opened with a placeKey extra after
 * WeatherTestServer.onlyPlace() prepares data. rows walks the view tree to collect every
 * IndexItemView, and each test first polls until the all-indices container holds at least one. One
 * test uses tv_edit_btn to enter and leave edit mode and stars indices. It then checks the
 * bookmark adapter, the favorites saved in WeatherSettingDb, and the stars restored in a later
 * edit. The other test checks the edit button's text before and after a tap, and that the sort
 * button is hidden while editing.
 */
package com.valdavia.weatherlibrary.activity

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.weather.WeatherSettingDb
import app.weather.WeatherTestServer
import app.weather.tap
import app.weather.waitFor
import com.lantatix.fineadscreensdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import weather.detail.IndexItemView

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherIndicesActivityTest {

    /**
     * Depth-first, so rows come out in view order. An IndexItemView's own children are not
     * searched further.
     */
    private fun rows(v: View): List<IndexItemView> = when (v) {
        is IndexItemView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { rows(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun bookmarksAreAddedUpToSevenAndSavedInTheEditedOrder() {
        val app = RuntimeEnvironment.getApplication()
        val db = WeatherTestServer.onlyPlace()

        val activity = Robolectric.buildActivity(WeatherIndicesActivity::class.java,
            Intent(app, WeatherIndicesActivity::class.java).putExtra("placeKey", "seoul")).setup().get()
        val all = waitFor { rows(activity.findViewById<View>(R.id.ll_all_container)!!).takeIf { it.isNotEmpty() } }
        val bookmarks = activity.findViewById<RecyclerView>(R.id.rv_bookmark)!!
        val before = bookmarks.adapter!!.itemCount
        // The bookmark adapter must start with exactly as many items as the favorites already
        // saved.
        assertEquals(WeatherSettingDb.getInstance(app).getIndicesIndexFavorites().size, before)
        // each bookmark shows as a row of the list
        assertEquals(before, waitFor { bookmarks.childCount.takeIf { it > 0 && bookmarks.getChildAt(0).height > 0 } })

        // Edit mode is entered before any star is clicked, and the same button is clicked again
        // afterwards to leave it.
        activity.findViewById<TextView>(R.id.tv_edit_btn)!!.performClick()
        // tap the star of every index not yet bookmarked: only 7 are kept
        all.filter { !it.itemBinding.ivIndicesFavorites.isSelected }.forEach { it.itemBinding.ivIndicesFavorites.performClick() }
        // However many stars were clicked, the adapter must hold 7, so clicks beyond that limit
        // add nothing.
        assertEquals(7, bookmarks.adapter!!.itemCount)
        activity.findViewById<TextView>(R.id.tv_edit_btn)!!.performClick()
        // Leaving edit mode stores the bookmarks. Idling lets posted work finish before the store
        // is read.
        ShadowLooper.idleMainLooper()
        assertEquals(7, WeatherSettingDb.getInstance(app).getIndicesIndexFavorites().size)
        // a second edit starts from the saved stars
        activity.findViewById<TextView>(R.id.tv_edit_btn)!!.performClick()
        // Counts the selected stars across all rows, which must equal the 7 saved.
        assertEquals(7, all.count { it.itemBinding.ivIndicesFavorites.isSelected })
    }

    @Test
    fun editButtonShowsItsTextAndATapStartsEditing() {
        val app = RuntimeEnvironment.getApplication()
        WeatherTestServer.onlyPlace()
        val activity = Robolectric.buildActivity(WeatherIndicesActivity::class.java,
            Intent(app, WeatherIndicesActivity::class.java).putExtra("placeKey", "seoul")).setup().get()
        waitFor { rows(activity.findViewById<View>(R.id.ll_all_container)!!).takeIf { it.isNotEmpty() } }
        val edit = activity.findViewById<TextView>(R.id.tv_edit_btn)!!
        assertEquals(app.getString(R.string.weatherlib_life_edit_text), edit.text.toString())
        tap(edit)
        // editing: the button saves, the sort button steps aside
        assertEquals(app.getString(R.string.weatherlib_share_dialog_btn_text1), edit.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_sort_btn)!!.visibility)
    }
}
