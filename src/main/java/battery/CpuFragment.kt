package battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.optimizer.TemperatureStatus
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.screen.loader.optimizer.data.BatteryStatusData
import com.lantatix.fineadscreensdk.screen.loader.optimizer.ui.activity.OptimizerMainActivity
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager

/**
 * CPU tab: the device (battery) temperature with its state, and a "cool down" card that runs the
 * optimizer.
 */
class CpuFragment : OptimizerBaseFragment() {
    companion object {
        val TAG: String = CpuFragment::class.java.simpleName

        fun newInstance(): CpuFragment {
            return CpuFragment()
        }
    }

    lateinit var temperatureText: TextView
    lateinit var stateText: TextView
    lateinit var batteryStatusManager: BatteryStatusManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fassdk_optimizer_fragment_cpu, container, false)
        (activity as? OptimizerMainActivity)?.setActionBarTitle(NR.getString("fassdk_optimizer_cpu"))
        temperatureText = rootView.findViewById<TextView>(R.id.tv_cpu_temperature)!!
        stateText = rootView.findViewById<TextView>(R.id.tv_cpu_state)!!
        rootView.findViewById<View>(R.id.cv_cpu_optimizer)!!.setOnClickListener {
            (activity as? OptimizerMainActivity)?.startOptimizer()
        }
        batteryStatusManager = BatteryStatusManager.getInstance(inflater.context)
        batteryStatusManager.observe { updateTemperature(it) }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        batteryStatusManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        batteryStatusManager.onPause()
    }

    private fun updateTemperature(status: BatteryStatusData) {
        val context = context ?: return
        val temperature = status.tempInCelsius
        val temperatureStatus = TemperatureStatus.getInstance(context)
        temperatureText.text = getString(R.string.fassdk_optimizer_cpu_temperature, temperature)
        stateText.text = temperatureStatus.getTemperatureState(temperature)
        stateText.setTextColor(temperatureStatus.getTemperatureStateColor(temperature))
    }
}
