package ui

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows one fragment in a container, keeping the others added but hidden.
 */
object FragmentUtil {
    /**
     * @return false when there is no fragment to show (nothing changes)
     */
    @JvmStatic
    fun switchFragment(manager: FragmentManager, container: ViewGroup, fragment: Fragment?, tag: String?): Boolean {
        if (fragment == null) {
            return false
        }
        val transaction = manager.beginTransaction()
        manager.fragments.filter { it !== fragment && it.id == container.id }.forEach { transaction.hide(it) }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(container.id, fragment, tag)
        }
        transaction.commitNow()
        return true
    }
}
