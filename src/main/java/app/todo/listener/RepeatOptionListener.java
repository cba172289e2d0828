/*
 * Callback handing back an int cycle and a String option.
 */
package app.todo.listener;

public interface RepeatOptionListener {
    void onResult(int cycle, String option);
}
