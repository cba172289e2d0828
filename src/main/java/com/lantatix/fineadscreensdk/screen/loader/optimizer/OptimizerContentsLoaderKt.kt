/*
 * Drives the battery optimizer screen. It inflates its layout into a host LinearLayout, styles the
 * battery ring, the temperature steps and the storage and RAM bars, and redraws them each time
 * BatteryStatusManager reports new BatteryStatusData through the observe callback. setView or
 * setPreview must run first, because they create the view binding and the rolling-text adapter
 * that every later method reads. onResume and onPause start and stop the status manager, the
 * rolling status text and a two-step onboarding tour; the tour's TargetSequence is held in a
 * companion field shared by all instances. Taps on the info tiles, the bottom buttons and the side
 * menu open OptimizerMainActivity or act through actionRequester, and a wide native banner may
 * take the place of the detail container while needWideBanner is set.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.bumptech.glide.Glide

import tour.TargetSequence
import tour.TourTarget

import com.lantatix.finead.FineADListener
import com.lantatix.finead.data.FineADError
import com.lantatix.finead.view.FineADView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.config.LibraryConfig
import com.lantatix.fineadscreensdk.data.ThemePreviewData
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader
import com.lantatix.fineadscreensdk.screen.loader.optimizer.data.BatteryStatusData
import com.lantatix.fineadscreensdk.screen.loader.optimizer.ui.activity.OptimizerMainActivity
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.OptimizerLoadingUtil
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData
import com.lantatix.fineadscreensdk.screen.view.data.ScreenMenu
import com.lantatix.fineadscreensdk.util.AndroidUtils
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.fineadscreensdk.util.TextHelper
import com.lantatix.util.CommonUtil
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.lantatix.util.RManager

import app.adapter.TextRollingAdapter
import app.optimizer.MemoryStatus
import app.optimizer.OptimizerPrefs
import app.optimizer.RoundRectPointStyle
import app.optimizer.StorageInfo
import app.weather.binding.OptimizerOnboardingBinding
import app.weather.binding.ScreenOptimizerV2Binding
import optimizer.dialog.ProgressShapeDialog
import app.ui2.ViewUtils
import effect.PointStyleDefaults
import shape.CircleShape
import shape.RoundRectShape
import common.AdBannerView
import android.text.style.ImageSpan as DrawableSpan

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 배터리 최적화 화면 UI / 사용자 상호작용 / 배너 광고
 *
 * 배터리 화면의 역할:
 *  - BatteryStatusManager 로부터 BatteryStatusData 를 수신해 UI 갱신
 *  - 사용자가 기기정보 또는 메뉴를 누르면 OptimizerMainActivity 이동
 */
class OptimizerContentsLoaderKt(context: Context) : ScreenContentsLoader(context), CoroutineScope {

    private val tag = OptimizerContentsLoaderKt::class.simpleName
    private val resourceLoader: ResourceLoader = ResourceLoader.createInstance(context)

    /**
     * Holds the last status received from BatteryStatusManager and stays null until the first
     * callback. While it is null, setBatteryProgressbarStyle assumes level 100 and
     * updateTemperatureInfo assumes 30 degrees.
     */
    private var batteryStatusData: BatteryStatusData? = null
    /**
     * True only while a wide native banner may be requested. updateNeedWideBanner computes it
     * during setView, and hideADContainer clears it after a failure or a close, so later onResume
     * and refresh calls stop requesting a banner.
     */
    private var needWideBanner = false
    /**
     * Becomes true when the banner fade-in animation ends, and nothing in this class sets it back.
     * Later loads on the same instance therefore swap the banner without replaying the fade.
     */
    private var adShown = false

    /** 배터리 스테이트 롤링 adapter */
    private lateinit var batteryStateAdapter: TextRollingAdapter
    /**
     * One list instance is wrapped by the rolling adapter. updateBatteryStatusText clears and
     * refills it in place, then updateBatteryStateList hands it to the adapter again so the change
     * shows.
     */
    private val batteryStateList = mutableListOf<CharSequence>()

    /** 로딩 애니메이션 */
    private var loadingUtil: OptimizerLoadingUtil? = null

    /**
     * Created in attachLayout. Every method that touches views assumes setView or setPreview ran
     * first; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ScreenOptimizerV2Binding

    /**
     * View 설정
     *
     * @param layout LinearLayout
     */
    override fun setView(layout: LinearLayout?) {
        // Runs before the layout exists because it only reads prefs and the base class. Its result
        // decides whether onResume requests a wide banner.
        updateNeedWideBanner()
        // Must come first among the view steps, because it creates binding, which every following
        // call reads.
        attachLayout(layout)
        setBatteryProgressbarStyle()
        initTemperatureProgressBar()
        // Creates batteryStateAdapter, which adjustLayoutForScreenSize below and onResume both
        // use, so this order must hold.
        initBatteryStateRolling()
        // Registers onBatteryStatusChanged as the manager's callback; the manager itself is
        // resumed in onResume.
        observeBatteryStatus()
        // Tints the storage and RAM bars before any status arrives, so they already carry the
        // manager's progress color.
        updateProgressBars()
        adjustLayoutForScreenSize()

        // 클릭 리스너 설정
        setClickListeners()

        // 로딩 애니메이션 설정
        setupLoadingAnimation()
    }

    override fun prepareContents(listener: OnPreparedListener?) {
        // Reports readiness at once with 1, since nothing is fetched before this page is shown.
        listener?.onPrepared(1)
    }

    /**
     * 네이티브 광고 새로고침
     */
    override fun onNativeAdRefresh() {
        // The same screen-on and needWideBanner checks apply here as in onResume.
        loadNativeBanner()
    }

    /** 화면이 보여질 때 호출 */
    override fun onResume() {
        // The steps run in this order: request the banner, hand the current status list back to
        // the rolling view (rolling restarts when it holds more than one line), apply the
        // tall-screen sizing, resume battery updates, and last post an onboarding check that waits
        // for layout.
        loadNativeBanner()
        updateBatteryStateList()
        adjustLayoutForScreenSize()
        batteryStatusManager.onResume()
        postOnboardingCheck()
    }

    override fun onPause() {
        // Mirrors onResume: battery updates stop, rolling stops and any tour on screen is closed,
        // so none of them keep running while the page is hidden.
        batteryStatusManager.onPause()
        binding.screenOptimizerRollingBatteryState.stopRolling()
        targetSequence?.finish()
    }

    private var themePreviewData: ThemePreviewData? = null

    /**
     * 화면 미리보기 설정시 호출
     *
     * @param themePreviewData ThemePreviewData
     */
    override fun setPreview(themePreviewData: ThemePreviewData) {
        // Stored so that the first status callback can notify the preview listener through
        // finishPreview.
        this.themePreviewData = themePreviewData
        // Unlike setView, the preview path sets no click listeners, no loading animation and no
        // wide-banner check. It resumes the manager directly so that a first status arrives and
        // completes the preview.
        attachLayout(themePreviewData.parentsView)
        setBatteryProgressbarStyle()
        initBatteryStateRolling()
        initTemperatureProgressBar()
        updateProgressBars()
        adjustLayoutForScreenSize()
        observeBatteryStatus()
        batteryStatusManager.onResume()
    }

    /**
     * 미리보기 중이면 준비 완료를 알리고 배터리 상태 관찰을 종료한다.
     */
    private fun finishPreview(){
        // Acts only while a preview is pending. The first status update reports the preview ready,
        // pauses and destroys the manager, and clears themePreviewData, so later calls do nothing.
        themePreviewData?.let {
            it.previewListener?.onPreviewReady()
            batteryStatusManager.onPause()
            batteryStatusManager.onDestroy()
            themePreviewData = null
        }
    }

    //
    // ════════════════════════════════════════════════════════════════
    //  배터리 상태 관찰
    // ════════════════════════════════════════════════════════════
    //

    /** [BatteryStatusManager] 인스턴스 */
    private val batteryStatusManager: BatteryStatusManager = BatteryStatusManager.getInstance(context)

    /**
     * [BatteryStatusManager] 의 상태를 관찰해 UI 를 갱신한다.
     */
    private fun observeBatteryStatus() {
        // The callback may fire many times, and each call redraws every section from the new data.
        batteryStatusManager.observe { data ->
            onBatteryStatusChanged(data)
        }
    }

    /**
     * BatteryStatusManager 콜백
     *
     * 배터리 상태 및 충전 상태에 따라 UI 를 갱신한다.
     * 온도, 저장공간, RAM 정보도 함께 업데이트한다.
     *
     * @param data 변경된 배터리 상태 데이터
     */
    private fun onBatteryStatusChanged(data: BatteryStatusData) {
        // Saved first so that setBatteryProgressbarStyle and onDesignDialogDismiss can reuse the
        // latest level and temperature later.
        this.batteryStatusData = data

        // 배터리 진행률 업데이트
        updateBatteryProgress(data.batteryLevel)

        // 배터리 남은 시간 업데이트
        updateBatteryTimeText(data)

        // 배터리 상태 텍스트 업데이트
        updateBatteryStatusText(data)

        // 기기 온도 업데이트
        updateTemperatureInfo(data)

        // 저장공간 정보 업데이트
        updateStorageInfo()

        // RAM 정보 업데이트
        updateMemoryInfo()

        // 진행바 색상 업데이트
        updateProgressBars()

        // Called last, so the preview listener hears of readiness only after the whole screen has
        // been drawn from real data. Outside a preview it does nothing.
        finishPreview()
    }


    //
    // ════════════════════════════════════════════════════════════════
    //  UI 컴포넌트 초기화 및 업데이트
    // ════════════════════════════════════════════════════════════════
    //

    /**
     * 레이아웃을 부모 뷰에 첨부한다.
     *
     * @param layout 부모 레이아웃
     */
    @SuppressLint("CutPasteId")
    private fun attachLayout(layout: LinearLayout?) {
        // Weight 1 together with MATCH_PARENT lets the screen take all the space left in the host
        // LinearLayout.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            weight = 1f
        }
        // Inflated without a parent and attached afterwards with the params above. If layout is
        // null, the binding still exists but is never attached, so later updates change views that
        // are not shown.
        binding = ScreenOptimizerV2Binding.inflate(LayoutInflater.from(mContext))
        if (layout != null) {
            layout.addView(binding.root, layoutParams)
            // Only ever switches the host to RTL; an LTR locale leaves the host's direction as it
            // was.
            if (ViewUtils.isRTL(mContext)) {
                layout.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }
    }

    private fun initTemperatureProgressBar() {
        binding.screenOptimizerTemperatureProgressBar.apply {
            stepMargin = GraphicsUtil.dpToPixel(mContext, 4.0)
            stepRadius = GraphicsUtil.dpToPixel(mContext, 4.0).toFloat()
            // The done color set here is replaced by the temperature color on every
            // updateTemperatureInfo call.
            stepDoneColor = resourceLoader.getColor("apps_theme_color")
            stepUndoneColor = 0x33FFFFFF.toInt()
            // The three steps match the three temperature bands in updateTemperatureInfo. Step 1
            // with the normal label is the starting state until data arrives.
            setMax(3)
            step = 1
        }
        binding.screenOptimizerTempertureState.text = resourceLoader.getString("fassdk_optimizer_temperature_normal")
    }

    /**
     * 배터리 스테이트 롤링 텍스트 초기화
     */
    private fun initBatteryStateRolling() {
        // The adapter wraps the shared batteryStateList, so later in-place edits reach it once
        // updateBatteryStateList calls setList and setAdapter.
        batteryStateAdapter = TextRollingAdapter(mContext, batteryStateList)
        binding.screenOptimizerRollingBatteryState.setRollingOrientation(1001)
        binding.screenOptimizerRollingBatteryState.setRollingPauseTime(4000)
    }

    /**
     * 배터리 남은 시간 텍스트 View 업데이트
     *
     * 한국어일 때는 시간 단위 뒤쪽 글자를 작게 표시한다.
     */
    private fun updateBatteryTimeText(data: BatteryStatusData) {
        data.getBatteryTimeWithState(mContext).let { batteryTimeWithState ->
            val result = SpannableString(batteryTimeWithState)
            if (CommonUtil.isKoreanLocale()) {
                val hour = mContext.getString(R.string.fassdk_optimizer_time_hour_text)
                val minute = mContext.getString(R.string.fassdk_optimizer_time_minute_text)
                var minuteTitleFirst = false
                // Picks whichever unit appears later in the text. Since indexOf returns -1 for an
                // absent unit, a text that holds only the hour unit also lands here and uses the
                // hour position.
                if (batteryTimeWithState.indexOf(hour) > batteryTimeWithState.indexOf(minute)) {
                    minuteTitleFirst = true
                }
                val index = if (minuteTitleFirst) {
                    batteryTimeWithState.indexOf(hour)
                } else {
                    batteryTimeWithState.indexOf(minute)
                }
                val endIndex = if (minuteTitleFirst) {
                    batteryTimeWithState.indexOf(hour) + hour.length
                } else {
                    batteryTimeWithState.indexOf(minute) + minute.length
                }
                val length: Int = batteryTimeWithState.length

                // index must be above 0, so nothing is resized when neither unit is found (-1) or
                // the chosen unit opens the text. Example: with the minute unit at 6, 1 character
                // long, in a 10-character text, the 16sp span covers indices 7 to 10, which is
                // everything after the later unit.
                if (index > 0) {
                    val textSize = AbsoluteSizeSpan(GraphicsUtil.spToPixel(mContext, 16f))
                    result.setSpan(textSize, endIndex, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            binding.screenOptimizerBatteryTime.text = result
        }
    }

    //
    // ════════════════════════════════════════════════════════════════
    //  배터리 충전 상태 문구 및 프로그래스바 스타일
    // ════════════════════════════════════════════════════════════

    /**
     * 마지막으로 반영된 배터리 충전 상태
     */
    private var lastBatteryStatus = -1

    /**
     * 업데이트된 배터리 업데이트 메시지 적용
     */
    private fun updateBatteryStateList() {
        // setList receives the same list object the adapter already wraps. The post defers
        // setAdapter and the start or stop of rolling until the current main-thread message has
        // finished.
        batteryStateAdapter.setList(batteryStateList)
        binding.screenOptimizerRollingBatteryState.post {
            updateBatteryStateRolling()
        }
    }

    /**
     * 배터리 업데이트 메시지 업데이트되었을 때 적용될 작업
     */
    private fun updateBatteryStateRolling() {
        binding.screenOptimizerRollingBatteryState.setAdapter(batteryStateAdapter)
        // A single line, as in the charging and low-battery cases, stays still; two or more lines
        // rotate.
        if (batteryStateList.size > 1) {
            binding.screenOptimizerRollingBatteryState.startRolling()
        } else {
            binding.screenOptimizerRollingBatteryState.stopRolling()
        }
        LogUtil.e(tag, "batteryStateList : $batteryStateList")
    }

    /**
     * 앞에 아이콘을 붙인 배터리 상태 문구 생성
     */
    private fun createBatteryStatusText(string: String, drawable: Drawable?): CharSequence {

        // The leading space is a placeholder that the ImageSpan below covers at index 0, so the
        // icon shows in front of the words. With a null drawable, the space stays as plain text.
        val spaceString = " $string"
        val result = SpannableString(spaceString)

        drawable?.let {
            // 16dp is converted to pixels, for example 44 px at density 2.75. BitmapDrawables are
            // rescaled to that square, while other drawables keep their intrinsic size.
            val drawableSize = GraphicsUtil.dpToPixel(mContext, 16.0)
            val scaledDrawable = scaleBitmapDrawable(it, drawableSize, drawableSize)

            // SRC_IN keeps only the icon's alpha shape and fills it with this constant, the same
            // value that resolveThemeColor swaps for the theme color.
            scaledDrawable.setColorFilter(
                    PorterDuffColorFilter(0xFF87BA42.toInt(), PorterDuff.Mode.SRC_IN)
            )
            // ImageSpan measures and draws from the drawable's bounds, so the bounds must be set
            // or the icon takes up no space.
            scaledDrawable.setBounds(0, 0, scaledDrawable.intrinsicWidth, scaledDrawable.intrinsicHeight)

            result.setSpan(DrawableSpan(scaledDrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }

    /**
     * 충전 상태 업데이트
     *
     * @param data 변경된 배터리 상태 데이터
     */
    private fun updateBatteryStatusText(data: BatteryStatusData) {
        // The list is rebuilt only when the status differs from lastBatteryStatus. That field
        // starts at -1, so the first report always builds the list. Repeated reports with the same
        // status leave the list and the rolling untouched, and the charging and 15% checks use the
        // level at the moment of the change.
        data.batteryStatus.let {
            if (it != lastBatteryStatus) {
                batteryStateList.clear()

                // These two default lines stay for any status not handled below, such as full or
                // unknown, and for charging at exactly 100%.
                batteryStateList.add(resourceLoader.getString("fassdk_battery_optimizer"))
                batteryStateList.add(resourceLoader.getString("fassdk_optimizer_click_here_for_optimizer"))

                when (it) {
                    BatteryManager.BATTERY_STATUS_CHARGING -> {
                        // Below 100%, the defaults are replaced by a single icon line for fast or
                        // normal charging, chosen by data.fastCharging.
                        if (data.batteryLevel != 100) {
                            batteryStateList.clear()
                            if (data.fastCharging) {
                                val string =
                                        mContext.getString(R.string.fassdk_optimizer_battery_status_charging_quick)
                                val drawable = ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.fassdk_icon_fassdk_screen_menu_fastbattery
                                )
                                batteryStateList.add(createBatteryStatusText(string, drawable))
                            } else {
                                val string =
                                    mContext.getString(R.string.fassdk_optimizer_battery_status_charging_ac)
                                val drawable = ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.fassdk_icon_fassdk_screen_menu_battery
                                )
                                batteryStateList.add(createBatteryStatusText(string, drawable))
                            }
                        }
                    }

                    BatteryManager.BATTERY_STATUS_DISCHARGING,
                    BatteryManager.BATTERY_STATUS_NOT_CHARGING ->
                        if (data.batteryLevel <= 15) {
                            batteryStateList.clear()
                            val string =
                                resourceLoader.getString("fassdk_optimizer_required_charging")
                            batteryStateList.add(string)
                        }
                }
                // Runs only after a rebuild; the post inside it starts or stops rolling to match
                // the new line count.
                updateBatteryStateList()
            }
            // Updated on every call, including calls where nothing was rebuilt.
            lastBatteryStatus = it
        }
    }

    /**
     * 프로그래스바 이미지 리소스를 비트맵으로 불러와 적용한다. (async)
     *
     * @param resId 적용할 drawable 리소스 ID
     */
    private fun setBatteryProgressDrawable(resId: Int?) {
        // Glide's submit().get() blocks until the bitmap has loaded, so the load runs on the IO
        // dispatcher in its own scope, and only the view call returns to Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val bmp: Bitmap = Glide.with(mContext)
                    .asBitmap()
                    .load(resId)
                    .submit()
                    .get()

                withContext(Dispatchers.Main) {
                    // The bar sizes the bitmap when it draws, so it may arrive before layout.
                    binding.screenOptimizerProgressbar.setProgressDrawable(bmp)
                }

            } catch (e: Exception) {
                // On any load failure, the bar keeps the null progress drawable that
                // setBatteryProgressbarStyle set.
                e.printStackTrace()
            }
        }
    }

    /**
     * 배터리 프로그래스바 style 설정
     *
     */
    private fun setBatteryProgressbarStyle() {
        // Called again by onDesignDialogDismiss after the shape changes, so the shared properties
        // are reset before the mode-specific ones are applied.
        val progressBar = binding.screenOptimizerProgressbar

        progressBar.max = 100
        // 0x99FFFFFF is above Int.MAX_VALUE and so is a Long literal in Kotlin, hence toInt(). The
        // 0x4CFFFFFF used below fits in an Int without it.
        progressBar.setProgressBackgroundColor(0x99FFFFFF.toInt())
        progressBar.setLineCount(30)
        // A switch starts from the default look: ticks and no marker.
        progressBar.setStyle(0)
        progressBar.setProgressDrawable(null)
        // Without status data, the color is chosen as for a full battery, level 100.
        var batteryLevel = 100
        batteryStatusData?.let {
            batteryLevel = it.batteryLevel
        }
        updateProgressColor(batteryLevel)

        // 설정된 모양별로 스타일 적용
       when (OptimizerPrefs.getInstance(mContext).progressShapeMode) {
           // Modes 1 to 3 load an image for the ring through setBatteryProgressDrawable, and that
           // image arrives later from the IO load. Mode 1 uses 12dp strokes; modes 2 and 3 use
           // 10dp.
           1 -> {
               setBatteryProgressDrawable(resourceLoader.drawable.get("fassdk_icon_fassdk_screen_icon_battery_circle_now"))
               progressBar.setProgressStrokeWidth(GraphicsUtil.dpToPixel(mContext, 12.0))
               progressBar.setProgressBackgroundStrokeWidth(GraphicsUtil.dpToPixel(mContext, 12.0))
           }
           2 -> {
               setBatteryProgressDrawable(resourceLoader.drawable.get("fassdk_icon_fassdk_screen_icon_battery_heart_now"))
               progressBar.setProgressStrokeWidth(GraphicsUtil.dpToPixel(mContext, 10.0))
               progressBar.setProgressBackgroundStrokeWidth(GraphicsUtil.dpToPixel(mContext, 10.0))
           }
           3 -> {
               setBatteryProgressDrawable(resourceLoader.drawable.get("fassdk_icon_fassdk_screen_icon_battery_sparkle_now"))
               progressBar.setProgressStrokeWidth(GraphicsUtil.dpToPixel(mContext, 10.0))
               progressBar.setProgressBackgroundStrokeWidth(GraphicsUtil.dpToPixel(mContext, 10.0))
           }
           else -> {
               // 여기 들어와도 라운드로 처리
               progressBar.setStyle(2)
               // Every other mode switches to style 2 with a lighter background color and a 6dp
               // progress stroke over a 3dp background stroke.
               progressBar.setProgressBackgroundColor(0x4CFFFFFF)
               progressBar.setProgressStrokeWidth(GraphicsUtil.dpToPixel(mContext, 6.0))
               progressBar.setProgressBackgroundStrokeWidth(GraphicsUtil.dpToPixel(mContext, 3.0))
           }
       }
    }

    /**
     * 배터리 진행바 색상 업데이트
     *
     * @param level 업데이트할 배터리 레벨
     */
    private fun updateProgressColor(level: Int) {
        // 배터리 레벨에 따른 프로그래스 컬러 변경
        val shapeMode = OptimizerPrefs.getInstance(mContext).progressShapeMode
        // The color depends on both the level and the shape mode. The same value is set as start
        // and end color, so the ring is one solid color.
        val progressColor = BatteryStatusManager.getInstance(mContext)
                .getLevelProgressColor(level, shapeMode)

        binding.screenOptimizerProgressbar.apply {
            setProgressStartColor(progressColor)
            setProgressEndColor(progressColor)
        }
    }

    //
    // ════════════════════════════════════════════════════════════════
    //  Battery Progress Animator
    // ════════════════════════════════════════════════════════════════
    //

    private fun updateBatteryProgress(level: Int) {
        // The label reads the bar's progress back instead of using level, so the text and the ring
        // show the same number.
        binding.screenOptimizerProgressbar.setProgress(level)
        val progressText = TextHelper.appendPercentUnit(mContext, binding.screenOptimizerProgressbar.progress.toString())
        binding.screenOptimizerProgressText.setText(progressText)
        updateProgressColor(level)
    }

    /**
     * 배터리 프로그래스 영역 클릭 이벤트
     *
     * @param view 클릭된 뷰
     */
    private fun onBatteryProgressClick(view: View) {
        // 로딩 애니메이션과 기기정보 갱신을 병렬로 수행
        launch(Dispatchers.IO) {
            // Both children start at once on the IO dispatcher, but each body switches to Main
            // because both touch views.
            val animationDeferred = async {
                withContext(Dispatchers.Main) {
                    loadingUtil?.startAnimation()
                }
            }
            val refreshDeferred = async {
                withContext(Dispatchers.Main) {
                    updateMemoryInfo()
                    updateStorageInfo()
                }
            }

            // The refreshed storage and RAM values are awaited first. The animation job is then
            // awaited for at most 7000 ms before finishAnimation runs.
            refreshDeferred.await()

            // 최대 시간 설정
            val TIME_OUT = 7000L

            // If the wait exceeds 7000 ms, withTimeout throws TimeoutCancellationException, and
            // the lines after it in this coroutine do not run.
            withTimeout(TIME_OUT) {
                animationDeferred.await()
            }

            // Switches to Main, since the animation and its views are touched here.
            withContext(Dispatchers.Main) {
                loadingUtil?.finishAnimation()
            }

            // Logged only after finishAnimation has been called.
            FirebaseAnalyticsHelper.getInstance(mContext)
                .writeLog("첫화면_클릭_배터리최적화")
            return@launch
        }
    }

    //
    // ════════════════════════════════════════════════════════════════
    //  온보딩 튜토리얼
    // ════════════════════════════════════════════════════════════════
    //

    /**
     * 레이아웃 배치 후 온보딩 튜토리얼 표시 여부 확인
     */
    private fun postOnboardingCheck() {
        // Posting to the container defers the check until after layout, so showOnboarding reads
        // real widths and heights for its highlight shapes.
        binding.screenOptimizerBatterProgressContainer.post { checkOnboarding() }
    }

    /**
     * 온보딩 튜토리얼 표시 여부 확인
     *
     * 화면이 켜져 있고 (LibraryConfig.isScreenOn)
     * 온보딩 미완료 상태(OptimizerPrefs.showOnBoarding == true) 일 때만 표시
     */
    private fun checkOnboarding() {
        if (!LibraryConfig.isScreenOn(mContext)) return
        val prefs = OptimizerPrefs.getInstance(mContext)
        if (!prefs.showOnBoarding) return

        // Adds a further 500 ms delay on the main looper before the tour starts.
        Handler(Looper.getMainLooper()).postDelayed({ showOnboarding() }, 500)
    }

    /**
     * TargetSequence 기반 온보딩 튜토리얼을 단계적으로 표시
     *
     * 진행 순서:
     *   Step 1 - 원형 프로그래스바 하이라이트
     *            다음 버튼 / Skip 버튼 표시
     *   Step 2 - 기기정보 컨테이너 하이라이트
     *            시작 버튼 표시, Skip 버튼 숨김
     */
    private fun showOnboarding() {
        // 하이라이트 대상 순서 구성
        val progressBar = binding.screenOptimizerProgressbar
        val cleanContainer = binding.screenOptimizerDeviceInfoContainer

        val targets = arrayListOf<TourTarget>()

        // The radius is half the ring's width, and the halo adds 5dp. For example, a 600 px ring
        // at density 3 gives a 300 px circle and a 315 px halo.
        val progressBarRadius = progressBar.width / 2f
        val baseMargin = GraphicsUtil.dpToPixel(mContext, 5.0).toFloat()
        // Each step gets its own freshly inflated overlay, so text, indicators and buttons are set
        // separately for each step.
        val progressBarBinding = OptimizerOnboardingBinding.inflate(LayoutInflater.from(mContext))
        // onboarding 1
        val target1 = TourTarget.Builder()
            .setAnchor(progressBar)
            .setShape(CircleShape(progressBarRadius))
            .setEffect(
                    PointStyleDefaults(
                            progressBarRadius + baseMargin,
                            Color.argb(30, 255, 255, 255)
                    )
            )
            .setOverlay(progressBarBinding.root)
            .build()

        val cleanContainerBinding = OptimizerOnboardingBinding.inflate(LayoutInflater.from(mContext))
        // RoundRectShape receives the height first, then the width. The halo adds the 5dp margin
        // once to each full dimension, so a 900x300 px container at density 3 gets a 915x315 px
        // halo.
        val cornerRadiusObj = GraphicsUtil.dpToPixel(mContext, 10.0).toFloat()
        // onboarding 2
        val target2 = TourTarget.Builder()
            .setAnchor(cleanContainer)
            .setShape(RoundRectShape(cleanContainer.height.toFloat(), cleanContainer.width.toFloat(), cornerRadiusObj))
            .setEffect(
                    RoundRectPointStyle(
                            cleanContainer.width + baseMargin,
                            cleanContainer.height + baseMargin,
                            cornerRadiusObj,
                            Color.argb(30, 255, 255, 255)
                    )
            )
            .setOverlay(cleanContainerBinding.root)
            .build()

        targets.add(target1)
        targets.add(target2)

        // 각각 onboarding 문구가 다르므로 동적으로 변경
        val onboardingText1Res = mContext.getString(R.string.fassdk_optimizer_onboarding_1)
        // The text is placed above the anchor with a 24dp gap for step 1 and a 20dp gap for step
        // 2.
        positionOnboardingText(progressBarBinding, progressBar, target1, onboardingText1Res,
                GraphicsUtil.dpToPixel(mContext, 24.0))
        addOnboardingIndicators(progressBarBinding, 1, targets.size)
        val onboardingText2Res = mContext.getString(R.string.fassdk_optimizer_onboarding_2)

        positionOnboardingText(cleanContainerBinding, cleanContainer, target2, onboardingText2Res,
                GraphicsUtil.dpToPixel(mContext, 20.0))
        // Step 2 replaces the layout defaults with 16dp text in the default typeface and a start
        // label on its button.
        cleanContainerBinding.optimizerOnboardingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        cleanContainerBinding.optimizerOnboardingText.typeface = Typeface.DEFAULT
        cleanContainerBinding.optimizerOnboardingButton.text = mContext.getString(R.string.fassdk_optimizer_start)
        addOnboardingIndicators(cleanContainerBinding, 2, targets.size)

        GraphicsUtil.setTypepace(progressBarBinding.root)
        GraphicsUtil.setTypepace(cleanContainerBinding.root)

        // 하단 여백 계산
        val navBarHeight = AndroidUtils.getNavBarHeight(mContext)
        (progressBarBinding.optimizerOnboardingBottomContainer.layoutParams as MarginLayoutParams).bottomMargin = navBarHeight
        (cleanContainerBinding.optimizerOnboardingBottomContainer.layoutParams as MarginLayoutParams).bottomMargin = navBarHeight

        // targetSequence lives in the companion, so any tour still open from this or another
        // instance is finished before the new one starts. mContext must be an Activity, or the
        // cast throws ClassCastException.
        targetSequence?.finish()
        targetSequence = TargetSequence.Builder(mContext as Activity)
                .setTargets(targets)
                .setBackgroundColor(0xE6000000.toInt())
                .setDuration(500L)
                .setAnimation(DecelerateInterpolator(2f))
                .build()
        targetSequence?.start()

        val onNextListener = View.OnClickListener { onOnboardingNext(it) }
        val onSkipListener = View.OnClickListener { onOnboardingSkip(it) }

        // Step 1's next button moves to step 2. Step 1's skip button and step 2's start button
        // both run onOnboardingSkip, so ending the tour either way keeps it from showing again.
        progressBarBinding.optimizerOnboardingButton.setOnClickListener(onNextListener)
        progressBarBinding.optimizerOnboardingSkipButton.setOnClickListener(onSkipListener)
        cleanContainerBinding.optimizerOnboardingButton.setOnClickListener(onSkipListener)
        // Step 2 has no skip button, since its start button already ends the tour.
        cleanContainerBinding.optimizerOnboardingSkipButton.visibility = View.GONE
    }

    /**
     * 온보딩의 indicator 를 표시
     */
    private fun addOnboardingIndicators(onboardingBinding: OptimizerOnboardingBinding, screenNumber: Int, totalScreenCount: Int) {
        val size = GraphicsUtil.dpToPixel(mContext, 8.0) // 8dp
        val space = GraphicsUtil.dpToPixel(mContext, 12.0) // 12dp 간격

        // For 2 steps with screenNumber 1, this adds a filled 8dp dot and then an outlined one,
        // with 12dp after every dot except the last.
        for (i in 1..totalScreenCount) {
            val active = (i == screenNumber)  // 현재 화면 여부
            val isLast = (i == totalScreenCount) // indicator 마지막 여부
            val indicator = ImageView(mContext)

            val params = MarginLayoutParams(size, size)

            if (active) {
                indicator.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.fassdk_optimizer_bg_oval)
                )
            } else {
                indicator.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.fassdk_optimizer_bg_oval_outline)
                )
            }

            if (isLast) {
                params.marginEnd = 0
            } else {
                params.marginEnd = space
            }
            // Indicators are appended to the container, so this must run once per freshly inflated
            // overlay, which is how showOnboarding calls it.
            onboardingBinding.optimizerOnboardingIndicatorContainer.addView(indicator, params)
        }
    }

    // next 버튼 클릭
    private fun onOnboardingNext(view: View)    {
        // Moves the sequence to its next target. showOnBoarding stays true, so the tour can appear
        // again until skip or start is pressed.
        targetSequence?.next()
    }

    // skip 버튼 클릭
    private fun onOnboardingSkip(view: View)    {
        // 온보딩 튜토리얼 다시 보지 않음
        val prefs = OptimizerPrefs.getInstance(mContext)
        // Written first, so canShowBannerAD and updateNeedWideBanner treat the tour as done from
        // now on.
        prefs.showOnBoarding = false

        targetSequence?.finish()
    }

    //
    // ════════════════════════════════════════════════════════════════
    //  LEFT / RIGHT 버튼 클릭 리스너 설정
    // ════════════════════════════════════════════════════════════════
    //

    /**
     * 하단 왼쪽 버튼 클릭 이벤트
     *
     * @param view 클릭된 뷰
     */
    private fun onLeftButtonClick(view: View) {
        // Opens OptimizerMainActivity without a page argument through actionRequester, passing
        // false where the right button passes true.
        actionRequester.doUnlockClick(
            OptimizerMainActivity.getIntent(mContext), false
        )
        // Logging is wrapped so that an analytics exception cannot break the click.
        try {
            FirebaseAnalyticsHelper.getInstance(mContext)
                .writeLog("SCREEN_ACTIVITY_BTN_LEFT")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 하단 오른쪽 버튼 클릭 이벤트
     *
     * @param view 클릭된 뷰
     */
    private fun onRightButtonClick(view: View) {
        // Sends a bare Intent that carries only the action string; actionRequester.doUnlockClick
        // decides what to do with it.
        val intent = Intent().apply {
            action = "ACTION_SAVE_SCORE_AND_CLOSE"
        }
        actionRequester.doUnlockClick(intent, true)
        try {
            FirebaseAnalyticsHelper.getInstance(mContext)
                .writeLog("SCREEN_ACTIVITY_BTN_RIGHT")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //
    // ════════════════════════════════════════════════════════════════
    //  기기정보 / 배터리 프로그래스 클릭 리스너 설정
    //  storage / ram / temperature / battery 클릭
    // ════════════════════════════════════════════════════════════════
    //

    private fun setClickListeners() {
        // The three info tiles open OptimizerMainActivity with pages 1, 2 and 3. The ring
        // container instead runs the in-place loading animation and refresh.
        binding.screenOptimizerStorageInfoContainer.setOnClickListener { onStorageInfoClick(it) }
        binding.screenOptimizerMemoryInfoContainer.setOnClickListener { onMemoryInfoClick(it) }
        binding.screenOptimizerTemperatureInfoContainer.setOnClickListener { onTemperatureInfoClick(it) }
        binding.screenOptimizerBatterProgressContainer.setOnClickListener { onBatteryProgressClick(it) }
    }

    /**
     * 로딩 애니메이션 설정
     *
     * 애니메이션이 끝나면 배터리 프로그래스 영역을 다시 표시한다.
     */
    private fun setupLoadingAnimation() {
        // An anonymous subclass wraps the included loading layout. loadingUtil is null until this
        // runs, so the ?. calls in onBatteryProgressClick skip the animation on an instance that
        // never went through setView.
        val util = object : OptimizerLoadingUtil(mContext, binding.layoutOptimizerScreenLoading) {}
        loadingUtil = util
        util.setAnimatorListner(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Alpha is set to 0 before the container becomes visible, so it fades in over 300
                // ms instead of appearing at once.
                binding.screenOptimizerBatterProgressContainer.alpha = 0f
                binding.screenOptimizerBatterProgressContainer.animate().setDuration(300L).alpha(1f)
                binding.screenOptimizerBatterProgressContainer.visibility = View.VISIBLE
                FirebaseAnalyticsHelper.getInstance(mContext)
                    .writeLog("배터리최적화_첫화면_완료")
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    /**
     * 저장공간 정보 클릭 이벤트
     *
     * @param view 클릭된 뷰
     */
    private fun onStorageInfoClick(view: View) {
        // FA writeLog( "첫화면_클릭_저장공간" )
        actionRequester.doUnlockClick(
            OptimizerMainActivity.getIntent(
                mContext,
                1
            ), false
        )
        FirebaseAnalyticsHelper.getInstance(mContext)
            .writeLog("첫화면_클릭_저장공간")
    }

    /**
     * RAM 정보 클릭 이벤트
     *
     * @param view 클릭된 뷰
     */
    private fun onMemoryInfoClick(view: View) {
        // FA writeLog( "첫화면_클릭_ram" )
        actionRequester.doUnlockClick(
            OptimizerMainActivity.getIntent(
                mContext,
                2
            ), false
        )
        FirebaseAnalyticsHelper.getInstance(mContext)
            .writeLog("첫화면_클릭_ram")
    }

    /**
     * 온도 정보 클릭 이벤트
     *
     * @param view 클릭된 뷰
     */
    private fun onTemperatureInfoClick(view: View) {
        // FA writeLog( "첫화면_클릭_cpu" )
        actionRequester.doUnlockClick(
            OptimizerMainActivity.getIntent(
                mContext,
                3
            ), false
        )
        FirebaseAnalyticsHelper.getInstance(mContext)
            .writeLog("첫화면_클릭_cpu")
    }

    //
    // ════════════════════════════════════════════════════════════════
    //  하단 버튼 / 메뉴
    // ════════════════════════════════════════════════════════════════
    //
    /**
     * 하단 버튼 정보
     *
     * @return 하단 버튼 아이콘과 리스너
     */
    override fun getScreenBottomData(): ScreenBottomData {
        // RManager resolves both icon IDs by resource name each time this is called.
        val leftIcon = RManager.getDrawableID(mContext, "fassdk_icon_fassdk_screen_menu_battery")
        val leftListener = View.OnClickListener { onLeftButtonClick(it) }
        val rightIcon = RManager.getDrawableID(mContext, "fassdk_icon_fassdk_screen_menu_check")
        val rightListener = View.OnClickListener { onRightButtonClick(it) }

        return ScreenBottomData(
                leftIcon,
                null,
                leftListener,
                rightIcon,
                null,
                rightListener
        )
    }

    /**
     * 화면 메뉴 목록
     *
     * @return 메뉴
     */
    override fun getScreenMenus(): ArrayList<ScreenMenu> {
        // The menu shows entries in list order: battery details first, then the progress-shape
        // setting.
        val menus = ArrayList<ScreenMenu>()

        // 배터리 상세
        menus.add(
                ScreenMenu(
                        "fassdk_icon_menu_fassdk_icon_battery",
                        mContext.getString(R.string.fassdk_optimizer_details),
                        { onBatteryDetailClick(it) },
                        false
                )
        )

        // 프로그래스바 모양 설정
        menus.add(
                ScreenMenu(
                        "fassdk_icon_menu_battery",
                        resourceLoader.getString("fassdk_optimizer_menu_setting_circle_progressbar_shape"),
                        { onDesignClick(it) },
                        false
                )
        )
        return menus
    }

    /**
     * 배터리 상세 메뉴 클릭 이벤트
     *
     * @param view 클릭된 뷰
     */
    private fun onBatteryDetailClick(view: View) {
        actionRequester.doUnlockClick(
            OptimizerMainActivity.getIntent(mContext), false
        )
        // FA writeLog( "사이드바_클릭_배터리상세" )
        FirebaseAnalyticsHelper.getInstance(mContext)
            .writeLog("사이드바_클릭_배터리상세")
    }

    /**
     * 디자인 메뉴 클릭 이벤트
     *
     * @param view 클릭된 뷰
     */
    private fun onDesignClick(view: View) {
        val dialog = ProgressShapeDialog(mContext)
        // Only a dismiss listener is set, so the screen restyles on every dismissal, whether or
        // not the shape changed.
        dialog.setOnDismissListener { di -> onDesignDialogDismiss(di) }
        dialog.show()

        // FA writeLog( "사이드바_클릭_디자인" )
        FirebaseAnalyticsHelper.getInstance(mContext)
                .writeLog("사이드바_클릭_디자인")
    }

    /**
     * 프로그래스바 디자인 변경 후 처리
     *
     * @param di DialogInterface
     */
    private fun onDesignDialogDismiss(di: DialogInterface) {
        // Reapplies the style from the saved shape mode. It then recolors the temperature section
        // from the last data (30 degrees if there is none) and recolors the storage and RAM bars,
        // since every one of these colors is recomputed through BatteryStatusManager.
        setBatteryProgressbarStyle()
        updateTemperatureInfo(batteryStatusData)
        updateProgressBars()
    }

    //
    // ════════════════════════════════════════════════════════════════
    //  기기정보 업데이트
    //  저장공간 / RAM / 온도 정보 업데이트
    // ════════════════════════════════════════════════════════════════
    //

    /**
     * 메모리 / 저장공간 프로그래스바 색상 업데이트
     */
    private fun updateProgressBars() {
        // tintProgressBar also recolors both percentage texts each time, so one call here sets
        // them twice with the same color.
        tintProgressBar(binding.screenOptimizerMemoryProgress)
        tintProgressBar(binding.screenOptimizerStorageProgressBar)
    }

    private fun tintProgressBar(progressBar: ProgressBar) {
        val progressColor =
                BatteryStatusManager.getInstance(mContext).getProgressColor()

        val baseColor = resolveThemeColor(progressColor)

        binding.screenOptimizerMemoryInfoPercent.setTextColor(baseColor)
        binding.screenOptimizerStorageInfo.setTextColor(baseColor)
        // Only a LayerDrawable whose progress layer is a ScaleDrawable around a GradientDrawable
        // is recolored. Any other structure keeps the layout's own color.
        val drawable = progressBar.progressDrawable
        if (drawable is LayerDrawable) {
            val progressDrawable = drawable.findDrawableByLayerId(resourceLoader.id.get("progress"))
            if (progressDrawable is ScaleDrawable) {
                try {
                    // A failing cast lands in the catch and leaves the default color.
                    val gradientDrawable: GradientDrawable = progressDrawable.drawable as GradientDrawable
                    gradientDrawable.setColor(progressColor)
                    // Reassigning the same drawable makes the bar pick up the new color.
                    progressBar.progressDrawable = drawable
                } catch (ignore: Exception) {
                    // use default
                }
            }
        }
    }

    /**
     * 기본 배터리 색상이면 테마 색상으로 바꿔 반환한다.
     */
    private fun resolveThemeColor(color: Int): Int {
        // The constant itself maps to apps_theme_color, and any other color is returned unchanged.
        // Callers apply the result only to text, while the bars keep the raw color.
        return if (color == 0xFF87BA42.toInt()) ContextCompat.getColor(mContext, R.color.apps_theme_color) else color
    }

    /**
     * 저장공간 정보 업데이트
     */
    private fun updateStorageInfo() {
        val storageInfo = StorageInfo(mContext)
        // A new StorageInfo is read on every call, both from status callbacks and from taps on the
        // ring.
        val usedStoragePercent = storageInfo.getUsingSpacePercentToInt()

        binding.screenOptimizerStorageProgressBar.progress = usedStoragePercent
        val storageUsedText = TextHelper.appendPercentUnit(mContext, usedStoragePercent.toString())
        // If the formatted value comes back empty, the text is left as it was.
        if (!TextUtils.isEmpty(storageUsedText)) {
            binding.screenOptimizerStorageInfo.text = storageUsedText
        }
    }

    /**
     * 램 정보 업데이트
     */
    private fun updateMemoryInfo() {
        val memoryInfo = MemoryStatus(mContext)

        // 사용 중인 메모리 비율 표시
        val memoryPercent = (memoryInfo.getUsingMemory() * 100 / memoryInfo.getTotalMemory()).toInt()
        binding.screenOptimizerMemoryInfoPercent.text = TextHelper.appendPercentUnit(mContext, memoryPercent.toString())
        binding.screenOptimizerMemoryProgress.progress = memoryPercent
    }

    /**
     * 온도 정보 업데이트
     *
     * @param data 변경된 배터리 상태 데이터
     */
    private fun updateTemperatureInfo(data: BatteryStatusData?) {
        // 값이 없으면 기본 30도 처리 // 값이 없어도 color 값은 설정해야 해서
        val temperature: Float = data?.tempInCelsius ?: 30f

        // The bands are: above 45 degrees is step 3 (danger), above 40 up to 45 is step 2
        // (warning), and everything else is step 1 (normal). For example, 45.0 shows warning and
        // 40.0 shows normal.
        val progressColor = BatteryStatusManager.getInstance(mContext)
                .getTemperatureProgressColor(temperature)
        // The bar's done color comes straight from the manager, while the label color goes through
        // resolveThemeColor.
        binding.screenOptimizerTemperatureProgressBar.stepDoneColor = progressColor
        val baseColor = resolveThemeColor(progressColor)

        binding.screenOptimizerTempertureState.setTextColor(baseColor)
        when {
            temperature > 45f -> {
                binding.screenOptimizerTemperatureProgressBar.step = 3
                binding.screenOptimizerTempertureState.text = resourceLoader.getString("fassdk_optimizer_temperature_danger")
            }
            temperature > 40f -> {
                binding.screenOptimizerTemperatureProgressBar.step = 2
                binding.screenOptimizerTempertureState.text = resourceLoader.getString("fassdk_optimizer_temperature_warning")
            }
            else -> {
                binding.screenOptimizerTemperatureProgressBar.step = 1
                binding.screenOptimizerTempertureState.text = resourceLoader.getString("fassdk_optimizer_temperature_normal")
            }
        }
    }

    // 온보딩 텍스트 위치 설정
    private fun positionOnboardingText(onboardingBinding: OptimizerOnboardingBinding, anchorView: View, target: TourTarget, text: String, gap: Int) {
        onboardingBinding.optimizerOnboardingText.text = text

        // 1. 화면 가로 전체폭
        val activity = mContext as Activity
        // This is the width of the activity's content view, which is 0 before layout; that is why
        // the call path waits for a posted check.
        val screenWidth = activity.findViewById<View>(android.R.id.content)!!.width

        // 좌우 margin 을 제외한 최대 폭
        val textMaxWidth =
                screenWidth -
                        (onboardingBinding.optimizerOnboardingText.layoutParams as MarginLayoutParams).marginStart -
                        (onboardingBinding.optimizerOnboardingText.layoutParams as MarginLayoutParams).marginEnd

        // measure 하려면 강제 MeasureSpec 필요
        val widthSpec = View.MeasureSpec.makeMeasureSpec(textMaxWidth, View.MeasureSpec.AT_MOST)
        // AT_MOST caps the width so long text wraps, and UNSPECIFIED lets the height grow to fit
        // the wrapped lines. Together they give a real measuredHeight before the overlay is laid
        // out.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        // Worked example of the placement below: anchor y 900, anchor height 600, text height 120
        // and gap 72 px put the text at 900 - 300 - 120 - 72 = 408.
        onboardingBinding.optimizerOnboardingText.measure(widthSpec, heightSpec)

        // target 위로 정렬
        val targetY = target.anchor.y

        // 타겟 위쪽에 온보딩 텍스트 배치
        onboardingBinding.optimizerOnboardingText.y = targetY - (anchorView.height / 2f) -
            onboardingBinding.optimizerOnboardingText.measuredHeight - gap
    }

    //
    // ════════════════════════════════════════════════════════════════
    //  화면 크기별 레이아웃 수정
    // ════════════════════════════════════════════════════════════════
    //

    /**
     * 화면 크기 또는 밀도에 맞춰 뷰 크기를 동적으로 조정한다.
     *
     * 세로로 긴 화면에서는 뷰 크기와 여백을 키운다.
     */
    private fun adjustLayoutForScreenSize() {
        // Height divided by width in pixels; 1080x2400 gives 2.22. displayMetrics.density times
        // 160 is the screen dpi.
        val ratio = mContext.resources.displayMetrics.heightPixels.toFloat() / mContext.resources.displayMetrics.widthPixels.toFloat()
        val density = mContext.resources.displayMetrics.density * 160f

        // Only tall screens are enlarged: a ratio above 1.93, or above 1.91 at exactly 420 dpi.
        // 1080x2076 (1.922) qualifies only at 420 dpi, and 1080x1920 (1.78) never does. Otherwise
        // the layout's own sizes stay.
        if (ratio > 1.93 || (ratio > 1.91 && density == 420f)) {
            // 원형 프로그래스바, 로딩바
            val circleSize = GraphicsUtil.dpToPixel(mContext, 220.0 )
            // Layout params are edited in place. onResume runs this again and writes the same
            // values each time.
            binding.screenOptimizerProgressbar.layoutParams.width = circleSize
            binding.screenOptimizerProgressbar.layoutParams.height = circleSize

            // The loading overlay is sized on its own at 380dp, larger than the 220dp ring.
            val screenOptimizerLoadingSize = GraphicsUtil.dpToPixel( mContext, 380.0 )
            binding.layoutOptimizerScreenLoading.root.layoutParams.width = screenOptimizerLoadingSize
            binding.layoutOptimizerScreenLoading.root.layoutParams.height = screenOptimizerLoadingSize

            // 원형 프로그래스바 - 텍스트
            binding.screenOptimizerProgressText.setTextSize(COMPLEX_UNIT_SP, 40f)

            // 롤링 텍스트
            batteryStateAdapter.setTextSize(16)

            // 배터리 남은시간
            binding.screenOptimizerBatteryTime.setTextSize(COMPLEX_UNIT_SP, 24f)


            (binding.screenOptimizerTimeInfoContainer.layoutParams as MarginLayoutParams).topMargin =
                    GraphicsUtil.dpToPixel(mContext, 44.0)

            // 기기정보 container
            (binding.screenOptimizerDeviceInfoContainer.layoutParams as MarginLayoutParams).topMargin =
                    GraphicsUtil.dpToPixel(mContext, 43.0)

            // These margins are shared by the storage, memory and temperature tiles.
            val commonTopMargin = GraphicsUtil.dpToPixel( mContext, 16.0 )
            val commonBottomMargin = GraphicsUtil.dpToPixel( mContext, 20.0 )

            (binding.screenOptimizerStorageInfoInnerContainer.layoutParams as MarginLayoutParams).topMargin =
                    commonTopMargin
            (binding.screenOptimizerTemperatureInfoInnerContainer.layoutParams as MarginLayoutParams).topMargin =
                    commonTopMargin
            (binding.screenOptimizerMemoryInfoInnerContainer.layoutParams as MarginLayoutParams).topMargin =
                    commonTopMargin

            (binding.screenOptimizerStorageInfoInnerContainer.layoutParams as MarginLayoutParams).bottomMargin =
                    commonBottomMargin
            (binding.screenOptimizerMemoryInfoInnerContainer.layoutParams as MarginLayoutParams).bottomMargin =
                    commonBottomMargin
            (binding.screenOptimizerTemperatureInfoInnerContainer.layoutParams as MarginLayoutParams).bottomMargin =
                    commonBottomMargin

            // storage 텍스트
            val infoTextSize = 17f
            binding.screenOptimizerStorageInfo.setTextSize(COMPLEX_UNIT_SP, infoTextSize)
            // Auto-size keeps the value texts between 9 and 17sp in 1sp steps, so longer values
            // still fit their tile.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.screenOptimizerStorageInfo, 9, infoTextSize.toInt(), 1, TypedValue.COMPLEX_UNIT_SP )

            // memory 텍스트
            binding.screenOptimizerMemoryInfoPercent.setTextSize(COMPLEX_UNIT_SP, infoTextSize)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.screenOptimizerMemoryInfoPercent, 9, infoTextSize.toInt(), 1, TypedValue.COMPLEX_UNIT_SP )

            // temperature 텍스트
            binding.screenOptimizerTempertureState.setTextSize(COMPLEX_UNIT_SP, infoTextSize)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.screenOptimizerTempertureState, 9, infoTextSize.toInt(), 1, TypedValue.COMPLEX_UNIT_SP )

            // storage 타이틀
            val titleSize = 14f
            binding.screenOptimizerStorageInfoTitle.setTextSize(COMPLEX_UNIT_SP, titleSize)
            // Titles auto-size between 8 and 14sp in 1sp steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.screenOptimizerStorageInfoTitle, 8, titleSize.toInt(), 1, TypedValue.COMPLEX_UNIT_SP )

            // memory 타이틀
            binding.screenOptimizerMemoryInfoTitle.setTextSize(COMPLEX_UNIT_SP, titleSize)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.screenOptimizerMemoryInfoTitle, 8, titleSize.toInt(), 1, TypedValue.COMPLEX_UNIT_SP )

            // temperature 타이틀
            binding.screenOptimizerTempertureTitle.setTextSize(COMPLEX_UNIT_SP, titleSize)
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.screenOptimizerTempertureTitle, 8, titleSize.toInt(), 1, TypedValue.COMPLEX_UNIT_SP )

            // title marginTop
            val titleMargin = GraphicsUtil.dpToPixel( mContext, 8.0 )
            (binding.screenOptimizerStorageInfoTitle.layoutParams as MarginLayoutParams).topMargin =
                    titleMargin
            (binding.screenOptimizerMemoryInfoTitle.layoutParams as MarginLayoutParams).topMargin =
                    titleMargin
            (binding.screenOptimizerTempertureTitle.layoutParams as MarginLayoutParams).topMargin =
                    titleMargin

            // progress marginTop
            val progressMargin = GraphicsUtil.dpToPixel( mContext, 16.0 )
            (binding.screenOptimizerStorageProgressBar.layoutParams as MarginLayoutParams).topMargin =
                    progressMargin
            (binding.screenOptimizerMemoryProgress.layoutParams as MarginLayoutParams).topMargin =
                    progressMargin
            (binding.screenOptimizerTemperatureProgressBar.layoutParams as MarginLayoutParams).topMargin =
                    progressMargin

            // progress 높이
            val progressHeight = GraphicsUtil.dpToPixel( mContext, 8.0 )
            // All three bars get the same 8dp height.
            binding.screenOptimizerStorageProgressBar.layoutParams.height = progressHeight
            binding.screenOptimizerMemoryProgress.layoutParams.height = progressHeight
            binding.screenOptimizerTemperatureProgressBar.layoutParams.height = progressHeight

        }
    }

    //
    // ════════════════════════════════════════════════════════════════
    //  배너 광고 로드
    // ════════════════════════════════════════════════════════════════
    //

    /**
     * 배너 광고를 로드한다.
     */
    private fun loadNativeBanner() {
        // 화면이 켜져 있을때만 배너 노출
        if (LibraryConfig.isScreenOn(mContext) && needWideBanner) {
            // A banner is requested only while the screen is on and a wide banner is wanted. The
            // listener then either shows the container or hides it.
            actionRequester?.doLoadNativeBanner(
                binding.screenOptimizerADContainer,
                object : FineADListener.SimpleFineADListener() {
                    override fun onADFailed(error: FineADError) {
                        hideADContainer()
                    }

                    override fun onADLoaded(fineADView: FineADView?) {
                        try {
                            // The ad view is wrapped in an AdBannerView whose close button
                            // destroys the ad and hides the container.
                            val preBanner = AdBannerView(mContext)
                                .apply {
                                    addAdContentsView(fineADView)
                                    setCloseButtonListener {
                                        fineADView?.destroy()
                                        hideADContainer()
                                    }
                                }

                            binding.screenOptimizerADContainer.apply {
                                // Any earlier banner is removed first, so the container holds at
                                // most one.
                                removeAllViews()
                                addView(preBanner)
                            }

                            // Loading is asynchronous, so the screen state is checked again here.
                            // If the screen is off, the banner is placed but the container is not
                            // faded in.
                            if (LibraryConfig.isScreenOn(mContext)) {
                                fadeInADContainer()
                            }
                        } catch (e: Exception) {
                            // Any error while building the banner is handled the same way as a
                            // failed load.
                            hideADContainer()
                            LogUtil.printStackTrace(e)
                        }
                    }
                })
        }
    }

    /**
     * 배너 광고 표시 여부 확인
     *
     * @return 배너 광고 표시 여부
     */
    override fun canShowBannerAD(): Boolean {
        // 와이드 배너를 제공하지 않고 온보딩 튜토리얼이 표시되지 않았다면 작은 배너를 표시
        return !needWideBanner && !OptimizerPrefs.getInstance(mContext).showOnBoarding
    }

    /**
     * WideAD를 보여줘야 하는지 계산
     */
    private fun updateNeedWideBanner() {
        // WideAD를 보여줘야 하고 온보딩 튜토리얼이 표시되지 않았을 때만 와이드 배너 표시
        needWideBanner = isNeedToShowWideBannerAD() &&
            !OptimizerPrefs.getInstance(mContext).showOnBoarding
    }

    /**
     * 배너가 위치한 광고 배경을 숨긴다.
     */
    private fun hideADContainer() {
        // Clears the ad, shows the detail container again and turns needWideBanner off. After
        // that, loadNativeBanner stops requesting, and canShowBannerAD can allow the small banner
        // unless onboarding is still pending.
        binding.screenOptimizerADContainer.apply {
            removeAllViews()
            visibility = View.GONE
        }
        binding.screenOptimizerDetailContainer.visibility = View.VISIBLE
        needWideBanner = false
    }

    /**
     * 배너 광고를 부드럽게 표시한다.
     */
    private fun fadeInADContainer() {
        // 광고 배경이 화면에 보여져있지 않다면 애니메이션을 통해 나타나도록 한다.
        if (!adShown) {
            // Made visible before the fade starts, so the animation has something to draw.
            binding.screenOptimizerADContainer.visibility = View.VISIBLE
            val anim = AnimationUtils.loadAnimation(mContext, RManager.r(mContext, "anim", "fassdk_wide_banner_fade_in"))
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // The detail container is hidden only if the ad container is still on screen
                    // when the fade ends, which is not the case after a close during the fade.
                    // adShown is set either way.
                    if (binding.screenOptimizerADContainer.isShown) {
                        binding.screenOptimizerDetailContainer.visibility = View.GONE
                    }
                    adShown = true
                }
            })
            binding.screenOptimizerADContainer.startAnimation(anim)
        }
    }

    /**
     * Bitmap 을 지정된 크기로 스케일링한다.
     *
     * @param drawable 원본 Drawable
     * @param width 목표 너비 (px)
     * @param height 목표 높이 (px)
     * @return 스케일링된 Drawable, BitmapDrawable 이 아니면 원본
     */
    private fun scaleBitmapDrawable(drawable: Drawable, width: Int, height: Int): Drawable {
        // Only BitmapDrawables are resized; any other drawable type is returned unchanged.
        val bitmap = if (drawable is BitmapDrawable)
            drawable.getBitmap()
        else
            null

        return if (bitmap != null) {
            val scaledBitmap = bitmap.let {
                // The filter flag smooths the scaled pixels.
                Bitmap.createScaledBitmap(it, width, height, true)
            }
            BitmapDrawable(mContext.resources, scaledBitmap)
        } else {
            drawable
        }
    }

    companion object {
        /**
         * Static, so one tour is shared by every instance. It keeps its sequence until the
         * sequence is finished and replaced.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var targetSequence: TargetSequence? = null
    }

    /**
     * Each read creates a new MainScope, so launch calls in this class run on the main dispatcher
     * but are not tied to one shared Job.
     */
    override val coroutineContext: CoroutineContext
        get() = MainScope().coroutineContext
}
