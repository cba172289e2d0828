/*
 * Callback asked to move an item between two positions.
 */
package app.todo.listener;

public interface ItemTouchAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
}
