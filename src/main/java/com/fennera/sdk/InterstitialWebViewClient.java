/*
 * Handles WebView events for the interstitial page owned by a WebViewSetupTask's dialog. Link taps
 * leave the WebView as ACTION_VIEW intents and are reported as ADCLICK. SSL errors and main-frame
 * load errors tear the page down, then either let the dialog's MediationManager move on through
 * next() or report "No fill". A finished page either loads an mb adapter for the task's unit id or
 * reveals the ad container. All dialog state is read through InterstitialDialog's static accessors
 * on setupTask.dialog.
 */
package com.fennera.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

public class InterstitialWebViewClient extends WebViewClient {
    public final WebViewSetupTask setupTask;

    public InterstitialWebViewClient(WebViewSetupTask setupTask){
        this.setupTask = setupTask;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (url.contains("adserver.example")) {
            // The stored AUID is joined with "&", so it extends the query string the ad-server
            // link already carries.
            url += "&au_id=" + SpManager.getString(InterstitialDialog.getDialogContext(setupTask.dialog), "Key.AUID");
        }
        intent.setData(Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            InterstitialDialog.getDialogContext(setupTask.dialog).startActivity(intent);
            if (InterstitialDialog.getAdCallback(setupTask.dialog) != null) {
                InterstitialDialog.getAdCallback(setupTask.dialog).onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
            }
            if (InterstitialDialog.getWebView(setupTask.dialog) != null) {
                // The WebView is resumed and the page's mixerClickFn script is called, so the page
                // sees the click too.
                InterstitialDialog.getWebView(setupTask.dialog).onResume();
                InterstitialDialog.getWebView(setupTask.dialog).loadUrl("javascript:mixerClickFn();");
            }
            return true;
        } catch (ActivityNotFoundException ex) {
            // If no activity resolves the intent, a chooser is started instead, and the method
            // falls through to the default WebViewClient answer.
            InterstitialDialog.getDialogContext(setupTask.dialog).startActivity(Intent.createChooser(intent, "title"));
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling the handler refuses the page with the bad certificate, so the ad is treated
        // as failed.
        handler.cancel();
        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!! onReceivedSslError : ");
        if (InterstitialDialog.getWebView(setupTask.dialog) != null) {
            if (InterstitialDialog.isStopped(setupTask.dialog)) return;
            InterstitialDialog.getWebView(setupTask.dialog).onPause();
            InterstitialDialog.getAdContainer(setupTask.dialog).removeAllViews();
            // isNext turns true only when a MediationManager exists and next() moves to another
            // source. In that case no failure is reported; otherwise "No fill" goes out.
            boolean isNext = false;
            if (InterstitialDialog.getMediationManager(setupTask.dialog) != null) {
                InterstitialDialog.setLoadFailed(setupTask.dialog, true);
                isNext = InterstitialDialog.getMediationManager(setupTask.dialog).next();
            }
            if (!isNext) {
                if (InterstitialDialog.getAdCallback(setupTask.dialog) != null) {
                    InterstitialDialog.setLoadFailed(setupTask.dialog, true);
                    if (!InterstitialDialog.isStopped(setupTask.dialog)) {
                        InterstitialDialog.getAdCallback(setupTask.dialog).onLoadedAdInfo(false, "No fill");
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!! onReceivedError : " + error.getDescription());
        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!! onReceivedError url : " + request.getUrl());
        LogPrint.d("!!!!!!!!!!!!!!!!!!!!!!! onReceivedError getErrorCode : " + error.getErrorCode());
        // Only main-frame errors fail the ad. Subresource errors, ERROR_UNKNOWN (-1) and
        // ERROR_UNSUPPORTED_SCHEME (-10) are logged and ignored.
        if (!request.isForMainFrame() || error.getErrorCode() == -1 || error.getErrorCode() == -10) {
            return;
        } else {
            if (InterstitialDialog.isStopped(setupTask.dialog)) return;
            if (InterstitialDialog.getWebView(setupTask.dialog) != null) {
                // Loading about:blank before pausing replaces the failed page, so it is not left
                // in view.
                InterstitialDialog.getWebView(setupTask.dialog).loadUrl("about:blank");
                InterstitialDialog.getWebView(setupTask.dialog).onPause();
            }
            if (InterstitialDialog.getAdContainer(setupTask.dialog) != null) {
                InterstitialDialog.getAdContainer(setupTask.dialog).removeAllViews();
            }
            if (InterstitialDialog.getMediationManager(setupTask.dialog) != null) {
                // A true result from next() means another mediation source takes over, so failure
                // must not be reported.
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
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A finished "/servlet/auid" page triggers an adapter load. An adapter name of exactly
        // "mbadapter" loads that adapter, and any other name loads the mix adapter.
        if (url.contains("/servlet/auid")) {
            if (setupTask.adapterName.equals("mbadapter")) {
                InterstitialDialog.loadMbAdapter(setupTask.dialog, setupTask.unitId);
            } else {
                InterstitialDialog.loadMbMixAdapter(setupTask.dialog, setupTask.unitId);
            }
        } else {
            // The container becomes visible only when the page has finished, so a half-loaded page
            // is never shown.
            InterstitialDialog.getAdContainer(setupTask.dialog).setVisibility(View.VISIBLE);
        }
    }
}
