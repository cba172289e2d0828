/*
 * Reads the total and available bytes of the volume holding the app's files directory once, at
 * construction. From those two fields it derives used space, percentages, formatted sizes, and a
 * three-level usage status with matching text and color. Formatting goes through bytesToHuman,
 * which uses the platform formatter for one decimal place and its own 1024-based unit ladder
 * otherwise. Separately, it queries one package's storage through StorageStatsManager, and checks
 * or opens the usage-access setting.
 */
package app.optimizer

import android.app.AppOpsManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.StatFs
import android.text.format.Formatter

import androidx.core.content.ContextCompat

import com.lantatix.fineadscreensdk.R

class StorageInfo(private val context: Context) {
    /**
     * Both fields are public and mutable; they stay 0 if StatFs throws in init, and every size and
     * percent getter below is derived from them.
     */
    var totalSpace: Long = 0L
    var freeSpace: Long = 0L
    private val blockSize: Long = 1024

    init {
        try {
            // StatFs is given filesDir, so the figures describe the app's internal storage volume,
            // not external storage.
            StatFs(context.filesDir.absolutePath).let {
                // Calculation as Java long
                totalSpace = it.blockCountLong * it.blockSizeLong
                // Available blocks count only space usable by this app, so used space derived
                // later also includes reserved blocks.
                freeSpace = it.availableBlocksLong * it.blockSizeLong
            }
        }catch(e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * With decimalPlace 1 the platform formatter picks the unit and rounding; any other value
     * walks the 1024-based ladder, e.g. 1536 bytes gives 1536/1024 = 1.5, which floatForm turns
     * into "1KB".
     */
    fun bytesToHuman(bytes: Long, decimalPlace:Int=1): String {
        return if(decimalPlace==1) Formatter.formatShortFileSize(context, bytes) else {
            val k: Long = 1024L
            val m: Long = k * k
            val g: Long = m * k
            val t: Long = g * k
            val p: Long = t * k
            val e: Long = p * k
            when {
                // Negative input also lands here, since it is below k.
                bytes < k -> return floatForm(bytes.toDouble(), decimalPlace) + "byte"
                bytes >= k && bytes < m -> return floatForm(bytes.toDouble() / k, decimalPlace) + "KB"
                bytes >= m && bytes < g -> return floatForm(bytes.toDouble() / m, decimalPlace) + "MB"
                bytes >= g && bytes < t -> return floatForm(bytes.toDouble() / g, decimalPlace) + "GB"
                bytes >= t && bytes < p -> return floatForm(bytes.toDouble() / t, decimalPlace) + "TB"
                bytes >= p && bytes < e -> return floatForm(bytes.toDouble() / p, decimalPlace) + "PB"
                bytes >= e -> return floatForm(bytes.toDouble() / e, decimalPlace) + "EB"
                else -> return "???"
            }
        }
    }

    fun floatForm(d: Double, decimalPlace:Int=1): String {
        // Truncates toward zero and keeps only the integer part, e.g. 2.9 becomes "2".
        return "%d".format(d.toInt())
    }
    /**
     * Returns 0 below API 26, or when the lookup or query throws, including a null packageName
     * failing the !! check inside the try; otherwise returns app bytes plus data bytes, leaving
     * cache bytes out of the sum.
     */
    fun getAppSize(packageName: String?): Long {
        var value = 0L
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            try {
                val applicationInfo: ApplicationInfo = context.packageManager.getApplicationInfo(packageName!!, 0)
                val storageStats: StorageStats = storageStatsManager.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid)
                val cache: Long = storageStats.cacheBytes
                val dataSize: Long = storageStats.dataBytes + storageStats.appBytes
                value = dataSize
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return value
    }

    /**
     * Integer percent of total that is free, truncated, e.g. 30 GB free of 128 GB gives 3000/128 =
     * 23.
     */
    fun getFreeSpacePercent(): String = (freeSpace * 100 / totalSpace).toString()
    fun getFreeSpacePercentToInt(): Int = (freeSpace * 100 / totalSpace).toInt()
    fun getFreeSpaceToString(): String = bytesToHuman(freeSpace,)
    fun getFreeSpaceToStringWithoutDecimal(): String = bytesToHuman(freeSpace,0)
    fun getString(value: Long): String = Formatter.formatShortFileSize(context, value)
    fun getTotalSpaceToString(): String = bytesToHuman(totalSpace,)
    fun getTotalSpaceToStringWithoutDecimal(): String = bytesToHuman(totalSpace,0)
    fun getUsagePercent(): Int {
        return (getUsingSpace() * 100 / totalSpace).toInt()
    }
    fun getUsageState(): String{

        val percent = getUsagePercent()

        // Bands are 90 and above for danger, 80 to 89 for warning and anything lower for normal;
        // e.g. 85 percent used picks the warning string.
        return if (percent >= 90) {
            context.getString(R.string.fassdk_optimizer_temperature_danger)
        } else if (percent >= 80) {
            context.getString(R.string.fassdk_optimizer_temperature_warning)
        } else {

            context.getString(R.string.fassdk_optimizer_temperature_normal)
        }
    }

    fun getUsageStateColor(): Int {
        val percent = getUsagePercent()

        // Maps the percent to the same bands as getUsageState and passes each band's lower bound
        // to the overload.
        return if (percent >= 90) {
            getUsageStateColor(90)
        } else if (percent >= 80) {
            getUsageStateColor(80)
        } else {
            getUsageStateColor(0)
        }
    }

    fun getUsageStateColor(danger:Int): Int {
        // Only the exact values 90 and 80 select the fixed literal colors; any other argument
        // falls back to the theme color resource.
        return when (danger) {
            90 -> {
                0xfff0433d.toInt()
            }
            80 -> {
                0xfff2a305.toInt()
            }
            else -> {
                ContextCompat.getColor(context, R.color.apps_theme_color)
            }
        }
    }

    /**
     * Used space is total minus available, so it counts blocks reserved from the app as used.
     */
    fun getUsingSpace(): Long = totalSpace - freeSpace
    fun getUsingSpacePercentToInt(): Int = (getUsingSpace() * 100 / totalSpace).toInt()
    fun getUsingSpaceToString(): String= bytesToHuman(totalSpace - freeSpace)
    fun getUsingSpaceToStringWithoutDecimal(): String = bytesToHuman(totalSpace - freeSpace,0)
    fun getUsingSpaceToStringWithoutUnit(): String= getUsingSpaceToString().replace("[a-zA-Z]".toRegex(),"")
    /**
     * Strips ASCII letters to drop the unit, e.g. a "1KB" result becomes "1"; spaces and
     * separators stay.
     */
    fun getUsingSpaceToStringWithoutUnitAndDecimal(): String= getUsingSpaceToStringWithoutDecimal().replace("[a-zA-Z]".toRegex(),"")
    fun grantPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only opens the system usage-access settings screen; nothing here waits for the
            // user's choice, so callers recheck with isAccessGranted.
            context.startActivity(Intent("android.settings.USAGE_ACCESS_SETTINGS"))
        }
    }

    fun isAccessGranted(): Boolean {
        try {
            val packageManager = context.packageManager
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            var mode = 0
            // mode starts at 0, which equals MODE_ALLOWED, so on API 21 and below the method
            // reports access as granted without asking AppOpsManager.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                mode = appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid,
                    applicationInfo.packageName
                )
            }
            return mode == AppOpsManager.MODE_ALLOWED
        } catch (e: PackageManager.NameNotFoundException) {
            return true
        }
    }



}
