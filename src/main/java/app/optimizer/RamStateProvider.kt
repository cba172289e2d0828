/*
 * Maps a RAM usage percentage to a status string and a color, both taken from the resource loader
 * except the fixed danger color, with 90 as the danger threshold.
 */
package app.optimizer

import android.content.Context
import com.lantatix.fineadscreensdk.util.ResourceLoader

class RamStateProvider(val context: Context) {

    private val TAG: String? = RamStateProvider::class.simpleName
    private val resourceLoader = ResourceLoader.createInstance(context)

    companion object :
        LazyHolder<RamStateProvider, Context>(::RamStateProvider)

    fun getRamState(percent: Int): String {
        // The threshold is inclusive: 90 gives the danger text and the fixed color, while 89 gives
        // the normal text and the theme color.
        return if (percent >= 90) {
            resourceLoader.getString("fassdk_optimizer_temperature_danger")
        } else {
            resourceLoader.getString("fassdk_optimizer_temperature_normal")
        }
    }

    fun getRamStateColor(percent: Int): Int {
        return if (percent >= 90) {
            0xFFF0433D.toInt()
        } else {
            resourceLoader.getColor("apps_theme_color")
        }
    }
}
