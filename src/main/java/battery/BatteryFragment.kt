/*
 * Shows the device battery screen: a circular gauge with the current charge level, a text line for
 * the charging or discharging state, and a bar chart of daily battery usage over the trailing
 * week. onCreateView wires everything in a fixed order. The shared BatteryStatusManager pushes
 * live status into updateStatus, which refreshes the gauge, its color and the state text. The
 * chart is filled from BatteryHistoryDB, one bar per local day, and today's bar is highlighted.
 * Taps open the optimizer, the system power usage screen, or a notice dialog.
 */
package battery

import android.annotation.SuppressLint
import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.chart.DateAxisFormatter
import app.chart.BarChartRenderer as RoundedBarRenderer
import chart.UsageXAxisRenderer
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.screen.loader.optimizer.data.BatteryStatusData
import com.lantatix.fineadscreensdk.screen.loader.optimizer.database.BatteryHistoryDB
import com.lantatix.fineadscreensdk.screen.loader.optimizer.ui.activity.OptimizerMainActivity
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager
import com.lantatix.fineadscreensdk.screen.loader.optimizer.view.CircleProgressBar
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.fineadscreensdk.util.TextHelper
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import optimizer.dialog.BatteryUsageNoticeDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

class BatteryFragment : OptimizerBaseFragment() {

    private lateinit var progressBar: CircleProgressBar
    private lateinit var progressText: TextView
    private lateinit var stateText: TextView
    private lateinit var usageChart: BarChart

    private lateinit var noticeIcon: ImageView
    private lateinit var cardView: View

    private lateinit var batteryStatusManager: BatteryStatusManager
    private lateinit var usageNoticeDialog: BatteryUsageNoticeDialog

    /**
     * Holds the last status received from the manager. setupProgressBar runs before
     * observeBatteryStatus, so on a fresh fragment this is still null there and the gauge color
     * falls back to level 100.
     */
    private var batteryStatus: BatteryStatusData? = null

    companion object {
        val TAG = BatteryFragment::class.java.simpleName

        fun newInstance() = BatteryFragment()
    }

    /**
     * The order matters because the manager, dialog and views are lateinit. initManagers must run
     * before observeBatteryStatus and setClickListeners, and bindViews must run before every step
     * that touches a view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fassdk_optimizer_fragment_battery, container, false)

        updateActionBarTitle()
        initManagers()
        bindViews(view)
        setupProgressBar()
        observeBatteryStatus()
        setupChart()

        tintNoticeIcon()
        setClickListeners()

        return view
    }

    @SuppressLint("CutPasteId")
    private fun bindViews(view: View) {
        // Each lookup is forced non-null, so a layout without one of these ids fails here at view
        // creation rather than later.
        progressBar = view.findViewById(NR.id["cpb_optimizer_battery"])!!
        progressText = view.findViewById(NR.id["tv_battery_optimizer_progress"])!!
        stateText = view.findViewById(NR.id["tv_optimizer_battery_state"])!!
        usageChart = view.findViewById(NR.id["bc_batter_usage"])!!
        noticeIcon = view.findViewById(NR.id["iv_battery_usage_notice"])!!
        cardView = view.findViewById(NR.id["cv_optimiezr_battery"])!!
    }

    /**
     * Forwards the fragment's pause and resume to the shared manager instance that feeds
     * updateStatus.
     */
    override fun onPause() {
        super.onPause()
        batteryStatusManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        batteryStatusManager.onResume()
    }

    /**
     * Sets up the chart style once, then loads the data without animation. If the fragment has no
     * context yet, it returns before any chart setup.
     */
    fun setupChart() {
        val context = context ?: return

        usageChart.run {
            legend.isEnabled = false
            description.run {
                text = ""
                isEnabled = false
            }
        }

        val yLeft = usageChart.axisLeft
        val yRight = usageChart.axisRight
        val xAxis = usageChart.xAxis

        xAxis.run {
            position = XAxis.XAxisPosition.BOTTOM
            textSize = 10f
            textColor = ContextCompat.getColor(context, R.color.libthm_theme_list_sub_text1)
            setDrawAxisLine(true)
            setDrawGridLines(false)
            axisLineColor = ContextCompat.getColor(context, R.color.tnear_basic_10)
            gridLineWidth = 0.5f
            // A granularity of 1 matches the one-unit spacing of the day-number x values, so each
            // bar gets at most one date label.
            isGranularityEnabled = true
            granularity = 1f
            valueFormatter = DateAxisFormatter(getContext())
        }

        yLeft.run {
            granularity = 50f
            textSize = 10f
            textColor = ContextCompat.getColor(context, R.color.libthm_theme_list_sub_text2)
            setDrawLabels(true)
            setDrawAxisLine(false)
            setDrawGridLines(true)
            gridColor = ContextCompat.getColor(context, R.color.tnear_basic_10)
            textSize = 10f
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // The fraction is truncated before the unit is added, so 37.5 becomes "37"
                    // with the percent unit appended.
                    return TextHelper.appendPercentUnit(getContext(), value.toInt().toString())
                }
            }
            spaceBottom = 0f
            // Both axes start at 0 with no bottom space, so usage bars rise from the baseline
            // instead of from an auto-scaled minimum.
            axisMinimum = 0f
            setLabelCount(3, true)
        }

        yRight.run {
            setDrawAxisLine(false)
            setDrawGridLines(false)
            setDrawLabels(false)
            axisMinimum = 0f
            spaceBottom = 0f
        }

        usageChart.run {
            extraBottomOffset = 2f
            setDescription(description)
            setFitBars(true)
            invalidate()

            setScaleEnabled(false)
            setDoubleTapToZoomEnabled(false)
            setDrawBorders(false)

            // Replaces the default bar renderer with one that rounds bar corners. The 3dp radius
            // is converted to pixels for the current density.
            renderer = RoundedBarRenderer(this, animator, viewPortHandler).apply {
                this.setRadius(GraphicsUtil.dpToPixel(this@BatteryFragment.getContext(), 3.0).toFloat())
            }

            // The x-axis renderer uses the left-axis transformer, which matches the LEFT axis
            // dependency set on the data set.
            setXAxisRenderer(UsageXAxisRenderer(viewPortHandler, xAxis, getTransformer(YAxis.AxisDependency.LEFT)))
        }

        updateChart(false)
    }

    /**
     * Does nothing unless the host activity is an OptimizerMainActivity.
     */
    private fun onCardClick(v: View) {
        val activity = activity as? OptimizerMainActivity
        activity?.startOptimizer()
    }

    /**
     * The system screen is launched only when some activity resolves the intent. Otherwise nothing
     * happens and nothing is logged.
     */
    private fun openPowerUsageSummary(v: View) {
        val context = context ?: return
        val intent = Intent(Intent.ACTION_POWER_USAGE_SUMMARY)

        if (context.packageManager.resolveActivity(intent, 0) != null) {
            startActivity(intent)

            FirebaseAnalyticsHelper.getInstance(context).writeLog("상세화면_클릭_배터리사용량")
        }
    }

    /**
     * The isShowing guard keeps repeated taps from reopening the dialog or logging the event
     * twice.
     */
    private fun showUsageNotice(v: View) {
        if (!usageNoticeDialog.isShowing) {
            usageNoticeDialog.show()
            FirebaseAnalyticsHelper.getInstance(context).writeLog("상세화면_인포_배터리사용량")
        }
    }

    /**
     * Builds one entry per day, with the database read synchronously for each day on the calling
     * thread. On a Gregorian calendar DAY_OF_WEEK has a maximum of 7, so the start date is today
     * minus 6 and the loop yields entries for today-6 through today. Without a context the list
     * stays empty.
     */
    fun createDataSet(): BarDataSet {
        val values = ArrayList<BarEntry>()

        // Start from the first day of the trailing week ending today
        val startCal: Calendar = Calendar.getInstance()
        val daysOfWeek = startCal.getActualMaximum(Calendar.DAY_OF_WEEK)
        startCal.add(Calendar.DATE, -daysOfWeek + 1)

        val context = context
        if (context != null) {
            val locale = CommonUtil.getLocale(context)
            val sdf = SimpleDateFormat("yyyy-MM-dd", locale)

            for (i in 0 until daysOfWeek) {

                // The x value is the local date's day number since the epoch (DateAxisFormatter
                // labels it in UTC), so each bar sits one unit apart and matches the granularity
                // of 1 set on the x axis; updateChart highlights today with the same formula, so
                // both must stay in step.
                val x = TimeUnit.MILLISECONDS.toDays(startCal.timeInMillis + startCal.timeZone.getOffset(startCal.timeInMillis)).toFloat()
                val batteryHistoryDao = BatteryHistoryDB.getInstance(context).batteryHistoryDao()
                // The yyyy-MM-dd string in the local calendar date is the key that getBatteryUsage
                // is queried with.
                val datetime = sdf.format(startCal.timeInMillis)
                val y = batteryHistoryDao.getBatteryUsage(datetime)
                values.add(BarEntry(x, y))

                startCal.add(Calendar.DATE, 1)
            }
        }

        val barDataSet = BarDataSet(values, null).apply {

            // The theme color is used only while the fragment is attached. The literal applies
            // when it is detached.
            val barColor = if (getContext() != null) {
                ContextCompat.getColor(requireContext(), R.color.apps_theme_color)
            } else {
                0x8DC640
            }
            this.color = barColor
            this.highLightColor = barColor
            setDrawValues(false)

            axisDependency = YAxis.AxisDependency.LEFT
            valueFormatter = RawValueFormatter()
        }

        return barDataSet
    }

    /**
     * Rebuilds the whole data set on every call rather than patching entries.
     */
    fun updateChart(isAnimation: Boolean) {
        val barData = BarData(createDataSet()).apply {
            // Bars sit one x unit apart, so a width of 0.5 leaves a half-unit gap between
            // neighbours.
            barWidth = 0.5f
        }


        usageChart.run {
            data = barData

            // Needed after replacing data so the chart recomputes its axis ranges before drawing.
            notifyDataSetChanged()
            if (isAnimation) {
                animateY(1000)
            }

            val cal: Calendar = Calendar.getInstance()
            // Highlights today's bar in data set 0 using the same local-day formula as
            // createDataSet. For example, at 01:00 local time with a +9h offset, the UTC instant
            // still falls on the previous day, and adding the offset moves it onto the local day.
            highlightValue(TimeUnit.MILLISECONDS.toDays(cal.timeInMillis + cal.timeZone.getOffset(cal.timeInMillis)).toFloat(), 0)
        }
    }

    fun observeBatteryStatus() {
        // Every status the manager delivers is routed to updateStatus.
        batteryStatusManager.observe { status ->
            updateStatus(status)
        }
    }

    fun updateActionBarTitle() {
        val activity = activity as? OptimizerMainActivity
        activity?.setActionBarTitle(NR.getString("fassdk_screen_category_optimization"))
    }

    /**
     * If the fragment has no context, neither the manager nor the dialog is assigned.
     */
    fun initManagers() {
        context?.also {
            batteryStatusManager = BatteryStatusManager.getInstance(it)

            usageNoticeDialog = BatteryUsageNoticeDialog(it)
        }
    }

    /**
     * Stores the status first, then refreshes the gauge and the text from the same value.
     */
    private fun updateStatus(status: BatteryStatusData) {
        this.batteryStatus = status

        updateProgress(status.batteryLevel)
        updateStatusText(status)
    }

    /**
     * The start and end colors are set to the same level color, so the ring is drawn in one solid
     * color.
     */
    fun updateProgressColor(level: Int) {
        context?.also {
            val colorValue = BatteryStatusManager.getInstance(it).getLevelProgressColor(level)
            progressBar.setProgressStartColor(colorValue)
            progressBar.setProgressEndColor(colorValue)
        }
    }

    /**
     * Discharging and not-charging both show the remaining-time text, which becomes empty when
     * there is no context. Every other status, including full and unknown, is shown as charging,
     * either quick or AC depending on fastCharging.
     */
    fun updateStatusText(status: BatteryStatusData) {
        when (status.batteryStatus) {
            BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING -> {
                val statusText = context?.let { status.getBatteryTimeWithStateIfisBatteryDisCharging(it) }.orEmpty()
                stateText.text = statusText
            }

            else -> {

                val chargerStatus = if (status.fastCharging) {
                    NR.getString("fassdk_optimizer_battery_status_charging_quick")
                } else {
                    NR.getString("fassdk_optimizer_battery_status_charging_ac")
                }

                stateText.text = chargerStatus
            }
        }
    }

    fun tintNoticeIcon() {
        noticeIcon.setColorFilter(0xFF69A22E.toInt())
    }

    fun setupProgressBar() {
        // A maximum of 100 lets the battery level be used directly as the percent of the ring.
        progressBar.max = 100

        val bgColor = ContextCompat.getColor(progressBar.getContext(), R.color.optimizer_bg)
        progressBar.setProgressBackgroundColor(bgColor)

        // Falls back to level 100 when no status has arrived yet.
        updateProgressColor(batteryStatus?.batteryLevel ?: 100)
        progressBar.setStyle(2)
        progressBar.setProgressStrokeWidth(GraphicsUtil.dpToPixel(progressBar.getContext(), 15.0).toFloat())
        progressBar.setProgressBackgroundStrokeWidth(
            GraphicsUtil.dpToPixel(progressBar.getContext(), 15.0).toFloat()
        )
    }

    fun updateProgress(progress: Int) {
        progressBar.progress = progress
        // The label is read back from the bar's stored progress rather than from the argument, so
        // the text shows whatever value the bar holds.
        progressText.text = TextHelper.appendPercentUnit(context, progressBar.getProgress().toString())

        updateProgressColor(progress)
    }

    fun setClickListeners() {
        noticeIcon.setOnClickListener { view -> showUsageNotice(view) }
        cardView.setOnClickListener { onCardClick(it) }
        // Tapping the chart opens the system battery usage screen when one is available.
        usageChart.setOnClickListener { view -> openPowerUsageSummary(view) }
    }

    /**
     * Defers to ValueFormatter's base formatting unchanged. Bar values are not drawn because
     * createDataSet turns them off.
     */
    class RawValueFormatter : ValueFormatter() {

        override fun getFormattedValue(value: Float): String {
            return (super.getFormattedValue(value))
        }
    }
}
