/*
 * Checks that a US locale defaults the weather settings to yard-pound units. It then checks that
 * storing a metric unit setting changes what WeatherUtil converts.
 */
package app.weather

import android.app.Application
import android.content.ContentValues
import com.lantatix.fineadscreensdk.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "en-rUS")
class WeatherUnitsTest {

    @Test
    fun usUnitsAreImperialAndAUnitChangeConvertsTheShownValues() {
        Locale.setDefault(Locale.US)
        val context = RuntimeEnvironment.getApplication()
        val settings = WeatherSettingDb.getInstance(context)
        val util = WeatherUtil.getInstance()
        assertEquals(WeatherSettingDb.UNIT_GROUP_YARD_POUND, settings.getUnitGroup())
        // Type 0 is temperature: 20 °C × 9/5 + 32 = 68 °F.
        assertEquals("68°", util.convertWeatherUnitText(context, 0, 20f))
        // Type 1 fits a speed in metres per second: 10 × 2.237 ≈ 22.4 mph, truncated to 22.
        assertEquals(22, util.convertWeatherUnit(context, 1, 10f).toInt())

        settings.insertWeatherUnitSetting(ContentValues().apply {
            put("unitGroup", WeatherSettingDb.UNIT_GROUP_METRIC_KM)
            put("temperatureUnit", context.getString(R.string.weatherlib_unit_setting_celsius))
            put("speedUnit", context.getString(R.string.weatherlib_unit_setting_kph))
        })
        assertEquals("20°", util.convertWeatherUnitText(context, 0, 20f))
        // Under metric km units the same 10 m/s becomes 10 × 3.6 = 36 km/h.
        assertEquals(36, util.convertWeatherUnit(context, 1, 10f).toInt())
    }
}
