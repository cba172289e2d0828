/*
 * Callback for a click or a delete at a position.
 */
package app.todo.listener;

public interface TodoListEventListener {
    void onItemClick(int position);

    void onItemDelete(int position);
}
