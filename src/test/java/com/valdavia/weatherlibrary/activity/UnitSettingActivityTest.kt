/*
 * Robolectric tests for the unit settings screen. A unit group seeded into WeatherSettingDb must
 * check its radio button when the screen opens. A custom choice made with radios and the finish
 * button must be written back to the same store, must change the text
 * WeatherUtil.convertWeatherUnitText produces, and must be checked again on a second screen.
 * open() builds each screen through setup(), so it is created, started and resumed before any view
 * is read, and the tests share the one WeatherSettingDb instance obtained for the application.
 */
package com.valdavia.weatherlibrary.activity

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import app.weather.WeatherSettingDb
import app.weather.WeatherUtil
import com.lantatix.fineadscreensdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnitSettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** As the settings page opens it. */
    private fun open() = Robolectric.buildActivity(UnitSettingActivity::class.java, Intent(app, UnitSettingActivity::class.java)).setup().get()

    /**
     * The !! makes a lookup of an id that is not in the screen's layout fail right there, not at a
     * later assertion.
     */
    private fun UnitSettingActivity.radio(id: Int) = findViewById<RadioButton>(id)!!

    @Test
    fun customUnitsAreStoredUsedAndShownAgain() {
        val store = WeatherSettingDb.getInstance(app)
        // The row is inserted before open() because the screen reads it during setup, as the
        // isChecked check right after open() requires. Unit values are stored as localized
        // strings, so the test takes them from resources.
        store.insertWeatherUnitSetting(ContentValues().apply {
            put("unitGroup", WeatherSettingDb.UNIT_GROUP_YARD_POUND)
            put("temperatureUnit", app.getString(R.string.weatherlib_unit_setting_fahrenheit))
            put("speedUnit", app.getString(R.string.weatherlib_unit_setting_mph))
        })
        val activity = open()
        assertTrue(activity.radio(R.id.radio_unit_yard_pound).isChecked)

        activity.radio(R.id.radio_unit_custom).performClick()
        // The item container is expected to be visible once custom is chosen, before its item
        // radios are clicked.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.card_unit_item_selected_container)!!.visibility)
        activity.radio(R.id.radio_unit_temperature_item_1).performClick()
        activity.radio(R.id.radio_unit_speed_item_3).performClick()
        activity.findViewById<View>(R.id.finish_btn)!!.performClick()
        // Finish both saves and closes the screen. isFinishing is checked before the store is
        // read, so a screen that did not finish is reported first.
        assertTrue(activity.isFinishing)

        // Item 1 of the temperature group must map to Celsius and item 3 of the speed group to
        // kph, as the next two assertions require.
        assertEquals(WeatherSettingDb.UNIT_GROUP_CUSTOM, store.getUnitGroup())
        assertEquals(app.getString(R.string.weatherlib_unit_setting_celsius), store.getTemperatureUnit())
        assertEquals(app.getString(R.string.weatherlib_unit_setting_kph), store.getSpeedUnit())
        // temperatures are shown in Celsius now
        assertEquals("20°", WeatherUtil.getInstance().convertWeatherUnitText(app, 0, 20f))

        // A second screen built on the same store must restore the custom group and both item
        // radios from what was saved.
        val again = open()
        assertTrue(again.radio(R.id.radio_unit_custom).isChecked)
        assertTrue(again.radio(R.id.radio_unit_temperature_item_1).isChecked)
        assertTrue(again.radio(R.id.radio_unit_speed_item_3).isChecked)
    }

    @Test
    fun knotsAreNauticalMilesAnHour() {
        val activity = open()
        activity.radio(R.id.radio_unit_custom).performClick()
        // Speed item 4 selects knots. In convertWeatherUnitText, 1 selects the speed conversion,
        // as 0 selected temperature in the other test.
        activity.radio(R.id.radio_unit_speed_item_4).performClick()
        // Worked example: 10 × 3600 / 1852 ≈ 19.44, and the expected text keeps only the whole 19
        // followed by "kts".
        activity.findViewById<View>(R.id.finish_btn)!!.performClick()
        // 10 m/s is 19.4 knots
        assertEquals("19kts", WeatherUtil.getInstance().convertWeatherUnitText(app, 1, 10f))
    }
}
