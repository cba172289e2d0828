/*
 * Runs fetch requests for classic units either at once or one after another. In parallel mode
 * addFetchRequest fetches directly. In serial mode units are held by weak reference in a queue and
 * drained by recursivelyPopAndFetch, which starts each next fetch only from the previous fetch's
 * result callback. The fetching flag marks a drain in progress, and scheduleFetch posts a
 * main-thread timer that clears the flag if results stop arriving. A sample of slow successful
 * fetches and of timeouts is reported through the network manager's handler.
 */
package app.widget;

import android.os.Handler;
import android.os.Looper;

import app.logging.Logger2;

import com.taboola.android.TBLClassicUnit;
import com.taboola.android.TBL_FETCH_CONTENT_POLICY;
import com.taboola.android.TBL_FETCH_CONTENT_RESULT;
import com.taboola.android.global_components.network.TBLNetworkManager;
import com.taboola.android.global_components.network.handlers.TBLKustoHandler;
import com.taboola.lightnetwork.protocols.http.HttpError;
import com.taboola.lightnetwork.protocols.http.HttpManager;
import com.taboola.lightnetwork.protocols.http.HttpResponse;

import config.ConfigManager2;

import kusto.KustoEvent;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class FetchQueue {
    public static final String TAG = "c";
    public static final String DEDUP_TIMEOUT = "syncUnitsTimeout";
    /**
     * This is the default per-unit wait before the fetching flag is cleared; the constructor
     * replaces it with whatever getConfigValue returns for DEDUP_TIMEOUT.
     */
    public long dedupTimeoutMillis = 12000L;
    /**
     * Weak references let queued units be collected while they wait; a cleared reference is
     * skipped when it is popped.
     */
    public LinkedList<WeakReference<TBLClassicUnit>> fetchQueue;
    public boolean fetching;
    public Handler handler;
    public TBLNetworkManager networkManager;
    public
    @TBL_FETCH_CONTENT_POLICY
    String fetchPolicy = "serial";

    public FetchQueue(ConfigManager2 configManager, TBLNetworkManager networkManager) {
        fetchQueue = new LinkedList<>();
        this.networkManager = networkManager;
        fetching = false;
        // Bound to the main looper, so the flag-reset runnable posted in scheduleFetch runs on the
        // main thread.
        handler = new Handler(Looper.getMainLooper());

        this.dedupTimeoutMillis = configManager.getConfigValue(DEDUP_TIMEOUT, dedupTimeoutMillis);
    }

    /**
     * in parallel mode fetch at once, otherwise queue the unit and call {@link #scheduleFetch()}
     */
    public synchronized void addFetchRequest(TBLClassicUnit tblClassicUnit) {
        // The comparison ignores case, so any policy string other than "parallel" (in any casing)
        // queues the unit.
        if ("parallel".equalsIgnoreCase(fetchPolicy)) {
            tblClassicUnit.managedFetch(null);
        } else {
            Logger2.d(TAG, "TBLClassicFetchQueue | addFetchRequest() | Fetch policy is Serial, adding widget to queue.");
            fetchQueue.addLast(new WeakReference<>(tblClassicUnit));
            scheduleFetch();
        }
    }

    public void recursivelyPopAndFetch() {

        // Draining stops here by clearing the flag, so the next addFetchRequest starts a new drain
        // through scheduleFetch.
        if (fetchQueue.isEmpty()) {
            fetching = false;
            return;
        } else {
            fetching = true;
        }
        final TBLClassicUnit unit = fetchQueue.pop().get();

        if (unit != null) {
            unit.managedFetch(new FetchResultListener() {
                @Override
                public void onResult(@TBL_FETCH_CONTENT_RESULT int result) {
                    Logger2.d(TAG, "TBLClassicFetchQueue | recursivelyPopAndFetch() | fetchOnQueue() returned result = " + result);
                    // The next unit starts before this result is reported, so sampling and
                    // reporting never delay the queue.
                    recursivelyPopAndFetch();

                    // Result 0 is reported only when the fetch took over three seconds, and result
                    // 2 is reported as a timeout; any other code is only logged.
                    if (result == 0) {
                        if (checkFetchSlow(unit.mLastExecuteTimeForAnalytics)) {
                            reportSuccess(unit.mLastExecuteTimeForAnalytics);
                        }
                    }
                    if (result == 2) {
                        reportTimeout();
                    }
                }
            });
        } else {
            // A unit collected while queued is skipped, and the next one is popped straight away.
            recursivelyPopAndFetch();
        }
    }

    public final void reportSuccess(long mLastExecuteTimeForAnalytics) {
        // Math.random() is below 1, so the product lies in [0, 10), and only values up to 1,
        // roughly one call in ten, go on to report.
        if ((Math.random() * 10) > 1)
            return;
        Throwable fetchTimeThrowable = new Throwable(String.format("TBLClassic fetch request, time took - %sms ", (System.currentTimeMillis() - mLastExecuteTimeForAnalytics)));
        KustoEvent fetchTimeEvent = new KustoEvent(fetchTimeThrowable);
        TBLKustoHandler kustoHandler = networkManager.getKustoHandler();
        if (kustoHandler != null) {
            kustoHandler.sendEventToKusto(fetchTimeEvent, new HttpManager.NetworkResponse() {
                @Override
                public void onError(HttpError error) {
                    Logger2.d(TAG, "TBLClassicFetchQueue | reportSuccessToKusto() | Fetch success, response: " + error);
                }

                @Override
                public void onResponse(HttpResponse response) {
                    Logger2.d(TAG, "TBLClassicFetchQueue | reportSuccessToKusto() | Fetch success, response: " + response);
                }
            });
        }
    }

    public synchronized long getDedupTimeoutMillis() {
        return dedupTimeoutMillis;
    }

    public synchronized
    @TBL_FETCH_CONTENT_POLICY String getFetchQueuePolicy() {
        return fetchPolicy;
    }


    public final void reportTimeout() {
        if ((Math.random() * 10) > 1)
            return;
        Throwable fetchTimeThrowable = new Throwable("TBLClassic fetch request timed out.");
        KustoEvent fetchTimeEvent = new KustoEvent(fetchTimeThrowable);
        TBLKustoHandler kustoHandler = networkManager.getKustoHandler();
        if (kustoHandler != null) {
            kustoHandler.sendEventToKusto(fetchTimeEvent, new HttpManager.NetworkResponse() {
                @Override
                public void onError(HttpError error) {
                    Logger2.d(TAG, "TBLClassicFetchQueue | reportTimeoutToKusto() | Fetch timed out, response: " + error);
                }

                @Override
                public void onResponse(HttpResponse response) {
                    Logger2.d(TAG, "TBLClassicFetchQueue | reportTimeoutToKusto() | Fetch timed out, response: " + response);
                }
            });
        }
    }

    public final boolean checkFetchSlow(long time) {
        // The time is measured from mLastExecuteTimeForAnalytics and the check is strictly greater
        // than 3000 ms. A fetch started 3500 ms ago returns true, and one started 3000 ms ago
        // returns false.
        long fetchTime = System.currentTimeMillis() - time;
        return fetchTime > TimeUnit.SECONDS.toMillis(3);
    }

    public synchronized void setDedupTimeoutMillis(long dedupTimeoutMillis) {
        this.dedupTimeoutMillis = dedupTimeoutMillis;
    }

    public synchronized void setFetchQueuePolicy(@TBL_FETCH_CONTENT_POLICY String fetchPolicy) {
        this.fetchPolicy = fetchPolicy;
    }

    /**
     * if not fetching, pop and fetch in a loop;
     * if is fetching, reset the timer to avoid never returning false
     */
    public void scheduleFetch() {
        if (fetching) {
            // The reset delay grows with the backlog: with the default 12000 ms and three queued
            // units, the flag is cleared after 36000 ms.
            long l = dedupTimeoutMillis * fetchQueue.size();
            // Removing every pending callback first keeps only the newest timer, so each request
            // that arrives while fetching pushes the reset further out.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag does not restart draining; the next addFetchRequest does
                    // that, through the else branch below.
                    fetching = false;
                }
            }, l);
        } else {
            recursivelyPopAndFetch();
        }
    }
}
