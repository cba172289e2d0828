/*
 * Chrome client for the interstitial web view that turns the page's console messages into load
 * results and hosts popup windows. A failure message pauses the view, clears the ad container and
 * asks the mediation manager for the next adapter. "No fill" is reported only when no adapter
 * takes over. A success message tagged with the dialog's adapter callback tag reports the ad as
 * loaded once.
 */
package com.fennera.sdk;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fennera.manager.LogPrint;

public class InterstitialChromeClient extends WebChromeClient {
    public final WebViewSetupTask setupTask;

    public InterstitialChromeClient(WebViewSetupTask setupTask) {
        this.setupTask = setupTask;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The popup WebView is added inside the current view and returned through the transport,
        // so the page's new window draws here. Its link loads go to PopupWebViewClient.
        WebView newWebView = new WebView(InterstitialDialog.getDialogContext(setupTask.dialog));
        view.addView(newWebView);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();

        newWebView.setWebViewClient(new PopupWebViewClient(this));
        return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        LogPrint.d("!!!!! onConsoleMessage " + message + " of "  + sourceID);
        // Script syntax or reference errors, or a fail message that is untagged or carries this
        // dialog's tag, count as failure. Any message containing wp_json is excluded even when it
        // matches.
        if ((message.contains("Uncaught SyntaxError:") || message.contains("Uncaught ReferenceError:") || message.equals("AdapterFailCallback_" + InterstitialDialog.getAdapterCallbackTag(setupTask.dialog)) || message.equals("AdapterFailCallback")) && !message.contains("wp_json")) {
            if (InterstitialDialog.getWebView(setupTask.dialog) != null) {
                if (InterstitialDialog.isStopped(setupTask.dialog)) return;
                InterstitialDialog.getWebView(setupTask.dialog).onPause();
                InterstitialDialog.getAdContainer(setupTask.dialog).removeAllViews();
                if (InterstitialDialog.getMediationManager(setupTask.dialog) != null) {
                    // A true result means another adapter is now loading, so no failure is
                    // reported.
                    if (InterstitialDialog.getMediationManager(setupTask.dialog).next()) {
                        return;
                    }
                }
                if (InterstitialDialog.getAdCallback(setupTask.dialog) != null) {
                    InterstitialDialog.setLoadFailed(setupTask.dialog, true);
                    if (!InterstitialDialog.isStopped(setupTask.dialog)) {
                        InterstitialDialog.getAdCallback(setupTask.dialog).onLoadedAdInfo(false, "No fill");
                    }
                }
            }
        } else if (message.equals("AdapterSuccessCallback_" + InterstitialDialog.getAdapterCallbackTag(setupTask.dialog))) {
            if (InterstitialDialog.getAdCallback(setupTask.dialog) != null) {
                // The loaded flag is set before the stopped check, so later success messages are
                // ignored even for a stopped dialog.
                if (InterstitialDialog.isAdLoaded(setupTask.dialog)) return;
                InterstitialDialog.setAdLoaded(setupTask.dialog, true);
                if (InterstitialDialog.isStopped(setupTask.dialog)) return;
                InterstitialDialog.getAdCallback(setupTask.dialog).onLoadedAdInfo(true, "");
            }
        }
    }
}
