/*
 * Fills the screen with a WebView that opens a fixed search URL with the "search_word" extra
 * appended.
 */
package com.lantatix.fineadscreensdk.common.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A web search for the word of a contents item ("search_word"), shown in the app.
 */
public class CommonWebSearchActivity extends AppCompatActivity {
    public static final String SEARCH_URL = "https://search.naver.com/search.naver?query=";
    public WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Setting a WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Uri.encode percent-encodes the word, so spaces and symbols stay within the query value.
        webView.loadUrl(SEARCH_URL + Uri.encode(getIntent().getStringExtra("search_word")));
    }
}
