package ui

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows one fragment in a container, detaching the others, so a fragment shown again builds its view anew.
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
        // Other fragments in the same container are detached, not removed, so they stay in the
        // manager and can be attached again. Fragments in other containers are left alone.
        manager.fragments.filter { it !== fragment && it.id == container.id }.forEach { transaction.detach(it) }
        // A fragment already known to the manager is attached; only a new one is added, with the
        // tag.
        if (fragment.isAdded || fragment.isDetached) {
            transaction.attach(fragment)
        } else {
            transaction.add(container.id, fragment, tag)
        }
        // Applies at once, so the fragment's view exists when this returns.
        transaction.commitNow()
        return true
    }
}
