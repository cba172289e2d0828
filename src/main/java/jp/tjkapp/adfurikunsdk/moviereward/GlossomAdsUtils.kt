/*
 * Collects stateless helpers for network checks, Base64 and URL text conversion, quiet stream
 * closing, stack-trace capture, hex and SHA-1 hashing, screen metrics and JSON building. Every
 * method works only on its arguments and shares no state, so call order does not matter. Most of
 * them turn null, blank or failing input into a neutral result such as false, "", null or a
 * default object instead of throwing.
 */
package jp.tjkapp.adfurikunsdk.moviereward

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Base64
import android.util.DisplayMetrics
import org.json.JSONObject
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.io.Reader
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * ライブラリ全体で使われる可能性のあるUtils
 */
object GlossomAdsUtils {

    /**
     * 通信テストメソッド(ネットワークに接続しているか)
     * @param context
     * @return 判定
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context?): Boolean {
        // Starts false so that a null context, no active network or an unlisted transport all fall
        // through to "not connected".
        var result = false
        if (context == null) {
            return result
        }

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 29 the check reads the NetworkCapabilities of the active network; older levels
        // fall back to NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // With no active network the capabilities lookup yields null, the block is skipped and
            // the result stays false.
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.run {
                // Only Wi-Fi, cellular and VPN count, so a network whose only transport is, for
                // example, Ethernet reports false here.
                result = when {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> true
                    else -> false
                }
            }
        } else {
            connectivityManager.activeNetworkInfo?.run {
                if (isConnected) {
                    result = true
                }
            }
        }
        return result
    }

    /**
     * 文字列をdecodeしてUTF-8化
     * @param base64String
     * @return UTF-8化された文字列
     */
    @JvmStatic
    fun decode64(base64String: String?): String {
        // Null, empty or whitespace-only input returns "" without calling the decoder.
        if (base64String.isNullOrBlank()) {
            return ""
        } else {
            try {
                // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which the
                // catch below turns into "".
                val bytes = Base64.decode(base64String, Base64.NO_WRAP)
                return String(bytes, Charsets.UTF_8)
            } catch (e: Exception) {
                return ""
            }
        }
    }


    /**
     * URLエンコード
     *
     * @param plain String エンコードする文字列
     * @return String エンコードされた文字列
     */
    @JvmStatic
    fun encode(plain: String?): String {
        var encode = ""
        // Null or blank input stays "" rather than being encoded.
        if (!plain.isNullOrBlank()) {
            try {
                // Form encoding, so "a b&c" becomes "a+b%26c".
                encode = URLEncoder.encode(plain, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
            }
        }

        return encode
    }

    /**
     * URLデコード
     *
     * @param encode String エンコードされた文字列
     * @return String デコードされた文字列
     */
    @JvmStatic
    fun decode(encode: String?): String {
        var plain = ""
        if (!encode.isNullOrBlank()) {
            // Only UnsupportedEncodingException is caught, so a malformed escape such as "%zz"
            // makes URLDecoder's exception leave this method.
            try {
                plain = URLDecoder.decode(encode, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
            }

        }
        return plain
    }

    /**
     * 入力ストリームのクローズ
     *
     * @param `is` InputStream
     */
    @JvmStatic
    fun close(`is`: InputStream?) {
        // Null is ignored and a failing close only prints its trace, so callers can use these
        // overloads in cleanup without their own try.
        if (`is` != null) {
            try {
                `is`.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 入力ストリームのクローズ
     *
     * @param reader Reader
     */
    @JvmStatic
    fun close(reader: Reader?) {
        if (reader != null) {
            try {
                reader.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 出力ストリームのクローズ
     *
     * @param os OutputStream
     */
    @JvmStatic
    fun close(os: OutputStream?) {
        if (os != null) {
            try {
                os.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 出力ストリームのクローズ
     *
     * @param os FileOutputStream
     */
    @JvmStatic
    fun close(os: FileOutputStream?) {
        // A FileOutputStream argument binds to this overload because it is more specific than the
        // OutputStream one; both close the same way.
        if (os != null) {
            try {
                os.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 例外のスタックトレースを文字列で取得する
     *
     * @param e Exception 例外
     * @return String スタックトレース
     */
    @JvmStatic
    fun printStackTrace(e: Exception): String {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        // The trace goes through the PrintWriter into the StringWriter; flushing before toString
        // ensures the whole trace is in the buffer.
        e.printStackTrace(pw)
        pw.flush()
        val stackTrace = sw.toString()
        pw.close()
        return stackTrace
    }

    /**
     * バイト列を16進数文字列に変換する
     *
     * @param data byteの配列
     * @return 16進数の文字列
     */
    fun toHexString(data: ByteArray): String {
        // Each byte yields exactly two lowercase hex digits, high nibble first, so the output is
        // twice as long as the input.
        val sb = StringBuilder()
        for (b in data) {
            var cnt = 0
            // ushr then masking with 0x0f removes the sign extension of negative bytes: byte 0xAB
            // is -85, toInt gives 0xFFFFFFAB, ushr 4 and the mask give 0xA, appended as 'a'.
            var tmp = b.toInt().ushr(4) and 0x0f
            do {
                sb.append(
                    (if (0 <= tmp && tmp <= 9)
                        tmp + '0'.toInt()
                    else
                        tmp - 10 + 'a'.toInt()).toChar()
                )
                // The second pass takes the low nibble, 0xB for the same byte, giving "ab"; cnt++
                // < 1 is true only after the first pass, so the loop body runs twice.
                tmp = b.toInt() and 0x0f
            } while (cnt++ < 1)
        }
        return sb.toString()
    }

    /**
     * Base64エンコードされた文字列を対応するBitmapにして返す。<br></br>
     * 文字列がnullあるいは空白の場合、またはデコードできる画像データがない場合にはnullを返す。
     */
    fun decodeBase64(strBase64Img: String?): Bitmap? {
        // Null or blank gives null; input that Base64.decode rejects throws, since nothing is
        // caught here.
        return if (strBase64Img.isNullOrBlank()) {
            null
        } else {
            val arr = Base64.decode(strBase64Img, Base64.DEFAULT)
            val options = BitmapFactory.Options()
            // inMutable requests a bitmap that callers may draw into; decodeByteArray returns null
            // when the bytes are not a decodable image.
            options.inMutable = true
            BitmapFactory.decodeByteArray(arr, 0, arr.size, options)
        }
    }

    /**
     * 指定文字列のSHA-1ハッシュ文字列を返す。
     *
     * @param target
     * @return ハッシュ文字列。失敗した場合は空文字。
     */
    fun convertToSHA1(target: String): String {
        try {
            // A SHA-1 digest is 20 bytes, so a successful call returns 40 lowercase hex
            // characters.
            val md5 = MessageDigest.getInstance("SHA-1")
            md5.update(target.toByteArray(Charset.forName("UTF-8")))
            val bytes = md5.digest()
            return toHexString(bytes)
        } catch (nsae: NoSuchAlgorithmException) {
            nsae.printStackTrace()
        } catch (nsae: UnsupportedEncodingException) {
            nsae.printStackTrace()
        }

        // Reached only after one of the caught exceptions.
        return ""
    }

    /**
     * dp→pxへ変換
     *
     * @param context
     * @param dp      dp
     * @return 変換後のpx
     */
    fun convertDpToPixel(context: Context, dp: Int): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        // Density scales dp linearly: 16 dp at density 2.0 gives 32.0 px, with no rounding.
        return dp * metrics.density
    }

    /**
     * Adfurikunでの画面サイズを取得(DisplayMetrics)
     */
    fun getScreenSize(activity: Activity?): DisplayMetrics {
        val metrics = DisplayMetrics()

        try {
            // With an activity, its resources' DisplayMetrics is returned; a null activity or an
            // exception gives a freshly constructed DisplayMetrics that is not filled from any
            // display.
            if (null != activity) {
                val resources = activity.resources
                return resources.displayMetrics
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return metrics
    }

    /**
     * 対象のCollectionが空あるいはnullであるかを返す。
     * @param list
     */
    fun isEmptyCollection(list: Collection<out Any>?): Boolean {
        return null == list || list.isEmpty()
    }

    /**
     * JSONの文字列を取得
     * @param hashMap
     * @return JSONの文字列
     */
    @JvmStatic
    fun getJsonString(hashMap: HashMap<String, String>?): String {
        // A null or empty map returns "" rather than "{}".
        if (null != hashMap && hashMap.isNotEmpty()) {
            try {
                val jsonObject = JSONObject()
                for (key in hashMap.keys) {
                    // Values are stored as strings, so a map of "a" to "1" gives {"a":"1"}; a null
                    // value makes JSONObject.put drop that key.
                    jsonObject.put(key, hashMap[key])
                }
                return jsonObject.toString()
            } catch (e: Exception) {
                // A failure is logged and the method falls through to return "".
                LogUtil.detail_e("adfurikun", "*****error is " + e.message)
            }

        }
        return ""
    }
}
