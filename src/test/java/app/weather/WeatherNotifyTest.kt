/*
 * These Robolectric tests drive the notification work that NotifyScheduler enqueues through
 * WorkManager. Each test stores a place, enqueues its 7:30 notice, finds the work by its
 * place-and-time tag, pushes the period start into the past and starts the work directly. The
 * first test then polls for the posted notification. The second stops the weather test server and
 * checks that the failed run is kept for a retry, with no extra work beside it.
 */
package app.weather

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.model.NotifyItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherNotifyTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aScheduledTimeRunsTheWorkerWhichPostsThatPlacesRainNotice() {
        WeatherTestServer.get()
        val context = RuntimeEnvironment.getApplication()
        // the app's androidx.startup provider does this; Robolectric starts no providers
        WeatherTestServer.initWork(context, Configuration.Builder().build())
        WeatherDbHelper.getInstance(context).insertUserPlaceData("userPlace_bergen", "Bergen", 60.39, 5.32, 0, 0, "Europe/Oslo")

        NotifyScheduler().enqueueWorkManager(context, NotifyItem(-1, "userPlace_bergen", 7, 30, true))
        // The tag is the place key with the hour and minute zero-padded, so 7:30 gives "_07_30".
        // single() fails if none or several works match.
        val work = WorkManager.getInstance(context).getWorkInfosByTag("userPlace_bergen_07_30").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)

        // 7:30 comes: the delay has passed and WorkManager starts the work
        val workManager = WorkManagerImpl.getInstance(context)
        // A period start of 0 makes the initial delay already past. The query runs on a joined
        // thread because Room refuses database access on the main thread by default.
        Thread { workManager.workDatabase.workSpecDao().setPeriodStartTime(work.id.toString(), 0) }.apply { start(); join() }
        workManager.startWork(work.id.toString())
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var posted: Notification? = null
        // The test polls for up to 8 seconds, idling the main looper each round so callbacks
        // posted there can run.
        val end = System.currentTimeMillis() + 8000
        while (posted == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            posted = shadowOf(manager).getNotification(947351)
        }
        assertEquals("Bergen", posted!!.extras.getString(Notification.EXTRA_TITLE))
        // The text must start with a whole temperature, optionally negative, then "° " and at
        // least one more character.
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().matches(Regex("-?\\d+° .+")))
        // the sky icon is a bitmap that decodes
        assertNotNull(posted.getLargeIcon())
    }

    @Test
    fun aRunThatCantReachTheServerIsRetriedAndQueuesNoSecondRun() {
        WeatherTestServer.get()
        val context = RuntimeEnvironment.getApplication()
        WeatherTestServer.initWork(context, Configuration.Builder().build())
        WeatherDbHelper.getInstance(context).insertUserPlaceData("userPlace_bergen", "Bergen", 60.39, 5.32, 0, 0, "Europe/Oslo")
        WeatherSettingDb.getInstance(context).insertNotifyItem(ContentValues().apply { put("placeKey", "userPlace_bergen"); put("hour", 7); put("minute", 30); put("isOn", 1) })
        NotifyScheduler().enqueueWorkManager(context, NotifyItem(-1, "userPlace_bergen", 7, 30, true))
        val workManager = WorkManagerImpl.getInstance(context)
        fun works() = workManager.getWorkInfosByTag("userPlace_bergen_07_30").get()
        val work = works().single()

        // 7:30 comes while the weather server can't be reached
        WeatherTestServer.stop()
        try {
            Thread { workManager.workDatabase.workSpecDao().setPeriodStartTime(work.id.toString(), 0) }.apply { start(); join() }
            workManager.startWork(work.id.toString())
            // Waiting ends once nothing is running and some work has been attempted or has
            // finished.
            val done = waitFor { works().takeIf { all -> all.none { it.state == WorkInfo.State.RUNNING } && all.any { it.runAttemptCount > 0 || it.state.isFinished } } }
            // the same work waits for its retry; no other run is queued beside it
            assertEquals(listOf(work.id to 1), done.map { it.id to it.runAttemptCount })
            assertEquals(WorkInfo.State.ENQUEUED, done.single().state)
        } finally {
            // This runs even when an assertion fails, so the server is back for the tests that
            // follow.
            WeatherTestServer.get()
        }
    }
}
