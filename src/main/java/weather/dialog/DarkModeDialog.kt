/*
 * Shows a dialog for choosing between light and dark mode, with a full-width, centred, undimmed
 * window. onCreate sets up the window, inflates the binding and calls initViews, which wires the
 * two radio buttons, recolours the card to match the checked one, and preselects the theme stored
 * in the settings database. The current choice is kept in darkMode: the check listeners update it
 * and isDarkMode reads it, so a caller reads the choice from the listener it passes to
 * setConfirmButton. Every dismissal writes a preference flag marking the dialog as shown.
 */
package weather.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import app.weather.AppPreferences
import app.weather.binding.DarkModeDialogBinding
import database.SettingsDatabase as WeatherSettingDatabase
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil

class DarkModeDialog(context: Context) : AppCompatDialog(context, R.style.WeatherTheme_DialogTheme) {

    /**
     * Set only in onCreate, so setConfirmButton checks isInitialized before touching it.
     */
    lateinit var binding: DarkModeDialogBinding
    /**
     * The initial false is replaced by the stored theme in initViews and then kept in step by the
     * radio check listeners.
     */
    var darkMode = false
    /**
     * Kept so that a listener registered before onCreate can still be attached to the confirm
     * button in initViews.
     */
    private var confirmListener: View.OnClickListener? = null

    val isDarkMode: Boolean
        get() = darkMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val window = window
            if (window != null) {
                val layoutParams = WindowManager.LayoutParams()
                layoutParams.copyFrom(window.attributes)
                // Assigning flags replaces every flag copied from the current attributes. With
                // dimAmount 0 the dim flag stays set, but nothing behind the dialog is darkened.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                layoutParams.dimAmount = 0f
                layoutParams.gravity = Gravity.CENTER
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                window.attributes = layoutParams
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

        // The binding must exist before initViews, which reads it. If initViews throws, the error
        // is only logged and the dialog keeps whatever was set before the failure.
        binding = DarkModeDialogBinding.inflate(layoutInflater)
        try {
            initViews()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after the superclass dismiss on every dismissal, whether or not a choice was
        // confirmed, and writes true each time.
        AppPreferences.getInstance(context).preferencesEditor.putBoolean("darkModeDialogShow", true).apply()
    }

    fun initViews() {
        // The post defers applying the typeface until the root view is attached, which happens
        // through setContentView just below.
        binding.root.post {
            try {
                FineFontManager.getInstance(context).currentTypface?.let { typeface ->
                    GraphicsUtil.setTypepace(binding.root, typeface)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
        }

        setContentView(binding.root)
        // Attaches a listener that was registered before the binding existed. Later calls go
        // straight through setConfirmButton.
        confirmListener?.let { binding.tvDarkModeConfirmBtn.setOnClickListener(it) }

        // Tapping a row checks its own button and unchecks the other, so exactly one of the two
        // stays checked.
        binding.radioContainerLight.setOnClickListener {
            binding.radioLightMode.isChecked = true
            binding.radioDarkMode.isChecked = false
        }

        binding.radioContainerDark.setOnClickListener {
            binding.radioLightMode.isChecked = false
            binding.radioDarkMode.isChecked = true
        }

        // Only the checked event acts. The unchecked event from the other button is ignored, so
        // the colours always follow the newly checked button.
        binding.radioLightMode.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                darkMode = false
                binding.cardContainer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.fassdk_popup_bg))
                binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.fassdk_popup_title_text_3))
                binding.tvDes.setTextColor(ContextCompat.getColor(context, R.color.fassdk_popup_sub_text_1))
                binding.radioLightMode.setTextColor(ContextCompat.getColor(context, R.color.fassdk_popup_sub_text_1))
                binding.radioDarkMode.setTextColor(ContextCompat.getColor(context, R.color.fassdk_popup_sub_text_1))
                binding.popupLine.setBackgroundColor(ContextCompat.getColor(context, R.color.fassdk_popup_line))
            }
        }

        binding.radioDarkMode.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                darkMode = true
                binding.cardContainer.setCardBackgroundColor(ContextCompat.getColor(context, R.color.fassdk_popup_bg_dark))
                binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.fassdk_popup_title_text_3_dark))
                binding.tvDes.setTextColor(ContextCompat.getColor(context, R.color.fassdk_popup_sub_text_1_dark))
                binding.radioLightMode.setTextColor(ContextCompat.getColor(context, R.color.fassdk_popup_sub_text_1_dark))
                binding.radioDarkMode.setTextColor(ContextCompat.getColor(context, R.color.fassdk_popup_sub_text_1_dark))
                binding.popupLine.setBackgroundColor(ContextCompat.getColor(context, R.color.fassdk_popup_line_dark))
            }
        }

        // The listeners are registered above before this runs, so checking a button here fires its
        // listener and applies the matching colours.
        darkMode = WeatherSettingDatabase.getDatabase(context).isDarkTheme
        if (darkMode) {
            binding.radioDarkMode.isChecked = true
        } else {
            binding.radioLightMode.isChecked = true
        }
    }

    /**
     * Passing null clears the listener. If the binding already exists the change takes effect
     * immediately; otherwise initViews attaches it.
     */
    fun setConfirmButton(r: View.OnClickListener?) {
        confirmListener = r
        if (::binding.isInitialized) binding.tvDarkModeConfirmBtn.setOnClickListener(r)
    }
}
