package app.data;

import app.todo.listener.ItemTouchAdapter;

/** Drag to reorder a todo list: rows are picked up by their handle (ItemTouchHelper.startDrag), not by a long press. */
public class TodoItemTouchCallback extends ItemMoveCallback {
    public TodoItemTouchCallback(ItemTouchAdapter adapter) {
        super(adapter);
    }

    /**
     * Off so that only the handle's startDrag starts a drag; if this returned true, a long press
     * anywhere on the row would start one too.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
