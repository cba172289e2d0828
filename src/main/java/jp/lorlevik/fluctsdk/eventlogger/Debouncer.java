/*
 * Runs a callback once per burst of kick() calls. The first kick whose pooled task finds the lock
 * free waits timeInMillis, then calls the IDebounced target, passing the InterruptedException if
 * the wait was cut short and null otherwise. Kicks whose tasks arrive while that wait holds the
 * lock are dropped.
 */
package jp.lorlevik.fluctsdk.eventlogger;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

class Debouncer {

    private final long timeInMillis;
    @NonNull
    private final IDebounced debounced;

    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final ReentrantLock lock = new ReentrantLock(true);

    @AnyThread
    public Debouncer(long timeInMillis, @NonNull IDebounced debounced) {
        this.timeInMillis = timeInMillis;
        this.debounced = debounced;
    }

    @AnyThread
    public void kick() {
        threads.execute(new Runnable() {
            @Override
            public void run() {
                // tryLock never blocks, so a task that finds a wait in progress ends without
                // calling back.
                if (lock.tryLock()) {
                    InterruptedException exception = null;
                    try {
                        Thread.sleep(timeInMillis);
                    } catch (InterruptedException e) {
                        exception = e;
                    } finally {
                        // The lock is released before the callback, so a kick made during the
                        // callback can open a new window.
                        lock.unlock();
                    }

                    debounced.debounced(exception);
                }
            }
        });
    }

    public interface IDebounced {
        @AnyThread
        void debounced(@Nullable InterruptedException exception);
    }
}
