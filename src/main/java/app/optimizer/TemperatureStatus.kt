/*
 * Turns a temperature reading into a status label and a display colour. Labels are looked up by
 * string key through ResourceLoader, and the colour is delegated to BatteryStatusManager.
 */
package app.optimizer

import android.content.Context
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager
import com.lantatix.fineadscreensdk.util.ResourceLoader

class TemperatureStatus(val context: Context) {

    private val tag = TemperatureStatus::class.simpleName

    private val resourceLoader = ResourceLoader.createInstance(context)

    /**
     * Both checks are strictly greater-than, so exactly 45 gives warning and exactly 40 gives
     * normal.
     */
    fun getTemperatureState(temperature: Float): String {
        //45 초과일때
        return if(temperature > 45){
            resourceLoader.getString("fassdk_optimizer_temperature_danger")
        }else if(temperature > 40){
            //40 초과 45 이하
            resourceLoader.getString("fassdk_optimizer_temperature_warning")
        }else{
            //그외..
            resourceLoader.getString("fassdk_optimizer_temperature_normal")
        }
    }

    fun getTemperatureStateColor(temperature: Float) : Int{
        // Passes the temperature with a fixed second argument of 0.
        val color = BatteryStatusManager.getInstance(context).getTemperatureProgressColor(temperature, 0)
        return color;
    }

    companion object: LazyHolder<TemperatureStatus, Context>(::TemperatureStatus)
}
