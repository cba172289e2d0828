/*
 * Runnable that passes one mediation adapter's name and unit id to the dialog's web view setup,
 * reaching the dialog through the callback's task chain.
 */
package com.fennera.sdk;

import com.fennera.manager.AdapterObject;

public class AdapterLoadTask implements Runnable {
    public final MediationCallback callback;
    public final AdapterObject adapter;
    public final String unitId;
    public AdapterLoadTask(MediationCallback callback, AdapterObject adapter, String unitId){
        this.callback = callback;
        this.adapter = adapter;
        this.unitId = unitId;
    }

    @Override
    public void run() {
        InterstitialDialog.setupAdapterWebView(callback.task.callback.dialog, adapter.getName(), unitId);
    }
}
