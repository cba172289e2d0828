/*
 * Lets the user reorder RecyclerView rows by long-press vertical drag and passes each move to an
 * ItemMoveListener; swiping is disabled. getMovementFlags dims a draggable row to half opacity,
 * and clearView restores full opacity when the gesture ends.
 */
package app.weather

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.weather.listener.ItemMoveListener
import place.search.ui.PlaceListAdapter

class ItemTouchCallback(
    private val adapter: ItemMoveListener,
) : ItemTouchHelper.Callback() {
    override fun onSwiped(
        viewHolder: RecyclerView.ViewHolder,
        direction: Int,
    ) {
    }

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // Returning true tells ItemTouchHelper that the move happened, so dragging continues from
        // the target's position.
        adapter.onItemMove(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1.0f
    }

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
    ): Int {
        try {
            // Every row of another list (the life-index bookmarks) can be dragged.
            if (viewHolder is PlaceListAdapter.PlaceViewHolder || adapter !is PlaceListAdapter) {
                val drag = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                viewHolder.itemView.alpha = 0.5f
                return ItemTouchHelper.Callback.makeMovementFlags(drag, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Zero flags mean the row can be neither dragged nor swiped.
        return 0
    }
}
