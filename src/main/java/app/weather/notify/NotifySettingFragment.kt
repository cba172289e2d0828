/*
 * Edits or creates one daily weather notification row: it lists the user's saved places as radio
 * buttons next to a time picker, then writes the choice through WeatherSettingDb and schedules it
 * with WorkManager. onCreateView loads placeList before initView builds the radio group. initView
 * and the save, delete and change-check methods share placeList and mRadioButtonId, which must
 * stay index-aligned. onResume rebuilds the list after the user has gone to add a place.
 * deleteNotifyItem and checkCancelDialog are public and act on the same arguments and views.
 */
package app.weather.notify

import android.content.ContentValues
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.work.WorkManager
import app.model.NotifyItem
import app.model.PlaceData
import app.weather.AnalyticsLogger
import app.weather.ColorResolver
import app.weather.NotifyScheduler
import util.ViewOptions
import app.weather.WeatherDbHelper
import app.weather.WeatherSettingDb
import app.weather.WeatherUtil
import app.weather.binding.WeatherNotifyEditBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.PlaceSearchActivity
import com.valdavia.weatherlibrary.activity.WeatherNotifySettingActivity
import weather.dialog.AlertDialog2

/**
 * Edits one daily weather notification: editMode with a non-null notifyItem updates that row,
 * otherwise a new row is inserted. Both are kept in the arguments, so a fragment that the system
 * re-creates still edits the same row.
 */
class NotifySettingFragment() : Fragment() {
    /**
     * Writes both values into the arguments bundle rather than fields; the no-argument constructor
     * is the one the system uses when it re-creates the fragment.
     */
    constructor(editMode: Boolean, notifyItem: NotifyItem?) : this() {
        arguments = bundleOf("editMode" to editMode, "notifyItem" to notifyItem)
    }
    /**
     * Both getters read the bundle on each access, so they return the same values after
     * re-creation; requireArguments throws if no arguments were set.
     */
    private val editMode get() = requireArguments().getBoolean("editMode")
    private val notifyItem get() = requireArguments().getSerializable("notifyItem") as NotifyItem?
    private var _binding: WeatherNotifyEditBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Set by the add button and read in onResume; only setPlaceAdd clears it, so once true every
     * later resume rebuilds the list.
     */
    private var placeAdded: Boolean = false
    /**
     * Assigned in onCreateView before initView runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var placeList: ArrayList<PlaceData>
    /**
     * Radio button ids in the same order as placeList, so position i here and place i there
     * describe the same row.
     */
    var mRadioButtonId: ArrayList<Int> = ArrayList()

    fun initView() {
        val notifyItem = notifyItem // read once from the arguments, so the null checks below hold
        // When the soft keyboard closes, the picker's text entry is hidden; onDestroyView removes
        // every such listener at once.
        ViewOptions.addKeyboardToggleListener(requireActivity(), object : ViewOptions.KeyboardToggleListener {
            override fun onToggleSoftKeyboard(isShown: Boolean) {
                if (!isShown) {
                    binding.timePicker.hideEdit()
                }
            }
        })

        binding.run {
            if (editMode && notifyItem != null) {
                timePicker.setTime(notifyItem.hour, notifyItem.minute)
            }

            // initView also runs from onResume, so the old buttons and ids are dropped first to
            // avoid duplicates and stale ids.
            rgLocation.removeAllViews()
            mRadioButtonId.clear()

            var radioButton: AppCompatRadioButton
            placeList.forEachIndexed { index, placeData ->
                radioButton = layoutInflater.inflate(R.layout.weatherlib_view_notify_radio_button, binding.rgLocation, false) as AppCompatRadioButton
                // The current-location place gets a fixed label and starts checked; the check
                // below can move the selection to the item's saved place.
                if (placeData.key == "curPlaceKey") {
                    radioButton.text = getString(R.string.weatherlib_places_cur_text )
                    radioButton.isChecked = true
                }
                else {
                    radioButton.text = placeData.address
                }
                // Generated ids keep each button distinct within the group; they are recorded in
                // placeList order for the lookups in saveNotifyItem and checkCancelDialog.
                radioButton.id = View.generateViewId()
                mRadioButtonId.add(radioButton.id)
                // A 0.5 dp line, converted to pixels, is added after each button, so the group's
                // children alternate button, divider.
                val divider = View(context).also {
                    it.layoutParams = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        WeatherUtil.getInstance().convertDpToPx(requireContext(), 0.5f),
                    )
                }

                this@NotifySettingFragment.context?.let {
                    radioButton.setTextColor(ColorResolver.getInstance(it).getModeColor("fassdk_setting_list_text", "_dark"))
                    divider.setBackgroundColor(ColorResolver.getInstance(it).getModeColor("fassdk_setting_btn_line2", "_dark"))
                }
                binding.rgLocation.addView(radioButton)
                binding.rgLocation.addView(divider)
            }

            // Any exception from the selection lookup is logged, leaving whatever selection the
            // inflation step produced.
            try {
                if (binding.rgLocation.childCount > 0) {
                    // An existing item checks the button whose place key matches; if none matches,
                    // nothing is checked here. A new item, or one with an empty key, checks the
                    // first place.
                    if (notifyItem != null && notifyItem.placeKey.isNotEmpty()) {
                        for ((index, placeData) in placeList.withIndex()) {
                            if (placeData.key == notifyItem.placeKey) {
                                binding.rgLocation.check(mRadioButtonId.get(index))
                                break
                            }
                        }
                    } else {
                        binding.rgLocation.check(mRadioButtonId.get(0))
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // The flag is set before the search screen opens, so the next onResume reloads places
            // and rebuilds the buttons.
            binding.addBtn.setOnClickListener {
                placeAdded = true
                context?.run {
                    PlaceSearchActivity.startActivityNotifySetting(this)
                    AnalyticsLogger(requireContext()).writeLog("CLICK_NOTIFY_LOCATION_ADD_BTN", null)
                }
            }

            // Saving happens first, then the screen is popped, whether or not a row was written.
            binding.finishBtn.root.setOnClickListener {
                saveNotifyItem()
                activity?.run {
                    supportFragmentManager?.popBackStack()
                }
            }
        }
    }

    fun isEditMode(): Boolean {
        return editMode
    }

    fun isPlaceAdd(): Boolean {
        return placeAdded
    }

    /**
     * Reads the checked button, maps its id back to a place through mRadioButtonId, and writes
     * place key, hour, minute and on-flag. With no checked button, selectedPlace stays null and
     * nothing is written.
     */
    private fun saveNotifyItem() {
        val notifyItem = notifyItem
        var selectedPlace: PlaceData? = null
        // Dividers are plain Views and are skipped; only radio buttons map to places.
        for (child in binding.rgLocation.children) {
            if (child is AppCompatRadioButton) {
                if (child.isChecked) {
                    val index = mRadioButtonId.indexOf(child.id)
                    selectedPlace = placeList[index]
                }
            }
        }

        selectedPlace?.run {
            val values = ContentValues()
            val hour = binding.timePicker.getSelectedHour()
            val minute = binding.timePicker.getSelectedMinute()
            values.put("placeKey", this.key)
            values.put("hour", hour)
            values.put("minute", minute)


            // Editing keeps the existing row id and its current on/off state; a new item is stored
            // as on, and its row id is whatever insertNotifyItem returns.
            val rowId = if (editMode && notifyItem != null) {
                if (notifyItem.isOn) {
                    values.put("isOn", 1)
                } else {
                    values.put("isOn", 0)
                }
                notifyItem.id.toLong()
            } else {
                values.put("isOn", 1)
                WeatherSettingDb.getInstance(requireContext()).insertNotifyItem(values)
            }

            // The old work is cancelled before any new work is enqueued below. For example, an
            // item that is off and is moved from 7:30 to 8:00 gets its row updated and its work
            // cancelled, with nothing enqueued.
            if (editMode && notifyItem != null) {
                //아이템이 업데이트 될때는 우선 work 삭제 시켜놓기
                WeatherSettingDb.getInstance(requireContext()).updateNotifyItem(rowId, values)
                WorkManager.getInstance(requireContext()).cancelAllWorkByTag(notifyItem.notifyTag)
            } else {
                AnalyticsLogger(requireContext()).writeLog("SETTING_NOTIFY_ADD", null)
            }

            // A negative rowId means no row was stored, so nothing is scheduled.
            if (rowId > -1 && values.getAsInteger("isOn") == 1) {
                // Work is enqueued only for an item that is stored as on.
                val notifyItem = NotifyItem(rowId.toInt(), this.key!!, hour, minute, true)
                val notifyScheduler = NotifyScheduler()
                notifyScheduler.enqueueWorkManager(requireContext(), notifyItem)
            }

            // Logged only for saved places, not for the current-location entry.
            if (this.key != "curPlaceKey") {
                AnalyticsLogger(requireContext()).writeLog("SETTING_NOTIFY_USER_LOCATION_ADD", null)
            }
        }
    }

    /**
     * placeList must be loaded before initView, which builds the buttons from it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = WeatherNotifyEditBinding.inflate(inflater, container, false)
        placeList = WeatherDbHelper.getInstance(requireContext()).getUserPlaceData()
        initView()
        return binding.root
    }

    /**
     * Keyboard cleanup failures are logged, and the binding is still cleared afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            ViewOptions.forceCloseKeyboard(requireContext(), activity?.currentFocus)
            ViewOptions.removeAllKeyboardToggleListeners()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
        _binding = null
    }

    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity.
     */
    override fun onResume() {
        super.onResume()

        if (editMode) {
            (activity as WeatherNotifySettingActivity).visibleDeleteBtn(true)
        }

        // Picks up a place added on the search screen by reloading and rebuilding the list.
        if (placeAdded) {
            placeList = WeatherDbHelper.getInstance(requireContext()).getUserPlaceData()
            initView()
        }
    }

    fun setPlaceAdd(isAdd: Boolean) {
        this.placeAdded = isAdd
    }

    /**
     * Asks for confirmation; on yes it deletes the row by id and cancels its tagged work, then
     * pops the screen. With no notifyItem it deletes nothing but still pops.
     */
    fun deleteNotifyItem() {
        AlertDialog2(requireContext(), true).also {
            it.setFontEnable(false)
            it.setMessage(getString(R.string.weatherlib_notify_dialog_delete_text))
            it.setPositiveButton(getString(R.string.weatherlib_dialog_btn_text1)) { _ ->
                notifyItem?.run {
                    try {
                        WeatherSettingDb.getInstance(requireContext()).deleteNotifyItem(this.id.toString())
                        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(this.notifyTag)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }

                activity?.run {
                    supportFragmentManager?.popBackStack()
                }
                it.dismiss()
            }
            it.setNegativeButton(getString(R.string.weatherlib_dialog_btn_text2)) { _ ->
                it.dismiss()
            }
            it.setPositiveButtonTextColor(R.color.apps_theme_color)
            it.show()
        }
    }

    /**
     * Returns true only when editing an existing item and the place, hour or minute differs from
     * it. For example, saved 7:30 with the picker at 8:00 gives true. A new item always gives
     * false, and no checked button counts as a change because the null key differs from the saved
     * key.
     */
    fun checkCancelDialog(): Boolean {
        val notifyItem = notifyItem
        var isChange = false
        if (notifyItem != null) {
            var selectedPlace: PlaceData? = null
            for (child in binding.rgLocation.children) {
                if (child is AppCompatRadioButton) {
                    if (child.isChecked) {
                        val index = mRadioButtonId.indexOf(child.id)
                        selectedPlace = placeList[index]
                    }
                }
            }
            val hour = binding.timePicker.getSelectedHour()
            val minute = binding.timePicker.getSelectedMinute()
            if (selectedPlace?.key != notifyItem.placeKey || hour != notifyItem.hour || minute != notifyItem.minute) {
                isChange = true
            }
        }
        return isChange
    }
}
