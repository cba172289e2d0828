/*
 * Passes messages and throwables to an ExceptionProcessor, which is either built from a context
 * and crash directory provider or injected for tests. Construction declares Throwable, yet
 * reporting swallows every Throwable so it never fails the caller.
 */
package metrica;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.yandex.metrica.rtm.client.ExceptionProcessor;

public class ExceptionReporter implements ExceptionReportListener {

    @NonNull
    public final ExceptionProcessor exceptionProcessor;

    public ExceptionReporter(@NonNull ExceptionConfig config,
        @NonNull Context context) throws Throwable {
        this(new ExceptionProcessor(context, new CrashesDirectoryImpl(config)));
    }

    @VisibleForTesting
    public ExceptionReporter(@NonNull ExceptionProcessor exceptionProcessor) throws Throwable {
        this.exceptionProcessor = exceptionProcessor;
    }

    @Override
    public void reportException(@Nullable String message, @Nullable Throwable exception) {
        try {
            // A null message or exception is passed through unchanged.
            exceptionProcessor.onException(message, exception);
        } catch (Throwable e) {
        }
    }
}
