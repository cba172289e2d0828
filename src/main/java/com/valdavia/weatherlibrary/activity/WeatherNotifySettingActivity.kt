/*
 * Hosts the weather notification settings screens as fragments in one frame, starting with
 * NotifySettingFragment2. Every fragment change goes through replaceFragment and is pushed on the
 * back stack, so the first screen is itself a back stack entry. The title-bar back button and
 * system back both go through exitOrConfirm. The delete button forwards to every
 * NotifySettingFragment currently attached.
 */
package com.valdavia.weatherlibrary.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lantatix.fineadscreensdk.R
import database.SettingsDatabase
import app.weather.binding.NotifySettingBinding
import weather.dialog.AlertDialog2
import app.weather.notify.NotifySettingFragment
import app.weather.notify.NotifySettingFragment2
import app.weather.AnalyticsLogger
import util.ViewOptions

/**
 * 날씨 알림 설정 화면
 *
 */
class WeatherNotifySettingActivity : WeatherBannerActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, WeatherNotifySettingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

            context.startActivity(intent)
            // Written after the launch request, on every call.
            AnalyticsLogger(context).writeLog("SETTING_CLICK_WEATHER_NOTIFY", null)
        }
    }

    lateinit var binding: NotifySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme("FirstScreenTheme.LightMode", "FirstScreenTheme.DarkMode")

        supportActionBar?.hide()
        binding = NotifySettingBinding.inflate(layoutInflater)
        attachViewWithoutAds(binding.root)
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()

        ViewOptions.removeAllKeyboardToggleListeners()
    }

    /**
     * Fragment 교체
     * @param fragment
     */
    fun replaceFragment(fragment: Fragment) {
        // Every replace is added to the back stack, the initial one included, so a count of 1
        // means only the first screen remains.
        supportFragmentManager.beginTransaction().addToBackStack(null)
            .replace(binding.mainFrame.id, fragment).commit()
    }

    /**
     * 타이틀 표시
     * @param title
     */
    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    /**
     * 뒤로가기
     */
    fun exitOrConfirm() {
        // A count of 0 or 1 finishes the activity instead of popping the first screen, which would
        // leave the frame empty.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            var isCancel = false
            // If several NotifySettingFragment instances are attached, the last one in the list
            // decides isCancel.
            for (item in supportFragmentManager.fragments) {
                if (item is NotifySettingFragment) {
                    isCancel = item.checkCancelDialog()
                }
            }

            // When checkCancelDialog returned true, the user must confirm: the positive button
            // pops the back stack, and the negative one only closes the dialog.
            if (isCancel) {
                val dialog = AlertDialog2(this, true)
                dialog.setFontEnable(false)
                dialog.setMessage(getString(R.string.fassdk_todo_dialog_message6))
                dialog.setPositiveButton(getString(R.string.weatherlib_dialog_btn_text5)) {
                    supportFragmentManager.popBackStack()
                    dialog.dismiss()
                }
                dialog.setNegativeButton(getString(R.string.weatherlib_dialog_btn_text2)) {
                    dialog.dismiss()
                }
                dialog.setPositiveButtonTextColor(R.color.apps_theme_color)
                dialog.show()
            } else {
                supportFragmentManager.popBackStack()
            }
        }
    }

    /**
     * 삭제 버튼 비활성화 처리
     * @param isVisible
     */
    fun visibleDeleteBtn(isVisible: Boolean) {
        if (isVisible) {
            binding.btnDelete.visibility = View.VISIBLE
        } else if (!isVisible) {
            // INVISIBLE rather than GONE keeps the button's layout space.
            binding.btnDelete.visibility = View.INVISIBLE
        }
    }

    /**
     * 버튼 초기화
     */
    private fun setupViews() {
        // Pushed through replaceFragment, so this first screen counts as a back stack entry.
        replaceFragment(NotifySettingFragment2())
        binding.btnBack.setOnClickListener {
            exitOrConfirm()
        }

        val isDark = SettingsDatabase.getDatabase(this).isDarkTheme
        // In dark theme the delete icon is tinted white.
        if (isDark) {
            binding.btnDelete.setColorFilter(Color.parseColor("#FFFFFF"))
        }
        binding.btnDelete.setOnClickListener {
            for (item in supportFragmentManager.fragments) {
                if (item is NotifySettingFragment) {
                    item.deleteNotifyItem()
                }
            }
        }
    }

    override fun onBackPressed() {
        exitOrConfirm()
    }
}
