/*
 * Runnable that dismisses the interstitial dialog reached through the callback's task chain, and
 * does nothing if it is already hidden.
 */
package com.fennera.sdk;

public class DismissDialogTask implements Runnable {
    public final MediationCallback callback;
    public DismissDialogTask(MediationCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.task.callback.dialog.isShowing()) {
            callback.task.callback.dialog.dismiss();
        }
    }
}
