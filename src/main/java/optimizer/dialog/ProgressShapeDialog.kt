/*
 * Lets the user pick one of four progress-bar shapes from a two-column grid and stores the pick in
 * OptimizerPrefs. onCreate inflates the layout, binds the two views, builds the shape list and
 * adapter, then wires the confirm button. The adapter starts with the saved mode; on confirm, the
 * mode it then holds is written back, logged and the dialog closes. Tapping outside closes the
 * dialog without saving.
 */
package optimizer.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ProgressShapeAdapter
import app.optimizer.OptimizerPrefs
import app.util.GridSpacingDecoration
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.screen.loader.optimizer.data.ProgressShapeData
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.util.GraphicsUtil

/**
 * Dialog for choosing the shape of the optimizer's circle progress bar.
 */
class ProgressShapeDialog(context: Context) : ChartDescription(context) {
    lateinit var shapeList: MutableList<ProgressShapeData>
    lateinit var adapter: ProgressShapeAdapter

    val settings: OptimizerPrefs = OptimizerPrefs.getInstance(context)
    lateinit var rvProgressShape: RecyclerView
    lateinit var tvProgressButton: TextView

    init {
        // Runs at construction, so lockEnabled is already set before onCreate builds any view.
        initLockState()
    }

    private fun initLockState() {
        lockEnabled = config.isLockEnable()
    }

    private fun onConfirmClick(view: View?) {
        // Saves whatever mode the adapter holds at click time; the adapter only exists after
        // setupRecyclerView, so this relies on onCreate having run.
        settings.progressShapeMode = adapter.progressShapeMode
        logShapeSelected(adapter.progressShapeMode)
        dismiss()
    }

    @SuppressLint("CutPasteId")
    fun bindViews() {
        rvProgressShape = findViewById(R.id.rv_optimizer_dialog_progress_shape)!!
        tvProgressButton = findViewById(R.id.tv_optimizer_dialog_progress_btn)!!
    }

    fun logShapeSelected(mode: Int) {
        // Modes 0 to 3 follow the same numbering as the ids built in populateShapes; any other
        // value writes no log.
        when (mode) {
            0 -> FirebaseAnalyticsHelper.getInstance(context).writeLog("\ub514\uc790\uc778_\uc801\uc6a9_\uc2e4\uc120")
            1 -> FirebaseAnalyticsHelper.getInstance(context).writeLog("\ub514\uc790\uc778_\uc801\uc6a9_\uc810\uc120")
            2 -> FirebaseAnalyticsHelper.getInstance(context).writeLog("\ub514\uc790\uc778_\uc801\uc6a9_\ud558\ud2b8")
            3 -> FirebaseAnalyticsHelper.getInstance(context).writeLog("\ub514\uc790\uc778_\uc801\uc6a9_\ubc18\uc9dd\uc774")
            else -> { }
        }
    }

    fun setupRecyclerView() {
        // Each call starts a new list for a new adapter, so running it again does not stack
        // duplicate shapes.
        shapeList = ArrayList();
        adapter = ProgressShapeAdapter(context, shapeList)
        // The adapter gets the saved mode before any item is added, while only the item with id 0
        // is built with isChecked set to true.
        adapter.progressShapeMode = settings.progressShapeMode
        populateShapes()
        rvProgressShape.layoutManager = GridLayoutManager(context, 2)
        // The guard stops a second 10 dp, two-span spacing decoration from being added to the same
        // RecyclerView if this runs again.
        if (rvProgressShape.itemDecorationCount == 0) {
            val decoration: RecyclerView.ItemDecoration = GridSpacingDecoration(
                    GraphicsUtil.dpToPixel(context, 10.0).toInt(), GraphicsUtil.dpToPixel(context, 10.0).toInt(), 2, false)
            rvProgressShape.addItemDecoration(decoration)
        }
        rvProgressShape.adapter = adapter
    }

    fun inflateLayout() {
        // With a null parent and attachToRoot false, the layout is inflated on its own and then
        // set as the dialog's content.
        setContentView(LayoutInflater.from(context).inflate(R.layout.fassdk_optimizer_dialog_shape, null, false))
    }

    fun populateShapes() {
        // Each entry pairs an id with a preview drawable name and a display name looked up by
        // string key; the entries are added in id order 0 to 3.
        val data0: ProgressShapeData = ProgressShapeData.Builder.aProgressShapeData()
                .withId(0)
                .withIsChecked(true)
                .withPreviewResName("fassdk_ui_fassdk_screen_card_batterytheme_line")
                .withShapeName(resourceLoader.getString("fassdk_optimizer_setting_circle_progressbar_shape_line"))
                .build()
        shapeList.add(data0)

        val data1: ProgressShapeData = ProgressShapeData.Builder.aProgressShapeData()
                .withId(1)
                .withIsChecked(false)
                .withPreviewResName("fassdk_ui_fassdk_screen_card_batterytheme_dots")
                .withShapeName(resourceLoader.getString("fassdk_optimizer_setting_circle_progressbar_shape_dashline"))
                .build()
        shapeList.add(data1)

        val data2: ProgressShapeData = ProgressShapeData.Builder.aProgressShapeData()
                .withId(2)
                .withIsChecked(false)
                .withPreviewResName("fassdk_ui_fassdk_screen_card_batterytheme_line_heart")
                .withShapeName(resourceLoader.getString("fassdk_optimizer_setting_circle_progressbar_shape_heart"))
                .build()
        shapeList.add(data2)

        val data3: ProgressShapeData = ProgressShapeData.Builder.aProgressShapeData()
                .withId(3)
                .withIsChecked(false)
                .withPreviewResName("fassdk_ui_fassdk_screen_card_batterytheme_line_sparkle")
                .withShapeName(resourceLoader.getString("fassdk_optimizer_setting_circle_progressbar_shape_shining"))
                .build()
        shapeList.add(data3)
    }

    fun setListeners() {
        tvProgressButton.setOnClickListener { view: View ->
            onConfirmClick(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setCanceledOnTouchOutside(true)
        // The order matters: findViewById only works after the content view is set, and
        // setupRecyclerView and setListeners read the lateinit views that bindViews assigns.
        inflateLayout()
        bindViews()
        setupRecyclerView()
        setListeners()
    }
}
