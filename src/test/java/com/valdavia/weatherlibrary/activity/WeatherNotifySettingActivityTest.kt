/*
 * Robolectric tests for the notification time settings screen: adding a time, switching it off,
 * editing it, deleting it, and an edit kept across re-creation. openScreen resets state for each
 * test in order. It sets up WorkManager through WeatherTestServer.initWork, replaces every saved
 * place with the single seoul place, and deletes every stored notify item. It then inserts and
 * schedules each requested hour and minute before building the screen. Assertions read items back
 * from WeatherSettingDb and WorkManager states under tags such as seoul_07_30, so each step is
 * checked both in storage and in scheduled work.
 */
package com.valdavia.weatherlibrary.activity

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.model.NotifyItem
import app.weather.NotifyScheduler
import app.weather.WeatherTestServer
import app.weather.WeatherDbHelper
import app.weather.WeatherSettingDb
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.view.WeatherNotifyTimePicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherNotifySettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val settings = WeatherSettingDb.getInstance(app)

    /** The settings page opens the screen on the list of times; seoul is the one saved place. */
    private fun open(vararg stored: Pair<Int, Int>) = openScreen(*stored).get()

    private fun openScreen(vararg stored: Pair<Int, Int>): ActivityController<WeatherNotifySettingActivity> {
        // WorkManager is set up before NotifyScheduler enqueues work or work() queries it.
        WeatherTestServer.initWork(app, Configuration.Builder().build())
        val places = WeatherDbHelper.getInstance(app)
        // Every stored place is deleted first, so only the seoul place remains when the screen
        // loads.
        places.getUserPlaceData().forEach { places.deleteUserPlaceData(it.key!!) }
        places.insertUserPlaceData("seoul", "서울특별시 중구", 37.57, 126.98, 60, 127, "Asia/Seoul")
        settings.getNotifyItemList().forEach { settings.deleteNotifyItem(it.id.toString()) }
        stored.forEach { (hour, minute) ->
            val id = settings.insertNotifyItem(ContentValues().apply { put("placeKey", "seoul"); put("hour", hour); put("minute", minute); put("isOn", 1) })
            // Each seeded time is inserted switched on and scheduled with the id the insert
            // returned, so storage and WorkManager agree before the screen opens.
            NotifyScheduler().enqueueWorkManager(app, NotifyItem(id.toInt(), "seoul", hour, minute, true))
        }
        // The controller is returned rather than the activity, so a test can re-create the screen.
        return Robolectric.buildActivity(WeatherNotifySettingActivity::class.java,
            Intent(app, WeatherNotifySettingActivity::class.java)).setup()
    }

    /**
     * Clicks, then drains the main looper, so posted UI work and saves are done before the next
     * step.
     */
    private fun WeatherNotifySettingActivity.click(id: Int) = findViewById<View>(id)!!.performClick().also { ShadowLooper.idleMainLooper() }
    /**
     * The first row of the list. The tests that use it have exactly one stored time.
     */
    private fun WeatherNotifySettingActivity.row() = findViewById<ViewGroup>(R.id.ll_list_container)!!.getChildAt(0) as ViewGroup
    /**
     * Sets the time through the picker's setTime rather than by touch.
     */
    private fun WeatherNotifySettingActivity.pickTime(hour: Int, minute: Int) = findViewById<WeatherNotifyTimePicker>(R.id.time_picker)!!.setTime(hour, minute)
    /**
     * Blocks on the query's future and maps each WorkInfo to its state. An empty list means
     * WorkManager knows no work under that tag.
     */
    private fun work(tag: String) = WorkManager.getInstance(app).getWorkInfosByTag(tag).get().map { it.state }

    @Test
    fun anAddedTimeIsStoredScheduledAndSwitchedOff() {
        val activity = open()
        activity.click(R.id.add_btn)
        activity.pickTime(7, 30)
        activity.click(R.id.finish_btn)
        // single() fails unless exactly one item was stored.
        val added = settings.getNotifyItemList().single()
        assertEquals(NotifyItem(added.id, "seoul", 7, 30, true), added)
        // The tag pads hour and minute to two digits: 7 and 30 give seoul_07_30.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work("seoul_07_30"))

        // The switch must be the row's only SwitchCompat among its direct children.
        activity.row().children.filterIsInstance<SwitchCompat>().single().performClick()
        assertEquals(false, settings.getNotifyItemList().single().isOn)
        // Switching off cancels the work rather than removing it, so its state reads CANCELLED.
        assertEquals(listOf(WorkInfo.State.CANCELLED), work("seoul_07_30"))
    }

    @Test
    fun aSwitchedOffTimeStaysUnscheduledWhenEdited() {
        // The switch is turned off in a first screen, so the stored item is already off when the
        // next screen opens.
        open(6 to 0).row().children.filterIsInstance<SwitchCompat>().single().performClick()
        // the screen opened again lists the time as off; its time is changed
        val activity = Robolectric.buildActivity(WeatherNotifySettingActivity::class.java,
            Intent(app, WeatherNotifySettingActivity::class.java)).setup().get()
        // Clicking the row opens the time editor for that item.
        activity.row().performClick().also { ShadowLooper.idleMainLooper() }
        activity.pickTime(21, 45)
        activity.click(R.id.finish_btn)
        // Editing an off time keeps isOn false and schedules nothing under the new time's tag.
        assertEquals(listOf(21 to 45 to false), settings.getNotifyItemList().map { it.hour to it.minute to it.isOn })
        assertEquals(emptyList<WorkInfo.State>(), work("seoul_21_45"))
    }

    @Test
    fun anEditOpenWhileTheScreenIsRecreatedStillEditsItsTime() {
        // The controller is kept so that the same screen can be re-created.
        val screen = openScreen(6 to 0)
        screen.get().row().performClick().also { ShadowLooper.idleMainLooper() }
        // a configuration change re-creates the screen, which opens on the list again; back shows the edit
        screen.recreate()
        // Drains work posted by the re-creation before the new instance is read.
        ShadowLooper.idleMainLooper()
        // recreate() yields a new activity instance, so it is fetched again from the controller.
        val activity = screen.get()
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
        activity.pickTime(21, 45)
        activity.click(R.id.finish_btn)
        // A single item with the new time shows that the edit updated the existing item instead of
        // adding one.
        assertEquals(listOf(21 to 45), settings.getNotifyItemList().map { it.hour to it.minute })
    }

    @Test
    fun aTimeIsEditedThenDeleted() {
        val activity = open(6 to 0)
        activity.row().performClick().also { ShadowLooper.idleMainLooper() }
        activity.pickTime(21, 45)
        activity.click(R.id.finish_btn)
        assertEquals(listOf(21 to 45), settings.getNotifyItemList().map { it.hour to it.minute })
        // Editing moves the schedule: the old time's work is cancelled and the new time's work is
        // enqueued.
        assertEquals(listOf(WorkInfo.State.CANCELLED), work("seoul_06_00"))
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work("seoul_21_45"))

        activity.row().performClick().also { ShadowLooper.idleMainLooper() }
        activity.click(R.id.btn_delete)
        // Deleting asks for confirmation in a dialog, and its positive button completes the
        // delete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_positive)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(emptyList<NotifyItem>(), settings.getNotifyItemList())
        // Deleting also cancels the work under the item's current time.
        assertEquals(listOf(WorkInfo.State.CANCELLED), work("seoul_21_45"))
    }
}
