/*
 * Forwards report bundles to an EventToReporterProxy, which is either built from the exception and
 * service configs plus a context and executor, or injected directly for tests. Any Throwable
 * raised while reporting is swallowed, so a failing report never reaches the caller.
 */
package metrica;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.yandex.metrica.rtm.service.EventToReporterProxy;

import java.util.concurrent.Executor;

public class EventReporter implements DataReportListener {

    @NonNull
    public final EventToReporterProxy eventReporterProxy;

    public EventReporter(@NonNull ExceptionConfig exceptionConfig,
        @NonNull Context context,
        @NonNull Executor reportHandleExecutor,
        @NonNull ServiceConfig serviceConfig) {
        // Wraps both configs in their provider classes before handing them to the proxy.
        this(new EventToReporterProxy(new CrashesDirectoryImpl(exceptionConfig),
            context, reportHandleExecutor, new DefaultValuesProviderImpl(serviceConfig)));
    }

    @VisibleForTesting
    public EventReporter(@NonNull EventToReporterProxy eventReporterProxy) {
        this.eventReporterProxy = eventReporterProxy;
    }

    @Override
    public void reportData(@NonNull Bundle data) {
        try {
            eventReporterProxy.reportData(data);
        } catch (Throwable e) {
        }
    }
}
