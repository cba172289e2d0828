/*
 * Notification-time picker built from hour, minute and, in 12-hour mode, AM/PM wheels, with text
 * fields for typing a value. The init block reads the 12/24-hour setting once, sets the wheel
 * adapters and sets the wheels to the current time. Tapping the middle of a wheel calls showEdit,
 * which hides the wheels, copies their values into the text fields and attaches watchers that
 * clamp typed numbers and push them to the wheels. hideEdit swaps back and copies the text into
 * the wheels. getSelectedHour turns the 12-hour wheel plus AM/PM into 0..23, and setTime maps
 * 0..23 back to wheel indexes.
 */
package com.valdavia.weatherlibrary.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import util.ViewOptions
import app.weather.binding.TimePickerBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import java.util.Calendar
import database.SettingsDatabase
import weather.detail.AmPmAdapter
import weather.detail.HourWheelAdapter
import adapter.MinuteWheelAdapter
import weather.detail.MonthNumberPicker

@SuppressLint("PrivateApi")
class WeatherNotifyTimePicker constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Read once at construction; later changes to the setting do not affect an existing picker.
     */
    private val use24HourMode: Boolean
    var binding: TimePickerBinding = TimePickerBinding.inflate( LayoutInflater.from(context) )

    /**
     * onTextChanged rewrites out-of-range text with the limit, e.g. "25" becomes "23" in 24-hour
     * mode and "13" becomes "12" in 12-hour mode, and moves the cursor to the end.
     * afterTextChanged then passes any non-blank text to the hour wheel. The rewrite fires the
     * watcher again, but the text is now in range, so no further rewrite happens.
     */
    internal class HourTextWatcher(
        private val binding: TimePickerBinding,
        private val picker : WeatherNotifyTimePicker
    ) : TextWatcher {

        override fun afterTextChanged(editable: Editable?) {
            try {
                if ( editable != null ) {
                    if ( !editable.isBlank() ) {
                        binding.wpHour.setValue(editable.toString())
                    }
                }
            } catch ( e : Exception ) {
                LogUtil.printStackTrace( e )
            }
        }

        override fun beforeTextChanged ( sequence: CharSequence?, start: Int, before: Int, count: Int ) { }

        override fun onTextChanged( sequence: CharSequence?, start: Int, before: Int, count: Int ) {

            if ( sequence != null ) {
                if ( !sequence.isBlank() ) {

                    try {

                        // Text that does not parse as an Int throws here; the exception is caught
                        // and logged and the text is left as typed.
                        val hour = sequence.toString().toInt()
                        if ( hour < 0 ) {
                            binding.etHour.setText( 0.toString() )
                            binding.etHour.setSelection( 0.toString().length )
                        } else {
                            if ( picker.is24HoursMode() ) {
                                if ( hour > 23 ) {
                                    binding.etHour.setText( 23.toString() )
                                    binding.etHour.setSelection( 23.toString().length )
                                }
                            } else {
                                if ( hour > 12 ) {
                                    binding.etHour.setText( 12.toString() )
                                    binding.etHour.setSelection( 12.toString().length )
                                }
                            }
                        }
                    } catch ( e: Exception ) {
                        LogUtil.printStackTrace( e )
                    }
                }
            }
        }
    }

    /**
     * Same pattern as the hour watcher with a range of 0..59, e.g. "75" becomes "59".
     */
    internal class MinuteTextWatcher(
        private val binding: TimePickerBinding
    ) : TextWatcher {

        override fun afterTextChanged(editable: Editable?) {

            try {
                if ( editable != null ) {

                    if ( !editable.isBlank() ) {
                        binding.wpMinute.setValue(editable.toString())
                    }
                }
            } catch ( e : Exception ) {
                LogUtil.printStackTrace( e )
            }
        }

        override fun beforeTextChanged ( sequence: CharSequence?, start: Int, before: Int, count: Int) { }

        override fun onTextChanged( sequence: CharSequence?, start: Int, before: Int, count: Int) {

            if ( sequence != null ) {
                if ( !sequence.isBlank() ) {

                    try {

                        val minute = sequence.toString().toInt()
                        if ( minute > 59 ) {
                            binding.etMinute.setText( 59.toString() )
                            binding.etMinute.setSelection( 59.toString().length )
                        } else if ( minute < 0 ) {
                            binding.etMinute.setText( 0.toString() )
                            binding.etMinute.setSelection( 0.toString().length )
                        }
                    } catch ( e : Exception ) {
                        LogUtil.printStackTrace( e )
                    }
                }
            }
        }
    }

    init {

        use24HourMode = SettingsDatabase.getDatabase( context ).is24HoursMode

        removeAllViews()

        // In 24-hour mode, the AM/PM wheel is hidden and the hour wheel runs to 23; in 12-hour
        // mode, the AM/PM wheel gets its own adapter.
        if ( use24HourMode ) {
            binding.wpAmPm.visibility = View.GONE
            binding.wpHour.setMaxValue(23)
            binding.wpHour.setAdapter(HourWheelAdapter())
        } else {
            binding.wpAmPm.setAdapter(AmPmAdapter(context))
            binding.wpHour.setAdapter(MonthNumberPicker())
        }
        binding.wpMinute.setAdapter(MinuteWheelAdapter())

        addView( binding.root )

        val calendar = Calendar.getInstance()

        if ( use24HourMode ) {
            binding.wpHour.setValue(binding.wpHour.getValue(calendar[Calendar.HOUR_OF_DAY]))
        } else {
            binding.wpAmPm.setValue(binding.wpAmPm.getValue(calendar[Calendar.AM_PM]))
            val hour = calendar[Calendar.HOUR]
            // Calendar.HOUR is 0..11, with 0 meaning twelve o'clock, and it maps to wheel index
            // 11; other hours map to hour - 1. E.g. 3 PM gives HOUR 3 and index 2, and noon gives
            // HOUR 0 and index 11.
            binding.wpHour.setValue(binding.wpHour.getValue( if ( hour == 0 ) 11 else hour - 1 ))
        }

        binding.wpMinute.setValue(binding.wpMinute.getValue(calendar[Calendar.MINUTE]))

        binding.wpHour.setOnMidClickListener {
            showEdit(true)
        }

        binding.wpMinute.setOnMidClickListener {
            showEdit(false)
        }
    }

    /**
     * Parses the hour wheel's text as an Int. In 12-hour mode, AM with 12 gives 0, and PM adds 12
     * unless the hour is 12; e.g. "3" PM gives 15, "12" AM gives 0 and "12" PM gives 12.
     */
    fun getSelectedHour(): Int {

        var hour = binding.wpHour.currentItem.toInt()

        if ( !use24HourMode ) {
            // AM is detected by matching the wheel's text against the localized AM string; any
            // other text counts as PM.
            if ( binding.wpAmPm.currentItem == context.getString(R.string.weatherlib_detail_time_am_text) ) {
                if ( hour == 12 ) {
                    hour = 0
                }
            } else {
                if ( hour != 12 ) {
                    hour += 12
                }
            }
        }

        return hour
    }

    fun getSelectedMinute(): Int {
        return binding.wpMinute.currentItem.toInt()
    }

    /**
     * Acts only while either text field is shown. Empty text leaves that wheel's value unchanged,
     * and exceptions from setValue are logged.
     */
    fun hideEdit() {

        try {
            if ( binding.etHour.isShown || binding.etMinute.isShown ) {
                binding.wpHour.visibility = View.VISIBLE
                binding.wpMinute.visibility = View.VISIBLE
                binding.etHour.visibility = View.GONE
                binding.etMinute.visibility = View.GONE

                val hourStr = binding.etHour.text.toString()
                val minuteStr = binding.etMinute.text.toString()

                if ( hourStr.isNotEmpty() ) {
                    binding.wpHour.setValue(hourStr)
                }
                if ( minuteStr.isNotEmpty() ) {
                    binding.wpMinute.setValue(minuteStr)
                }
            }
        } catch ( e : Exception ) {
            LogUtil.printStackTrace( e )
        }
    }

    fun is24HoursMode(): Boolean {
        return use24HourMode
    }

    /**
     * In 12-hour mode, hours 0 and 12 map to index 11 and others to hour % 12 - 1, with AM/PM
     * index 1 from hour 12 on. E.g. 15:30 gives index 2 with PM, and 0:05 gives index 11 with AM.
     */
    fun setTime(hour: Int, minute: Int) {

        if ( use24HourMode ) {
            binding.wpHour.setValue(binding.wpHour.getValue( hour ))
        } else {
            var hourReal = hour
            var amPmIndex = 0

            if ( hourReal == 0 || hourReal == 12 ) {
                hourReal = 11
            } else {
                hourReal %= 12
                hourReal--
            }
            if ( hour >= 12 ) {
                amPmIndex = 1
            }

            binding.wpAmPm.setValue(binding.wpAmPm.getValue(amPmIndex))
            binding.wpHour.setValue(binding.wpHour.getValue( hourReal ))
        }
        binding.wpMinute.setValue(binding.wpMinute.getValue(minute))
    }

    fun showEdit(isHourEdit: Boolean) {
        binding.wpHour.visibility = View.GONE
        binding.wpMinute.visibility = View.GONE
        binding.etHour.visibility = View.VISIBLE
        binding.etMinute.visibility = View.VISIBLE
        binding.etHour.setText(binding.wpHour.currentItem)
        binding.etMinute.setText(binding.wpMinute.currentItem)

        // Selecting all on focus lets a typed value replace the copied one instead of appending to
        // it.
        binding.etHour.setSelectAllOnFocus(true)
        binding.etMinute.setSelectAllOnFocus(true)

        // The watchers are attached after the setText calls, so copying the wheel values does not
        // run the clamping or call setValue.
        binding.etHour.addTextChangedListener(HourTextWatcher( binding, this ) )
        binding.etMinute.addTextChangedListener(MinuteTextWatcher( binding ) )

        if (isHourEdit) {
            binding.etHour.requestFocusFromTouch()
        } else {
            binding.etMinute.requestFocusFromTouch()
        }
        // Focus is requested first so the keyboard opens for the field that was tapped.
        ViewOptions.toggleKeyboardVisibility(context)
    }
}
