/*
 * Buffers records in a list that only the single-thread recorder executor touches, so record,
 * takes and takeBack run one at a time in submission order. record appends an item and then
 * reports it on a separate pool. takes hands a batch from the front to the caller, along with a
 * finalizer that puts unsent items back at the front.
 */
package jp.lorlevik.fluctsdk.eventlogger;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class InMemoryRecorder<T> {

    private final List<T> queue = new ArrayList<T>();
    private final ExecutorService recorder = Executors.newSingleThreadExecutor();
    private final ExecutorService recordCallbacks = Executors.newCachedThreadPool();

    /**
     * Runs on the recorder thread and inserts returned items at index 0 in their original order,
     * ahead of anything recorded since they were taken; an empty list is ignored.
     */
    private final IFinalizer<T> finalizer = new IFinalizer<T>() {
        @Override
        @AnyThread
        public void takeBack(@NonNull final List<T> logs) {
            recorder.execute(new Runnable() {
                @Override
                public void run() {
                    if (logs.size() > 0) {
                        queue.addAll(0, logs);
                    }
                }
            });
        }
    };

    @AnyThread
    public InMemoryRecorder() {
        // nop
    }

    @AnyThread
    public void record(@NonNull final T log, @NonNull final IRecordedCallback<T> callback) {
        recorder.execute(new Runnable() {
            @Override
            public void run() {
                queue.add(log);
                recordCallbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.recorded(log);
                    }
                });
            }
        });
    }

    @AnyThread
    public void takes(final int count, final ITookCallback<T> tookCallback) {
        recorder.execute(new Runnable() {
            @Override
            public void run() {
                // Copies up to count items from the front: with five queued and count 3, the first
                // three are taken and hasMore is true; with count 10, all five are taken and
                // hasMore is false.
                final ArrayList<T> subList = new ArrayList<>(queue.subList(0, Math.min(queue.size(), count)));
                queue.removeAll(subList);
                tookCallback.took(subList, !queue.isEmpty(), finalizer);
            }
        });
    }

    public interface IRecordedCallback<T> {
        @AnyThread
        void recorded(@NonNull T instance);
    }

    public interface ITookCallback<T> {
        @AnyThread
        void took(@NonNull List<T> taken, @NonNull boolean hasMore, @NonNull IFinalizer<T> finalizer);
    }

    public interface IFinalizer<T> {
        @AnyThread
        void takeBack(@NonNull List<T> taken);
    }
}
