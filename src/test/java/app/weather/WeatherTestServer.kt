package app.weather

import android.content.Context
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.robolectric.shadows.ShadowLooper
import server.WeatherStandInServer
import java.util.concurrent.TimeUnit

/** One weather stand-in server for the test JVM; the API clients read its address once. */
object WeatherTestServer {
    private var server: WeatherStandInServer? = null

    @Synchronized
    fun get(): WeatherStandInServer {
        server?.let { return it }
        val started = WeatherStandInServer.start(0)
        System.setProperty("weather.server.url", started.url(""))
        System.setProperty("place.server.url", started.url("place/"))
        server = started
        return started
    }

    /** The app's androidx.startup provider initializes WorkManager once per process; each test's application is new. */
    @JvmStatic
    fun initWork(context: Context, configuration: Configuration) {
        resetWork()
        WorkManager.initialize(context, configuration)
    }

    /** Forgets the WorkManager of an earlier test's application, as a new process would. */
    @JvmStatic
    fun resetWork() {
        for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }
}

/** Runs the main looper until what() gives a value (the stand-in server answers on other threads). */
fun <T> waitFor(what: () -> T?): T {
    val end = System.currentTimeMillis() + 8000
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
        what()?.let { return it }
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}
