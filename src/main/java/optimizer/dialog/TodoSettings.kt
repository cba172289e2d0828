/*
 * Notice dialog for the optimizer's RAM tab, using the shared notice layout. The explanation text
 * includes the RAM figure passed to the constructor.
 */
package optimizer.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lantatix.fineadscreensdk.R

/**
 * Info dialog of the optimizer's RAM tab, with the share of RAM in use.
 */
class TodoSettings(context: Context, private val ramPercent: Int) : ChartDescription(context) {
    init {
        lockEnabled = config.isLockEnable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fassdk_optimizer_dialog_notice)
        findViewById<TextView>(R.id.tv_optimizer_notice_title)!!.setText(R.string.fassdk_optimizer_notice_ram_title)
        findViewById<TextView>(R.id.tv_optimizer_notice_explain)!!.text =
            context.getString(R.string.fassdk_optimizer_notice_ram_explain, ramPercent)
        findViewById<View>(R.id.tv_optimizer_notice_confirm)!!.setOnClickListener { dismiss() }
    }
}
