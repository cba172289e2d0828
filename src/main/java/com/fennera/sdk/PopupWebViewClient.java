/*
 * Opens every link followed inside a popup window outside the app with an ACTION_VIEW intent
 * instead of loading it in the popup. A successful launch counts as an ad click: the ad callback
 * gets ADCLICK, and the main web view runs the page's mixerClickFn.
 */
package com.fennera.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennera.manager.SpManager;

public class PopupWebViewClient extends WebViewClient {
    public final InterstitialChromeClient chromeClient;

    public PopupWebViewClient(InterstitialChromeClient chromeClient){
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Ad server links get the stored AUID appended with '&', which extends an existing query
        // string.
        if (url.contains("adserver.example")) {
            url += "&au_id=" + SpManager.getString(InterstitialDialog.getDialogContext(chromeClient.setupTask.dialog), "Key.AUID");
        }
        intent.setData(Uri.parse(url));
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            InterstitialDialog.getDialogContext(chromeClient.setupTask.dialog).startActivity(intent);
            if (InterstitialDialog.getAdCallback(chromeClient.setupTask.dialog) != null) {
                InterstitialDialog.getAdCallback(chromeClient.setupTask.dialog).onClickEvent(Key.INTERSTITIAL_KEYCODE.ADCLICK);
            }
            if (InterstitialDialog.getWebView(chromeClient.setupTask.dialog) != null) {
                InterstitialDialog.getWebView(chromeClient.setupTask.dialog).onResume();
                InterstitialDialog.getWebView(chromeClient.setupTask.dialog).loadUrl("javascript:mixerClickFn();");
            }

        } catch (ActivityNotFoundException ex) {
            // When no app handles the URL, a chooser is shown instead and no click is reported.
            InterstitialDialog.getDialogContext(chromeClient.setupTask.dialog).startActivity(Intent.createChooser(intent, "Title"));
        }
        if (InterstitialDialog.getWebView(chromeClient.setupTask.dialog) != null) {
            // After the launch, a linfo.php link also moves the main web view back one page.
            if (url.contains("//img.adcdn.example/ad/linfo.php")) {
                InterstitialDialog.getWebView(chromeClient.setupTask.dialog).goBack();
            }
        }
        // Returning true stops the popup from loading the URL itself.
        return true;
    }
}
