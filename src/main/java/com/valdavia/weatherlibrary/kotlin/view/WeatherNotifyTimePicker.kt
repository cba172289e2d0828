/*
 * Lets the user pick a notification time either by scrolling hour, minute and optional AM/PM
 * wheels or by typing into two edit fields that replace the hour and minute wheels. The clock mode
 * is read once from the settings database and decides which adapters are installed, whether the
 * AM/PM wheel shows, and how selectedHour and setTime convert between a 0-23 hour and 12-hour
 * wheel positions. A middle tap on a wheel calls showEdit, typed digits are clamped and pushed
 * into the wheels, and hideEdit swaps the wheels back and copies any remaining text into them.
 */
package com.valdavia.weatherlibrary.kotlin.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import database.SettingsDatabase as AppDatabase
import b9.KeyboardUtil
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import a9.AmPmAdapter
import a9.Hour12Adapter
import a9.Hour24Adapter
import a9.MinuteAdapter
import p1.WeatherNotifyTimePickerBinding
import java.util.Calendar

@SuppressLint("PrivateApi")
class WeatherNotifyTimePicker constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var binding: WeatherNotifyTimePickerBinding = WeatherNotifyTimePickerBinding.inflate(LayoutInflater.from(context))

    /**
     * Read once when the view is created, so a later settings change does not alter an existing
     * picker.
     */
    private val use24Hours = AppDatabase.getDatabase(context).is24HoursMode()
    /**
     * Gets selected hour.
     *
     * @return The currently selected hour (0-23).
     */
    val selectedHour: Int
        get() {
            // The wheel item is parsed as a number; in 12-hour mode it is converted with the AM/PM
            // wheel text: 12 AM gives 0, 3 AM stays 3, 12 PM stays 12 and 3 PM gives 15.
            var hour = binding.wpHour.currentItem.toInt()
            if (!use24Hours) {
                if (binding.wpAmPm.currentItem == context.getString(R.string.weatherlib_detail_time_am_text)) {
                    if (hour == 12) hour = 0
                } else if (hour != 12) {
                    hour += 12;
                }
            }
            return hour;
        }
    /**
     * Gets the currently selected minute.
     *
     * @return The currently selected minute.
     */
    val selectedMinute: Int
        get() = binding.wpMinute.currentItem.toInt()


    fun is24HoursMode(): Boolean {
        return use24Hours
    }

    /**
     * Takes a 0-23 hour; in 12-hour mode the AM/PM wheel goes to position 1 for hours 12 and up,
     * else 0, and the minute wheel is set last in both modes.
     */
    fun setTime(hour: Int, minute: Int) {
        val binding = binding
        with(if (is24HoursMode()) {
            binding.wpHour.setValue(binding.wpHour.getValue(hour))
        } else {
            // 12-hour wheel items start at 1, so hour 1 is index 0 and 12 is index 11
            var calHour = hour
            // Example: 15 gives 15 % 12 = 3, minus 1 = position 2; 0 and 12 both go to position 11
            // and the AM/PM wheel tells them apart.
            if (calHour != 0 && calHour != 12) {
                calHour %= 12
                calHour--
            } else {
                calHour = 11
            }

            if (hour >= 12) {
                binding.wpAmPm.setValue(binding.wpAmPm.getValue(1))
            } else {
                binding.wpAmPm.setValue(binding.wpAmPm.getValue(0));
            }
            binding.wpHour.setValue(binding.wpHour.getValue(calHour))
        }) {
            binding.wpMinute.setValue(binding.wpMinute.getValue(minute))
        }
    }

    /**
     * Acts only while an edit field is on screen; each non-empty field's text is handed to its
     * wheel, an empty field leaves its wheel unchanged, and any exception is logged and swallowed.
     */
    fun hideEdit() {
        try {
            val binding = this.binding
            if (binding!!.etHour.isShown || binding!!.etMinute.isShown) {
                binding.wpHour.visibility = View.VISIBLE
                binding.wpMinute.visibility = View.VISIBLE
                binding.etHour.visibility = View.GONE
                binding.etMinute.visibility = View.GONE
                val h = binding!!.etHour.text.toString()
                val m = binding!!.etMinute.text.toString()
                if (h.isNotEmpty()) {
                    binding.wpHour.setValue(h)
                }
                if (m.isNotEmpty()) {
                    binding.wpMinute.setValue(m)
                }
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Seeds both fields with the wheels' current items and selects all text on focus so typing
     * replaces it; focusHour picks which field is focused before the keyboard call.
     */
    fun showEdit(focusHour: Boolean) {
        val binding = this.binding
        binding.wpHour.visibility = View.GONE
        binding.wpMinute.visibility = View.GONE
        binding.etHour.visibility = View.VISIBLE
        binding.etMinute.visibility = View.VISIBLE
        binding.etHour.setText(binding.wpHour.currentItem)
        binding.etMinute.setText(binding.wpMinute.currentItem)
        binding.etHour.setSelectAllOnFocus(true)
        binding.etMinute.setSelectAllOnFocus(true)
        binding.etHour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Clamps hours to 0-23 in 24-hour mode or 0-12 otherwise, moving the cursor to the
            // end; non-numeric text makes toInt throw, which is only logged.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (s != null && !s.isBlank()) {
                        val value = s.toString().toInt()
                        if (value < 0) {
                            binding.etHour.setText("0")
                            binding.etHour.setSelection("0".length)
                        } else {
                            if (is24HoursMode()) {
                                if (value > 23) {
                                    binding.etHour.setText("23")
                                    binding.etHour.setSelection("23".length)
                                }
                            } else {
                                if (value > 12) {
                                    binding.etHour.setText("12")
                                    binding.etHour.setSelection("12".length)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            // Every non-blank change, clamped ones included, goes straight to the hour wheel, so
            // the wheel tracks the field while typing.
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s != null && !s.isBlank()) {
                        binding.wpHour.setValue(s.toString())
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        })
        binding.etMinute.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Minutes are clamped the same way, e.g. typing 75 becomes 59.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    if (s != null && !s.isBlank()) {
                        val value = s.toString().toInt()
                        if (value > 59) {
                            binding.etMinute.setText("59")
                            binding.etMinute.setSelection("59".length)
                        } else if (value < 0) {
                            binding.etMinute.setText("0")
                            binding.etMinute.setSelection("0".length)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    if (s != null && !s.isBlank()) {
                        binding.wpMinute.setValue(s.toString())
                    }
                } catch (e: Exception) {
                    LogUtil.printStackTrace(e)
                }
            }
        })
        if (focusHour) {
            binding.etHour.requestFocusFromTouch()
        } else {
            binding.etMinute.requestFocusFromTouch()
        }

        KeyboardUtil.toggleKeyboardVisibility(context)

    }

    init {
        removeAllViews()
        with(binding) {
            // 24-hour mode hides the AM/PM wheel and caps the hour wheel at 23; 12-hour mode sets
            // no maximum here.
            if (is24HoursMode()) {
                wpAmPm.visibility = View.GONE
                wpHour.maxValue = 23
                wpHour.setAdapter(Hour24Adapter())
            } else {
                wpAmPm.setAdapter(AmPmAdapter(context))
                wpHour.setAdapter(Hour12Adapter())
            }
            wpMinute.setAdapter(MinuteAdapter())

            addView(this.root)
            // Starts at the device time; Calendar.HOUR runs 0-11, so 0 maps to position 11, the 12
            // item, and others to HOUR - 1, e.g. 14:30 gives position 1 with AM_PM 1.
            val calendar = Calendar.getInstance()
            if (is24HoursMode()) {
                this.wpHour.setValue(this.wpHour.getValue(calendar.get(Calendar.HOUR_OF_DAY)))
            } else {
                this.wpAmPm.setValue(wpAmPm.getValue(calendar.get(Calendar.AM_PM)))
                if (calendar.get(Calendar.HOUR) == 0) {
                    this.wpHour.setValue(this.wpHour.getValue(11))
                } else {
                    this.wpHour.setValue(this.wpHour.getValue(calendar.get(Calendar.HOUR) - 1))
                }
            }
            this.wpMinute.setValue(this.wpMinute.getValue(calendar.get(Calendar.MINUTE)))

            wpHour.setOnMidClickListener {
                showEdit(true)
            }
            wpMinute.setOnMidClickListener {
                showEdit(false)
            }

        }
    }

}
