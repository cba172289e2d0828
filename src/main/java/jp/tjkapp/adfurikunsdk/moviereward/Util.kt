/*
 * Groups stateless helpers used across the SDK: reading manifest metadata, converting between dp
 * and px, measuring the display, checking network state, opening URLs in an external browser,
 * coercing loosely typed JSON flags, and sizing and ordering ads. Everything lives in the
 * companion object, so callers use Util.name with no instance. Most helpers fall back to a fixed
 * value such as null, 0, false, 1 or a default size rather than throwing on null or unusable
 * input. currentCountryCode is shared: convertSameAdNetworkWeight uses it to choose which language
 * key of each weight map to sort by.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import java.util.regex.Pattern

/** ユーティリティクラス */
class Util {
    companion object {
        /**
         * [Context]からメタデータの[Bundle]を取得する
         * @param context Context
         * @return Bundle
         */
        @JvmStatic
        fun getBundle(context: Context): Bundle? {
            // Any failure, such as the package not being found, returns null. The metaData itself
            // can also be null when the manifest declares none.
            return try {
                context.packageManager.
                getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA).metaData
            } catch (ex: Exception) {
                null
            }
        }

        /**
         * pxをdpに変換する
         * @param context Context
         * @return 変換後の値(dp)
         */
        @JvmStatic
        fun convertPxToDp(context: Context, px: Int): Int {
            val resources: Resources = context.resources
            val metrics: DisplayMetrics = resources.displayMetrics
            // Adds 0.5 before truncating, so the result is rounded. For example, px 301 at density
            // 2.0 gives 150.5 + 0.5 = 151.
            return (px / metrics.density + 0.5).toInt()
        }

        /**
         * dpをpxに変換する
         * @param context Context
         * @return 変換後の値(px)
         */
        @JvmStatic
        fun convertDpToPx(context: Context?, dp: Int): Int {
            // Unlike convertPxToDp, this truncates: dp 11 at density 1.5 gives 16.5, returned as
            // 16. A null context returns 0.
            return context?.resources?.displayMetrics?.let {
                (dp * it.density).toInt()
            } ?: run {
                0
            }
        }

        /** [Activity]から画面幅を取得する */
        @TargetApi(19)
        fun screenWidthSize(activity: Activity?): Int {
            // A null activity yields 0, because getDisplaySize then returns an untouched point.
            return getDisplaySize(activity).x
        }

        /** [Context]から画面サイズを取得する */
        @TargetApi(19)
        fun getDisplaySize(context: Context?): Point {
            // The Point starts at (0, 0) and stays that way when the context is null.
            return Point().also { point ->
                context?.let {
                    val windowManager = it.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val windowMetrics = windowManager.currentWindowMetrics

                        // Gets all excluding insets
                        val windowInsets = windowMetrics.windowInsets
                        // On API 30 and later, the result is the window bounds minus the
                        // navigation bar and display cutout insets, counted even while the bars
                        // are hidden. For example, 1080x2400 bounds with an 80 px top cutout and a
                        // 126 px bottom bar give 1080x2194.
                        val insets = windowInsets.getInsetsIgnoringVisibility(
                            WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout())

                        val insetsWidth = insets.right + insets.left
                        val insetsHeight = insets.top + insets.bottom

                        // Legacy size that Display#getSize reports
                        val bounds = windowMetrics.bounds
                        point.set(bounds.width() - insetsWidth, bounds.height() - insetsHeight)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // On API 17 to 29 this is the full physical display size, with nothing
                        // subtracted for system bars, unlike the branch above.
                        windowManager.defaultDisplay.getRealSize(point)
                    } else {
                        windowManager.defaultDisplay.getSize(point)
                    }
                }
            }
        }

        /** [ConnectivityManager]からネットワーク接続の有無を取得する
         * @param manager ConnectivityManager
         * @return true:接続あり / false:接続なし
         */
        @JvmStatic
        @TargetApi(28)
        fun isConnected(manager: ConnectivityManager?): Boolean {
            return manager?.let {
                // On API 29 and later, a network counts as connected only if it uses a Wi-Fi,
                // cellular or VPN transport. Any other transport gives false.
                if (Build.VERSION.SDK_INT >= 29) {
                    val network = it.activeNetwork
                    // Representation of the capabilities of an active network.
                    val cap: NetworkCapabilities? = it.getNetworkCapabilities(network)
                    // This return exits isConnected directly. Null capabilities, as when there is
                    // no active network, give false.
                    return cap?.let { capobj ->
                        when {
                            // Indicates this network uses a Wi-Fi transport,
                            // or WiFi has network connectivity
                            capobj.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                            // Indicates this network uses a Cellular transport. or
                            // Cellular has network connectivity
                            capobj.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                            // Indicates this network uses a VPN transport.
                            capobj.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
                            else -> false
                        }
                    } ?: run {
                        false
                    }
                } else {
                    // Below API 29 the legacy activeNetworkInfo is used, and having no active
                    // network gives false.
                    val info = it.activeNetworkInfo
                    return info?.isConnected ?: run { false }
                }
            } ?: run {
                false
            }
        }

        /**
         * [ConnectivityManager]から接続状態を取得する
         * @param manager ConnectivityManager
         * @return モバイル通信:0 / それ以外(wifi等):1
         */
        @JvmStatic
        @TargetApi(28)
        fun getConnectionState(manager: ConnectivityManager?): Int {
            return manager?.let {
                // Only a cellular transport maps to 0. Any other transport, and null capabilities,
                // fall through to 1.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Requires API Level 23
                    // Representation of the capabilities of an active network.
                    val cap: NetworkCapabilities? = it.getNetworkCapabilities(it.activeNetwork)
                    cap?.let { capobj ->
                        // Indicates this network uses a Cellular transport
                        if (capobj.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return 0
                        }
                    }
                } else {
                    // Legacy way to query the network connectivity
                    val info = manager.activeNetworkInfo
                    // On the legacy path the test is reversed: anything that is not Wi-Fi,
                    // including no network at all, maps to 0.
                    if (info == null || info.type != ConnectivityManager.TYPE_WIFI) {
                        return 0
                    }
                }
                return 1
            } ?: run {
                // A null manager is treated as non-mobile and returns 1.
                1
            }
        }

        /** 外部ブラウザを開く */
        @JvmStatic
        fun openExternalBrowser(url: String): Boolean {
            val uri = Uri.parse(url)

            return openExternalBrowser(uri)
        }

        /** 外部ブラウザを開く */
        @JvmStatic
        fun openExternalBrowser(uri: Uri?): Boolean {
            uri?.let {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // NEW_TASK is needed because the intent is started from the application
                    // context rather than from an activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    setData(uri)
                }

                try {
                    // Only ActivityNotFoundException is caught; it is logged and turned into
                    // false.
                    AdfurikunSdk.getAppContext()?.startActivity(intent)
                    return true
                } catch (e: ActivityNotFoundException) {
                    LogUtil.debug_e("adfurikun", e.message.toString())
                    return false
                }
            } ?: run {
                return false
            }
        }

        /** Any型のTrue/False相当の値をIntに変換する
         * @param json Boolean: True/Falseを表す値 / String: 数値の文字列 / Int: そのまま返す値
         * @param falsevalue falseのときに置換する値
         * @param truevalue trueのときに置換する値
         * @param defaultvalue 無変換の場合のデフォルト値
         */
        fun convertJSONBooleanToInt(json: Any, falsevalue: Int, truevalue: Int, defaultvalue: Int): Int {
            try {
                // An Int is returned unchanged. A String is parsed and gives truevalue only when
                // it equals truevalue, otherwise falsevalue, so "1" with truevalue 1 gives 1 and
                // "5" gives falsevalue. A non-numeric string throws and falls through to
                // defaultvalue, as does any other type.
                when(json) {
                    is Int -> return json
                    is String -> return if (json.toInt() == truevalue) truevalue else falsevalue
                    is Boolean-> return if (json) truevalue else falsevalue
                }
            } catch (ex: Exception) {
            }
            return defaultvalue
        }

        /**
         * AdMobHighVersionか判定する
         * AdMobHighVersion : true / AdMobLowVersion : false
         * @return true or false
         */
        @JvmStatic
        val isAdMobHighVersion: Boolean
            get() {
                // Returns true unless PublisherAdView can be loaded; finding that class sets
                // false.
                var isHigh = true
                try {
                    Class.forName("com.google.android.gms.ads.doubleclick.PublisherAdView")
                    isHigh = false
                } catch (e: ClassNotFoundException) {
                }

                return isHigh
            }

        /** 自国のカントリーコードを取得する */
        @JvmStatic
        val currentCountryCode: String
            get() {
                val curlocale: java.util.Locale = java.util.Locale.getDefault()
                // Only the Japanese language maps to "ja"; every other language, whatever the
                // country, gives "en".
                return if ("ja" != curlocale.language) {
                    "en"
                } else {
                    "ja"
                }
            }

        /** 現在のUNIX時間を取得する
         *
         */
        @JvmStatic
        fun getUNIXTime(): Int {
            // Milliseconds are divided by 1000 and then narrowed to Int, giving whole seconds
            // since the epoch.
            return (System.currentTimeMillis() / 1000).toInt()
        }

        /**
         * 文字列が正規表現に適合しているかどうかを判定する
         * @param text 比較対象文字列
         * @param pattern 正規表現
         * @return true:正規表現に一致する / false:一致しない
         */
        @JvmStatic
        fun isValidText(text: String, pattern: String): Boolean {
            // matches() requires the whole text to match, not just a substring. The pattern is
            // compiled again on every call, and an invalid pattern throws PatternSyntaxException.
            val pat = Pattern.compile(pattern)
            val matcher = pat.matcher(text)

            return matcher.matches()
        }

        /**
         * 広告ネットワーク毎に重複した誘導順時の設定があった場合に、ソートする
         * weightの値が大きい順で、同じである場合はstart_impression_timeの値を先に表示するする
         */
        @JvmStatic
        fun convertSameAdNetworkWeight(targetList: ArrayList<AdInfoDetail>) : ArrayList<AdInfoDetail> {
            // Sorts a copy by descending weight under the current language key, with a missing
            // weight counting as 0. The input list is left unchanged, and an empty input returns a
            // new empty list.
            val newAdInfo = ArrayList<AdInfoDetail>()
            if (targetList.size > 0) {
                newAdInfo.addAll(targetList.sortedWith(Comparator { lhs, rhs ->
                    val lhsWeight = lhs.weight[currentCountryCode] ?: 0
                    val rhsWeight = rhs.weight[currentCountryCode] ?: 0

                    if (lhsWeight < rhsWeight) {
                        return@Comparator 1
                    } else if (lhsWeight == rhsWeight) {
                        // For equal weights the comparator returns -1, placing lhs first, only
                        // when lhs has the earlier startImpressionTime; otherwise it returns 0.
                        // For example, weights 5 and 5 with times 100 and 200 give -1 for the 100
                        // entry.
                        if (lhs.startImpressionTime >= rhs.startImpressionTime) {
                            return@Comparator 0
                        }
                    }
                    return@Comparator -1
                }))
            }
            return newAdInfo
        }

        // -------------------------- AdfurikunViewHolder ----------------------------------------
        /** AdfurikunViewHolderを作成する
         * @param width: 幅
         * @param height: 高さ
         * @return AdfurikunViewHolder
         */
        @JvmStatic
        fun createViewHolder(context: Context?, width: Int, height: Int) : AdfurikunViewHolder {
            val tmpWidth: Int
            val tmpHeight: Int
            // Non-positive sizes are replaced by 160 dp by 90 dp converted to pixels. Without a
            // context, both sizes become 480x270 even if positive values were passed.
            if (context != null) {
                tmpWidth = if (width > 0) {
                    width
                } else {
                    GlossomAdsUtils.convertDpToPixel(context, 160).toInt()
                }

                tmpHeight = if (height > 0) {
                    height
                } else {
                    GlossomAdsUtils.convertDpToPixel(context, 90).toInt()
                }
            } else {
                tmpWidth = 480
                tmpHeight = 270
            }

            return AdfurikunViewHolder(tmpWidth, tmpHeight)
        }

        // -------------------------- Graph ----------------------------------------

        // 16:9からのアスペクト比を計算
        @JvmStatic
        fun getNativeAdRatioFromRelative(width: Int, height: Int): Float {
            // Compares the given aspect with 16:9. For example, 1920x1080 gives 1.0 and 1080x1080
            // gives 1 / 1.778, about 0.5625. A non-positive side returns 1.
            var ratio = 1f
            val aspectRatio = 16f / 9f
            if (width > 0 && height > 0) {
                val currentAspectRatio = width.toFloat() / height

                ratio = currentAspectRatio / aspectRatio
            }

            return ratio
        }

        // 16:9に近い画像サイズを計算(端末縦)
        // 16:9の比率に合わせて余分な幅を切り取るようにする
        @JvmStatic
        fun convertNativeAdSize16_9(additionalWidth: Int, additionalHeight: Int): IntArray {
            val aspectRatio = 16f / 9f
            val displayAspectRatio = additionalWidth.toFloat() / additionalHeight.toFloat()
            var size = IntArray(2)

            // An area wider than 16:9 keeps its height and trims the width to height × 16/9, so
            // 2000x900 becomes 1600x900. Otherwise the width is kept and the height becomes width
            // × 9/16, so 1080x1920 becomes about 1080x607.
            if (displayAspectRatio > aspectRatio) {
                size[0] = (additionalWidth.toFloat() / displayAspectRatio * aspectRatio).toInt()
                size[1] = additionalHeight
            } else {
                size[0] = additionalWidth
                size[1] = (additionalHeight.toFloat() / aspectRatio * displayAspectRatio).toInt()
            }

            return size
        }

        // 9:16に近い画像サイズを計算(端末横)
        // 9:16の比率に合わせて余分な幅を切り取るようにする
        @JvmStatic
        fun convertNativeAdSize9_16(additionalWidth: Int, additionalHeight: Int): IntArray {
            val aspectRatio = 9f / 16f
            val displayAspectRatio = additionalWidth.toFloat() / additionalHeight.toFloat()
            var size = IntArray(2)

            // An area wider than 9:16 keeps its height and sets the width to height × 9/16, so
            // 1920x1080 becomes 607x1080. Otherwise the width is kept and the height becomes width
            // × 16/9, so an exact 1080x1920 comes back unchanged.
            if (displayAspectRatio > aspectRatio) {
                size[0] = (additionalHeight.toFloat() * aspectRatio).toInt()
                size[1] = additionalHeight
            } else {
                size[0] = additionalWidth
                size[1] = (additionalWidth.toFloat() / aspectRatio).toInt()
            }

            return size
        }
    }
}
