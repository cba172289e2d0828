/*
 * Reads the device's RAM figures from the system ActivityManager and returns them as byte counts,
 * short readable strings, or whole percentages. Each numeric getter refreshes the one shared
 * MemoryInfo object before reading it, so each result reflects the moment of the call. The string
 * variants call the numeric getters and pass the result through formatSize. The companion object
 * extends LazyHolder and is built from the constructor reference, taking a Context.
 */
package app.optimizer

import android.app.ActivityManager
import android.content.Context
import android.text.format.Formatter
import com.lantatix.fineadscreensdk.util.ResourceLoader

class MemoryStatus(val context: Context) {

    private val kilobyte: Long = 1024

    private val tag = MemoryStatus::class.simpleName

    private val resourceLoader = ResourceLoader.createInstance(context)

    private val activityManager: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    /**
     * One instance is reused by every getter, and each getter overwrites it through getMemoryInfo
     * before reading it.
     */
    private val memoryInfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()


    /**
     * ByteSize formatting
     */
    private fun formatSize(byteSize: Long): String {
        val formatSize = Formatter.formatShortFileSize(context, byteSize)
        return formatSize
    }

    /**
     * Current RAM information using
     *
     * 현재 사용량
     */
    fun getUsingMemory(): Long {
        activityManager.getMemoryInfo(memoryInfo)
        // Used memory is total minus available: 8 GB total with 3 GB available gives 5 GB.
        return memoryInfo.totalMem - memoryInfo.availMem
    }

    /**
     * Current RAM information using
     *
     * 현재 사용량
     */
    fun getUsingMemoryToString(): String {
        return formatSize(getUsingMemory())
    }

    /**
     * RAM info left
     */
    fun getAvailableMemory(): Long {
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    /**
     * RAM info left
     */
    fun getAvailableMemoryToString(): String {
        return formatSize(getAvailableMemory())
    }

    /**
     * Total RAM information
     */
    fun getTotalMemory(): Long {
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.totalMem
    }

    /**
     * Total RAM information
     */
    fun getTotalMemoryToString(): String {
        return formatSize(getTotalMemory())
    }


    /**
     * RAM using percentage
     */
    fun getAvailableMemoryToPercent(): Int {
        // Multiplying before dividing keeps precision in integer math: 3 GB available of 8 GB
        // gives 37, truncated from 37.5. The two getters each refresh the snapshot separately.
        val percent = getAvailableMemory()* 100 / getTotalMemory()
        return percent.toInt()
    }

    /**
     * Available RAM as a percentage of total RAM
     */
    fun getPercentageMemory(): Int {
        activityManager.getMemoryInfo(memoryInfo)
        // Gives the same figure as getAvailableMemoryToPercent, but both values come from a single
        // refresh.
        return (memoryInfo.availMem * 100 / memoryInfo.totalMem).toInt()
    }

    companion object: LazyHolder<MemoryStatus, Context>(::MemoryStatus)
}
