// Stand-in for the maker's ad layer (com.lantatix.finead.FineADChain): the chain of ad networks
// that one request is tried on. There are no networks here, so a load ends in a "no fill" error
// and a show in a "no ad loaded" error, each through the listener on the main thread.
package com.lantatix.finead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.data.FineADRequest;

public class FineADChain {
    static final int ERROR_NO_FILL = 2;
    static final int ERROR_NOT_LOADED = 3;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void load(FineADRequest request, FineADListener listener) {
        postError(listener, ERROR_NO_FILL, "no fill");
    }

    public void show(Context context, FineADListener listener) {
        postError(listener, ERROR_NOT_LOADED, "no ad loaded");
    }

    /**
     * Nothing is held: no network was started.
     */
    public void onDestroy() {
    }

    static void postError(final FineADListener listener, int code, String message) {
        if (listener == null) return;
        final FineADError error = new FineADError(code, message);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onADFailed(error);
            }
        });
    }
}
