/*
 * Hosts the optimizer screen, where a bottom navigation bar swaps battery, RAM, CPU and storage
 * fragments in one container and a loading overlay plays while an optimization pass runs. The
 * starting tab comes from the launch intent's position extra or else from the last tab saved in
 * OptimizerPrefs, and a saved state bundle overrides both. switchToTab saves each non-setting tab
 * and resizes the loading view before it swaps the fragment. startOptimizer runs the battery
 * manager's optimizer() on IO while the animation starts on the main thread, then finishes the
 * animation. currentTab is the shared state that result forwarding, animation mode, sizing and
 * analytics all read.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.ui.activity

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import optimizer.BottomNavPosition
import optimizer.BottomNavigationUtil
import app.optimizer.BaseOptimizerAnimator
import app.optimizer.OptimizerPrefs
import app.weather.binding.OptimizerLoadingViewBinding
import app.weather.binding.OptimizerMainBinding
import battery.BatteryFragment
import battery.CpuFragment
import battery.RamFragment
import battery.StorageFragment
import ui.BottomNavigationViewUtil
import ui.FragmentUtil
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.common.activity.CommonBaseActivity
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager
import com.lantatix.fineadscreensdk.util.DarkThemeUtil
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.lantatix.util.GraphicsUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * 최적화 메인 화면
 */
class OptimizerMainActivity : CommonBaseActivity(), CoroutineScope {

    companion object {
        /** Intent 송수신 및 상태 저장용 탭 위치 키 */
        const val KEY_POSITION = "keyPosition"

        /** 이 Activity 로의 Intent 생성 */
        fun getIntent(context: Context?, position: Int = -1) =
            Intent(context, OptimizerMainActivity::class.java).apply {
                // Starting an activity from a context that is not an Activity, such as the
                // application context, requires FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // The default of -1 means no tab was requested, so readTabFromIntent falls back to
                // the saved last tab.
                putExtra(KEY_POSITION, position)
            }
    }

    private lateinit var binding: OptimizerMainBinding
    /**
     * Created in init(), which onCreate calls before any view work; setActionBarTitle depends on
     * it to look up the title view id.
     */
    private lateinit var NR: ResourceLoader
    /**
     * Stays null until setupLoadingAnimation runs at the end of onCreate, which is why
     * startOptimizer calls it with safe calls.
     */
    private var loadingController: BaseOptimizerAnimator? = null
    /**
     * Menu selection never stores SETTING here, so it keeps the last optimizer tab while settings
     * is shown.
     */
    private var currentTab: BottomNavPosition = BottomNavPosition.BATTERY

    /**
     * Each access builds a new MainScope, so every launch gets its own job and defaults to the
     * main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = MainScope().coroutineContext

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to the current tab's fragment; if none is attached under that tag, a newly
        // created, unattached instance receives them instead.
        findOrCreateFragment(currentTab)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the banner is removed as soon as the full version flag is
        // set, even if it changed while the screen was paused.
        destroyADIfFullversion()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OptimizerMainBinding.inflate(layoutInflater)
        DarkThemeUtil.apply(this)
        init()
        setContentView(binding.root)

        setupToolbar()

        // Order matters: the intent sets the tab first, and saved state then overrides it, so a
        // recreated activity keeps the tab the user was on. The bar is highlighted before the
        // fragment is shown.
        readTabFromIntent()
        restoreTabFromState(savedInstanceState)
        setupBottomNavigation()
        showInitialTab(savedInstanceState)
        setupLoadingAnimation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the tab id, which restoreTabFromState maps back with findNavigationPositionById.
        outState.putInt(KEY_POSITION, currentTab.id)
        super.onSaveInstanceState(outState)
    }

    /**
     * AD 제거가 가능한 버전이고 AD 가 있다면 삭제 처리
     */
    fun destroyADIfFullversion() {
        val isFullVersion = ScreenAPI.getInstance(this).isFullVersion // 유료 체크 여부
        if (isFullVersion && isAvailableAD()) {                         // 유료 버전이고, 배너 사용이면
            hideBannerAndDestroy()                                  // AD 삭제
        }
    }

    /**
     * 초기화
     */
    fun init() {
        NR = ResourceLoader.createInstance(this)
    }

    /**
     * 초기 탭 로딩
     *
     * @param savedInstanceState saved instance state.
     */
    private fun showInitialTab(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the attached fragments itself, so the tab
        // is only switched on a fresh start.
        if (savedInstanceState == null) {
            switchToTab(currentTab)
        }
    }

    private fun readTabFromIntent() {
        val intentPos = intent.getIntExtra(KEY_POSITION, -1)
        // For example, an extra of 2 is mapped by getBottomNavigation(2), while -1 uses
        // OptimizerPrefs.lastTab.
        currentTab = if (intentPos != -1) {
            BottomNavigationUtil.getBottomNavigation(intentPos)
        } else {
            OptimizerPrefs.getInstance(this).lastTab
        }
    }

    private fun restoreTabFromState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // If the bundle lacks the key, the battery tab's id is used.
            currentTab = BottomNavigationUtil.findNavigationPositionById(
                it.getInt(KEY_POSITION, BottomNavPosition.BATTERY.id)
            )
        }
    }

    /**
     * Fragment 를 새로 생성하거나 이미 존재하는 fragment를 가져옴
     */
    private fun findOrCreateFragment(position: BottomNavPosition): Fragment? {
        // The tag lookup reuses an attached fragment; otherwise every call builds a new instance,
        // so repeated calls for an unattached tab return different objects.
        return supportFragmentManager.findFragmentByTag(BottomNavigationUtil.getTag(position)) ?: BottomNavigationUtil.createFragment(position)
    }

    /**
     * 현재 선택된 탭의 인덱스 반환
     */
    private fun getCurrentTabIndex(): Int {
        // This index is the animation mode and the analytics key. Any fragment type not listed
        // falls to 0, the battery index.
        return when (findOrCreateFragment(currentTab)) {
            is BatteryFragment -> 0
            is RamFragment -> 1
            is CpuFragment -> 2
            is StorageFragment -> 3
            else -> 0
        }
    }

    /**
     * 하단 네비게이션 바 설정
     */
    private fun setupBottomNavigation() {
        binding.optimizerBottomNavigation.apply {
            BottomNavigationViewUtil.active(this, currentTab.position)
            setOnNavigationItemSelectedListener(this@OptimizerMainActivity::onMenuItemSelected)
        }
    }

    /**
     * 메뉴 아이템 클릭 이벤트 처리
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        val pos = BottomNavigationUtil.findNavigationPositionById(item.itemId)
        // Settings is displayed but not remembered, so logging and sizing still refer to the
        // previous optimizer tab.
        if (pos != BottomNavPosition.SETTING) {
            currentTab = pos
        }
        // The returned boolean tells the navigation view whether to mark the item as selected.
        return switchToTab(pos)
    }

    /**
     * 로딩 애니메이션 설정 초기화
     */
    private fun setupLoadingAnimation() {
        loadingController = LoadingController(this, binding.layoutOptimizerMainLoading).apply {
            animatorListner = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The overlay is hidden only when the animation ends, and the completion event
                    // is logged afterward.
                    this@OptimizerMainActivity.binding.optimizerLoading.visibility = View.GONE
                    logDetailCompleted()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }
            textView = this@OptimizerMainActivity.binding.optimizerLoadingText
        }
    }

    private inner class LoadingController(activity: OptimizerMainActivity, loadingBinding: OptimizerLoadingViewBinding) : BaseOptimizerAnimator(activity, loadingBinding) {
        /**
         * Re-evaluated on every read from the fragment type of currentTab.
         */
        override val optimizerMode: Int get() = getCurrentTabIndex()

        override fun onOptimizerFinished() {
            this@OptimizerMainActivity.let { activity ->
                val fragment = activity.findOrCreateFragment(activity.currentTab)
                // Only the RAM tab refreshes its memory info once optimization finishes.
                if (fragment is RamFragment) {
                    fragment.setMemoryInfo()
                }
            }
        }
    }

    /**
     * 탭 전환 처리
     */
    private fun switchToTab(position: BottomNavPosition): Boolean {
        val fragment = findOrCreateFragment(position)
        if (position != BottomNavPosition.SETTING) {
            OptimizerPrefs.getInstance(this).lastTab = position
        }

        // Sizing reads currentTab through getCurrentTabIndex, not the position argument;
        // onMenuItemSelected updates currentTab beforehand for non-setting tabs.
        updateLoadingSize()

        return FragmentUtil.switchFragment(supportFragmentManager, binding.optimizerViewContainer, fragment, BottomNavigationUtil.getTag(position))
    }

    /**
     * 로딩 크기 업데이트
     * 배터리만 별도로 크기 지정
     */
    private fun updateLoadingSize() {
        val position = getCurrentTabIndex()
        if(position == 0) {
            // The battery tab uses a fixed 350dp square; every other tab uses the shared dimension
            // resource.
            binding.layoutOptimizerMainLoading.root.layoutParams.width = GraphicsUtil.dpToPixel(this,350.0)
            binding.layoutOptimizerMainLoading.root.layoutParams.height = GraphicsUtil.dpToPixel(this,350.0)
        } else {
            binding.layoutOptimizerMainLoading.root.layoutParams.width = resources.getDimension(R.dimen.fassdk_optimizer_loading_animation_size).toInt()
            binding.layoutOptimizerMainLoading.root.layoutParams.height = resources.getDimension(R.dimen.fassdk_optimizer_loading_animation_size).toInt()
        }
    }

    /** 상세화면 애니메이션 완료 */
    private fun logDetailCompleted() {
        // Index 3 (storage) and any other index log nothing.
        when (getCurrentTabIndex()) {
            0 -> {
                FirebaseAnalyticsHelper.getInstance(this).writeLog("상세화면_완료_배터리최적화")
            }
            1 -> {
                FirebaseAnalyticsHelper.getInstance(this).writeLog("상세화면_완료ram_공간확보")
            }
            2 -> {
                FirebaseAnalyticsHelper.getInstance(this).writeLog("삭세화면_완료_cpu식히기")
            }
        }
    }

    /** 상세화면 클릭 */
    private fun logDetailClick() {
        when (getCurrentTabIndex()) {
            0 -> {
                FirebaseAnalyticsHelper.getInstance(this).writeLog("상세화면_클릭_배터리최적화")
            }
            1 -> {
                FirebaseAnalyticsHelper.getInstance(this).writeLog("상세화면_클릭_ram_공간확보")
            }
            2 -> {
                FirebaseAnalyticsHelper.getInstance(this).writeLog("상세화면_클릭_cpu식히기")
            }
        }
    }

    /**
     * 최적화 시작
     */
    fun startOptimizer() {
        // The whole sequence runs in a coroutine on the IO dispatcher so optimizer() stays off the
        // main thread.
        launch(Dispatchers.IO) {
            // Started without waiting, so optimization runs alongside the animation start below.
            val time = async {
                BatteryStatusManager.getInstance(this@OptimizerMainActivity).optimizer()
            }

            async {
                // View visibility and the animator must be touched on the main thread.
                withContext(Dispatchers.Main) {
                    binding.optimizerLoading.visibility = View.VISIBLE
                    loadingController?.startOptimizerAnimation(getCurrentTabIndex())
                }
            }

            // Only the optimizer result is awaited; finishAnimation runs after optimizer()
            // returns, whether or not the start block has finished.
            time.await()
            withContext(Dispatchers.Main) {
                loadingController?.finishAnimation()
            }
            // Runs on the IO coroutine after finishAnimation is dispatched, using whichever tab is
            // current at that moment.
            logDetailClick()
        }
    }

    /**
     * 툴바 설정
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.optimizerMainToolbar)
    }

    /**
     * 액션바 타이틀 설정
     */
    fun setActionBarTitle(title: String?) {
        supportActionBar?.apply {
            val viewActionBar = layoutInflater.inflate(R.layout.fassdk_optimizer_view_actionbar_title, null)
            val titleControl = ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            // The id is resolved by name at runtime through the resource loader instead of through
            // R.
            val textView = viewActionBar.findViewById<View>(NR.id.get("tv_actionbar_title")) as TextView
            textView.text = title
            // A null or empty title hides the whole toolbar rather than showing a blank bar.
            if (TextUtils.isEmpty(textView.text)) {
                binding.optimizerMainToolbar.visibility = View.GONE
            } else {
                binding.optimizerMainToolbar.visibility = View.VISIBLE
            }
            setCustomView(viewActionBar, titleControl)
            setDisplayShowCustomEnabled(true)
            // Turning off the default title leaves only the centered custom view visible.
            setDisplayShowTitleEnabled(false)
            setHomeButtonEnabled(false)
        }
    }
}
