/*
 * Bottom-sheet dialog that shows a web page and, when a custom font is selected, reloads that page
 * with the font injected. The init block builds a hidden WebView and loads mLoadUrl. On the first
 * page finish it runs JavaScript that passes the page markup to HtmlBridge.getHtml. The bridge
 * inserts an @font-face rule pointing at the font file, sets htmlLoaded and reloads the changed
 * markup, and the next page finish shows the view. Without a font path, the first finish shows the
 * page directly. Web and market links open in other apps, and dismiss tears down the WebView.
 */
package weather.dialog

import weather.dialog.WeatherBottomSheetDialog as BaseDialog
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.fineadscreensdk.data.FineFont
import com.lantatix.util.LogUtil

import app.weather.binding.WeatherReportBottomBinding

/**
 * The font path is resolved once in init, so a later font change does not affect a dialog that is
 * already open.
 */
@SuppressLint("SetJavaScriptEnabled", "RequiresFeature")
class WeatherWebDialog(context: Context, private val mLoadUrl: String) :
    BaseDialog(context) {
    private var webView: WebView? = null
    private var closeListener: OnCloseListener? = null
    private var fontFilePath: String? = null
    private val binding: WeatherReportBottomBinding = WeatherReportBottomBinding.inflate(layoutInflater)
    /**
     * Makes the font injection happen once. The bridge sets it before reloading, so the following
     * onPageFinished takes the show branch instead of fetching the markup again.
     */
    private var htmlLoaded =false

    init {
        setDialogContentView(binding.root)

        loadTopAD()

        // fontFilePath stays null when no font is selected or the font has no file name, which
        // turns off injection in both onPageFinished and getHtml.
        val currentFont: FineFont? = FineFontManager.getInstance(context).getCurrentFont()
        if (currentFont != null && !TextUtils.isEmpty(currentFont.getFontFileName())) {
            fontFilePath =
                    FineFontManager.getInstance(context)
                            .getFontFilePath(FineFontManager.getInstance(context).currentFont)
        }

        webView = WebView(context)

        binding.flWebContainer.removeAllViews()
        binding.flWebContainer.addView(webView)

        webView?.let { webView ->
            webView.visibility = View.INVISIBLE
            webView.setBackgroundColor(0)
            webView.webChromeClient = WebChromeClient()
            webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Passes the html element's innerHTML to the bridge registered as
                    // window.Android. getHtml then handles the reload and the reveal, so the
                    // progress indicator is not hidden here.
                    if (!this@WeatherWebDialog.htmlLoaded && !fontFilePath.isNullOrEmpty()) {
                        view.loadUrl(
                            "javascript:window.Android.getHtml(document.getElementsByTagName('html')[0].innerHTML);"
                        )
                    } else {
                        binding.progress.visibility = View.GONE
                        this@WeatherWebDialog.webView?.visibility = View.VISIBLE
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    val uri = Uri.parse(url)
                    return handleUrl(view, uri)
                }

                // Returns true when the URL is handled here. market, http and https open through
                // ACTION_VIEW in another app, and old_window loads its scheme-specific part in
                // this WebView; for example, old_window:page.html loads page.html. Any other
                // scheme, or an empty one, returns false so the WebView loads the URL itself.
                private fun handleUrl(
                    webView: WebView,
                    uri: Uri
                ): Boolean {
                    val ctx: Context = context
                    try {
                        val scheme = uri.scheme
                        if (!scheme.isNullOrBlank()) {
                            try {
                                if ("market" == scheme || "http" == scheme || "https" == scheme) {
                                    val intent =
                                        Intent(Intent.ACTION_VIEW)
                                    intent.data = uri
                                    ctx.startActivity(intent)
                                    return true
                                } else if ("old_window" == scheme) {
                                    webView.loadUrl(uri.schemeSpecificPart)
                                    return true
                                }
                            } catch (e: ActivityNotFoundException) {
                                // When no app handles a market link, the WebView loads a store web
                                // page built from the link's host and query instead; control then
                                // falls through to return false.
                                if ("market" == scheme) {
                                    webView.loadUrl(
                                        "https://play.google.com/store/apps/" + uri.host + "?" + uri.query
                                    )
                                }
                                LogUtil.printStackTrace(e)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                    return false
                }

            }

            // JavaScript must be enabled for the getHtml call in onPageFinished. Compatibility
            // mixed-content mode lets an https page load some http resources.
            webView.getSettings().setJavaScriptEnabled(true)
            webView.getSettings().setLoadWithOverviewMode(true)
            webView.getSettings().mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            try {
                // Force dark follows the dialog's theme. Where the strategy is supported, the
                // page's own dark styles take precedence over automatic darkening. Any exception
                // is logged, and loading continues.
                if( isDarkTheme ){
                    WebSettingsCompat.setForceDark(
                        webView.settings,
                        WebSettingsCompat.FORCE_DARK_ON
                    )
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        WebSettingsCompat.setForceDarkStrategy(
                            webView.settings,
                            WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING
                        )
                    }
                }else{
                    WebSettingsCompat.setForceDark(
                        webView.settings,
                        WebSettingsCompat.FORCE_DARK_OFF
                    )
                }
            }catch (e:java.lang.Exception){
                LogUtil.printStackTrace(e)
            }

            // Registered before loadUrl, so window.Android exists when the first onPageFinished
            // calls it.
            webView.addJavascriptInterface(HtmlBridge(), "Android")
            webView.loadUrl(mLoadUrl)
        }

    }

    /**
     * After super.dismiss the WebView is detached, emptied and destroyed. The field is then set to
     * null, so later bridge callbacks find no view to touch.
     */
    override fun dismiss() {
        super.dismiss()
        binding.flWebContainer.removeAllViews()
        webView?.clearHistory()
        webView?.clearCache(true)
        webView?.removeJavascriptInterface("Android")
        webView?.apply {
            loadUrl("about:blank")
            onPause()
            removeAllViews()
            destroyDrawingCache()
            destroy()
        }
        webView = null
    }

    /**
     * Notifies closeListener after dismissing; with no listener set, only the dismiss happens.
     */
    override fun onBackPressed() {
        dismiss()
        closeListener?.onCloseButtonClick()
    }

    fun setOnWeatherReportDialogListener(
        event: OnCloseListener?
    ) {
        closeListener = event
    }

    interface OnCloseListener {
        fun onCloseButtonClick()
    }

    /**
     * The page's JavaScript calls getHtml on a background thread rather than the UI thread. Every
     * view change therefore goes through activity?.runOnUiThread, and those changes are skipped
     * when the context is not an Activity.
     */
    inner class HtmlBridge {
        @JavascriptInterface
        fun getHtml(html: String?) {
            try {
                // Empty markup, no font, or an already injected page just reveals the current
                // view.
                if (html.isNullOrEmpty() || fontFilePath.isNullOrEmpty() || htmlLoaded){
                    activity?.runOnUiThread {
                        binding.progress.visibility = View.GONE
                        webView?.visibility = View.VISIBLE
                    }
                    return
                }

                val stringBuilder = StringBuilder(html)
                // For example, if the first "<style>" starts at index 40, the font rules are
                // inserted at 47, right after that tag. Without a style tag, a new style block is
                // inserted at index 0, ahead of the rest of the markup.
                val styleIdx = stringBuilder.indexOf("<style>")
                val fontStyle = "@font-face {font-family: 'KBDFont';src: url('file://" + fontFilePath + "');}" + "body {font-family: 'KBDFont';}"
                stringBuilder.insert(
                    if (styleIdx >= 0) styleIdx + 7 else 0,
                    if (styleIdx >= 0) fontStyle else "<style>$fontStyle</style>"
                )

                // innerHTML excludes the html tag itself, so the markup is wrapped in it again
                // here.
                val html = "<html>$stringBuilder</html>"
                htmlLoaded = true

                activity?.runOnUiThread {
                    webView?.loadDataWithBaseURL(
                        fontFilePath,
                        html,
                        "text/html",
                        "UTF-8",
                        ""
                    )
                    webView?.postDelayed({
                        binding.progress.visibility = View.GONE
                        webView?.visibility = View.VISIBLE
                    }, 300)
                }
            } catch (e: Exception) {
                // On any failure the progress indicator is still hidden and the current page is
                // shown, rather than leaving the indicator in place.
                LogUtil.printStackTrace(e)
                activity?.runOnUiThread {
                    binding.progress.visibility = View.GONE
                    webView?.visibility = View.VISIBLE
                }
            }
        }
    }
}
