/*
 * Receives the outcome of the ad data request for one interstitial dialog. Loaded data is posted
 * to the main thread for FenneraDataTask. A failure marks the dialog as failed and passes the
 * message to its ad callback.
 */
package com.fennera.sdk;

import android.os.Handler;
import android.os.Looper;

import com.fennera.sdk.callback.iFenneraCommonAdCallback;

import org.json.JSONObject;

public class CommonAdCallback implements iFenneraCommonAdCallback {
    public final InterstitialDialog dialog;
    public final boolean useMediation;

    public CommonAdCallback(InterstitialDialog dialog, boolean useMediation){
        this.dialog = dialog;
        this.useMediation = useMediation;
    }

    @Override
    public void onLoadedFenneraAdData(boolean isLoaded, JSONObject data, String msg) {
        if (isLoaded) {
            // Handle the loaded data on the main thread
            new Handler(Looper.getMainLooper()).post(new FenneraDataTask(this, data));
        } else {
            if (InterstitialDialog.getAdCallback(dialog) != null) {
                // A stopped dialog returns here, so it gets no failure report and its failed flag
                // is left unset.
                if (InterstitialDialog.isStopped(dialog)) return;
                InterstitialDialog.setLoadFailed(dialog, true);
                InterstitialDialog.getAdCallback(dialog).onLoadedAdInfo(false, msg);
            }
        }
    }
}
