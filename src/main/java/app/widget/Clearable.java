/*
 * Contract for objects that can release their state when asked.
 */
package app.widget;

public interface Clearable {
    void clear();
}
