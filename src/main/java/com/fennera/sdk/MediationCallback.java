/*
 * Turns a MediationManager's events for the dialog behind a FenneraDataTask into dialog flags and
 * ad-callback calls. onLoadedAdData is the main path. It rejects empty or marked bodies and caches
 * the rest with a timestamp. It then branches on adapter name: storing the data for appbacon,
 * scheduling an AdapterLoadTask for mb adapters, or parsing the body as ad JSON and showing it.
 * onAdAdapter handles adapters with their own UI by showing the adapter dialog and scheduling
 * DismissDialogTask.
 */
package com.fennera.sdk;

import android.os.Handler;
import android.text.TextUtils;

import com.fennera.manager.AdapterObject;
import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;
import com.fennera.sdk.callback.iFenneraMediationCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediationCallback implements iFenneraMediationCallback {
    public final FenneraDataTask task;
    public  MediationCallback(FenneraDataTask task){
        this.task = task;
    }

    @Override
    public void onAppFinish() {

    }

    @Override
    public void onAdCancel() {
        // Cancel reports only onClosed, whereas onAdClosed also sends a CLOSE click event first.
        if (InterstitialDialog.getAdCallback(task.callback.dialog) != null) {
            InterstitialDialog.getAdCallback(task.callback.dialog).onClosed();
        }
    }

    @Override
    public void onAdFailedToLoad(String msg) {
        if (InterstitialDialog.getAdCallback(task.callback.dialog) != null) {
            // As elsewhere, stopped is checked before and after setLoadFailed, so a stopped dialog
            // hears nothing.
            if (InterstitialDialog.isStopped(task.callback.dialog)) return;
            InterstitialDialog.setLoadFailed(task.callback.dialog, true);
            if (!InterstitialDialog.isStopped(task.callback.dialog)) {
                InterstitialDialog.getAdCallback(task.callback.dialog).onLoadedAdInfo(false, "No fill");
            }
        }
    }

    @Override
    public void onLoadedAdData(String body, AdapterObject adapterObject) {
        if (InterstitialDialog.getAdCallback(task.callback.dialog) == null) {
            LogPrint.d("Interstitial mInterstitialAdCallback null");
        }
        // A null or empty body, or one containing "userid=sampleuser01", is no fill and is never
        // cached.
        if (TextUtils.isEmpty(body) || body.contains("userid=sampleuser01")) {
            if (InterstitialDialog.getAdCallback(task.callback.dialog) != null) {
                if (InterstitialDialog.isStopped(task.callback.dialog)) return;
                InterstitialDialog.setLoadFailed(task.callback.dialog, true);
                if (!InterstitialDialog.isStopped(task.callback.dialog)) {
                    InterstitialDialog.getAdCallback(task.callback.dialog).onLoadedAdInfo(false, "No fill");
                }
            }
            return;
        } else {
            try {
                // The body is cached before branching; the length-0 branch below clears it again.
                SpManager.setString(InterstitialDialog.getDialogContext(task.callback.dialog), "Key.INTERSTITIAL_CACHE_DATA", body);
                SpManager.setLong(InterstitialDialog.getDialogContext(task.callback.dialog), "Key.INTERSTITIAL_CACHE_DATA_TIME", System.currentTimeMillis());

                LogPrint.d("Interstitial getFenneraAdData adapter : " + adapterObject.getName());
                // Names are compared in lower case, so "AppBacon" and "appbacon" match alike.
                if (adapterObject.getName().toLowerCase().equals("appbacon")) {
                    // The unit id and body are kept on the dialog for later. The early return also
                    // skips the adapter-object reset at the end of the method.
                    InterstitialDialog.setAppBaconUnitId(task.callback.dialog, adapterObject.getUnitId());
                    InterstitialDialog.setAppBaconData(task.callback.dialog, body);
                    if (InterstitialDialog.getAdCallback(task.callback.dialog) != null && !InterstitialDialog.isAdLoaded(task.callback.dialog)) {
                        InterstitialDialog.setAdLoaded(task.callback.dialog, true);
                        InterstitialDialog.getAdCallback(task.callback.dialog).onLoadedAdInfo(true, "");
                    }
                    return;
                } else if (adapterObject.getName().toLowerCase().equals("mbadapter") || adapterObject.getName().toLowerCase().equals("mbmixadapter")) {
                    String unitId = adapterObject.getUnitId();
                    // new Handler() binds to the calling thread's Looper, and AdapterLoadTask runs
                    // on it after 10 ms. This branch then falls through to the adapter-object
                    // reset.
                    new Handler().postDelayed(new AdapterLoadTask(this, adapterObject, unitId), 10);
                } else {
                    // Other adapters need a JSON body with a "client" array. For example,
                    // {"client":[{"length":0}]} gives no fill and clears the cache. A body without
                    // "client" throws and ends up in the catch below.
                    JSONObject jobj = new JSONObject(body);
                    JSONArray array = jobj.getJSONArray("client");
                    JSONObject objectInArray = array.getJSONObject(0);
                    // optInt returns 0 for a missing "length", so a first element without it also
                    // means no fill.
                    int length = objectInArray.optInt("length");
                    if (length == 0) {
                        LogPrint.d("Interstitial getFenneraAdData nofill");
                        SpManager.setString(InterstitialDialog.getDialogContext(task.callback.dialog), "Key.INTERSTITIAL_CACHE_DATA", "");
                        if (InterstitialDialog.getAdCallback(task.callback.dialog) != null && !InterstitialDialog.isStopped(task.callback.dialog)) {
                            InterstitialDialog.getAdCallback(task.callback.dialog).onLoadedAdInfo(false, "No fill");
                            InterstitialDialog.setLoadFailed(task.callback.dialog, true);
                        }
                        return;
                    } else {
                        LogPrint.d("Interstitial getFenneraAdData onLoadedAdInfo");
                        if (InterstitialDialog.getAdCallback(task.callback.dialog) != null && !InterstitialDialog.isAdLoaded(task.callback.dialog)) {
                            InterstitialDialog.setAdLoaded(task.callback.dialog, true);
                            InterstitialDialog.getAdCallback(task.callback.dialog).onLoadedAdInfo(true, "");
                        }
                        // Success is reported regardless, but the data is drawn only if the dialog
                        // is already on screen.
                        if (task.callback.dialog.isShowing()) {
                            InterstitialDialog.showAdData(task.callback.dialog, jobj, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure is reported only if success was not already sent and the dialog is not
                // stopped. An exception thrown while showing data that was already reported as
                // loaded therefore stays silent.
                if (InterstitialDialog.getAdCallback(task.callback.dialog) != null && !InterstitialDialog.isAdLoaded(task.callback.dialog) && !InterstitialDialog.isStopped(task.callback.dialog)) {
                    InterstitialDialog.setLoadFailed(task.callback.dialog, true);
                    InterstitialDialog.getAdCallback(task.callback.dialog).onLoadedAdInfo(false, "No fill");
                }
            }
        }
        // Reached after the mb-adapter branch, the non-zero-length branch, or a caught exception;
        // the no-fill, length-0 and appbacon paths return first.
        InterstitialDialog.setAdapterObject(task.callback.dialog, null);
    }

    @Override
    public void onAdClicked() {
        // Forwarded to the dialog's ad callback as an ADCLICK event.
        InterstitialDialog.getAdCallback(task.callback.dialog).onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdClosed() {
        // CLOSE is sent as a click event before onClosed.
        InterstitialDialog.getAdCallback(task.callback.dialog).onClickEvent(Key.INTERSTITIAL_KEYCODE.CLOSE);
        InterstitialDialog.getAdCallback(task.callback.dialog).onClosed();
    }

    @Override
    public void onAdAdapter(AdapterObject adapterObject) {
        // The cache is emptied because this adapter brings its own UI and leaves no body to reuse;
        // the adapter is kept on the dialog instead.
        SpManager.setString(InterstitialDialog.getDialogContext(task.callback.dialog), "Key.INTERSTITIAL_CACHE_DATA", "");
        InterstitialDialog.setAdapterObject(task.callback.dialog, adapterObject);
        if (InterstitialDialog.getAdCallback(task.callback.dialog) != null && !InterstitialDialog.isAdLoaded(task.callback.dialog)) {
            InterstitialDialog.setAdLoaded(task.callback.dialog, true);
            InterstitialDialog.getAdCallback(task.callback.dialog).onLoadedAdInfo(true, "");
        }
        if (task.callback.dialog.isShowing()) {
            // The adapter dialog is shown only over a visible interstitial, and DismissDialogTask
            // is posted to run 200 ms later.
            InterstitialDialog.getAdapterDialog(task.callback.dialog).show();
            new Handler().postDelayed(new DismissDialogTask(this), 200);
        }
        if (InterstitialDialog.getAdCallback(task.callback.dialog) != null) {
            // onOpened is sent whenever a callback exists, even if the dialog was not showing.
            InterstitialDialog.getAdCallback(task.callback.dialog).onOpened();
        }
    }
}
