/*
 * Converts among tab indices, menu item ids, fragments and fragment tags for the optimizer bottom
 * navigation. Lookups by index or id fall back to BATTERY when nothing matches. SETTING maps to no
 * fragment and no tag, so callers get null for it.
 */
package optimizer

import androidx.fragment.app.Fragment
import battery.BatteryFragment
import battery.CpuFragment
import battery.OptimizerBaseFragment
import battery.RamFragment
import battery.StorageFragment

/**
 * These values match the position field of the BottomNavPosition entries.
 */
const val TAB_BATTERY = 0
const val TAB_STORAGE = 1
const val TAB_RAM = 2
const val TAB_CPU = 3
const val TAB_SETTING = 4

object BottomNavigationUtil {
    /**
     * Maps a tab position to its navigation item
     */
    fun getBottomNavigation(position: Int): BottomNavPosition {
        // Any index outside 0 to 4, such as -1 or 5, maps to BATTERY rather than failing.
        return when (position) {
            0 -> BottomNavPosition.BATTERY
            1 -> BottomNavPosition.STORAGE
            2 -> BottomNavPosition.RAM
            3 -> BottomNavPosition.CPU
            4 -> BottomNavPosition.SETTING
            else -> BottomNavPosition.BATTERY
        }
    }

    /**
     * The when covers every enum entry, so adding an entry makes this fail to compile until a
     * branch is added.
     */
    fun getBottomNavigationPosition(navPosition: BottomNavPosition): Int {
        return when (navPosition) {
            BottomNavPosition.BATTERY -> 0
            BottomNavPosition.STORAGE -> 1
            BottomNavPosition.RAM -> 2
            BottomNavPosition.CPU -> 3
            BottomNavPosition.SETTING -> 4
        }
    }

    /**
     * Each call builds a new fragment. SETTING falls to the empty else branch and returns null, so
     * callers must handle a missing fragment.
     */
    fun createFragment(position: BottomNavPosition): Fragment? {
        var fragment: OptimizerBaseFragment? = null
        when (position) {

            BottomNavPosition.BATTERY -> fragment = BatteryFragment.newInstance()
            BottomNavPosition.STORAGE -> fragment = StorageFragment.newInstance()
            BottomNavPosition.RAM -> fragment = RamFragment.newInstance()
            BottomNavPosition.CPU -> fragment = CpuFragment.newInstance()
            else -> {}
        }
        return fragment
    }

    /**
     * Finds a tab position by its ID
     * @param id Menu item id
     */
    fun findNavigationPositionById(id: Int): BottomNavPosition {
        // The ids are compared in order, and an id that belongs to no tab selects BATTERY.
        return when (id) {
            BottomNavPosition.BATTERY.id -> BottomNavPosition.BATTERY
            BottomNavPosition.STORAGE.id -> BottomNavPosition.STORAGE
            BottomNavPosition.RAM.id -> BottomNavPosition.RAM
            BottomNavPosition.CPU.id -> BottomNavPosition.CPU
            BottomNavPosition.SETTING.id -> BottomNavPosition.SETTING
            else -> BottomNavPosition.BATTERY
        }
    }

    /**
     * Returns the fragment tag of this tab, or null if it has no fragment
     */
    fun getTag(position: BottomNavPosition): String? {
        return when (position) {
            BottomNavPosition.BATTERY -> BatteryFragment.TAG
            BottomNavPosition.STORAGE -> StorageFragment.TAG
            BottomNavPosition.RAM -> RamFragment.TAG
            BottomNavPosition.CPU -> CpuFragment.TAG
            else -> null
        }
    }
}
