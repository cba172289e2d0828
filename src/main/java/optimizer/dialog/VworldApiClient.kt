/*
 * Notice dialog for the optimizer's storage notice. It uses the same layout and confirm-to-dismiss
 * button as the other notice dialogs, with the storage title and explanation strings.
 */
package optimizer.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lantatix.fineadscreensdk.R

/**
 * Info dialog of the optimizer's storage notice.
 */
class VworldApiClient(context: Context) : ChartDescription(context) {
    init {
        lockEnabled = config.isLockEnable()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fassdk_optimizer_dialog_notice)
        findViewById<TextView>(R.id.tv_optimizer_notice_title)!!.setText(R.string.fassdk_optimizer_notice_storage_title)
        findViewById<TextView>(R.id.tv_optimizer_notice_explain)!!.setText(R.string.fassdk_optimizer_notice_storage_explain)
        findViewById<View>(R.id.tv_optimizer_notice_confirm)!!.setOnClickListener { dismiss() }
    }
}
