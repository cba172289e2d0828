/*
 * Applies an ad JSON payload to an InterstitialDialog when run, taking one of three paths. If the
 * callback uses mediation and Key.MEDIATION_ENABLED is set, it attaches a new MediationManager to
 * the dialog and hands results to a MediationCallback wrapping this task. If mediation is
 * disabled, it caches the payload with a save time and reports success or "No fill" once. For a
 * callback without mediation, it renders the data at once and clears the cache.
 */
package com.fennera.sdk;

import android.text.TextUtils;

import com.fennera.manager.LogPrint;
import com.fennera.manager.MediationManager;
import com.fennera.manager.SpManager;

import org.json.JSONObject;

public class FenneraDataTask implements Runnable {
    public final CommonAdCallback callback;
    public final JSONObject data;

    public FenneraDataTask(CommonAdCallback callback, JSONObject data){
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        if(callback.useMediation){
            if(Key.MEDIATION_ENABLED){
                // The manager is stored on the dialog before LoadMediation runs, because the next
                // line and the WebView error handlers fetch it back from the dialog.
                InterstitialDialog.setMediationManager(callback.dialog, new MediationManager(InterstitialDialog.getDialogContext(callback.dialog), data, InterstitialDialog.getMediationUnitId(callback.dialog)));
                InterstitialDialog.getMediationManager(callback.dialog).LoadMediation(new MediationCallback(this));
            }else{
                // An empty JSON object (no keys) counts as no fill, and nothing is cached.
                if(data.length() == 0){
                    LogPrint.d("Interstitial getFenneraAdData1 nofill");
                    if (InterstitialDialog.getAdCallback(callback.dialog) != null) {
                        // Stopped is checked before and after marking the failure, so a dialog
                        // stopped in between gets no callback.
                        if (InterstitialDialog.isStopped(callback.dialog)) return;
                        InterstitialDialog.setLoadFailed(callback.dialog, true);
                        if (!InterstitialDialog.isStopped(callback.dialog)) {
                            InterstitialDialog.getAdCallback(callback.dialog).onLoadedAdInfo(false, "No fill");
                        }
                    }
                }else{
                    SpManager.setString(InterstitialDialog.getDialogContext(callback.dialog), "Key.INTERSTITIAL_CACHE_DATA", data.toString());
                    SpManager.setLong(InterstitialDialog.getDialogContext(callback.dialog), "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());
                    // Clears any adapter left attached from an earlier load, since this payload is
                    // plain data.
                    InterstitialDialog.setAdapterObject(callback.dialog, null);
                    LogPrint.d("Interstitial getFenneraAdData1 onLoadedAdInfo");
                    if (InterstitialDialog.getAdCallback(callback.dialog) != null) {
                        // isAdLoaded makes success report at most once per dialog; a later payload
                        // still overwrites the cache but returns here.
                        if (InterstitialDialog.isAdLoaded(callback.dialog)) return;
                        InterstitialDialog.setAdLoaded(callback.dialog, true);
                        InterstitialDialog.getAdCallback(callback.dialog).onLoadedAdInfo(true, "");
                    }
                }
            }
        }else{
            InterstitialDialog.showAdData(callback.dialog, data, false);
            // The cache is emptied after rendering, so the shown payload is not offered again.
            SpManager.setString(InterstitialDialog.getDialogContext(callback.dialog), "Key.INTERSTITIAL_CACHE_DATA", "");
        }
    }
}
