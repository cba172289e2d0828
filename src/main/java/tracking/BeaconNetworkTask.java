/*
 * Network task that fires a beacon request at a verification URL using Smaato's core networking
 * and reports a bare success. The constructor hands NetworkTask a factory lambda. buildRunnable
 * combines a BeaconNetworkRequest, processResponse as the response step, and the standard result
 * handler into the runnable that performs the request. Errors go through the supplied ErrorMapper,
 * and results go to the task listener.
 */
package tracking;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.Task;
import com.smaato.sdk.core.framework.SomaApiContext;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.network.execution.ErrorMapper;
import com.smaato.sdk.core.network.execution.NetworkActions;
import com.smaato.sdk.core.network.execution.NetworkTask;
import com.smaato.sdk.core.network.execution.TaskStepResult;
import com.smaato.sdk.core.network.trackers.BeaconNetworkRequest;
import com.smaato.sdk.core.util.Whatever;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;

public class BeaconNetworkTask extends NetworkTask<Whatever> {

    public BeaconNetworkTask(
            @NonNull Logger logger,
            @NonNull NetworkActions networkActions,
            @NonNull ErrorMapper<Exception> errorMapper,
            @NonNull ExecutorService callbackExecutor,
            @NonNull String verificationUrl,
            @NonNull SomaApiContext somaApiContext,
            @NonNull Task.Listener<Whatever, Exception> taskListener) {
        // The lambda receives the task itself, so the result handler built in buildRunnable can
        // refer to this same task.
        super(callbackExecutor, task -> buildRunnable(
                networkActions,
                verificationUrl,
                somaApiContext,
                logger,
                errorMapper,
                taskListener,
                task
        ));
    }

    public static Runnable buildRunnable(
            NetworkActions networkActions,
            String verificationUrl,
            SomaApiContext somaApiContext,
            Logger logger,
            ErrorMapper errorMapper,
            Task.Listener taskListener,
            NetworkTask task) {
        // The request, the response step and the result handler are created fresh each time a
        // runnable is built.
        return createRunnable(
                task,
                networkActions,
                new BeaconNetworkRequest(verificationUrl),
                somaApiContext,
                BeaconNetworkTask::processResponse,
                standardResultHandler(logger, errorMapper, task, taskListener)
        );
    }

    @NonNull
    public static TaskStepResult<Whatever, Exception> processResponse(HttpURLConnection httpURLConnection) throws IOException {
        return TaskStepResult.success(Whatever.INSTANCE);
    }
}
