/*
 * Stores a few optimizer settings (last bottom tab, progress shape mode, onboarding flag) as
 * strings through ApiClient under fixed keys, and reads them back with defaults when a value is
 * missing or unreadable. The typed getters and setters are synchronized on the instance, and
 * getInstance keeps one process-wide instance built from the application context.
 */
package app.optimizer

import android.content.Context
import optimizer.BottomNavPosition
import optimizer.BottomNavigationUtil
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.util.LogUtil

class OptimizerPrefs(private val context: Context) {

    private val resourceLoader = ResourceLoader.createInstance(context)


    /**
     * Only the exact string TRUE reads as true; any other stored value, such as true or 1, reads
     * as false, and no stored value gives the default.
     */
    @Synchronized
    private fun getBoolean(key: String, defValue: Boolean): Boolean {
        val apiValue = ApiClient.getInstance(context).getValue(key)
        if (apiValue != null) {
            try {
                return "TRUE" == apiValue.value
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                return defValue
            }
        }
        return defValue
    }

    @Synchronized
    private fun getInt(key: String, defValue: Int): Int {
        var ret = defValue
        val apiValue = ApiClient.getInstance(context).getValue(key)
        // Any failure, from a missing entry to text such as abc, keeps the default; a stored 12
        // becomes 12.
        try {
            ret = apiValue.value.toInt()
        } catch (e: Exception) {
            // keep the default on a missing or malformed value
        }
        return ret
    }

    @Synchronized
    private fun putBoolean(key: String?, value: Boolean) {
        // Null or empty keys are ignored and nothing is stored.
        if(key == null || key.isEmpty() || key.length < 1 ) {
            return
        }
        // Booleans are written as TRUE or FALSE, matching what getBoolean compares against.
        var apiValue = if (value) "TRUE" else "FALSE"
        ApiClient.getInstance(context).setValue(key, apiValue)

    }

    @Synchronized
    private fun putInt(key: String?, value: Int) {
        if(key == null || key.isEmpty() || key.length < 1 ) {
            return
        }
        ApiClient.getInstance(context).setValue(key, value.toString())
    }

    /**
     * Stored as an int position and converted both ways by BottomNavigationUtil; position 0 is the
     * default.
     */
    var lastTab: BottomNavPosition
        get() = BottomNavigationUtil.getBottomNavigation(
            getInt(
                KEY_LAST_TAB_POSITION,
                0
            )
        )
        set(value) = putInt(KEY_LAST_TAB_POSITION, BottomNavigationUtil.getBottomNavigationPosition(value))

    var progressShapeMode: Int
        get() = getInt(KEY_PROGRESS_SHAPE_MODE, 0)
        set(value) = putInt(KEY_PROGRESS_SHAPE_MODE, value)

    /**
     * Reads true until a value is stored.
     */
    var showOnBoarding: Boolean
        get() = getBoolean(KEY_SHOW_ONBOARDING, true)
        set(value) = putBoolean(KEY_SHOW_ONBOARDING, value)
    companion object {
        private lateinit var instance: OptimizerPrefs

        // Stored value keys


        private const val KEY_LAST_TAB_POSITION = "KEY_LAST_TAB_POSITION"

        private const val KEY_PROGRESS_SHAPE_MODE = "KEY_PROGRESS_SHAPE_MODE"
        private const val KEY_SHOW_ONBOARDING = "KEY_SHOW_ONBOARDING"

        @JvmStatic
        fun getInstance(context: Context): OptimizerPrefs {
            // The context of the first caller decides the instance; contexts passed on later calls
            // are ignored.
            synchronized(OptimizerPrefs::class.java) {
                if (!::instance.isInitialized) {
                    instance = OptimizerPrefs(context.applicationContext)
                }
                return instance
            }
        }
    }

}
