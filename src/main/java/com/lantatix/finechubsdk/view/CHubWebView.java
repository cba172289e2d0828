/*
 * Sets up a WebView for JavaScript pages that may open new windows, and ties it to the hosting
 * activity's lifecycle so it pauses, resumes and is torn down with that activity. A request for a
 * new window gets a throwaway child WebView, and the child hands its navigations to other apps
 * instead of loading them in place.
 */
package com.lantatix.finechubsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.news.ErrorLogger;

public class CHubWebView extends WebView implements LifecycleObserver {

    public CHubWebView(Context context) {
        super(context);
        setupWebView();
    }

    public CHubWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public CHubWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        // Multiple-window support together with automatic window opening is what lets pages reach
        // onCreateWindow below. Mixed content compatibility mode lets an HTTPS page load some HTTP
        // resources.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // The child is never added to the layout; it only receives the new window through
                // the transport, and sendToTarget completes the hand-off.
                WebView childWebView = new WebView(getContext());
                WebView.WebViewTransport transport =
                        (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childWebView);
                resultMsg.sendToTarget();

                // ✅ 여기서 새 창에서 열린 URL에 대해 처리 가능
                childWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            // Each URL the child is asked to load becomes an ACTION_VIEW intent.
                            // Returning true stops the child from loading it, and a missing
                            // handler app is only logged.
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            getContext().startActivity(i);
                        }catch(Exception e){
                            ErrorLogger.printStackTrace(e);
                        }
                        return true;
                    }
                });

                return true;
            }
        });


        // 액티비티의 Lifecycle 관찰자 등록
        ((AppCompatActivity) getContext()).getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // 액티비티가 ON_DESTROY 상태일 때 처리
        try {
            // Detaching comes first, in its own try, so a failure here still lets the teardown
            // below run.
            ViewParent parent = getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
        }catch(Exception e){
            ErrorLogger.printStackTrace(e);
        }
        try {
            clearHistory();
            clearCache(true);
            // Loading about:blank stops the current page before pausing and destroying; after
            // destroy, this view must not be used again.
            loadUrl("about:blank");
            onPause();
            removeAllViews();
            destroyDrawingCache();
            destroy();
        }catch(Exception e){
            ErrorLogger.printStackTrace(e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause(){
        // 액티비티가 ON_PAUSE 상태일 때 일시 중지
        onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume(){
        // 액티비티가 ON_RESUME 상태일 때 재개
        onResume();
    }
}
