/*
 * Receives an exception report; both the message and the throwable may be null.
 */
package metrica;

import androidx.annotation.Nullable;

public interface ExceptionReportListener {
    void reportException(@Nullable String message, @Nullable Throwable exception);
}
