/*
 * Detects the soft keyboard by watching global layouts of an activity's content view and comparing
 * its visible window frame with the root height. It also hides or toggles the keyboard through
 * InputMethodManager. Registrations sit in one map keyed by the caller's listener, so each
 * listener has at most one layout listener attached.
 */
package util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Soft-keyboard helpers of the weather screens: watch the keyboard open and close, close it, toggle it.
 */
object ViewOptions {

    interface KeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    /**
     * Keeps the view each layout listener was added to, since removal must go through that same
     * view's tree observer; entries stay until removed.
     */
    private val layoutListeners = HashMap<KeyboardToggleListener, Pair<View, ViewTreeObserver.OnGlobalLayoutListener>>()

    /** Calls the listener whenever the visible part of the activity shrinks (keyboard shown) or grows back. */
    fun addKeyboardToggleListener(activity: Activity, listener: KeyboardToggleListener) {
        // Drops an earlier registration of the same listener so adding it twice does not report
        // each change twice.
        removeKeyboardToggleListener(listener)
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        // Null until the first layout, so the first measurement is always reported; after that
        // only changes are.
        var wasVisible: Boolean? = null
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val hidden = root.rootView.height - visible.bottom
            // The threshold is 100 dp: at density 3.0, a 2400 px root whose visible frame ends at
            // 1500 hides 900 px, above 300, so the keyboard counts as shown.
            val isVisible = hidden > 100 * root.resources.displayMetrics.density
            if (isVisible != wasVisible) {
                wasVisible = isVisible
                listener.onToggleSoftKeyboard(isVisible)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        layoutListeners[listener] = root to layoutListener
    }

    private fun removeKeyboardToggleListener(listener: KeyboardToggleListener) {
        layoutListeners.remove(listener)?.let { (view, layoutListener) ->
            view.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
    }

    fun removeAllKeyboardToggleListeners() {
        // Iterates a copy of the keys because each removal changes the map.
        for (listener in ArrayList(layoutListeners.keys)) {
            removeKeyboardToggleListener(listener)
        }
    }

    fun forceCloseKeyboard(context: Context, view: View?) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    @Suppress("DEPRECATION")
    fun toggleKeyboardVisibility(context: Context) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
