/*
 * Shows the web page at url inside a dialog and, once the page has loaded, re-renders it with the
 * app's current font embedded. onCreate creates a hidden WebView behind a progress view and
 * applies forced dark rendering when isDarkTheme is set. It then registers HtmlBridge under the
 * name "Android" and loads the url. When the page finishes, a script hands its HTML to
 * HtmlBridge.getHtml, which adds an @font-face rule carrying the font as base64, reloads that HTML
 * and reveals the WebView; fontInjected limits this to one pass. handleUri routes link clicks, and
 * dismiss tears the WebView down.
 */
package weather.dialog

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.news.LandingUrlUtil
import app.weather.binding.WeatherReportDialogBinding
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.activity.ScreenActivity
import com.lantatix.fineadscreensdk.config.font.FineFontManager
import com.lantatix.util.LogUtil
import java.io.File

class WeatherReportDialog(context: Context, private val url: String) : WeatherDialog(context, R.style.WeatherTheme_LightMode, R.style.WeatherTheme_DarkMode, false) {
    lateinit var binding: WeatherReportDialogBinding
    private var webView: WebView? = null
    /**
     * Resolved once in onCreate. A null or empty path means no font is injected and the page is
     * shown as loaded.
     */
    private var fontFilePath: String? = null
    /**
     * Set before the rewritten HTML is reloaded, so the onPageFinished of that reload does not
     * send the HTML to the bridge again.
     */
    private var fontInjected = false

    private var onCloseListener: OnCloseListener? = null

    fun setOnWeatherReportDialogListener(onCloseListener: OnCloseListener?) {
        this.onCloseListener = onCloseListener
    }

    interface OnCloseListener {
        fun onCloseButtonClick()
    }

    /**
     * Back behaves like the close button: dismiss first, then notify the listener.
     */
    override fun onBackPressed() {
        dismiss()
        onCloseListener?.onCloseButtonClick()
    }

    /**
     * The WebView is detached from its container, cleared, unbridged, pointed at a blank page,
     * paused and destroyed. Setting webView to null turns any later bridge or delayed reveal calls
     * on it into no-ops.
     */
    override fun dismiss() {
        super.dismiss()
        binding.flWebContainer.removeAllViews()
        webView?.let {
            it.clearHistory()
            it.clearCache(true)
            it.removeJavascriptInterface("Android")
            it.loadUrl("about:blank")
            it.onPause()
            it.removeAllViews()
            it.destroyDrawingCache()
            it.destroy()
        }
        webView = null
    }

    @SuppressLint("SetJavaScriptEnabled", "RequiresFeature", "AddJavascriptInterface", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WeatherReportDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadAD()

        fontFilePath = FineFontManager.getInstance(context).getFontFilePath(
            FineFontManager.getInstance(context).currentFont
        )

        // The WebView starts invisible and becomes visible only through one of HtmlBridge's reveal
        // methods.
        webView = WebView(context).also { wv ->
            binding.flWebContainer.removeAllViews()
            binding.flWebContainer.addView(wv)
            wv.visibility = View.INVISIBLE

            wv.webChromeClient = WebChromeClient()
            wv.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Hand the rendered HTML back to the bridge once, so the font can be injected
                    if (!fontInjected) {
                        // innerHTML of the html element excludes the outer html tag itself, which
                        // is why getHtml wraps its result in a new one.
                        view.loadUrl("javascript:window.Android.getHtml(document.getElementsByTagName('html')[0].innerHTML);")
                    }
                }

                // Returning true means the link was handled here; false lets the WebView load it
                // itself.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val uri = Uri.parse(url)
                    return handleUri(view, uri)
                }

                private fun handleUri(view: WebView, uri: Uri): Boolean {
                    try {
                        uri.scheme?.let { scheme ->
                            if (scheme.isNotEmpty()) {
                                try {
                                    when (scheme) {
                                        "market", "http", "https" -> {
                                            // When mIsLockEnable is set, the dialog is hidden
                                            // rather than dismissed, so the WebView survives. The
                                            // landing intent goes to the hosting activity's
                                            // doUnlockClick, and the cast requires that activity
                                            // to be a ScreenActivity.
                                            if (mIsLockEnable) {
                                                hide()
                                                activity?.let {
                                                    (it as ScreenActivity).doUnlockClick(LandingUrlUtil.getLandingURLIntent(context, uri.toString()), false)
                                                }
                                            } else {
                                                val intent = Intent(Intent.ACTION_VIEW)
                                                intent.data = uri
                                                context.startActivity(intent)
                                            }
                                            return true
                                        }

                                        "old_window" -> {
                                            view.loadUrl(uri.schemeSpecificPart)
                                            return true
                                        }
                                    }
                                } catch (e: ActivityNotFoundException) {
                                    if ("market" == scheme) {
                                        view.loadUrl(
                                            "https://play.google.com/store/apps/" + uri.host + "?"
                                                    + uri.query
                                        )
                                    }
                                    LogUtil.printStackTrace(e)
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        LogUtil.printStackTrace(ex)
                    }
                    // A null, empty or unlisted scheme, or a caught failure, reaches this point,
                    // and the WebView then loads the url normally.
                    return false
                }
            }
            wv.settings.javaScriptEnabled = true
            wv.settings.loadWithOverviewMode = true
            wv.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            try {
                // Failures here are logged so the page still loads. The strategy call is made only
                // where the feature is supported, and it prefers the page's own dark styles over
                // automatic darkening.
                if (isDarkTheme) {
                    binding.dialogContents.setBackgroundColor(Color.parseColor("#121212"))
                    WebSettingsCompat.setForceDark(wv.settings, WebSettingsCompat.FORCE_DARK_ON)
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        WebSettingsCompat.setForceDarkStrategy(
                            wv.settings,
                            WebSettingsCompat.DARK_STRATEGY_PREFER_WEB_THEME_OVER_USER_AGENT_DARKENING
                        )
                    }
                } else {
                    binding.dialogContents.setBackgroundColor(Color.WHITE)
                    WebSettingsCompat.setForceDark(wv.settings, WebSettingsCompat.FORCE_DARK_OFF)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            // Registered before loadUrl so the page's window.Android exists when onPageFinished
            // runs its script.
            wv.addJavascriptInterface(HtmlBridge(), "Android")
            wv.loadUrl(url)
        }

        binding.btnWeatherReportClose.setOnClickListener {
            dismiss()
            onCloseListener?.onCloseButtonClick()
        }
        // Touches outside and system cancel are disabled, so only the close button and back
        // dismiss the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    inner class HtmlBridge {
        @JavascriptInterface
        fun getHtml(html: String?) {
            try {
                // When the HTML is empty, no font path exists or the font was already injected,
                // the WebView is only revealed.
                if (!html.isNullOrEmpty() && !fontFilePath.isNullOrEmpty() && !fontInjected) {
                    val modifiedHtml = StringBuilder(html)
                    val styleIdx = modifiedHtml.indexOf("<style>")
                    // The rule goes right after the first literal "<style>", which is 7 characters
                    // long. For example, "<head><style>p{}" gives index 6 and insert position 13,
                    // just before "p{}". With no match, a new style element is put at position 0.
                    val insertPos = if (styleIdx >= 0) styleIdx + 7 else 0

                    // Reads the whole font file into memory. A read failure falls into the catch
                    // below, which reveals the page unchanged.
                    val fontSrc = fontSourceUrl(fontFilePath!!)
                    val fontStyle =
                        "@font-face {font-family: 'KBDFont';" +
                                "src: url('" + fontSrc + "');}" +
                                "body {font-family: 'KBDFont';}"

                    modifiedHtml.insert(insertPos, if (styleIdx >= 0) fontStyle else "<style>$fontStyle</style>")
                    val finalHtml = "<html>$modifiedHtml</html>"
                    // Set before the reload is posted so the reload cannot trigger a second
                    // injection.
                    fontInjected = true
                    activity?.runOnUiThread {
                        loadHtmlContents(finalHtml)
                    }
                } else {
                    activity?.runOnUiThread {
                        revealWebViewAfterLoad()
                    }
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
                activity?.runOnUiThread {
                    revealWebViewOnError()
                }
            }
        }

        /**
         * A data URL embeds the font bytes in the page itself, so the page needs no access to the
         * file path.
         */
        private fun fontSourceUrl(path: String): String {
            val encoded = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
            return "data:application/octet-stream;base64,$encoded"
        }

        private fun loadHtmlContents(html: String) {
            // The original url is the base, so relative links and resources in the rewritten HTML
            // still resolve against it.
            webView?.loadDataWithBaseURL(
                url,
                html,
                "text/html",
                "UTF-8",
                ""
            )
            // Waits 300 ms after starting the reload before hiding the progress view and showing
            // the WebView.
            webView?.postDelayed({ revealWebView() }, 300)
        }

        private fun revealWebView() {
            binding.progress.visibility = View.GONE
            webView?.visibility = View.VISIBLE
        }

        private fun revealWebViewAfterLoad() {
            binding.progress.visibility = View.GONE
            webView?.visibility = View.VISIBLE
        }

        private fun revealWebViewOnError() {
            binding.progress.visibility = View.GONE
            webView?.visibility = View.VISIBLE
        }
    }
}
