/*
 * Shows a two-tab popup that explains dust grades for PM10 and PM2.5, using one of two sets of
 * grade ranges chosen by useWhoStandard. The init block inflates the layout, stores the flag,
 * picks the title, wires both tab buttons and then clicks the first tab. Each tab handler reads
 * the flag on every click and rewrites the same views: tab highlight, dividers, advisory box, five
 * range labels and five descriptions. Both handlers return the scroll view to the top before
 * redrawing.
 */
package weather.dialog

import weather.dialog.WeatherBottomSheetDialog as BaseDialog
import android.content.Context
import android.graphics.Typeface
import android.view.View

import com.lantatix.fineadscreensdk.R
import com.lantatix.util.LogUtil

import app.weather.binding.DustPopupBinding

class DustPopupDialog(context: Context, useWhoStandard: Boolean) : BaseDialog(context) {
    /**
     * Starts false and is overwritten in init with the constructor argument before any tab is
     * drawn. Because it stays a public field, a later change takes effect on the next tab click.
     */
    @JvmField
    var useWhoStandard = false


    init {
        val binding = DustPopupBinding.inflate(layoutInflater)
        setDialogContentView(binding.root)
        this.useWhoStandard = useWhoStandard
        loadTopAD()
        // The title follows the flag's value at construction and is not updated here if the field
        // changes later.
        if (this.useWhoStandard) {
            binding.tvWeatherPopupDustTitle.setText(R.string.weatherlib_detail_popup_dust_title2)
        } else {
            binding.tvWeatherPopupDustTitle.setText(R.string.weatherlib_detail_popup_dust_title1)
        }

        // Both listeners pass this dialog explicitly, so the handlers read useWhoStandard and
        // mCustomTypeface from it.
        binding.btnWeatherPopupDustTab1.setOnClickListener { view ->
            showPm10Tab(binding, this@DustPopupDialog, context, view)
        }
        binding.btnWeatherPopupDustTab2.setOnClickListener { view ->
            showPm25Tab(binding, this@DustPopupDialog, context, view)
        }
        // Goes through the tab 1 listener, so the dialog opens on the PM10 tab with its labels
        // already filled.
        binding.btnWeatherPopupDustTab1.performClick()
    }

    /**
     * Fills the shared views with PM10 content. The ranges are contiguous integers, each lower
     * bound one above the previous upper bound, and grade 5 gets only its lower bound. The WHO set
     * is 0–15, 16–30, 31–50, 51–100, 101+, and the other set is 0–15, 16–30, 31–80, 81–150, 151+,
     * so only grades 3 to 5 differ.
     */
    private fun showPm10Tab(
        binding: DustPopupBinding,
        dialog: DustPopupDialog,
        context: Context,
        v: View
    ) {
        // Any exception is only logged, so a failure partway through can leave the tab showing a
        // mix of old and new content.
        try {
            // Returning to the top stops the newly chosen tab from opening partway down the
            // previous tab's scroll position.
            if (binding.scrollWeatherPopupDust.scrollY != 0) {
                binding.scrollWeatherPopupDust.scrollY = 0
            }
            // Selected state plus a bold typeface mark the active tab. The other tab is reset to
            // normal, so only one is highlighted.
            binding.dustPopupTabText1.setSelected(true)
            binding.dustPopupTabText1.setTypeface(dialog.mCustomTypeface, Typeface.BOLD)
            binding.dustPopupTabText2.setSelected(false)
            binding.dustPopupTabText2.setTypeface(dialog.mCustomTypeface, Typeface.NORMAL)
            // Only the active tab's divider stays visible.
            binding.dustPopupTabDiv1.visibility = View.VISIBLE
            binding.dustPopupTabDiv2.visibility = View.GONE
            if (dialog.useWhoStandard) {
                // The advisory box appears only under the WHO standard, with text specific to
                // PM10.
                binding.llWeatherPopupDustWhoAdvisoryContainer.visibility = View.VISIBLE
                binding.tvWeatherPopupDustWhoAdvisory.setText(R.string.weatherlib_detail_popup_dust_who_advisory_pm10)
                binding.tvWeatherPopupDustIndices1.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade1, 0, 15)
                binding.tvWeatherPopupDustIndices2.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade2, 16, 30)
                binding.tvWeatherPopupDustIndices3.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade3, 31, 50)
                binding.tvWeatherPopupDustIndices4.text = context.getString(
                    R.string.weatherlib_detail_popup_indices_dust_grade4, 51, 100
                )
                binding.tvWeatherPopupDustIndices5.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade5, 101)
                binding.tvWeatherPopupDustDesc1.setText(R.string.weatherlib_detail_popup_dust_desc_pm10_who1)
                binding.tvWeatherPopupDustDesc2.setText(R.string.weatherlib_detail_popup_dust_desc_pm10_who2)
                binding.tvWeatherPopupDustDesc3.setText(R.string.weatherlib_detail_popup_dust_desc_pm10_who3)
                binding.tvWeatherPopupDustDesc4.setText(R.string.weatherlib_detail_popup_dust_desc_pm10_who4)
                binding.tvWeatherPopupDustDesc5.setText(R.string.weatherlib_detail_popup_dust_desc_pm10_who5)
            } else {
                // This branch only hides the advisory box and leaves its text as the last WHO
                // branch set it.
                binding.llWeatherPopupDustWhoAdvisoryContainer.visibility = View.GONE
                binding.tvWeatherPopupDustIndices1.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade1, 0, 15)
                binding.tvWeatherPopupDustIndices2.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade2, 16, 30)
                binding.tvWeatherPopupDustIndices3.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade3, 31, 80)
                binding.tvWeatherPopupDustIndices4.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade4, 81, 150)
                binding.tvWeatherPopupDustIndices5.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade5, 151)
                binding.tvWeatherPopupDustDesc1.setText(R.string.weatherlib_detail_popup_dust_desc_pm10_env1)
                binding.tvWeatherPopupDustDesc2.setText(R.string.weatherlib_detail_popup_dust_desc_pm10_env2)
                binding.tvWeatherPopupDustDesc3.setText(R.string.weatherlib_detail_popup_dust_desc_pm10_env3)
                binding.tvWeatherPopupDustDesc4.setText(R.string.weatherlib_detail_popup_dust_desc_pm10_env4)
                binding.tvWeatherPopupDustDesc5.setText(R.string.weatherlib_detail_popup_dust_desc_pm10_env5)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }

    /**
     * Works like showPm10Tab with the highlight and dividers swapped and PM2.5 ranges. The WHO set
     * is 0–7, 8–15, 16–25, 26–50, 51+, and the other set is 0–7, 8–15, 16–35, 36–75, 76+, so the
     * first two grades match across standards.
     */
    private fun showPm25Tab(
        binding: DustPopupBinding,
        dialog: DustPopupDialog,
        context: Context,
        v: View
    ) {
        try {
            if (binding.scrollWeatherPopupDust.scrollY != 0) {
                binding.scrollWeatherPopupDust.scrollY = 0
            }
            binding.dustPopupTabText1.setSelected(false)
            binding.dustPopupTabText1.setTypeface(dialog.mCustomTypeface, Typeface.NORMAL)
            binding.dustPopupTabText2.setSelected(true)
            binding.dustPopupTabText2.setTypeface(dialog.mCustomTypeface, Typeface.BOLD)
            binding.dustPopupTabDiv1.visibility = View.GONE
            binding.dustPopupTabDiv2.visibility = View.VISIBLE
            // Since the flag is read on every click, each branch must set every shared label. A
            // label left out would keep the text of the other tab or standard.
            if (dialog.useWhoStandard) {
                binding.llWeatherPopupDustWhoAdvisoryContainer.visibility = View.VISIBLE
                binding.tvWeatherPopupDustWhoAdvisory.setText(R.string.weatherlib_detail_popup_dust_who_advisory_pm25)
                binding.tvWeatherPopupDustIndices1.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade1, 0, 7)
                binding.tvWeatherPopupDustIndices2.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade2, 8, 15)
                binding.tvWeatherPopupDustIndices3.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade3, 16, 25)
                binding.tvWeatherPopupDustIndices4.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade4, 26, 50)
                binding.tvWeatherPopupDustIndices5.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade5, 51)
                binding.tvWeatherPopupDustDesc1.setText(R.string.weatherlib_detail_popup_dust_desc_pm25_who1)
                binding.tvWeatherPopupDustDesc2.setText(R.string.weatherlib_detail_popup_dust_desc_pm25_who2)
                binding.tvWeatherPopupDustDesc3.setText(R.string.weatherlib_detail_popup_dust_desc_pm25_who3)
                binding.tvWeatherPopupDustDesc4.setText(R.string.weatherlib_detail_popup_dust_desc_pm25_who4)
                binding.tvWeatherPopupDustDesc5.setText(R.string.weatherlib_detail_popup_dust_desc_pm25_who5)
            } else {
                binding.llWeatherPopupDustWhoAdvisoryContainer.visibility = View.GONE
                binding.tvWeatherPopupDustIndices1.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade1, 0, 7)
                binding.tvWeatherPopupDustIndices2.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade2, 8, 15)
                binding.tvWeatherPopupDustIndices3.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade3, 16, 35)
                binding.tvWeatherPopupDustIndices4.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade4, 36, 75)
                binding.tvWeatherPopupDustIndices5.text =
                    context.getString(R.string.weatherlib_detail_popup_indices_dust_grade5, 76)
                binding.tvWeatherPopupDustDesc1.setText(R.string.weatherlib_detail_popup_dust_desc_pm25_env1)
                binding.tvWeatherPopupDustDesc2.setText(R.string.weatherlib_detail_popup_dust_desc_pm25_env2)
                binding.tvWeatherPopupDustDesc3.setText(R.string.weatherlib_detail_popup_dust_desc_pm25_env3)
                binding.tvWeatherPopupDustDesc4.setText(R.string.weatherlib_detail_popup_dust_desc_pm25_env4)
                binding.tvWeatherPopupDustDesc5.setText(R.string.weatherlib_detail_popup_dust_desc_pm25_env5)
            }
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
