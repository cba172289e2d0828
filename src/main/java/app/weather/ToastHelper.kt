/*
 * Shows one centered long toast at a time. Each showToast overload turns its input into toastText
 * and then calls the no-argument showToast. That method cancels the previous toast before creating
 * and showing the new one. Exceptions are logged at every step.
 */
package app.weather

import android.content.Context
import android.text.Spanned
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import com.lantatix.util.LogUtil

class ToastHelper(private val context: Context) {
    /**
     * The overloads set this. Calling showToast() before any of them throws on this lateinit, and
     * that exception is caught and logged.
     */
    lateinit var toastText: String
    var toast: Toast? = null

    fun showToast(@StringRes res: Int) {
        try {
            toastText = context.resources.getString(res)
            showToast()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    fun showToast(text: String?) {
        try {
            // A null text becomes the string "null".
            toastText = text.toString()
            showToast()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }

    }

    fun showToast(body: Spanned) {
        try {
            toastText = body.toString()
            showToast()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }


    fun showToast() {
        try {
            toast?.cancel()
            toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG)
            toast?.setGravity(Gravity.CENTER, 0, 0)
            toast?.show()
        } catch (e: Exception) {
            LogUtil.printStackTrace(e)
        }
    }
}
