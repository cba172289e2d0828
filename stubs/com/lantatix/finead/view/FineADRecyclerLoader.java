// Stand-in for the maker's ad layer (com.lantatix.finead.view.FineADRecyclerLoader): loads ads for
// list rows from one request, with a placeholder view. Each load ends in the listener's
// onADFailed ("no fill") on the main thread.
package com.lantatix.finead.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lantatix.finead.FineAD;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADRequest;

public class FineADRecyclerLoader {
    private final Context context;
    private FineADRequest request;
    private int defaultViewLayout;
    private boolean useIconAD;
    private boolean onLifecycle = true;
    private FineAD fineAD;

    private FineADRecyclerLoader(Context context) {
        this.context = context;
    }

    public FineADRequest getFineADRequest() {
        return request;
    }

    public void setOnLifecycle(boolean onLifecycle) {
        this.onLifecycle = onLifecycle;
    }

    /**
     * The placeholder shown until an ad arrives, or null when none was set.
     */
    public View getDefaultView() {
        if (defaultViewLayout == 0) return null;
        return LayoutInflater.from(context).inflate(defaultViewLayout, null, false);
    }

    public void loadFineADView(FineADListener listener) {
        loadFineADView(true, listener);
    }

    public void loadFineADView(boolean useCache, FineADListener listener) {
        onDestroy();
        fineAD = new FineAD.Builder(context).setADRequest(request).build();
        fineAD.load(listener);
    }

    public void onDestroy() {
        if (fineAD != null) fineAD.onDestroy();
        fineAD = null;
    }

    public static class Builder {
        private final FineADRecyclerLoader loader;

        public Builder(Context context) {
            loader = new FineADRecyclerLoader(context);
        }

        public Builder setFineADRequest(FineADRequest request) {
            loader.request = request;
            return this;
        }

        public Builder setDefaultADView(int layoutResId) {
            loader.defaultViewLayout = layoutResId;
            return this;
        }

        public Builder setUseIconAD(boolean useIconAD) {
            loader.useIconAD = useIconAD;
            return this;
        }

        public FineADRecyclerLoader build() {
            return loader;
        }
    }
}
