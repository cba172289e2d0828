/*
 * Opens the weather detail screen with the keyguard locked, and works its popups once the detail
 * view reports isDataComplete. The first test switches the fine-dust guide from its PM10 tab to
 * its PM2.5 tab and sees the index row change. It then waits for the share dialog's captured PNG
 * in the cache and checks that the chooser carries a URI from the app's FileProvider. The second
 * test uses a place that has a weather report, and opens the report's web dialog and the clothing
 * screen with taps. The third checks that the UV popup's content lies inside its window.
 */
package weather.dialog

import android.Manifest
import android.app.Application
import android.app.KeyguardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.weather.WeatherTestServer
import app.weather.manager.ScreenActivityLauncher
import app.weather.tap
import app.weather.waitFor
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.activity.ClothingByTempActivity
import com.valdavia.weatherlibrary.activity.WeatherContentsActivity
import com.valdavia.weatherlibrary.view.WeatherDetailContentView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The dialogs the weather detail screen opens: the fine-dust standards popup, the share dialog, the report page and the UV popup. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WeatherDialogsTest {

    @Test
    fun dustStandardsPopupAndShareImageThroughTheFileProvider() {
        val app = RuntimeEnvironment.getApplication()
        val db = WeatherTestServer.onlyPlace()
        // The keyguard is reported locked through its shadow before the activity is built, so the
        // screen starts in that state.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = Robolectric.buildActivity(WeatherContentsActivity::class.java,
            ScreenActivityLauncher.getStartActivityIntent(app, true)).setup().get()
        // takeIf yields null until isDataComplete is true, so the value returned here is the
        // filled detail view.
        val content = waitFor {
            activity.findViewById<WeatherDetailContentView>(R.id.weather_detail_content)?.takeIf { it.isDataComplete }
        }

        // the fine-dust card's guide: PM10 rows, then the PM2.5 tab
        content.findViewById<View>(R.id.ll_dust_index_btn_container)!!.performClick()
        val dust = ShadowDialog.getLatestDialog() as DustPopupDialog
        val row = dust.findViewById<TextView>(R.id.tv_weather_popup_dust_indices2)!!
        // The PM10 text is kept for comparison, because the same TextView is filled again when the
        // PM2.5 tab is chosen.
        val pm10 = row.text.toString()
        dust.findViewById<View>(R.id.btn_weather_popup_dust_tab2)!!.performClick()
        // The assertion needs the PM2.5 row to differ from the PM10 row; identical standards for
        // both tabs would fail it.
        assertNotEquals(pm10, row.text.toString())
        dust.dismiss()

        // the floating share button captures the page and shares it through the FileProvider
        activity.findViewById<View>(R.id.iv_share_floating)!!.performClick()
        val share = ShadowDialog.getLatestDialog() as WeatherShareDialog
        val image = java.io.File(app.cacheDir, "images/captureImage.png")
        // Share is pressed only once the capture file exists with a length above zero.
        waitFor { image.takeIf { it.length() > 0 } }
        share.findViewById<View>(R.id.btn_share)!!.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent in EXTRA_INTENT, and the image URI sits in that
        // intent's EXTRA_STREAM. The typed getParcelableExtra is deprecated on newer API levels,
        // which is why the suppression is here.
        @Suppress("DEPRECATION")
        val uri = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The authority must match the FileProvider authority declared for the application, or the
        // receiving app could not open the URI.
        assertEquals("com.pelrivik.todo.fileprovider", uri.authority)
        assertTrue(uri.path!!.endsWith("captureImage.png"))
    }

    @Test
    fun reportBlockAndClothingCardTakeAFingersTap() {
        val app = RuntimeEnvironment.getApplication()
        // the stand-in's wet place has a rain or snow report every day
        WeatherTestServer.onlyPlace("bergen", "Bergen", 60.39, 5.32, 0, 0, "Europe/Oslo")
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val activity = Robolectric.buildActivity(WeatherContentsActivity::class.java,
            ScreenActivityLauncher.getStartActivityIntent(app, true)).setup().get()
        val content = waitFor {
            activity.findViewById<WeatherDetailContentView>(R.id.weather_detail_content)?.takeIf { it.isDataComplete }
        }
        // The report title ends with advisory for this place.
        assertTrue(content.findViewById<TextView>(R.id.tv_report_title)!!.text.endsWith("advisory"))
        // These two views are driven with tap rather than performClick, as the test's name says
        // they must respond to a finger's tap.
        tap(content.findViewById(R.id.ll_report_container)!!)
        (ShadowDialog.getLatestDialog() as WeatherWebDialog).dismiss()
        tap(content.findViewById(R.id.clothing_container)!!)
        // The clothing card opens ClothingByTempActivity as a new screen rather than a dialog.
        assertEquals(ClothingByTempActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun uvPopupShowsItsContentInsideItsWindow() {
        val app = RuntimeEnvironment.getApplication()
        WeatherTestServer.onlyPlace()
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val activity = Robolectric.buildActivity(WeatherContentsActivity::class.java,
            ScreenActivityLauncher.getStartActivityIntent(app, true)).setup().get()
        val content = waitFor {
            activity.findViewById<WeatherDetailContentView>(R.id.weather_detail_content)?.takeIf { it.isDataComplete }
        }
        tap(content.findViewById(R.id.cl_uv_today_container)!!)
        val popup = ShadowDialog.getLatestDialog() as IndicesPopupView
        val contents = popup.rootBinding.dialogContents
        // getLocationInWindow fills the array with x and then y, so index 1 is the content's top
        // edge in window coordinates.
        val at = IntArray(2).also { contents.getLocationInWindow(it) }
        assertTrue(contents.height > 0)
        // For example, content 400 pixels tall with its top at y 1200 fits a decor view 1920
        // pixels tall, because 1600 is at most 1920. With its top at y 1600 it would not fit.
        assertTrue(at[1] >= 0 && at[1] + contents.height <= popup.window!!.decorView.height)
    }
}
