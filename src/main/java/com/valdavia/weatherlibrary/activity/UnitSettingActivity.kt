/*
 * Lets the user choose how weather values are displayed: one of three unit groups (metric,
 * yard-pound, custom) or, under custom, one unit each for temperature, wind speed, precipitation,
 * visibility and pressure. onCreate registers every radio listener first and only then restores
 * the stored group. Checking that group's radio therefore runs its listener, which applies a
 * preset or, for custom, calls loadUnitSettings. Item listeners copy each chosen unit string into
 * working fields. saveUnitSettings writes them to WeatherSettingDb only when the finish button is
 * pressed, and back navigation goes through confirmExit, which closes without saving.
 */
package com.valdavia.weatherlibrary.activity

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.util.WeatherNotiManager

import app.weather.AnalyticsLogger
import app.weather.AppPreferences
import app.weather.WeatherSettingDb

import weather.dialog.AlertDialog2

import app.weather.binding.UnitSettingBinding

class UnitSettingActivity : WeatherBannerActivity() {


/**
 * Assigned in onCreate before setupListeners runs; since it is lateinit, any view access before
 * that assignment throws.
 */
lateinit var binding:UnitSettingBinding
    /**
     * These original* fields are a snapshot of the stored units, filled only by loadUnitSettings.
     * saveUnitSettings compares the working values against them to decide which custom-unit
     * analytics events to log.
     */
    private var originalTemperatureUnit: String? = null
    private var originalSpeedUnit: String? = null
    private var originalLengthUnit: String? = null
    private var originalDistanceUnit: String? = null
    private var originalAtmosphericPressureUnit: String? = null
    private var weatherUnitStore: WeatherSettingDb? = null
    /**
     * Read from the store in restoreUnitGroupSelection and never updated by radio taps. At save
     * time it still names the group the screen opened with, so analytics fire only when the group
     * actually switches.
     */
    private var unitGroup: String? = null
    /**
     * These working unit fields are written by the item radio listeners whenever a radio becomes
     * checked, including checks made by the presets and by loadUnitSettings. They are persisted
     * only when the custom group is chosen.
     */
    private var temperatureUnit: String? = null
    private var speedUnit: String? = null
    private var lengthUnit: String? = null
    private var distanceUnit: String? = null
    private var atmosphericPressureUnit: String? = null
    // Set whenever any radio button gets unchecked; asks for confirmation on leaving
    private var unitsChanged = false

    /**
     * Order matters here: the binding must exist before setupListeners, and the listeners must be
     * registered before restoreUnitGroupSelection. Otherwise the programmatic check of the group
     * radio would not fill the item radios and working fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme("FirstScreenTheme.LightMode","FirstScreenTheme.DarkMode")
        supportActionBar?.hide()
        weatherUnitStore = WeatherSettingDb.getInstance(this)
        binding=UnitSettingBinding.inflate(layoutInflater)
        attachViewWithoutAds(binding.root)
        setupListeners()
        restoreUnitGroupSelection()
        // Written as true on every creation of this screen, not only the first.
        AppPreferences.getInstance(this).getPreferencesEditor().putBoolean("unitSettingFirstRun", true).apply()
    }


    /**
     * A null group from the store becomes "metric" and takes the else branch; only an empty string
     * reaches the first branch, which checks metric and records "metric_km". Any other value
     * besides "yard_pound" and "custom", including "metric_km" and unknown strings, shows the
     * metric radio.
     */
    fun restoreUnitGroupSelection() {
        unitGroup = weatherUnitStore?.getUnitGroup() ?: "metric"
        if (TextUtils.isEmpty(unitGroup)) {
            binding.radioUnitMetric.isChecked = true
            unitGroup = "metric_km"
        } else when (unitGroup) {
            "yard_pound" -> binding.radioUnitYardPound.isChecked = true
            "custom" -> binding.radioUnitCustom.isChecked = true
            else -> binding.radioUnitMetric.isChecked = true
        }
    }

    @SuppressLint("CutPasteId")
    fun setupListeners() {
        binding.btnBack.setOnClickListener { confirmExit() }
        // Saving happens only on this path: it saves and then closes without showing the
        // confirmation dialog.
        binding.finishBtn.root.setOnClickListener {
            saveUnitSettings()
            finish()
        }
        // Checking metric applies the kph preset or the m/s preset depending on the inherited
        // mWeatherUtil check. saveUnitSettings repeats that same check when it writes the group.
        binding.radioUnitMetric.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) {
                if (mWeatherUtil.isMetricUnitKm(this)) applyMetricKmPreset() else applyMetricUnits()
            } else {
                // Any uncheck raises the flag, whether it comes from a tap or from code setting
                // isChecked, and nothing in this class clears it again.
                unitsChanged = true
            }
        }
        binding.radioUnitYardPound.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) applyYardPoundPreset() else unitsChanged = true
        }
        // Custom re-reads the stored units every time it becomes checked. This resets the item
        // radios to the stored values and refreshes the original* snapshots.
        binding.radioUnitCustom.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) loadUnitSettings() else unitsChanged = true
        }
        binding.radioUnitTemperatureItem1.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) temperatureUnit = getString(R.string.weatherlib_unit_setting_celsius) else unitsChanged = true
        }
        binding.radioUnitTemperatureItem2.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) temperatureUnit = getString(R.string.weatherlib_unit_setting_fahrenheit) else unitsChanged = true
        }
        binding.radioUnitSpeedItem1.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) speedUnit = getString(R.string.weatherlib_unit_setting_mps) else unitsChanged = true
        }
        binding.radioUnitSpeedItem2.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) speedUnit = getString(R.string.weatherlib_unit_setting_mph) else unitsChanged = true
        }
        binding.radioUnitSpeedItem3.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) speedUnit = getString(R.string.weatherlib_unit_setting_kph) else unitsChanged = true
        }
        binding.radioUnitSpeedItem4.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) speedUnit = getString(R.string.weatherlib_unit_setting_kts) else unitsChanged = true
        }
        binding.radioUnitPrecipitationItem1.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) lengthUnit = getString(R.string.weatherlib_unit_setting_millimeter) else unitsChanged = true
        }
        binding.radioUnitPrecipitationItem2.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) lengthUnit = getString(R.string.weatherlib_unit_setting_inch) else unitsChanged = true
        }
        binding.radioUnitVisibilityItem1.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) distanceUnit = getString(R.string.weatherlib_unit_setting_kilometer) else unitsChanged = true
        }
        binding.radioUnitVisibilityItem2.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) distanceUnit = getString(R.string.weatherlib_unit_setting_mile) else unitsChanged = true
        }
        binding.radioUnitAtmosphericPressureItem1.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) atmosphericPressureUnit = getString(R.string.weatherlib_unit_setting_millibar) else unitsChanged = true
        }
        binding.radioUnitAtmosphericPressureItem2.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) atmosphericPressureUnit = getString(R.string.weatherlib_unit_setting_hectopascal) else unitsChanged = true
        }
        // Pressure reuses the inch and millimeter strings from precipitation, so the saved
        // pressure value for these two options equals the length-unit value. Only the field a
        // value sits in tells them apart.
        binding.radioUnitAtmosphericPressureItem3.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) atmosphericPressureUnit = getString(R.string.weatherlib_unit_setting_inch) else unitsChanged = true
        }
        binding.radioUnitAtmosphericPressureItem4.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            if (isChecked) atmosphericPressureUnit = getString(R.string.weatherlib_unit_setting_millimeter) else unitsChanged = true
        }
        // When the util reports no hectopascal, a fifth mmHg option is shown. item4 gets the
        // center shape so that item5 becomes the right edge, and only in this case does item5
        // receive a listener.
        if (!mWeatherUtil.isHectopascal(this)) {
            binding.radioUnitAtmosphericPressureItem4.setBackgroundResource(R.drawable.weatherlib_setting_radio_center_selector)
            binding.divAtmosphericPressure.visibility = View.VISIBLE
            binding.radioUnitAtmosphericPressureItem5.visibility = View.VISIBLE
            binding.radioUnitAtmosphericPressureItem5.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            binding.radioUnitAtmosphericPressureItem5.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                if (isChecked) atmosphericPressureUnit = getString(R.string.weatherlib_unit_setting_mmhg) else unitsChanged = true
            }
        }
        // In right-to-left layouts the back arrow is mirrored and the edge shapes swap: first
        // items take the right selector and last items the left. The last pressure item is item5
        // when visible, otherwise item4, so this check depends on the block above having run
        // first.
        if (mWeatherUtil.isRtl()) {
            binding.btnBack.setRotationY(180f)
            binding.radioUnitTemperatureItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            binding.radioUnitTemperatureItem2.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            binding.radioUnitSpeedItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            binding.radioUnitSpeedItem4.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            binding.radioUnitPrecipitationItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            binding.radioUnitPrecipitationItem2.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            binding.radioUnitVisibilityItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            binding.radioUnitVisibilityItem2.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            binding.radioUnitAtmosphericPressureItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
            if (binding.radioUnitAtmosphericPressureItem5.visibility == View.VISIBLE) {
                binding.radioUnitAtmosphericPressureItem5.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            } else {
                binding.radioUnitAtmosphericPressureItem4.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
            }
        }
    }

    /**
     * Builds one ContentValues row, writes it with insertWeatherUnitSetting, then sends a local
     * broadcast through WeatherNotiManager. The metric and yard-pound branches write fixed unit
     * strings and ignore the working fields; only custom stores what the item radios hold.
     */
    fun saveUnitSettings() {
        val values = ContentValues()
        // Example: with metric checked and isMetricUnitKm true, the row is metric_km with kph,
        // celsius, millimeter, kilometer and hectopascal.
        if (binding.radioUnitMetric.isChecked) {
            if (mWeatherUtil.isMetricUnitKm(this)) {
                values.put("unitGroup", "metric_km")
                values.put("speedUnit",getString(R.string.weatherlib_unit_setting_kph))
            } else {
                values.put("unitGroup", "metric")
                values.put("speedUnit", getString(R.string.weatherlib_unit_setting_mps))
            }
            values.put("temperatureUnit", getString(R.string.weatherlib_unit_setting_celsius))
            values.put("lengthUnit", getString(R.string.weatherlib_unit_setting_millimeter))
            values.put("distanceUnit", getString(R.string.weatherlib_unit_setting_kilometer))
            values.put("atmosphericPressureUnit", getString(R.string.weatherlib_unit_setting_hectopascal))
            // Because unitGroup holds the group at open, the Celsius event is logged only when
            // switching into metric from yard-pound or custom, not when metric is saved again.
            if (unitGroup == "yard_pound" || unitGroup == "custom") AnalyticsLogger(this).writeLog("SETTING_WEATHER_UNIT_CELSIUS", null)
        } else if (binding.radioUnitYardPound.isChecked) {
            values.put("unitGroup", "yard_pound")
            values.put("temperatureUnit", getString(R.string.weatherlib_unit_setting_fahrenheit))
            values.put("speedUnit", getString(R.string.weatherlib_unit_setting_mph))
            values.put("lengthUnit", getString(R.string.weatherlib_unit_setting_inch))
            values.put("distanceUnit", getString(R.string.weatherlib_unit_setting_mile))
            values.put("atmosphericPressureUnit", getString(R.string.weatherlib_unit_setting_hectopascal))
            // Mirrors the metric branch: Fahrenheit is logged only when the opening group was one
            // of the other three.
            if (unitGroup == "custom" || unitGroup == "metric" || unitGroup == "metric_km") AnalyticsLogger(this).writeLog("SETTING_WEATHER_UNIT_FAHRENHEIT", null)
        } else {
            values.put("unitGroup", "custom")
            values.put("temperatureUnit", temperatureUnit)
            values.put("speedUnit", speedUnit)
            values.put("lengthUnit", lengthUnit)
            values.put("distanceUnit", distanceUnit)
            values.put("atmosphericPressureUnit", atmosphericPressureUnit)
            // Each custom field logs only if it differs from its snapshot; for example, stored
            // speed mps with kph chosen logs SETTING_SPEED_UNIT_KPH. Temperature logs Fahrenheit
            // for any non-Celsius value, and the speed else branch logs knots for any unmatched
            // value, null included.
            if (temperatureUnit != originalTemperatureUnit) if (temperatureUnit == getString(R.string.weatherlib_unit_setting_celsius)) AnalyticsLogger(this).writeLog("SETTING_WEATHER_UNIT_CELSIUS", null) else AnalyticsLogger(this).writeLog("SETTING_WEATHER_UNIT_FAHRENHEIT", null)
            if (speedUnit != originalSpeedUnit) when (speedUnit) {
                getString(R.string.weatherlib_unit_setting_mps) -> {
                    AnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_MPS", null)
                }
                getString(R.string.weatherlib_unit_setting_mph) -> {
                    AnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_MPH", null)
                }
                getString(R.string.weatherlib_unit_setting_kph) -> {
                    AnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_KPH", null)
                }
                else -> {
                    AnalyticsLogger(this).writeLog("SETTING_SPEED_UNIT_KTS", null)
                }
            }
            if (lengthUnit != originalLengthUnit) if (lengthUnit == getString(R.string.weatherlib_unit_setting_millimeter)) AnalyticsLogger(this).writeLog("SETTING_PRECIP_UNIT_MM", null) else AnalyticsLogger(this).writeLog("SETTING_PRECIP_UNIT_INCH", null)
            if (distanceUnit != originalDistanceUnit) if (distanceUnit == getString(R.string.weatherlib_unit_setting_kilometer)) AnalyticsLogger(this).writeLog("SETTING_VISIBILITY_UNIT_KM", null) else AnalyticsLogger(this).writeLog("SETTING_VISIBILITY_UNIT_MILE", null)
            // Unlike the speed when, this one has no else, so a null or unmatched pressure logs
            // nothing.
            if (atmosphericPressureUnit != originalAtmosphericPressureUnit) when (atmosphericPressureUnit) {
                getString(R.string.weatherlib_unit_setting_millibar) -> {
                    AnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_MB", null)
                }
                getString(R.string.weatherlib_unit_setting_hectopascal) -> {
                    AnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_HPA", null)
                }
                getString(R.string.weatherlib_unit_setting_inch) -> {
                    AnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_INCH", null)
                }
                getString(R.string.weatherlib_unit_setting_millimeter) -> {
                    AnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_MM", null)
                }
                getString(R.string.weatherlib_unit_setting_mmhg) -> {
                    AnalyticsLogger(this).writeLog("SETTING_PRESSURE_UNIT_MMHG", null)
                }
            }
        }
        // The store reference is nullable; when it is null nothing is written, yet the broadcast
        // below is still sent.
        weatherUnitStore?.insertWeatherUnitSetting(values)
        WeatherNotiManager.getInstance().sendLocalBroadcast(this)
    }

    /**
     * Shows and enables the item radios, then for each kind reads the stored unit into its
     * snapshot and checks the matching radio, whose listener copies the value into the working
     * field. Unmatched values fall back to the last option for temperature, speed, precipitation
     * and visibility, while pressure leaves its radios untouched. An exception is printed via
     * LogUtil and skips the remaining kinds.
     */
    fun loadUnitSettings() {
        try {
            setUnitItemsEnabled(true)
            originalTemperatureUnit = weatherUnitStore?.getTemperatureUnit()
            if(originalTemperatureUnit==getString(R.string.weatherlib_unit_setting_celsius)) {
                binding.radioUnitTemperatureItem1.isChecked = true
            }
            else {
                binding.radioUnitTemperatureItem2.isChecked = true
            }
            originalSpeedUnit = weatherUnitStore?.getSpeedUnit()
            if(originalSpeedUnit==getString(R.string.weatherlib_unit_setting_mps)) {
                binding.radioUnitSpeedItem1.isChecked = true
            } else if(originalSpeedUnit==getString(R.string.weatherlib_unit_setting_mph)) {
                binding.radioUnitSpeedItem2.isChecked = true
            }else if(originalSpeedUnit==getString(R.string.weatherlib_unit_setting_kph)) {
                binding.radioUnitSpeedItem3.isChecked = true
            }else{
                binding.radioUnitSpeedItem4.isChecked = true
            }
            originalLengthUnit = weatherUnitStore?.getLengthUnit()
            if(originalLengthUnit==getString(R.string.weatherlib_unit_setting_millimeter))
                binding.radioUnitPrecipitationItem1.isChecked = true
            else
                binding.radioUnitPrecipitationItem2.isChecked = true
            originalDistanceUnit = weatherUnitStore?.getDistanceUnit()
            if(originalDistanceUnit==getString(R.string.weatherlib_unit_setting_kilometer))
                binding.radioUnitVisibilityItem1.isChecked = true
            else
                binding.radioUnitVisibilityItem2.isChecked = true
            originalAtmosphericPressureUnit = weatherUnitStore?.getAtmosphericPressureUnit()
            if(originalAtmosphericPressureUnit==getString(R.string.weatherlib_unit_setting_millibar))
                binding.radioUnitAtmosphericPressureItem1.isChecked = true
            else if(originalAtmosphericPressureUnit==getString(R.string.weatherlib_unit_setting_hectopascal))
                binding.radioUnitAtmosphericPressureItem2.isChecked = true
            else if(originalAtmosphericPressureUnit==getString(R.string.weatherlib_unit_setting_inch))
                binding.radioUnitAtmosphericPressureItem3.isChecked = true
            else if(originalAtmosphericPressureUnit==getString(R.string.weatherlib_unit_setting_millimeter))
                binding.radioUnitAtmosphericPressureItem4.isChecked = true
            else if(originalAtmosphericPressureUnit==getString(R.string.weatherlib_unit_setting_mmhg))
                if (mWeatherUtil.isHectopascal(this))
                    binding.radioUnitAtmosphericPressureItem2.isChecked = true
                else
                    binding.radioUnitAtmosphericPressureItem5.isChecked = true
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Also toggles the item card: visible when enabled, gone otherwise. item5 is enabled or
     * disabled along with the rest even while hidden.
     */
    fun setUnitItemsEnabled(enabled: Boolean) {
        if (enabled) binding.cardUnitItemSelectedContainer.visibility = View.VISIBLE else binding.cardUnitItemSelectedContainer.visibility = View.GONE
        binding.radioUnitTemperatureItem1.setEnabled(enabled)
        binding.radioUnitTemperatureItem2.setEnabled(enabled)
        binding.radioUnitSpeedItem1.setEnabled(enabled)
        binding.radioUnitSpeedItem2.setEnabled(enabled)
        binding.radioUnitSpeedItem3.setEnabled(enabled)
        binding.radioUnitSpeedItem4.setEnabled(enabled)
        binding.radioUnitPrecipitationItem1.setEnabled(enabled)
        binding.radioUnitPrecipitationItem2.setEnabled(enabled)
        binding.radioUnitVisibilityItem1.setEnabled(enabled)
        binding.radioUnitVisibilityItem2.setEnabled(enabled)
        binding.radioUnitAtmosphericPressureItem1.setEnabled(enabled)
        binding.radioUnitAtmosphericPressureItem2.setEnabled(enabled)
        binding.radioUnitAtmosphericPressureItem3.setEnabled(enabled)
        binding.radioUnitAtmosphericPressureItem4.setEnabled(enabled)
        binding.radioUnitAtmosphericPressureItem5.setEnabled(enabled)
    }

    /**
     * Plain metric preset: Celsius, m/s, millimeter, kilometer and millibar, then the items are
     * hidden and disabled. The item listeners update the working fields from these checks.
     */
    fun applyMetricUnits() {
        binding.radioUnitTemperatureItem1.isChecked = true
        binding.radioUnitSpeedItem1.isChecked = true
        binding.radioUnitPrecipitationItem1.isChecked = true
        binding.radioUnitVisibilityItem1.isChecked = true
        binding.radioUnitAtmosphericPressureItem1.isChecked = true
        setUnitItemsEnabled(false)
    }

    /**
     * Same as the metric preset but with kph and hectopascal, matching the metric_km row that
     * saveUnitSettings writes.
     */
    fun applyMetricKmPreset() {
        binding.radioUnitTemperatureItem1.isChecked = true
        binding.radioUnitSpeedItem3.isChecked = true
        binding.radioUnitPrecipitationItem1.isChecked = true
        binding.radioUnitVisibilityItem1.isChecked = true
        binding.radioUnitAtmosphericPressureItem2.isChecked = true
        setUnitItemsEnabled(false)
    }

    /**
     * Fahrenheit, mph, inch, mile and hectopascal, the same values saveUnitSettings writes for
     * yard_pound.
     */
    fun applyYardPoundPreset() {
        binding.radioUnitTemperatureItem2.isChecked = true
        binding.radioUnitSpeedItem2.isChecked = true
        binding.radioUnitPrecipitationItem2.isChecked = true
        binding.radioUnitVisibilityItem2.isChecked = true
        binding.radioUnitAtmosphericPressureItem2.isChecked = true
        setUnitItemsEnabled(false)
    }

    /**
     * When unitsChanged is true, the dialog's positive button closes the screen and its negative
     * button only dismisses; neither one saves. With no change the screen closes at once.
     */
    fun confirmExit() {
        if (unitsChanged) {
            val q_ = AlertDialog2(this, true)
            q_.setFontEnable(false)
            q_.setMessage(getString(R.string.weatherlib_dialog_setting_unit_back_msg))
            q_.setPositiveButton(getString(R.string.weatherlib_dialog_btn_text5)) { v: View? ->
                q_.dismiss()
                finish()
            }
            q_.setNegativeButton(getString(R.string.weatherlib_dialog_btn_text2)) { v: View? -> q_.dismiss() }
            q_.setPositiveButtonTextColor(R.color.apps_theme_color)
            q_.show()
        } else {
            finish()
        }
    }

    /**
     * Routes system back through confirmExit without calling super, so the screen finishes only
     * through confirmExit's finish calls.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    companion object {
        /**
         * Static entry point. NEW_TASK lets a non-activity context start the screen, and
         * SINGLE_TOP reuses an instance already on top instead of stacking another.
         */
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, UnitSettingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
