/*
 * Callback interface with a single no-argument touch notification.
 */
package bravolor;

public interface TouchListener {
    void onTouch();
}
