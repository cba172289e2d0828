/*
 * Lets the user choose how weather values are shown. There are three unit groups: metric,
 * yard-pound and custom. In the custom group the user also picks a unit for temperature, speed,
 * precipitation, visibility and pressure. onCreate attaches the radio listeners and then checks
 * the stored group, and each checked radio cascades through its listener: a group radio checks the
 * per-quantity radios, and each per-quantity radio copies its unit string into a pending field.
 * The finish button writes the selection to the unit store, logs changed units and sends a local
 * broadcast; the back action asks for confirmation once any radio has been unchecked.
 */
package com.valdavia.weatherlibrary.kotlin.activity

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import b9.AppLogger
import app.weather.AppPreferences
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.WeatherNotiManager
import p1.ActivityUnitSettingBinding
import r8.CustomAlertDialog
import z8.IndicesFavoritesManager

class UnitSettingActivity : WeatherBannerActivity() {
    private lateinit var binding: ActivityUnitSettingBinding
    /**
     * Unit store. Every read and write goes through a safe call, so when it is null the screen
     * falls back to the metric group and a save writes nothing.
     */
    private var weatherUnitDb: IndicesFavoritesManager? = null

    /**
     * Group read from the store when the screen opens; only applyUnitGroupSelection assigns it.
     * saveUnitSettings compares it with the group being saved to decide whether to log a switch of
     * temperature scale.
     */
    private var unitGroup: String? = null

    /* ui에 사용될 변수 */
    private var savedTemperatureUnit: String? = null
    /**
     * These fields and savedTemperatureUnit are filled only by restoreSelectedUnits, so only once
     * the custom radio has been checked. The custom branch of saveUnitSettings logs a quantity
     * only when its pending value differs from the saved one.
     */
    private var savedSpeedUnit: String? = null
    private var savedLengthUnit: String? = null
    private var savedDistanceUnit: String? = null
    private var savedPressureUnit: String? = null

    /* custom 설정에서 변경된 내용 담는 변수 */
    private var temperatureUnit: String? = null
    /**
     * These fields and temperatureUnit hold the unit string of the radio last checked for each
     * quantity. Group defaults write them too, through the listeners, but only the custom branch
     * of saveUnitSettings stores them.
     */
    private var speedUnit: String? = null
    private var lengthUnit: String? = null
    private var distanceUnit: String? = null
    private var pressureUnit: String? = null

    /**
     * Set true by any radio listener called with isChecked false and never reset in this class.
     * Checking a button alone does not set it.
     */
    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyTheme(
            "FirstScreenTheme.LightMode",
            "FirstScreenTheme.DarkMode"
        )

        supportActionBar?.hide()

        // Fetched before applyUnitGroupSelection runs, because that method reads the stored group
        // from it.
        weatherUnitDb = IndicesFavoritesManager.getInstance(this@UnitSettingActivity)

        binding = ActivityUnitSettingBinding.inflate(layoutInflater)
        bindLayout(binding.root)
        // Listeners must be attached before applyUnitGroupSelection checks a group radio.
        // Otherwise the group listener would not fire, and the per-quantity radios and pending
        // fields would stay unset.
        bindClickListeners()
        applyUnitGroupSelection()

        // Writes this flag as true on every creation of the screen, not only the first.
        AppPreferences.getInstance(this@UnitSettingActivity)
            .getPreferencesEditor()
            .putBoolean("unitSettingFirstRun", true)
            .apply()
    }

    /**
     * super is not called, so the system back action never finishes the activity directly;
     * handleBackRequest decides.
     */
    override fun onBackPressed() {
        handleBackRequest()
    }

    private fun handleBackRequest() {
        // With changed set, a dialog appears. Its positive button finishes without saving, and its
        // negative button only dismisses the dialog and keeps the screen open.
        if (changed) {
            CustomAlertDialog(this, true).apply {
                setFontEnable(false)
                setMessage(getString(R.string.weatherlib_dialog_setting_unit_back_msg))
                setPositiveButton(getString(R.string.weatherlib_dialog_btn_text5)) { view -> onBackDialogConfirm(this, view) }
                setNegativeButton(getString(R.string.weatherlib_dialog_btn_text2)) { view -> onBackDialogCancel(this, view) }
                setPositiveButtonTextColor(R.color.apps_theme_color)
                show()
            }
        } else {
            finish()
        }
    }

    @SuppressLint("CutPasteId")
    private fun bindClickListeners() {
        // The on-screen back button takes the same path as the system back action.
        binding.btnBack.setOnClickListener { onBackClick(it) }
        // Finish saves whatever is checked and closes, whether or not changed is set.
        binding.finishBtn.root.setOnClickListener { onFinishClick(it) }

        // Group radios drive the per-quantity radios. The per-quantity listeners only record
        // strings or set changed.
        binding.radioUnitMetric.setOnCheckedChangeListener { button, isChecked -> onMetricChecked(button, isChecked) }
        binding.radioUnitYardPound.setOnCheckedChangeListener { button, isChecked -> onYardPoundChecked(button, isChecked) }
        binding.radioUnitCustom.setOnCheckedChangeListener { button, isChecked -> onCustomChecked(button, isChecked) }
        binding.radioUnitTemperatureItem1.setOnCheckedChangeListener { button, isChecked -> onTemperatureCelsiusChecked(button, isChecked) }
        binding.radioUnitTemperatureItem2.setOnCheckedChangeListener { button, isChecked -> onTemperatureFahrenheitChecked(button, isChecked) }
        binding.radioUnitSpeedItem1.setOnCheckedChangeListener { button, isChecked -> onSpeedMpsChecked(button, isChecked) }
        binding.radioUnitSpeedItem2.setOnCheckedChangeListener { button, isChecked -> onSpeedMphChecked(button, isChecked) }
        binding.radioUnitSpeedItem3.setOnCheckedChangeListener { button, isChecked -> onSpeedKphChecked(button, isChecked) }
        binding.radioUnitSpeedItem4.setOnCheckedChangeListener { button, isChecked -> onSpeedKtsChecked(button, isChecked) }
        binding.radioUnitPrecipitationItem1.setOnCheckedChangeListener { button, isChecked -> onPrecipMillimeterChecked(button, isChecked) }
        binding.radioUnitPrecipitationItem2.setOnCheckedChangeListener { button, isChecked -> onPrecipInchChecked(button, isChecked) }
        binding.radioUnitVisibilityItem1.setOnCheckedChangeListener { button, isChecked -> onVisibilityKmChecked(button, isChecked) }
        binding.radioUnitVisibilityItem2.setOnCheckedChangeListener { button, isChecked -> onVisibilityMileChecked(button, isChecked) }
        binding.radioUnitAtmosphericPressureItem1.setOnCheckedChangeListener { button, isChecked -> onPressureMillibarChecked(button, isChecked) }
        binding.radioUnitAtmosphericPressureItem2.setOnCheckedChangeListener { button, isChecked -> onPressureHectopascalChecked(button, isChecked) }
        binding.radioUnitAtmosphericPressureItem3.setOnCheckedChangeListener { button, isChecked -> onPressureInchChecked(button, isChecked) }
        binding.radioUnitAtmosphericPressureItem4.setOnCheckedChangeListener { button, isChecked -> onPressureMillimeterChecked(button, isChecked) }

        binding.apply {

            // Outside the hectopascal case a fifth pressure option, item5, is shown. item4 becomes
            // a middle segment and item5 takes the right end. Only here is item5's listener
            // attached, so in the hectopascal case it never reports a selection.
            if (!mWeatherUtil.isHectopascal(this@UnitSettingActivity)) {
                radioUnitAtmosphericPressureItem4.setBackgroundResource(R.drawable.weatherlib_setting_radio_center_selector)
                divAtmosphericPressure.visibility = View.VISIBLE
                radioUnitAtmosphericPressureItem5.visibility = View.VISIBLE
                radioUnitAtmosphericPressureItem5.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
                radioUnitAtmosphericPressureItem5.setOnCheckedChangeListener { button, isChecked -> onPressureMmHgChecked(button, isChecked) }
            }

            // For right-to-left layouts the back arrow is mirrored. The end segments of each row
            // swap their left and right drawables so the rounded ends follow the reversed order;
            // middle items keep theirs.
            if (mWeatherUtil.isRtl()) {
                btnBack.rotationY = 180f

                radioUnitTemperatureItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
                radioUnitTemperatureItem2.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)

                radioUnitSpeedItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
                radioUnitSpeedItem4.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)

                radioUnitPrecipitationItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
                radioUnitPrecipitationItem2.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)

                radioUnitVisibilityItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
                radioUnitVisibilityItem2.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)

                radioUnitAtmosphericPressureItem1.setBackgroundResource(R.drawable.weatherlib_setting_radio_right_selector)
                // This test depends on the block above having already made item5 visible.
                // Whichever of item5 or item4 ends the pressure row gets the left-end drawable.
                if (radioUnitAtmosphericPressureItem5.visibility == View.VISIBLE) {
                    radioUnitAtmosphericPressureItem5.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
                } else {
                    radioUnitAtmosphericPressureItem4.setBackgroundResource(R.drawable.weatherlib_setting_radio_left_selector)
                }
            }
        }
    }

    private fun applyUnitGroupSelection() {
        // A null store or null group falls back to metric. For example, a stored yard_pound checks
        // the yard-pound radio, while metric, metric_km or any unrecognised value checks metric.
        unitGroup = weatherUnitDb?.unitGroup ?: "metric"

        // An empty stored value also checks metric but records metric_km as the opening group.
        // That only affects the log comparison at save time.
        if (TextUtils.isEmpty(unitGroup)) {
            binding.radioUnitMetric.isChecked = true
            unitGroup = "metric_km"
        } else {
            if (unitGroup == "yard_pound") {
                binding.radioUnitYardPound.isChecked = true
            } else if (unitGroup == "custom") {
                binding.radioUnitCustom.isChecked = true
            } else {
                binding.radioUnitMetric.isChecked = true
            }
        }
    }


    private fun saveUnitSettings() {
        // The checked group radio picks the branch. Metric and yard-pound write fixed strings from
        // resources, and only custom writes the pending fields.
        var values = ContentValues()

        if (binding.radioUnitMetric.isChecked) {

            // The metric group is split by this test: metric_km pairs with km/h and plain metric
            // with m/s. Both write hectopascal for pressure.
            if (mWeatherUtil.isMetricUnitKm(this)) {
                values.put("unitGroup", "metric_km")
                values.put("speedUnit", getString(R.string.weatherlib_unit_setting_kph))
            }else {
                values.put("unitGroup", "metric")
                values.put("speedUnit", getString(R.string.weatherlib_unit_setting_mps))
            }
            values.put("temperatureUnit", getString(R.string.weatherlib_unit_setting_celsius))
            values.put("lengthUnit", getString(R.string.weatherlib_unit_setting_millimeter))
            values.put("distanceUnit", getString(R.string.weatherlib_unit_setting_kilometer))
            values.put(
                "atmosphericPressureUnit",
                getString(R.string.weatherlib_unit_setting_hectopascal)
            )
            // Logs the Celsius event only when the screen opened on a non-metric group. Opening on
            // metric and saving metric again logs nothing.
            if (unitGroup == "yard_pound" || unitGroup == "custom") {
                AppLogger.getInstance(this).writeLog("SETTING_WEATHER_UNIT_CELSIUS", null)
            }
        } else if (binding.radioUnitYardPound.isChecked) {
            values.put("unitGroup", "yard_pound")
            values.put("temperatureUnit", getString(R.string.weatherlib_unit_setting_fahrenheit))
            values.put("speedUnit", getString(R.string.weatherlib_unit_setting_mph))
            values.put("lengthUnit", getString(R.string.weatherlib_unit_setting_inch))
            values.put("distanceUnit", getString(R.string.weatherlib_unit_setting_mile))
            values.put(
                "atmosphericPressureUnit",
                getString(R.string.weatherlib_unit_setting_hectopascal)
            )
            // unitGroup is metric_km in the empty-value case, so opening from an empty value also
            // logs here.
            if (unitGroup == "custom" || unitGroup == "metric" || unitGroup == "metric_km") {
                AppLogger.getInstance(this).writeLog("SETTING_WEATHER_UNIT_FAHRENHEIT", null)
            }
        } else {
            values.put("unitGroup", "custom")
            values.put("temperatureUnit", temperatureUnit)
            values.put("speedUnit", speedUnit)
            values.put("lengthUnit", lengthUnit)
            values.put("distanceUnit", distanceUnit)
            values.put("atmosphericPressureUnit", pressureUnit)
            // Each quantity is logged only when its pending value differs from what
            // restoreSelectedUnits read. For example, saved Celsius with pending Fahrenheit logs
            // the Fahrenheit event, while Celsius on both sides logs nothing. Any value other than
            // the Celsius string is logged as Fahrenheit.
            if (temperatureUnit != savedTemperatureUnit) {
                if (temperatureUnit == getString(R.string.weatherlib_unit_setting_celsius)) {
                    AppLogger.getInstance(this).writeLog("SETTING_WEATHER_UNIT_CELSIUS", null)
                } else {
                    AppLogger.getInstance(this).writeLog("SETTING_WEATHER_UNIT_FAHRENHEIT", null)
                }
            }
            if (speedUnit != savedSpeedUnit) {
                if (speedUnit == getString(R.string.weatherlib_unit_setting_mps)) {
                    AppLogger.getInstance(this).writeLog("SETTING_SPEED_UNIT_MPS", null)
                } else if (speedUnit == getString(R.string.weatherlib_unit_setting_mph)) {
                    AppLogger.getInstance(this).writeLog("SETTING_SPEED_UNIT_MPH", null)
                } else if (speedUnit == getString(R.string.weatherlib_unit_setting_kph)) {
                    AppLogger.getInstance(this).writeLog("SETTING_SPEED_UNIT_KPH", null)
                } else {
                    // Any speed other than m/s, mph or km/h is logged as knots.
                    AppLogger.getInstance(this).writeLog("SETTING_SPEED_UNIT_KTS", null)
                }
            }
            if (lengthUnit != savedLengthUnit) {
                if (lengthUnit == getString(R.string.weatherlib_unit_setting_millimeter)) {
                    AppLogger.getInstance(this).writeLog("SETTING_PRECIP_UNIT_MM", null)
                } else {
                    AppLogger.getInstance(this).writeLog("SETTING_PRECIP_UNIT_INCH", null)
                }
            }
            if (distanceUnit != savedDistanceUnit) {
                if (distanceUnit == getString(R.string.weatherlib_unit_setting_kilometer)) {
                    AppLogger.getInstance(this).writeLog("SETTING_VISIBILITY_UNIT_KM", null)
                } else {
                    AppLogger.getInstance(this).writeLog("SETTING_VISIBILITY_UNIT_MILE", null)
                }
            }
            if (pressureUnit != savedPressureUnit) {
                // Pressure inch and millimeter are compared against the same strings used for
                // precipitation. A pressure value matching none of the five strings logs nothing.
                if (pressureUnit == getString(R.string.weatherlib_unit_setting_millibar)) {
                    AppLogger.getInstance(this).writeLog("SETTING_PRESSURE_UNIT_MB", null)
                } else if (pressureUnit == getString(R.string.weatherlib_unit_setting_hectopascal)
                ) {
                    AppLogger.getInstance(this).writeLog("SETTING_PRESSURE_UNIT_HPA", null)
                } else if (pressureUnit == getString(R.string.weatherlib_unit_setting_inch)) {
                    AppLogger.getInstance(this).writeLog("SETTING_PRESSURE_UNIT_INCH", null)
                } else if (pressureUnit == getString(R.string.weatherlib_unit_setting_millimeter)
                ) {
                    AppLogger.getInstance(this).writeLog("SETTING_PRESSURE_UNIT_MM", null)
                } else if (pressureUnit == getString(R.string.weatherlib_unit_setting_mmhg)) {
                    AppLogger.getInstance(this).writeLog("SETTING_PRESSURE_UNIT_MMHG", null)
                }
            }
        }
        // With a null store nothing is written, yet the broadcast below is still sent.
        weatherUnitDb?.insertWeatherUnitSetting(values)
        WeatherNotiManager.getInstance().sendLocalBroadcast(this)
    }

    private fun restoreSelectedUnits() {
        // Runs each time the custom radio is checked. It first re-enables the per-quantity radios.
        // Then, for each quantity, it reads the stored unit into its saved field and checks the
        // matching radio, whose listener copies the unit into the pending field.
        try {
            setRadioGroupsEnabled(true)
            savedTemperatureUnit = weatherUnitDb?.temperatureUnit
            if (savedTemperatureUnit == getString(R.string.weatherlib_unit_setting_celsius)) {
                binding.radioUnitTemperatureItem1.isChecked = true
            } else {
                // Any stored temperature that is not the Celsius string, null included, shows
                // Fahrenheit.
                binding.radioUnitTemperatureItem2.isChecked = true
            }
            savedSpeedUnit = weatherUnitDb?.speedUnit
            when (savedSpeedUnit) {
                getString(R.string.weatherlib_unit_setting_mps) -> {
                    binding.radioUnitSpeedItem1.isChecked = true
                }

                getString(R.string.weatherlib_unit_setting_mph) -> {
                    binding.radioUnitSpeedItem2.isChecked = true
                }

                getString(R.string.weatherlib_unit_setting_kph) -> {
                    binding.radioUnitSpeedItem3.isChecked = true
                }

                else -> {
                    // An unrecognised or null speed shows knots.
                    binding.radioUnitSpeedItem4.isChecked = true
                }
            }
            savedLengthUnit = weatherUnitDb?.lengthUnit
            // Precipitation and visibility follow the same rule: anything but millimeter or
            // kilometer, null included, shows inch or mile.
            if (savedLengthUnit == getString(R.string.weatherlib_unit_setting_millimeter)) {
                binding.radioUnitPrecipitationItem1.isChecked = true
            } else binding.radioUnitPrecipitationItem2.isChecked = true

            savedDistanceUnit = weatherUnitDb?.distanceUnit
            if (savedDistanceUnit == getString(R.string.weatherlib_unit_setting_kilometer)) {
                binding.radioUnitVisibilityItem1.isChecked = true
            } else {
                binding.radioUnitVisibilityItem2.isChecked = true
            }
            savedPressureUnit = weatherUnitDb?.atmosphericPressureUnit
            // Pressure has no fallback. An unmatched value checks nothing, so pressureUnit keeps
            // whatever the previous group's defaults set.
            if (savedPressureUnit == getString(R.string.weatherlib_unit_setting_millibar)) {
                binding.radioUnitAtmosphericPressureItem1.isChecked = true
            } else if (savedPressureUnit == getString(R.string.weatherlib_unit_setting_hectopascal)
            ) {
                binding.radioUnitAtmosphericPressureItem2.isChecked = true
            } else if (savedPressureUnit == getString(R.string.weatherlib_unit_setting_inch)) {
                binding.radioUnitAtmosphericPressureItem3.isChecked = true
            } else if (savedPressureUnit == getString(R.string.weatherlib_unit_setting_millimeter)
            ) {
                binding.radioUnitAtmosphericPressureItem4.isChecked = true
            } else if (savedPressureUnit == getString(R.string.weatherlib_unit_setting_mmhg)) {
                // Stored mmHg maps to item5 only where item5 is shown. In the hectopascal case
                // item2 is checked instead, so a later custom save writes hectopascal.
                if (!mWeatherUtil.isHectopascal(this)) {
                    binding.radioUnitAtmosphericPressureItem5.isChecked = true
                } else {
                    binding.radioUnitAtmosphericPressureItem2.isChecked = true
                }
            }
        } catch (e: Exception) {
            // Any exception stops the remaining quantities from being restored and is only logged.
            LogUtil.printStackTrace(e)
        }
    }

    /* radio group enable 설정 */
    private fun setRadioGroupsEnabled(isEnable: Boolean) {
        // Shows or hides the selection card and enables or disables every per-quantity radio
        // together. Checked states are left as they are, and item5 is toggled even when hidden.
        if (isEnable) {
            binding.cardUnitItemSelectedContainer.visibility = View.VISIBLE
        } else {
            binding.cardUnitItemSelectedContainer.visibility = View.GONE
        }
        binding.radioUnitTemperatureItem1.isEnabled = isEnable
        binding.radioUnitTemperatureItem2.isEnabled = isEnable
        binding.radioUnitSpeedItem1.isEnabled = isEnable
        binding.radioUnitSpeedItem2.isEnabled = isEnable
        binding.radioUnitSpeedItem3.isEnabled = isEnable
        binding.radioUnitSpeedItem4.isEnabled = isEnable
        binding.radioUnitPrecipitationItem1.isEnabled = isEnable
        binding.radioUnitPrecipitationItem2.isEnabled = isEnable
        binding.radioUnitVisibilityItem1.isEnabled = isEnable
        binding.radioUnitVisibilityItem2.isEnabled = isEnable
        binding.radioUnitAtmosphericPressureItem1.isEnabled = isEnable
        binding.radioUnitAtmosphericPressureItem2.isEnabled = isEnable
        binding.radioUnitAtmosphericPressureItem3.isEnabled = isEnable
        binding.radioUnitAtmosphericPressureItem4.isEnabled = isEnable
        binding.radioUnitAtmosphericPressureItem5.isEnabled = isEnable
    }

    /**
     * Checks Celsius, m/s, millimeter, kilometer and millibar, then locks the radios. The
     * listeners fire as each radio is checked, so the pending fields end up holding these values.
     */
    private fun selectMetricDefaults() {
        binding.radioUnitTemperatureItem1.isChecked = true
        binding.radioUnitSpeedItem1.isChecked = true
        binding.radioUnitPrecipitationItem1.isChecked = true
        binding.radioUnitVisibilityItem1.isChecked = true
        binding.radioUnitAtmosphericPressureItem1.isChecked = true
        setRadioGroupsEnabled(false)
    }

    /**
     * Same pattern, but with km/h for speed and hectopascal for pressure.
     */
    private fun selectMetricKmDefaults() {
        binding.radioUnitTemperatureItem1.isChecked = true
        binding.radioUnitSpeedItem3.isChecked = true
        binding.radioUnitPrecipitationItem1.isChecked = true
        binding.radioUnitVisibilityItem1.isChecked = true
        binding.radioUnitAtmosphericPressureItem2.isChecked = true
        setRadioGroupsEnabled(false)
    }


    /**
     * Checks Fahrenheit, mph, inch, mile and hectopascal, then locks the radios.
     */
    private fun selectYardPoundDefaults() {
        binding.radioUnitTemperatureItem2.isChecked = true
        binding.radioUnitSpeedItem2.isChecked = true
        binding.radioUnitPrecipitationItem2.isChecked = true
        binding.radioUnitVisibilityItem2.isChecked = true
        binding.radioUnitAtmosphericPressureItem2.isChecked = true
        setRadioGroupsEnabled(false)
    }

    /**
     * When checked, picks the defaults with the same test saveUnitSettings uses, so the metric
     * variant shown matches the metric variant saved; when unchecked, only sets changed.
     */
    fun onMetricChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            if (mWeatherUtil.isMetricUnitKm(this)) {
                selectMetricKmDefaults()
            }else {
                selectMetricDefaults()
            }
        } else changed = true
    }


    fun onYardPoundChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            selectYardPoundDefaults()

        } else changed = true
    }

    /**
     * Checking custom reloads the stored per-quantity units rather than keeping the defaults of
     * the group just left.
     */
    fun onCustomChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            restoreSelectedUnits()
        } else changed = true
    }

    /**
     * Every per-quantity listener follows one pattern. When checked, it stores its resource string
     * in the pending field. When unchecked, it only sets changed and leaves the field for the
     * newly checked sibling to overwrite.
     */
    fun onTemperatureCelsiusChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) temperatureUnit = getString(R.string.weatherlib_unit_setting_celsius)
        else changed = true
    }

    fun onTemperatureFahrenheitChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) temperatureUnit = getString(R.string.weatherlib_unit_setting_fahrenheit)
        else changed = true
    }

    fun onSpeedMpsChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) speedUnit = getString(R.string.weatherlib_unit_setting_mps)
        else changed = true
    }

    fun onSpeedMphChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) speedUnit = getString(R.string.weatherlib_unit_setting_mph)
        else changed = true
    }

    fun onSpeedKphChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) speedUnit = getString(R.string.weatherlib_unit_setting_kph)
        else changed = true
    }

    fun onSpeedKtsChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) speedUnit = getString(R.string.weatherlib_unit_setting_kts)
        else changed = true
    }

    fun onPrecipMillimeterChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) lengthUnit = getString(R.string.weatherlib_unit_setting_millimeter)
        else changed = true
    }

    fun onPrecipInchChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) lengthUnit = getString(R.string.weatherlib_unit_setting_inch)
        else changed = true
    }

    fun onVisibilityKmChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) distanceUnit = getString(R.string.weatherlib_unit_setting_kilometer)
        else changed = true
    }

    fun onVisibilityMileChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) distanceUnit = getString(R.string.weatherlib_unit_setting_mile)
        else changed = true
    }

    fun onPressureMillibarChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) pressureUnit = getString(R.string.weatherlib_unit_setting_millibar)
        else changed = true
    }

    fun onPressureHectopascalChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) pressureUnit = getString(R.string.weatherlib_unit_setting_hectopascal)
        else changed = true
    }

    fun onPressureInchChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) pressureUnit = getString(R.string.weatherlib_unit_setting_inch)
        else changed = true
    }

    fun onPressureMillimeterChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) pressureUnit = getString(R.string.weatherlib_unit_setting_millimeter)
        else changed = true
    }

    /**
     * Attached only outside the hectopascal case, where item5 is visible.
     */
    fun onPressureMmHgChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) pressureUnit = getString(R.string.weatherlib_unit_setting_mmhg)
        else changed = true
    }

    fun onBackClick(view: View) {
        handleBackRequest()
    }

    fun onFinishClick(view: View) {
        saveUnitSettings()
        finish()
    }

    /**
     * Leaving through the dialog discards changes; nothing is saved.
     */
    fun onBackDialogConfirm(dlg: CustomAlertDialog, v: View) {
        dlg.dismiss()
        finish()
    }

    fun onBackDialogCancel(dlg: CustomAlertDialog, v: View) {
        dlg.dismiss()
    }

    companion object {
        /**
         * Lets Java callers use UnitSettingActivity.startActivity(context) without going through
         * the companion.
         */
        @JvmStatic
        fun startActivity(context: Context) {
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
            // FLAG_ACTIVITY_SINGLE_TOP reuses an instance already at the top of its task instead
            // of stacking another.
            Intent(context, UnitSettingActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(this)
            }
        }
    }
}
