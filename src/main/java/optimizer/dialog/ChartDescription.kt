package optimizer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.util.CommonUtil
import database.SettingsDatabase

/**
 * Base of the optimizer's dialogs: shown over the lock screen unless the system lock comes first,
 * and as an overlay window while the app's screen lock is on (lockEnabled).
 */
open class ChartDescription(context: Context) : Dialog(context) {
    /**
     * Initialised with the base class, so subclass init blocks can already read config.
     */
    val config: SettingsDatabase = SettingsDatabase.getDatabase(context)
    val resourceLoader: ResourceLoader = ResourceLoader.createInstance(context)
    var lockEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content is set, so this runs before
        // super.onCreate and before subclasses call setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (!config.isSystemLockFirst()) {
                it.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
            }
            if (lockEnabled) {
                it.setType(CommonUtil.getSystemOverlayWindowType(context))
            }
        }
    }
}
