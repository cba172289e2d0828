/*
 * Checked exception for load failures, with an optional, possibly null message.
 */
package errors;

import androidx.annotation.Nullable;

public class LoadException extends Exception {
    public LoadException(@Nullable String message) {
        super(message);
    }
}
