/*
 * Shows storage usage as a percent, as used/total text and as free-space text, plus a progress bar
 * in the theme color. onCreateView binds the views and styles the bar once. It also wires two
 * taps: the notice icon opens a VworldApiClient dialog, and the info container opens the system
 * list of all apps when the device offers that screen. Each onResume reads a fresh StorageInfo and
 * writes its values into the bound views. The bar's color is fixed, so it is not restyled there.
 */
package battery

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.optimizer.StorageInfo
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.screen.loader.optimizer.data.StorageInfoData
import com.lantatix.fineadscreensdk.screen.loader.optimizer.ui.activity.OptimizerMainActivity
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.fineadscreensdk.util.TextHelper
import com.lantatix.util.GraphicsUtil
import optimizer.dialog.VworldApiClient

class StorageFragment : OptimizerBaseFragment() {
    companion object {
        val TAG: String = StorageFragment::class.java.simpleName

        fun newInstance(): StorageFragment {
            return StorageFragment()
        }
    }

    lateinit var remainText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var percentText: TextView
    lateinit var usageText: TextView
    lateinit var infoContainer: ViewGroup
    lateinit var noticeIcon: ImageView
    val storageInfoList: MutableList<StorageInfoData> = ArrayList()

    @SuppressLint("CutPasteId")
    private fun bindViews(view: View) {
        remainText = view.findViewById<TextView>(NR.id.get("tv_storage_remain"))!!
        progressBar = view.findViewById<ProgressBar>(NR.id.get("pb_storage"))!!
        percentText = view.findViewById<TextView>(NR.id.get("tv_storage_percent"))!!
        usageText = view.findViewById<TextView>(NR.id.get("tv_storage_usage"))!!
        infoContainer = view.findViewById<ViewGroup>(NR.id.get("storageInfoContainer"))!!
        // This id comes from the generated R class, while the others are resolved by name through
        // NR; in every case !! fails at once if the view is missing.
        noticeIcon = view.findViewById<ImageView>(R.id.iv_storage_notice)!!
    }

    fun bindNoticeIcon() {
        // SRC_IN recolors the icon's opaque pixels with the constant color, the same tint the RAM
        // screen uses.
        noticeIcon.setColorFilter(0xFF69A22E.toInt(), PorterDuff.Mode.SRC_IN)
        noticeIcon.setOnClickListener { view ->
            context?.let {
                VworldApiClient(it).show()

                // The event is logged only when a context is available, right after the dialog is
                // shown.
                FirebaseAnalyticsHelper.getInstance(it).writeLog("상세화면_인포_저장공간")
            }
        }
    }

    fun applyProgressStyle() {
        context?.let { context ->
            val backgroundColor = ContextCompat.getColor(context, R.color.optimizer_bg)
            // Unlike the RAM bar, the fill color here does not depend on usage, so one styling
            // pass when the view is created is enough.
            val progressColor = ContextCompat.getColor(context, R.color.apps_theme_color)

            val progressDrawable = progressBar.progressDrawable
            if (progressDrawable is LayerDrawable) {
                val layerDrawable = progressDrawable

                // The layer ids here come from R directly rather than from NR.
                val backgroundDrawable = layerDrawable.findDrawableByLayerId(R.id.background)
                if (backgroundDrawable is GradientDrawable) {
                    backgroundDrawable.setColor(backgroundColor)
                    backgroundDrawable.setStroke(
                        GraphicsUtil.dpToPixel(context,0.5),
                        ContextCompat.getColor(context, R.color.tnear_basic_10)
                    )
                }

                val progressLayerDrawable = layerDrawable.findDrawableByLayerId(R.id.progress)
                if (progressLayerDrawable is ScaleDrawable) {
                    try {
                        // If the progress layer does not wrap a GradientDrawable, the cast throws;
                        // the catch leaves that layer's color as it was.
                        val gradientDrawable = progressLayerDrawable.drawable as GradientDrawable
                        gradientDrawable.setColor(progressColor)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    fun updateStorageInfo() {
        context?.let { context ->
            val storageInfo = StorageInfo(context)
            // getUsagePercent supplies the integer percent directly, and the same value feeds both
            // the text and the bar.
            val progress = storageInfo.getUsagePercent()
            val percentString = TextHelper.appendPercentUnit(context, progress.toString()) + " " + getString(R.string.fassdk_optimizer_using)
            val usageString = storageInfo.getUsingSpaceToStringWithoutUnit() + " / " + storageInfo.getTotalSpaceToString() + " " + getString(R.string.fassdk_optimizer_use)
            val remainString = storageInfo.getFreeSpaceToString() + " " + getString(R.string.fassdk_optimizer_battery_remain)

            percentText.setText(percentString)
            remainText.setText(remainString)
            usageText.setText(usageString)
            progressBar.setProgress(progress)
        }
    }

    fun updateTitle() {
        (activity as? OptimizerMainActivity)?.setActionBarTitle(
            NR.getString("fassdk_optimizer_storage_space")
        )
    }

    fun setClickListeners() {
        infoContainer.setOnClickListener { view ->
            context?.let { context ->
                val settingsIntent = Intent("android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS")
                // resolveActivity returns null when no activity handles the action, so the intent
                // is launched and the click is logged only when such a settings screen exists,
                // which avoids an ActivityNotFoundException.
                if (context.packageManager.resolveActivity(settingsIntent, 0) != null) {
                    startActivity(settingsIntent)

                    FirebaseAnalyticsHelper.getInstance(context).writeLog("상세화면_클릭_저장공간")
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fassdk_optimizer_fragment_storage, container, false)
        updateTitle()
        // Views must be bound before the next three calls, which read the lateinit fields;
        // updateTitle needs only the host activity and NR.
        bindViews(rootView)
        bindNoticeIcon()
        applyProgressStyle()
        setClickListeners()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Storage is read again on every resume, so the numbers are current after the user returns
        // from the settings screen.
        updateStorageInfo()
    }
}
