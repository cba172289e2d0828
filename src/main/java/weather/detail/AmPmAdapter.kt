/*
 * Maps picker positions to localized AM and PM labels and back, with position 0 for AM and 1 for
 * PM.
 */
package weather.detail

import android.content.Context
import com.lantatix.fineadscreensdk.R

class AmPmAdapter(val context: Context) : PickerDataSource() {
    public override fun getValue(position: Int): String {
        return if (position != 0) {
            // Any position other than 0 or 1 gets an empty string.
            if (position != 1) ""
            else context.getString(R.string.weatherlib_detail_time_pm_text)
        } else context.getString(R.string.weatherlib_detail_time_am_text)
    }

    public override fun getPosition(vale: String): Int {
        // Only the exact PM label maps to 1, and any other text falls back to 0 (AM).
        if (vale != context.getString(R.string.weatherlib_detail_time_am_text) && vale == context.getString(
                R.string.weatherlib_detail_time_pm_text
            )
        ) {
            return 1
        } else {
            return 0
        }
    }

    override fun getTextWithMaximumLength(): String {
        // The AM label is returned without being compared in length to the PM label.
        return context.getString(R.string.weatherlib_detail_time_am_text)
    }
}
