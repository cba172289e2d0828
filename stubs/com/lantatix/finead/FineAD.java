// Stand-in for the maker's ad layer (com.lantatix.finead.FineAD): one ad request (a CPI list, an
// interstitial ...) loaded and shown through a FineADChain, which has no networks, so each load
// ends in the listener's onADFailed ("no fill") on the main thread. No network is used.
package com.lantatix.finead;

import android.app.Activity;
import android.content.Context;

import com.lantatix.common.util.Logger;
import com.lantatix.finead.data.FineADRequest;

public class FineAD {
    private static boolean debugMode;

    private final FineADRequest request;
    private FineADChain chain;

    private FineAD(Builder builder) {
        request = builder.request;
        chain = builder.chain;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void enableLog(boolean enable) {
        Logger.ENABLE_LOG = enable;
    }

    /**
     * The test ad is served by the ad server, which is not here: nothing is shown.
     */
    public static void showTestAD(Activity activity) {
        Logger.e("FineAD", "showTestAD: no test ad without the ad server");
    }

    public FineADChain makeChain() {
        return new FineADChain();
    }

    public void load(FineADListener listener) {
        if (chain == null) chain = makeChain();
        chain.load(request, listener);
    }

    public void show(Context context, FineADListener listener) {
        if (chain == null) chain = makeChain();
        chain.show(context, listener);
    }

    public void notifyADError(FineADListener listener, int code, String message) {
        FineADChain.postError(listener, code, message);
    }

    public void onDestroy() {
        if (chain != null) chain.onDestroy();
        chain = null;
    }

    public static class Builder {
        private FineADRequest request;
        private FineADChain chain;

        public Builder(Context context) {
        }

        public Builder setADRequest(FineADRequest request) {
            this.request = request;
            return this;
        }

        public Builder setChain(FineADChain chain) {
            this.chain = chain;
            return this;
        }

        public FineAD build() {
            return new FineAD(this);
        }
    }
}
