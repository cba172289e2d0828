/*
 * Prepares the dialog's web view for one adapter and starts loading. Without a web view it moves
 * to the next mediation adapter or reports "No fill". Otherwise it enables JavaScript, storage,
 * popups and mixed content, blocks drag scrolling, attaches InterstitialChromeClient and
 * InterstitialWebViewClient, and accepts third-party cookies. It then loads the AUID page when the
 * ad server cookie lacks the stored AUID. Otherwise it loads the adapter chosen by adapterName.
 */
package com.fennera.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.fennera.manager.SpManager;

public class WebViewSetupTask implements Runnable {
    public final InterstitialDialog dialog;
    public final String adapterName;
    public final String unitId;
    public final CookieManager cookieManager;
    
    public WebViewSetupTask(InterstitialDialog dialog, String adapterName, String unitId, CookieManager cookieManager){
        this.dialog = dialog;
        this.adapterName = adapterName;
        this.unitId = unitId;
        this.cookieManager = cookieManager;
    }

    @Override
    public void run() {

        // With no web view nothing can load, so this path is handled like an adapter failure.
        if (InterstitialDialog.getWebView(dialog) == null) {
            boolean isNext = false;
            if (InterstitialDialog.getMediationManager(dialog) != null) {
                isNext = InterstitialDialog.getMediationManager(dialog).next();
            }
            if (!isNext) {
                InterstitialDialog.getAdContainer(dialog).removeAllViews();
                if (InterstitialDialog.getAdCallback(dialog) != null) {
                    // A stopped dialog returns here without being marked failed or notified.
                    if (InterstitialDialog.isStopped(dialog)) {
                        return;
                    }
                    InterstitialDialog.setLoadFailed(dialog, true);
                    if (!InterstitialDialog.isStopped(dialog)) {
                        InterstitialDialog.getAdCallback(dialog).onLoadedAdInfo(false, "No fill");
                    }
                }
            }
            return;
        }

        WebSettings settings = InterstitialDialog.getWebView(dialog).getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        // Together with setSupportMultipleWindows, this lets window.open reach
        // InterstitialChromeClient.onCreateWindow, which creates the popup view.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        // Web databases are stored in the app-private "database" directory, which getDir creates
        // if it is absent.
        String databasePath = InterstitialDialog.getDialogContext(dialog).getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(databasePath);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkLoads(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load HTTP resources. The method exists only from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        /**
         * 웹 뷰 스크롤 설정
         */
        InterstitialDialog.getWebView(dialog).setVerticalScrollBarEnabled(false);
        InterstitialDialog.getWebView(dialog).setHorizontalScrollBarEnabled(false);
        InterstitialDialog.getWebView(dialog).setBackgroundColor(Color.WHITE);
        // Swallow drag gestures so the ad page cannot be scrolled
        InterstitialDialog.getWebView(dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Only ACTION_MOVE is consumed, so down and up events still reach the page and
                    // taps on links work.
                    return true;
                }
                return false;
            }
        });
        InterstitialDialog.getWebView(dialog).setWebChromeClient(new InterstitialChromeClient(this));
        InterstitialDialog.getWebView(dialog).setWebViewClient(new InterstitialWebViewClient(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allows ad server cookies to be stored from within the ad page. The call exists only
            // from API 21.
            cookieManager.setAcceptThirdPartyCookies(InterstitialDialog.getWebView(dialog), true);
        }

        // Example: stored AUID "X" with a cookie string that contains "X" skips the AUID page and
        // loads the adapter directly. An empty cookie or an empty stored AUID always loads the
        // AUID page.
        String activeCookie = cookieManager.getCookie("https://adserver.example");
        String auidCookie = SpManager.getString(InterstitialDialog.getDialogContext(dialog), "Key.AUID");

        // Without a matching AUID cookie, load the AUID page first; the ad is loaded once it finishes
        if (TextUtils.isEmpty(activeCookie) || TextUtils.isEmpty(auidCookie) || (activeCookie != null && !activeCookie.contains(auidCookie)) || !activeCookie.contains(auidCookie)) {
            // Hidden so the AUID page is not seen while it loads.
            InterstitialDialog.getAdContainer(dialog).setVisibility(View.INVISIBLE);
            String targetUrl = Url.DOMAIN_PROTOCOL + "www.adserver.example/servlet/auid?adid=" + SpManager.getString(InterstitialDialog.getDialogContext(dialog), "Key.ADID");
            if (InterstitialDialog.getWebView(dialog) != null) {
                InterstitialDialog.getWebView(dialog).onResume();
                InterstitialDialog.getWebView(dialog).loadUrl(targetUrl);
            }
        } else {
            // Exact, case-sensitive match: only "mbadapter" uses loadMbAdapter, and every other
            // name, including unknown ones, goes to loadMbMixAdapter.
            if (adapterName.equals("mbadapter")) {
                InterstitialDialog.loadMbAdapter(dialog, unitId);
            } else {
                InterstitialDialog.loadMbMixAdapter(dialog, unitId);
            }
        }
    }
}
