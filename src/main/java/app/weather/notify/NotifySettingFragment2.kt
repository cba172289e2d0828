/*
 * Shows the weather notification settings screen: a sound/vibration switch, a choice between
 * every-day and specific-weather notifications, and one row per stored notify item. Each row has
 * an on/off switch and opens the editor when clicked. onCreateView loads the settings store before
 * it inflates the layout and calls initView, so every listener captures a ready settingManager.
 * Turning a row's switch writes isOn to the store and either schedules work for the item or
 * cancels it by the item's tag. The host activity must be a WeatherNotifySettingActivity, because
 * the casts to that type fail for any other host.
 */
package app.weather.notify

import android.content.ContentValues
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.work.WorkManager
import app.data.TodoCalendarUtil
import app.model.NotifyItem
import app.weather.notify.NotifySettingFragment as NotifyEditFragment
import database.SettingsDatabase
import app.weather.AnalyticsLogger
import app.weather.NotifyScheduler
import app.weather.WeatherDbHelper
import app.weather.WeatherSettingDb
import app.weather.binding.NotifyItemBinding
import app.weather.binding.WeatherNotifySettingBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherNotifySettingActivity
import java.util.Calendar

class NotifySettingFragment2 : Fragment() {
    private var settingManager: WeatherSettingDb? = null

    private var binding: WeatherNotifySettingBinding? = null
    /**
     * Uses !!, so it throws if read after onDestroyView has cleared the binding and before the
     * next onCreateView.
     */
    val getBinding: WeatherNotifySettingBinding
        get() = binding!!

    /**
     * In edit mode a null item yields no fragment, so nothing opens. Any exception, including a
     * failed activity cast, is logged and not rethrown.
     */
    fun openNotifyEdit(isEdit: Boolean, notifyItem: NotifyItem?) {
        try {
            // Editing needs an existing item; adding opens an empty editor
            val fragment: NotifyEditFragment? = if (isEdit) {
                notifyItem?.let {
                    NotifyEditFragment(true, notifyItem)
                }
            } else {
                NotifyEditFragment(false, notifyItem)
            }
            val title = if (isEdit) {
                getString(R.string.weatherlib_life_edit_text)
            } else {
                getString(R.string.weatherlib_screen_location_add)
            }

            // The editor is swapped in and the title is set only when a fragment was built.
            fragment?.let {
                (activity as WeatherNotifySettingActivity).replaceFragment(it)
                (activity as WeatherNotifySettingActivity).setTitle(title)
            }

        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    fun initView() {
        val binding = getBinding

        // Sound / vibration switch
        settingManager?.let {
            binding.switchSoundVibration.isChecked = it.isSound()
        }
        binding.switchSoundVibration.setOnCheckedChangeListener { buttonView, isChecked ->
            settingManager?.updateSettingSound(isChecked)
        }

        // Notify type: 0 = every day, 1 = specific weather
        if (settingManager?.getNotifyType() == 0) {
            // A null settingManager makes the comparison false, so the specific-weather radio is
            // checked in that case.
            binding.rgNotifyType.check(binding.radioEveryday.id)
        } else {
            binding.rgNotifyType.check(binding.radioSpecificWeather.id)
        }
        // The listener is attached after the initial check() call, so restoring the saved
        // selection does not write it back to the store.
        binding.rgNotifyType.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    binding.radioEveryday.id -> {
                        settingManager?.updateSettingType(0, true)
                    }
                    binding.radioSpecificWeather.id -> {
                        settingManager?.updateSettingType(1, true)
                    }
                    else -> {}
                }
            }
        })

        // Notification item list
        binding.llListContainer.removeAllViews()
        // This is null when settingManager is null; the empty view below treats that the same as
        // an empty list.
        val notifyItemList = settingManager?.getNotifyItemList()
        notifyItemList?.let {
            for ((idx, item) in it.withIndex()) {
                val notifyItemBinding = NotifyItemBinding.inflate(layoutInflater)
                // The "curPlaceKey" key gets the current-location label. Any other key is looked
                // up in the place table, and an unknown key leaves the name null.
                val locationName: String? = if (item.placeKey == "curPlaceKey") {
                    getString(R.string.weatherlib_places_cur_text)
                } else {
                    val db = WeatherDbHelper.getInstance(requireContext())
                    val placeData = db.getPlaceData(item.placeKey)
                    placeData?.address
                }

                // Notification time text
                val notifyTimeCal = Calendar.getInstance()
                notifyTimeCal.set(Calendar.HOUR_OF_DAY, item.hour)
                notifyTimeCal.set(Calendar.MINUTE, item.minute)
                // For hour 14 and minute 5, the 24-hour pattern gives "14:05". The other pattern
                // gives the AM/PM marker followed by "02:05".
                val notifyTime = if (SettingsDatabase.getDatabase(context).is24HoursMode) {
                    TodoCalendarUtil.getDatePatternText(notifyTimeCal.time, "HH:mm")
                } else {
                    TodoCalendarUtil.getDatePatternText(notifyTimeCal.time, "aa hh:mm")
                }
                
                // The row index stored here is read back by the click listener to find its item in
                // the list.
                notifyItemBinding.root.tag = idx
                notifyItemBinding.tvLocationName.text = locationName
                notifyItemBinding.tvNotifyTime.text = notifyTime
                
                // on/off switch
                notifyItemBinding.switchNotify.isChecked = item.isOn
                // Each switch gets its own id, so the inflated rows do not share one id for saved
                // view state.
                notifyItemBinding.switchNotify.id = View.generateViewId()
                notifyItemBinding.switchNotify.setOnCheckedChangeListener { buttonView, isChecked ->
                    val notifyItem = it[idx]
                    // Only the isOn column is sent. The store update below applies it to the row
                    // matching the item's id.
                    val cv = ContentValues()
                    if (isChecked) {
                        cv.put("isOn", 1)

                        // Turning a row on schedules the item's work through NotifyScheduler.
                        val notifyScheduler = NotifyScheduler()
                        notifyScheduler.enqueueWorkManager(requireContext(), notifyItem)

                        AnalyticsLogger(requireContext()).writeLog(
                            "SETTING_NOTIFY_LIST_ITEM_ON", null
                        )
                    } else {
                        cv.put("isOn", 0)

                        // Turning a row off cancels all work carrying this item's tag.
                        WorkManager.getInstance(requireContext())
                            .cancelAllWorkByTag(notifyItem.notifyTag)

                        AnalyticsLogger(requireContext()).writeLog(
                            "SETTING_NOTIFY_LIST_ITEM_OFF", null
                        )
                    }
                    // Runs after either branch; it writes nothing when settingManager is null.
                    settingManager?.updateNotifyItem(notifyItem.id.toLong(), cv)
                }
                
                // Item click opens the edit screen
                notifyItemBinding.root.setOnClickListener { view ->
                    val notifyItem = it[view.tag.toString().toInt()]
                    openNotifyEdit(true, notifyItem)
                }
                
                notifyItemBinding.root.id = View.generateViewId()
                binding.llListContainer.addView(notifyItemBinding.root)
            }
        }
        // Show the empty view when there are no items
        if (notifyItemList == null || notifyItemList.isEmpty()) {
            // Shown when the list is null or empty.
            binding.llEmptyContainer.visibility = View.VISIBLE
        }

        // Add button opens an empty editor
        binding.addBtn.setOnClickListener {
            openNotifyEdit(false, null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Must come before initView, which reads settingManager for the initial switch, radio and
        // list state.
        settingManager = WeatherSettingDb.getInstance(requireContext())
        binding = WeatherNotifySettingBinding.inflate(inflater, container, false)
        initView()
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding so it is not kept past the view's lifetime.
        binding = null
    }

    override fun onResume() {
        // Hides the delete button and restores this screen's title each time it resumes, for
        // example after returning from the editor.
        super.onResume()
        (activity as WeatherNotifySettingActivity).visibleDeleteBtn(false)
        (activity as WeatherNotifySettingActivity).setTitle(getString(R.string.weatherlib_notify_setting_title))
    }
}
