package ui

import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Marks a bottom navigation item as the selected one without firing the selection listener.
 */
object BottomNavigationViewUtil {
    @JvmStatic
    fun active(view: BottomNavigationView, position: Int) {
        // Positions outside the menu are ignored instead of reaching getItem.
        if (position in 0 until view.menu.size()) {
            view.menu.getItem(position).isChecked = true
        }
    }
}
