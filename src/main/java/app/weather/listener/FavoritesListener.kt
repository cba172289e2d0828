/*
 * Callbacks for adding or removing a favourite, given view and id.
 */
package app.weather.listener

import android.view.View

interface FavoritesListener {
    fun onAdd(view: View, id: String)
    fun onRemove(view: View, id: String)
}
