/*
 * Lists the five optimizer bottom-navigation tabs and pairs each tab index with the menu item id
 * that selects it.
 */
package optimizer

import androidx.annotation.IdRes
import com.lantatix.fineadscreensdk.R

enum class BottomNavPosition(val position: Int, @IdRes val id: Int) {
    BATTERY(0, R.id.optimizer_menu_battery),
    STORAGE(1, R.id.optimizer_menu_storage),
    RAM(2, R.id.optimizer_menu_ram),
    CPU(3, R.id.optimizer_menu_cpu),
    SETTING(4, R.id.optimizer_menu_setting),
    ;
}
