/*
 * Shows a bottom-sheet picker with three sort options and keeps the highlighted option in step
 * with the stored "lifestyleIndexSort" integer. The init block inflates the layout and wires each
 * option to save its number (1–3) and close the dialog. It then restores the saved choice, sets
 * the content view and loads the top ad.
 */
package weather.dialog

import weather.dialog.WeatherBottomSheetDialog as BaseDialog
import android.content.Context
import androidx.core.content.ContextCompat
import app.weather.AppPreferences
import app.weather.binding.WeatherSortDialogBinding
import com.lantatix.fineadscreensdk.R

class SortDialog(context: Context) : BaseDialog(context) {
    var binding: WeatherSortDialogBinding

    init {
        binding = WeatherSortDialogBinding.inflate(layoutInflater)
        // Each tap saves the choice before dismissing, so it persists even though the dialog
        // closes at once.
        binding.tvSortItem1.setOnClickListener {
            updateSortSelection(1)
            dismiss()
        }
        binding.tvSortItem2.setOnClickListener {
            updateSortSelection(2)
            dismiss()
        }
        binding.tvSortItem3.setOnClickListener {
            updateSortSelection(3)
            dismiss()
        }
        // Defaults to 1 when nothing is stored; restoring goes through updateSortSelection, which
        // writes the same value back.
        val sort = AppPreferences.getInstance(context).preferences.getInt("lifestyleIndexSort", 1)
        updateSortSelection(sort)
        setDialogContentView(binding.root)
        loadTopAD()
    }

    fun updateSortSelection(sort: Int) {
        // Clearing all three end drawables first leaves at most one check icon. For a value
        // outside 1–3 no branch runs: every check is removed, the isSelected flags keep their old
        // states, and the value is still stored.
        binding.tvSortItem1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        binding.tvSortItem2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        binding.tvSortItem3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        when(sort) {
            1 -> {
                binding.tvSortItem1.isSelected = true
                binding.tvSortItem2.isSelected = false
                binding.tvSortItem3.isSelected = false
                binding.tvSortItem1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.weatherlib_btn_check), null)
            }
            2 -> {
                binding.tvSortItem1.isSelected = false
                binding.tvSortItem2.isSelected = true
                binding.tvSortItem3.isSelected = false
                binding.tvSortItem2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.weatherlib_btn_check), null)
            }
            3 -> {
                binding.tvSortItem1.isSelected = false
                binding.tvSortItem2.isSelected = false
                binding.tvSortItem3.isSelected = true
                binding.tvSortItem3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.weatherlib_btn_check), null)
            }
        }
        // apply() saves the edit in the background without blocking the UI thread.
        AppPreferences.getInstance(context).preferencesEditor.putInt("lifestyleIndexSort", sort).apply()
    }
}
