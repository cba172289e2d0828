package app.weather

import android.content.Context
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import server.WeatherStandInServer
import java.util.concurrent.TimeUnit

/** One weather stand-in server for the test JVM; the API clients read its address once. */
object WeatherTestServer {
    private var server: WeatherStandInServer? = null
    /**
     * The port is kept across stop(), so the next start asks for the same one. The URLs the
     * clients already read stay valid.
     */
    private var port = 0

    /** Started (again, at the same address) if down. */
    @Synchronized
    fun get(): WeatherStandInServer {
        server?.let { return it }
        val started = WeatherStandInServer.start(port)
        // The port is parsed from the server's own URL so a later start can reuse it.
        port = java.net.URI(started.url("")).port
        // Both properties are set before any client reads them. Place searches use the place/ path
        // on the same server.
        System.setProperty("weather.server.url", started.url(""))
        System.setProperty("place.server.url", started.url("place/"))
        server = started
        return started
    }

    /** Takes the stand-in down, as a weather server that can't be reached; get() brings it back. */
    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop()
        // Only the handle is cleared; the port stays for the next get().
        server = null
    }

    /** Starts the stand-in and leaves one saved place (Seoul unless told), as the weather screens' tests begin. */
    @JvmStatic
    fun onlyPlace(key: String = "seoul", name: String = "서울특별시 중구", lat: Double = 37.57, lng: Double = 126.98,
                  nx: Int = 60, ny: Int = 127, zone: String = "Asia/Seoul"): WeatherDbHelper {
        get()
        val db = WeatherDbHelper.getInstance(RuntimeEnvironment.getApplication())
        // The helper is shared by all tests, so every saved place is removed before the one place
        // is added.
        db.getUserPlaceData().forEach { db.deleteUserPlaceData(it.key!!) }
        db.insertUserPlaceData(key, name, lat, lng, nx, ny, zone)
        return db
    }

    /** The app's androidx.startup provider initializes WorkManager once per process; each test's application is new. */
    @JvmStatic
    fun initWork(context: Context, configuration: Configuration) {
        // WorkManager.initialize throws if an instance already exists, so the statics left by an
        // earlier test are cleared first.
        resetWork()
        WorkManager.initialize(context, configuration)
    }

    /** Forgets the WorkManager of an earlier test's application, as a new process would. */
    @JvmStatic
    fun resetWork() {
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            // Clears WorkManagerImpl's private static instances by reflection. If a WorkManager
            // release renames either field, getDeclaredField throws NoSuchFieldException.
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}

/** Runs the main looper until what() gives a value (the stand-in server answers on other threads). */
fun <T> waitFor(what: () -> T?): T {
    val end = System.currentTimeMillis() + 8000
    while (System.currentTimeMillis() < end) {
        // Also moves the clock 20 ms, so delayed posts due in that time run too.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        what()?.let { return it }
        Thread.sleep(20)
    }
    // After 8 s without a value the test fails instead of hanging.
    throw AssertionError("timed out")
}

/** A finger's tap at the view's centre: scrolled into sight, then down and up on its window at that point. */
fun tap(view: View) {
    // The view is scrolled into sight first, because a touch outside the visible area would reach
    // another view.
    view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
    ShadowLooper.idleMainLooper()
    // Window coordinates are used because the events go to the root view. A 200x100 view at (40,
    // 300) is tapped at (140, 350).
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    // Down and up share one time, as a quick tap does.
    val t = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
    }
    ShadowLooper.idleMainLooper()
}
