/*
 * Callback interface with one method that takes no arguments.
 */
package app.todo.listener;

public interface OnConfirmListener {
    void onConfirm();
}
