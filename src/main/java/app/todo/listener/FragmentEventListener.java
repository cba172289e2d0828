/*
 * Callback that passes a named event, a position and a value.
 */
package app.todo.listener;

public interface FragmentEventListener {
    void onFragmentEvent(String method, int position, Object value);
}
