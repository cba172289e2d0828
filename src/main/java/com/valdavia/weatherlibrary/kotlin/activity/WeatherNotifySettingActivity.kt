/*
 * Hosts the weather notification settings as fragments swapped inside one frame, starting with
 * NotifyListFragment. Every fragment change goes through replaceFragment onto the back stack. Back
 * therefore either finishes the activity or pops one fragment. Before popping, it asks for
 * confirmation when a NotifyItemFragment's checkCancelDialog returns true. Hosted fragments
 * control the shared title and delete button through setTitle and visibleDeleteBtn.
 */
package com.valdavia.weatherlibrary.kotlin.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import common.AppLogger
import common.KeyboardUtil
import database.SettingsDatabase as AppDatabase
import com.lantatix.fineadscreensdk.R
import databinding.WeatherNotifySettingBinding
import dialog.CustomAlertDialog
import fragment.NotifyItemFragment
import fragment.NotifyListFragment

/**
 * 날씨 알림 설정 화면
 */
class WeatherNotifySettingActivity : WeatherBannerActivity() {
    companion object {
        /**
         * Starts the screen from any context (NEW_TASK) and logs the settings click after the
         * start request.
         */
        @JvmStatic
        fun startActivity(context: Context) {
            val intent =
                Intent(context, WeatherNotifySettingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
            AppLogger.getInstance(context).writeLog("SETTING_CLICK_WEATHER_NOTIFY", null)
        }
    }

    lateinit var binding: WeatherNotifySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(
            "FirstScreenTheme.LightMode",
            "FirstScreenTheme.DarkMode"
        ) //Apply Theme
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        binding = WeatherNotifySettingBinding.inflate(layoutInflater)
        bindLayout(binding.getRoot())
        initViews()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // 키보드 리스너 제거
        KeyboardUtil.removeAllKeyboardToggleListeners()
    }

    private fun initViews() {
        // The first fragment is also put on the back stack, so a back stack count of 1 means only
        // the list is showing.
        replaceFragment(NotifyListFragment())

        binding.btnBack.setOnClickListener { v: View? -> onBackPressed() }

        // In dark theme the delete icon is tinted white.
        if (AppDatabase.getDatabase(this@WeatherNotifySettingActivity).isDarkTheme) {
            binding.btnDelete.setColorFilter(Color.parseColor("#FFFFFF"))
        }

        // Delete is forwarded to every attached NotifyItemFragment. With none attached, the click
        // does nothing.
        binding.btnDelete.setOnClickListener { v: View? ->
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is NotifyItemFragment) {
                    (fragment as NotifyItemFragment).deleteNotifyItem()
                }
            }
        }
    }

    override fun onBackPressed() {
        // A count of 0 or 1 finishes the activity. For example, the list followed by one item
        // gives a count of 2, so Back returns to the list.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            var isShowDialog = false
            // Each NotifyItemFragment overwrites the flag, so the last one in the fragment list
            // decides whether the dialog appears.
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is NotifyItemFragment) {
                    isShowDialog = (fragment as NotifyItemFragment).checkCancelDialog()
                }
            }
            if (isShowDialog) {
                val dialog = CustomAlertDialog(this, true)
                dialog.setFontEnable(false)
                dialog.setMessage(getString(R.string.fassdk_todo_dialog_message6))
                // Confirming pops the item fragment and closes the dialog. The negative button
                // only closes the dialog, leaving the user on the item.
                dialog.setPositiveButton(
                    getString(R.string.weatherlib_dialog_btn_text5)
                ) { v: View? ->
                    supportFragmentManager.popBackStack()
                    dialog.dismiss()
                }
                dialog.setNegativeButton(
                    getString(R.string.weatherlib_dialog_btn_text2)
                ) { v: View? -> dialog.dismiss() }
                dialog.setPositiveButtonTextColor(R.color.apps_theme_color)
                dialog.show()
            } else {
                supportFragmentManager.popBackStack()
            }
        }
    }

    fun setTitle(title: String) {
        binding.tvTitle.setText(title)
    }

    /**
     * Replaces the frame content and records the transaction on the back stack. onBackPressed
     * relies on this for its count check.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .replace(binding.mainFrame.id, fragment).commit()
    }

    /**
     * Hiding uses INVISIBLE, so the button keeps its layout space.
     */
    fun visibleDeleteBtn(isVisible: Boolean) {
        if (isVisible) {
            binding.btnDelete.visibility = View.VISIBLE
        } else if (!isVisible) {
            binding.btnDelete.visibility = View.INVISIBLE
        }
    }
}
