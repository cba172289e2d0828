/*
 * Displays one web page in a CHubWebView, with back and share buttons and a loading animation.
 * onCreate inflates the layout, reads the "url" extra, then builds a fresh CHubWebView inside
 * fl_web_container and loads the URL if there is one. The progress overlay appears as setup
 * starts. It is hidden either when a page finishes at 30% or more progress, or by a 2-second
 * fallback timer, whichever comes first. After that it is released and never shown again for this
 * activity. Links with the market:, intent: or coupang: schemes become Android intents for other
 * apps, and all other links load in the same view. Back walks the page history before finishing.
 * No banner is set up here, and back never goes through the close-ad path.
 */
package com.lantatix.finechubsdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.finechubsdk.R;
import com.lantatix.finechubsdk.view.CHubWebView;

import app.news.WebChromeClientImpl;
import app.news.ErrorLogger;

public class CHubWebViewActivity extends CHubBannerActivity {

    //데이터 - START
    public String url;
    //데이터 - END


    //View - START
    public CHubWebView webView;
    public FrameLayout webContainer;
    public View progressView;
    public LottieAnimationView progressAnimation;
    //View - END

    //[START] intent - getStartActivity
	/**
	 * Activity를 생성하기 위한 Intent를 리턴하는 함수
	 * @param url 상세 뉴스페이지의 URL
     */
	public static Intent getStartActivity(Context context, String url) {
		// Builds an intent like startActivity does, but clears the target task instead of using
		// SINGLE_TOP. Returns null if building it fails.
		Intent intent = null;
		try{
			intent = new Intent(context, CHubWebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			if(!TextUtils.isEmpty(url)) {
				intent.putExtra("url", url);
			}
		}catch (Exception e){
			ErrorLogger.printStackTrace(e);
			return null;
		}
		return intent;
	}
    //[END] intent - getStartActivity


    //View관련 - START

    /**
     * onBack버튼 클릭
     */
    private void onBackClick(View v){
        finish();
    }

    /**
     * onShare버튼 클릭
     */
    private void onShareClick(View v){
        // Sends the page URL as plain text through ACTION_SEND. Nothing is sent when no URL was
        // given.
        if(url != null){
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
    }

    //View관련 - END


    //Intent관련 - START
    //Activity시작
    public static void startActivity(final Context context, String url) {
        Intent intent = new Intent(context, CHubWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // SINGLE_TOP avoids stacking a second copy when this screen is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        context.startActivity(intent);
    }

    //URL을 얻는다.
    public final void readUrlFromIntent(){
        try{
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null){
                if(bundle.containsKey("url")){
                    // Keeps whatever the extra holds, including null. setupWebView skips loading a
                    // null or empty URL.
                    url = bundle.getString("url");
                }
            }
        }catch (Exception e){
            ErrorLogger.printStackTrace(e);
        }
    }
    //Intent관련 - END


    //[START] WebView setup

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        //[START] buttonEvent - backClick 초기화
        ImageView backButton = (ImageView) findViewById(R.id.iv_btn_back);
        ImageView shareButton = (ImageView) findViewById(R.id.iv_btn_share);
        webContainer = (FrameLayout)findViewById(R.id.fl_web_container);

        progressView = findViewById(R.id.progress);
        progressAnimation = (LottieAnimationView) progressView.findViewById(R.id.animation_progress);

        // Both listeners need the buttons from chub_activity_webview, so the layout must already
        // be set.
        backButton.setOnClickListener(v -> {
            onBackClick(v);
        });

        shareButton.setOnClickListener(v -> {
            onShareClick(v);
        });

        //[END] buttonEvent - backClick 초기화


        //[START] WebView초기화

        //WebView를 생성한다.
        webView = new CHubWebView(context);

        //이전 webView 를 제거한다.
        webContainer.removeAllViews();

        //webContainer에 webView를 추가한다.
        webContainer.addView(webView);

        //Progress를 보여준다.
        showProgress();

        //webViewClient를 설정한다.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pages that finish below 30% progress keep the overlay until the 2-second timer
                // hides it. For example, a page finishing at 20% waits for the timer.
                if(view.getProgress() >= 30) { //30%이상이면 progress가 사라진다.
                    hideProgress();
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from navigating by itself, so every link goes
                // through handleUrl. The local url shadows the field, so the share button still
                // sends the first URL.
                String url = request.getUrl().toString();
                handleUrl(view, url);

                return true;
            }
        });

        //webChromeClient를 설정한다.
        webView.setWebChromeClient(new WebChromeClientImpl(this));


        //WebView Url이 있으면 로딩한다.
        if(!TextUtils.isEmpty(url)) {
            // With no URL the view stays blank. The overlay is then hidden only by the 2-second
            // timer.
            webView.loadUrl(url);
        }
        //[END] WebView 초기화
    }

    /**
     * Webview callback - BackPressed 처리.
     */
    @Override
    public void onBackPressed() {
        //이전 웹페이지로 이동이 가능할때
        if(webView.canGoBack()) {
            // Steps back through the page history first. Only an empty history finishes the
            // activity.
            webView.goBack();
        }else {
            finish();
        }
    }

    /**
     * handleUrl
     */
    public final void handleUrl(WebView view, String url){
        // 태그가 인식 안되는것들(호출시 앱이 강제로 종료 되거나 인텐트로 실행해야 하는것들)
        if (url.startsWith("market:") || url.startsWith("intent:") || url.startsWith("coupang:")) {
            try {
                // URI_INTENT_SCHEME parses intent: URIs into full intents. market: and coupang:
                // URIs become a VIEW intent carrying the URI as its data.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                if (intent != null) {
                    // The browsable category and the cleared component and selector mean the link
                    // can only start activities that accept browsable links, not a component named
                    // inside the URI.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    context.startActivity(intent);
                }
            }catch (Exception e){
                // Parse errors, or having no app to handle the link, are logged, and the current
                // page stays.
                ErrorLogger.printStackTrace(e);
            }
        } else {
            // Any other scheme, including http and https, loads in the same view and adds to its
            // history.
            view.loadUrl(url);
        }

    }
    //[END] WebView setup

    /**
     * Progress를 보여준다.
     */
    public Handler progressHandler;
    public Runnable hideProgressTask;
    /**
     * Does nothing once hideProgress has run, because progressView is then null. The overlay can
     * therefore appear only once.
     */
    public final void showProgress(){
        if(progressView!= null){
            try {
                progressView.setVisibility(View.VISIBLE);
                progressAnimation.playAnimation();
                try{
                    progressHandler = new Handler(Looper.getMainLooper());
                    hideProgressTask = () -> hideProgress();
                    // A 2-second fallback, so the overlay disappears even if no page reaches 30%
                    // progress.
                    progressHandler.postDelayed(hideProgressTask, 2000);
                }catch (Exception e){
                    ErrorLogger.printStackTrace(e);
                }

            }catch (Exception e){
                ErrorLogger.printStackTrace(e);
            }
        }
    }

    /**
     * progress종료
     */
    public final void hideProgress(){
        // The views are nulled below, so a second call does nothing, whether it comes from the
        // timer or from onPageFinished.
        if(progressView!= null){
            try {
                if(progressAnimation!=null) {
                    progressAnimation.cancelAnimation();
                }
                progressView.setVisibility(View.GONE);
                progressAnimation =null;
                progressView = null;
            }catch (Exception e){
                ErrorLogger.printStackTrace(e);
            }finally {
                try{
                    // Removes the pending timer when the page finished first. When the timer
                    // itself is running, the removal has nothing to do.
                    if(hideProgressTask != null) {
                        progressHandler.removeCallbacks(hideProgressTask);
                        progressHandler = null;
                    }
                }catch (Exception e){
                    ErrorLogger.printStackTrace(e);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must come before setupWebView, which looks up the buttons, container and
        // progress views.
        setContentView(R.layout.chub_activity_webview);

        //Intent로 넘어온 URL을 얻는다.
        readUrlFromIntent();

        //WebView를 초기화한다.
        setupWebView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        //WebContainer에서 WebView를 삭제한다.
        webContainer.removeAllViews();

        // The view is detached from the container above and the reference dropped here, so the
        // activity no longer keeps the web view.
        webView = null;

    }

}
