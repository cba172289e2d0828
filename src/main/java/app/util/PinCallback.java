/*
 * Callbacks reporting a PIN's edits, its completion and when it empties.
 */
package app.util;

public interface PinCallback {
    void onPinChange(int lastIndex, String pin);

    void onComplete(String pin);

    void onEmpty();
}
