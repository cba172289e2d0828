/*
 * Builds an alert dialog from one inflated base layout. The constructor makes that layout the
 * content view, and callers then fill its content frame and set up the two buttons. All setters
 * write into the same binding, so a later call replaces what an earlier one set.
 */
package weather.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.lantatix.fineadscreensdk.R

import app.weather.binding.BaseDialogViewBinding
import app.weather.binding.DialogAlertViewBinding

@SuppressLint("CutPasteId")
class AlertDialog2(context: Context, cancelable: Boolean) : WeatherDialog(
    context,
    R.style.FirstScreenTheme_LightMode,
    R.style.FirstScreenTheme_DarkMode,
    cancelable
) {
    /**
     * Assigned once in init, so it is ready before any setter runs.
     */
    lateinit var binding: BaseDialogViewBinding


    init {
        binding = BaseDialogViewBinding.inflate(layoutInflater)
        val root: LinearLayout = binding.root
        setContentView(root)
    }


    fun setAlertContentView(view: View) {
        // Clearing first keeps the frame to a single child, so a previous message or view is
        // replaced rather than stacked.
        binding.flDialogContents.removeAllViews()
        binding.flDialogContents.addView(view)
    }


    fun setMessage(msg: String) {
        // An empty message leaves the current content as it was instead of clearing the frame.
        if (msg.isNotEmpty()) {
            val dialogAlertViewBinding = DialogAlertViewBinding.inflate(
                layoutInflater
            )
            dialogAlertViewBinding.tvDialogAlertMsg.text = msg
            binding.flDialogContents.removeAllViews()
            binding.flDialogContents.addView(dialogAlertViewBinding.root)
        }
    }


    fun setNegativeButton(s: String?, listener: View.OnClickListener?) {
        // Null or empty text hides the button. Any other text shows the button with that text and
        // attaches the listener, which may be null.
        if (s == null || s.isEmpty()) {
            binding.btnDialogNegative.visibility = View.GONE
        } else {
            binding.btnDialogNegative.visibility = View.VISIBLE
            binding.btnDialogNegative.text = s
            binding.btnDialogNegative.setOnClickListener(listener)
        }
    }


    fun setPositiveButton(s: String?, listener: View.OnClickListener?) {
        if (s == null || s.isEmpty()) {
            binding.btnDialogPositive.visibility = View.GONE
        } else {
            binding.btnDialogPositive.visibility = View.VISIBLE
            binding.btnDialogPositive.text = s
            binding.btnDialogPositive.setOnClickListener(listener)
        }
    }


    /**
     * i must be a color resource id, and it is resolved through the dialog's context.
     */
    fun setPositiveButtonTextColor(@ColorRes i: Int) {
        binding.btnDialogPositive.setTextColor(ContextCompat.getColor(context, i))
    }
}
