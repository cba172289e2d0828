package battery

import android.annotation.SuppressLint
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
import app.optimizer.MemoryStatus
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.screen.loader.optimizer.ui.activity.OptimizerMainActivity
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.fineadscreensdk.util.TextHelper
import com.lantatix.util.GraphicsUtil
import optimizer.dialog.TodoSettings

class RamFragment : OptimizerBaseFragment() {
    companion object {
        val TAG: String = RamFragment::class.java.simpleName

        fun newInstance(): RamFragment {
            return RamFragment()
        }
    }

    lateinit var percentText: TextView
    lateinit var progressBar: ProgressBar
    lateinit var usageText: TextView
    lateinit var remainText: TextView
    lateinit var optimizerCard: View
    lateinit var noticeIcon: ImageView

    @SuppressLint("CutPasteId")
    private fun bindViews(view: View) {
        // Each lookup uses !!, so a layout missing any of these ids fails here rather than later,
        // at a lateinit access.
        remainText = view.findViewById<TextView>(NR.id.get("tv_ram_remain"))!!
        progressBar = view.findViewById<ProgressBar>(NR.id.get("pb_ram"))!!
        usageText = view.findViewById<TextView>(NR.id.get("tv_ram_usage"))!!
        optimizerCard = view.findViewById<View>(NR.id.get("cv_ram_optimizer"))!!
        percentText = view.findViewById<TextView>(NR.id.get("tv_ram_percent"))!!
        noticeIcon = view.findViewById(NR.id.get("iv_ram_usage_notice"))!!
    }

    fun setClickListeners() {
        // The safe cast makes the tap do nothing when the host is not an OptimizerMainActivity.
        optimizerCard.setOnClickListener { view ->
            (activity as? OptimizerMainActivity)?.startOptimizer()
        }

        noticeIcon.setOnClickListener { view ->
            context?.let {
                // Passes the value last written by setMemoryInfo, not a fresh reading.
                TodoSettings(it, progressBar.progress).show()

                FirebaseAnalyticsHelper.getInstance(it).writeLog("상세화면_인포_ram")
            }
        }
    }

    fun applyProgressStyle() {
        context?.let { context ->
            val backgroundColor = ContextCompat.getColor(context, R.color.optimizer_bg)

            val progressValue = progressBar.progress
            // High memory usage switches the bar to a warning color
            val progressColor = if (progressValue < 80) {
                ContextCompat.getColor(context, R.color.apps_theme_color)
            } else {
                0xFFF0433D.toInt()
            }

            val progressDrawable = progressBar.progressDrawable
            // Only a layer list is restyled: its background layer gets a fill and a thin stroke,
            // and the inner shape of its progress layer gets the chosen color; any other drawable
            // type is left as it is.
            if (progressDrawable is LayerDrawable) {
                val layerDrawable = progressDrawable

                val backgroundDrawable = layerDrawable.findDrawableByLayerId(NR.id.get("background"))
                if (backgroundDrawable is GradientDrawable) {
                    backgroundDrawable.setColor(backgroundColor)
                    backgroundDrawable.setStroke(
                        GraphicsUtil.dpToPixel(context, 0.5),
                        ContextCompat.getColor(context, R.color.tnear_basic_10)
                    )
                }

                val progressLayerDrawable = layerDrawable.findDrawableByLayerId(NR.id.get("progress"))
                if (progressLayerDrawable is ScaleDrawable) {
                    try {
                        // If the scaled drawable does not wrap a GradientDrawable, the cast throws
                        // and is caught, so the fill keeps its previous color.
                        val gradientDrawable = progressLayerDrawable.drawable as GradientDrawable
                        gradientDrawable.setColor(progressColor)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    fun tintNoticeIcon() {
        // SRC_IN paints the constant color wherever the icon is opaque, so only the icon's shape
        // remains.
        noticeIcon.setColorFilter(0xFF69A22E.toInt(), PorterDuff.Mode.SRC_IN)
    }

    fun updateTitle() {
        (activity as? OptimizerMainActivity)?.setActionBarTitle(NR.getString("fassdk_optimizer_ram"))
    }

    /**
     * Order matters: views must be bound before the listeners touch the lateinit fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is set before binding because it needs only the host activity and NR, which
        // onAttach has already created.
        val rootView = inflater.inflate(R.layout.fassdk_optimizer_fragment_ram, container, false)
        updateTitle()
        bindViews(rootView)
        setClickListeners()
        tintNoticeIcon()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        setMemoryInfo()
    }

    fun setMemoryInfo() {
        context?.let { context ->
            val memoryStatus = MemoryStatus(context)
            // The usage is multiplied by 100 before dividing, which gives an integer percent: 3 GB
            // used of 4 GB gives 300 / 4 = 75.
            val progress = ((memoryStatus.getUsingMemory() * 100) / memoryStatus.getTotalMemory()).toInt()
            val percentString = TextHelper.appendPercentUnit(context, progress.toString()) + " " + getString(R.string.fassdk_optimizer_using)
            // The regex strips ASCII letters so the unit appears only once, after the total: a
            // used string such as 2.5GB becomes 2.5.
            val usageString = memoryStatus.getUsingMemoryToString().replace("[a-zA-Z]".toRegex(), "") +
                    " / " + memoryStatus.getTotalMemoryToString() + " " + NR.getString("fassdk_optimizer_use")
            val remainString = memoryStatus.getAvailableMemoryToString() + " " + NR.getString("fassdk_optimizer_battery_remain")

            percentText.setText(percentString)
            progressBar.setProgress(progress)
            remainText.setText(remainString)
            usageText.setText(usageString)
        }
        // Runs after the progress is set, so the color matches the new value; it has its own
        // context check and does nothing when the fragment is detached.
        applyProgressStyle()
    }
}
