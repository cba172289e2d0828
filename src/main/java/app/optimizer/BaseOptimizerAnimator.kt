/*
 * Drives the optimizer loading screen: startOptimizerAnimation picks Lottie files by mode and
 * starts one of three chains on the bound views (mainAnimation, loopAnimation, subAnimation,
 * lastAnimation). Each chain loops mainAnimation until finishAnimation drops its repeat count. The
 * end of mainAnimation then hands over to lastAnimation. The listener installed on lastAnimation
 * at construction fades the container out and shows either a toast or the dialog built at start,
 * and dismissing that dialog calls the subclass's onOptimizerFinished. A shared main-thread
 * handler runs the fade cycle of the optional loading text, and the end of lastAnimation clears
 * it.
 */
package app.optimizer

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.api.ScreenAPI
import com.lantatix.fineadscreensdk.screen.loader.optimizer.util.BatteryStatusManager
import com.lantatix.fineadscreensdk.util.ResourceLoader
import com.ralvarel.english.util.ToastManager
import app.ui2.ViewUtils
import app.weather.binding.OptimizerLoadingViewBinding
import app.optimizer.model.OptimizerMessage
import optimizer.dialog.OptimizerDialog

abstract class BaseOptimizerAnimator(val activity: Activity, val binding: OptimizerLoadingViewBinding) {

    /**
     * Set from the binding's root view in initViews, which runs during construction, so it is
     * ready before any other method reads it.
     */
    lateinit var context: Context
    lateinit var resourceLoader: ResourceLoader
    /**
     * Built by showFinishedDialog at each start; shown when lastAnimation ends, only when the
     * full-version check fails.
     */
    var dialog: OptimizerDialog? = null
    /**
     * Optional outside listener; the lastAnimation listener forwards start, repeat, cancel and end
     * events to it, with end forwarded after its own work.
     */
    var animatorListner: AnimatorListener? = null
    /**
     * Carries the loading-text fade timers, so clearing all its messages stops the text cycle; the
     * delayed loop start in the CPU chain uses its own handler instead.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Loading text shown while optimizing
    var textView: TextView? = null
    companion object {
        const val LAST_ANIMATION_DURATION = 0.9f
    }
    /**
     * Runs in the base constructor before any subclass property initializers, so only base members
     * and the constructor's binding are used here.
     */
    init {
        initViews()
    }

    /**
     * Chooses the finished message texts (1 RAM, 2 CPU, anything else battery); it is separate
     * from the mode passed to startOptimizerAnimation, which picks the animations.
     */
    abstract val optimizerMode: Int
    /**
     * Called when the finished dialog is dismissed, which is its only caller in this class.
     */
    abstract fun onOptimizerFinished()

    /**
     * context is taken first because the resource loader is created from it.
     */
    fun initViews() {
        context = binding.root.context
        resourceLoader = ResourceLoader.createInstance(context)
        onViewsReady()
        setupLastAnimationListener()
    }

    fun onViewsReady(){

    }

    /**
     * Builds the dialog now without showing it; the end listener of lastAnimation shows it later,
     * and dismissing it triggers onOptimizerFinished.
     */
    fun showFinishedDialog() {

        dialog = OptimizerDialog(activity, buildFinishedMessage())?.apply {
            setOnDismissListener { onDialogDismissed(it) }
            create()
        }
    }
    private fun onDialogDismissed(di: DialogInterface) {
        onOptimizerFinished()
    }

    /**
     * Finds every key path that has a group_theme element at any depth and makes its stroke color
     * come from resolveProgressColor, so those strokes follow the battery progress color instead
     * of the colors in the JSON.
     */
    private fun applyStrokeColorCallbacks(composition: LottieComposition) {
        binding.subAnimation.resolveKeyPath(
            KeyPath("**", "group_theme", "**")
        ).forEach { keyPath ->
            binding.subAnimation.addValueCallback(
                keyPath,
                LottieProperty.STROKE_COLOR
            ) { resolveProgressColor(it) }
        }
    }

    /**
     * Key paths resolve against a loaded composition, so the color callbacks are attached from the
     * load listener rather than right after setAnimation.
     */
    fun setupCompositionListener() {
        binding.subAnimation.addLottieOnCompositionLoadedListener { composition ->
            applyStrokeColorCallbacks(composition)
        }
    }

    /**
     * Starts with empty texts and fills title and expalin from string resources chosen by
     * optimizerMode; for example, mode 2 gives the CPU texts, and mode 0 or 5 gives the battery
     * texts.
     */
    fun buildFinishedMessage(): OptimizerMessage{

        return OptimizerMessage(
            "",
            ""
        ).apply {
            when (optimizerMode) {
                1 -> {
                    title = context.getString(R.string.fassdk_optimizer_ram_finished_title)
                    expalin = context.getString(R.string.fassdk_optimizer_ram_finished_expalin)

                }

                2 -> {
                    title = context.getString(R.string.fassdk_optimizer_cpu_finished_title)
                    expalin = context.getString(R.string.fassdk_optimizer_cpu_finished_explain)

                }

                else -> {
                    title = context.getString(R.string.fassdk_optimizer_battery_finished_title)
                    expalin = context.getString(R.string.fassdk_optimizer_battery_finished_explain)

                }
            }
        }
    }

    /**
     * Ignores the frame info and asks BatteryStatusManager each time Lottie requests the stroke
     * color, so the value is current at every request.
     */
    private fun resolveProgressColor(frameInfo: LottieFrameInfo<Int>?): Int {

        val strokeColor = BatteryStatusManager
            .getInstance(context)
            .getProgressColor()

        return strokeColor

    }

    /**
     * Entry point - starts the optimizer animation
     */
    fun startOptimizerAnimation(mode: Int = 0) {

        // The dialog is built up front so it exists when lastAnimation ends; an unknown mode still
        // builds it and shows the container, but assigns and plays nothing.
        showFinishedDialog()

        // Stops any text fade left from an earlier run; the CPU and RAM chains show the text
        // again.
        textView?.apply {
            animate().cancel()
            visibility = View.GONE
        }

        // Prepare UI
        binding.optimizerLoadingAnimationContainer.visibility = View.VISIBLE
        binding.optimizerLoadingAnimationContainer.animate()
            .setDuration(300)
            .alpha(1f)
        // Puts the loop view back to full size at position 0,0, since resizeLoopAnimation in a CPU
        // run changes its size and offset.
        binding.loopAnimation.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        binding.loopAnimation.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        binding.loopAnimation.x = 0f
        binding.loopAnimation.y = 0f
        // Only the battery chain uses the sub view, and it makes the view visible again.
        binding.subAnimation.visibility = View.GONE
        // Files are assigned before playing because each start method plays whatever file its
        // views hold; mode defaults to 0, so a call without arguments runs the battery chain.
        setAnimationFiles(mode)
        playModeAnimation(mode)
    }


    /**
     * Play correct animation depending on optimizer mode
     */
    fun playModeAnimation(mode: Int) {
        // Values other than 0, 1 and 2 start no chain.
        when (mode) {
            0 -> startBatteryAnimation()
            1 -> startRamAnimation()
            2 -> startCpuAnimation()
        }
    }

    /**
     * Assign Lottie animation JSON files depending on mode
     */
    fun setAnimationFiles(mode: Int) {
        // Modes 1 and 2 leave the file of subAnimation untouched, and mode 1 also leaves that of
        // loopAnimation; startOptimizerAnimation hides subAnimation and the RAM chain hides
        // loopAnimation, so those old files stay unseen.
        when (mode) {
            0 -> {
                binding.loopAnimation.setAnimation("circle_spread.json")
                binding.mainAnimation.setAnimation("battery_save.json")
                binding.subAnimation.setAnimation("battery_save1.json")
                binding.lastAnimation.setAnimation("battery_save_finished.json")
            }

            1 -> {
                binding.mainAnimation.setAnimation("detect.json")
                binding.lastAnimation.setAnimation("detect_finished.json")
            }

            2 -> {
                binding.loopAnimation.setAnimation("cooling.json")
                binding.mainAnimation.setAnimation("detect.json")
                binding.lastAnimation.setAnimation("detect_off.json")
            }
        }
    }

    /**
     * START BATTERY ANIMATION CHAIN
     */
    fun startBatteryAnimation() {

        // Hooks the theme stroke color to composition loads on the sub view, which switches files
        // during this chain.
        setupCompositionListener()

        binding.optimizerLoadingAnimationContainer.animate().setDuration(300).alpha(1f)

        // Step 1: Show main + loop + sub animations
        binding.mainAnimation.visibility = View.VISIBLE
        binding.loopAnimation.visibility = View.VISIBLE
        binding.subAnimation.visibility = View.VISIBLE
        binding.lastAnimation.visibility = View.GONE

        // Infinite repeat for main, single pass for sub
        binding.mainAnimation.repeatCount = LottieDrawable.INFINITE
        // Main loops until finishAnimation sets its repeat count to 0, so its end listener fires
        // only after that; sub plays single passes that its own listener chains together.
        binding.subAnimation.repeatCount = 0

        binding.mainAnimation.playAnimation()
        binding.loopAnimation.playAnimation()
        binding.subAnimation.playAnimation()

        // Step 2: When progress finishes → show last animation
        binding.mainAnimation.removeAllAnimatorListeners()
        binding.mainAnimation.addAnimatorListener(object : AnimatorListener {
            override fun onAnimationStart(p0: Animator) {}
            override fun onAnimationEnd(p0: Animator) {
                // Guards against a second end event restarting lastAnimation while it plays;
                // otherwise it hides the other three views and hands over.
                if (!binding.lastAnimation.isAnimating) {
                    binding.lastAnimation.visibility = View.VISIBLE
                    binding.mainAnimation.visibility = View.GONE
                    binding.loopAnimation.visibility = View.GONE
                    binding.subAnimation.visibility = View.GONE
                    binding.lastAnimation.playAnimation()
                }
            }

            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationRepeat(p0: Animator) {}
        })

        // Step 3: Alternate sub-animation loop
        binding.subAnimation.removeAllAnimatorListeners()
        binding.subAnimation.addAnimatorListener(
            object : AnimatorListener {
                // Counts starts, so the value read at the end is odd after odd passes: pass 1 ends
                // with count 1 and loads battery_save2, pass 2 ends with count 2 and loads
                // battery_save1, and so on.
                var count = 0

                override fun onAnimationEnd(p0: Animator) {
                    val subFile =
                        if (count % 2 == 0) "battery_save1.json" else "battery_save2.json"

                    // With repeatCount 0 each pass ends, so loading the next file and playing
                    // again keeps this alternation going.
                    binding.subAnimation.setAnimation(subFile)
                    binding.subAnimation.playAnimation()
                }

                override fun onAnimationStart(p0: Animator) {
                    count++
                }

                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationRepeat(p0: Animator) {}
            }
        )
    }

    /**
     * CPU optimization animation
     */
    fun startCpuAnimation() {

        // ✅ SHOW TEXT
        textView?.text = context.getString(R.string.fassdk_optimizer_cpu_loading)
        textView?.let { tv ->
            tv.visibility = View.VISIBLE

            // Starts the roughly 1.5 s fade cycle; the start of lastAnimation hides the text and
            // its end clears the cycle.
            showLoadingText()
        }

        binding.mainAnimation.visibility = View.VISIBLE
        binding.loopAnimation.visibility = View.GONE
        binding.lastAnimation.visibility = View.GONE

        // Loops until finishAnimation, as in the battery chain.
        binding.mainAnimation.repeatCount = LottieDrawable.INFINITE
        binding.mainAnimation.playAnimation()

        // Same clear-then-add pattern as the battery chain, so only the CPU end listener is active
        // on mainAnimation.
        binding.mainAnimation.removeAllAnimatorListeners()
        binding.mainAnimation.addAnimatorListener(object : AnimatorListener {
            override fun onAnimationStart(p0: Animator) {}

            override fun onAnimationEnd(p0: Animator) {
                if (!binding.lastAnimation.isAnimating) {
                    binding.lastAnimation.visibility = View.VISIBLE
                    binding.mainAnimation.visibility = View.GONE
                    binding.lastAnimation.playAnimation()

                    // A new handler, so clearing the shared handler when lastAnimation ends does
                    // not cancel this; one second after the last stage starts, the loop view
                    // holding cooling.json is shown, stretched by resizeLoopAnimation and played.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        binding.loopAnimation.visibility = View.VISIBLE
                        resizeLoopAnimation()
                        binding.loopAnimation.playAnimation()
                    }, 1000)
                }
            }

            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationRepeat(p0: Animator) {}
        })
    }

    /**
     * RAM optimization animation
     */
    fun startRamAnimation() {

        // ✅ SHOW TEXT
        textView?.text = context.getString(R.string.fassdk_optimizer_ram_loading)
        textView?.let { tv ->
            tv.visibility = View.VISIBLE

            showLoadingText()
        }

        binding.mainAnimation.visibility = View.VISIBLE
        binding.loopAnimation.visibility = View.GONE
        // The loop view stays hidden for RAM, which assigns no loop file of its own.
        binding.lastAnimation.visibility = View.GONE

        binding.mainAnimation.repeatCount = LottieDrawable.INFINITE
        binding.mainAnimation.playAnimation()

        binding.mainAnimation.removeAllAnimatorListeners()
        binding.mainAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {}
            override fun onAnimationEnd(p0: Animator) {
                // Same guard as the other chains, with no delayed loop stage.
                if (!binding.lastAnimation.isAnimating) {
                    binding.lastAnimation.visibility = View.VISIBLE
                    binding.mainAnimation.visibility = View.GONE
                    binding.loopAnimation.visibility = View.GONE

                    binding.lastAnimation.playAnimation()
                }
            }

            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationRepeat(p0: Animator) {}
        })
    }

    /**
     * Handle last stage animation and final dialog
     */
    fun setupLastAnimationListener() {
        // Added once during construction and never removed, so it serves every chain; the
        // per-chain code only clears listeners on mainAnimation and subAnimation.
        binding.lastAnimation.addAnimatorListener(object : AnimatorListener {
            override fun onAnimationCancel(p0: Animator) {
                animatorListner?.onAnimationCancel(p0)
            }

            override fun onAnimationEnd(p0: Animator) {
                // Fades the whole container to 0 over 300 ms, then removes it from layout;
                // startOptimizerAnimation fades it back to 1.
                binding.optimizerLoadingAnimationContainer.animate()
                    .setDuration(300)
                    .alpha(0f)
                    .withEndAction { binding.optimizerLoadingAnimationContainer.visibility = View.GONE }

                // Full version gets a toast with the same texts the dialog would carry; otherwise
                // the dialog built at start is shown, and only on this branch can its dismissal
                // reach onOptimizerFinished.
                if (ScreenAPI.getInstance(context).isFullVersion) {
                    var msg = buildFinishedMessage()
                    // Non-breaking spaces keep words together in the toast
                    ToastManager.showCenterToast(context, (msg.title + "\n" + msg.expalin).replace(" ", "\u00a0"), 1)
                } else {
                    dialog?.show()
                }

                // Stops the current text fade and drops any pending fade step, so the text cycle
                // ends with the chain.
                textView?.clearAnimation()
                textView?.animate()?.cancel()

                // Prevent any further runnable execution
                handler.removeCallbacksAndMessages(null)

                // Forwarded last, after the container fade has started and the message is shown.
                animatorListner?.onAnimationEnd(p0)
            }

            override fun onAnimationRepeat(p0: Animator) {
                animatorListner?.onAnimationRepeat(p0)
            }

            override fun onAnimationStart(p0: Animator) {
                animatorListner?.onAnimationStart(p0)
                // Text is hidden as soon as the final stage begins.
                textView?.apply {
                    animate().cancel()
                    visibility = View.GONE
                }

            }
        })
    }

    /**
     * Stretch the loop animation over the content view, centred on the main animation
     */
    fun resizeLoopAnimation() {
        // Uses the size of the activity's content view; the !! throws if that view is missing.
        val relativeView = activity.findViewById<View>(android.R.id.content)!!
        val metrics = relativeView.width
        val rootHeight = relativeView.height
        val mainAnimationSize = activity.resources.getDimension(R.dimen.fassdk_optimizer_loading_animation_size)

        // The loop takes the full content size and is shifted back by half the gap to the main
        // animation size: for a 1080×1920 content area and a 300 px main animation, translationX
        // is -390 (+390 in RTL) and translationY is -810 in both directions.
        binding.loopAnimation.layoutParams.width = metrics
        binding.loopAnimation.layoutParams.height = rootHeight

        if (ViewUtils.isRTL(context)) {
            binding.loopAnimation.translationX = (metrics - mainAnimationSize) / 2f
            binding.loopAnimation.translationY = -(rootHeight - mainAnimationSize) / 2f
        } else {
            binding.loopAnimation.translationX = -(metrics - mainAnimationSize) / 2f
            binding.loopAnimation.translationY = -(rootHeight - mainAnimationSize) / 2f
        }
    }

    /**
     * Stop looping the main animation so the chain can finish
     */
    fun finishAnimation() {
        // The running pass is not cut off: once it completes, the end event fires and the listener
        // of the current mode starts lastAnimation.
        binding.mainAnimation.repeatCount = 0
    }

    /**
     * One cycle is fade in 250 ms, wait 500 ms, fade out 250 ms and wait 500 ms, about 1.5 s, then
     * restartTextCycle repeats it; a null textView means no cycle.
     */
    fun showLoadingText() {
        val tv = textView ?: return

        // Dropping pending steps first keeps a restart from running two interleaved cycles.
        handler.removeCallbacksAndMessages(null)
        tv.clearAnimation()

        // Resetting alpha to 0 makes every cycle fade in from invisible.
        tv.alpha = 0f
        tv.animate()
            .setDuration(250)
            .alpha(1f)
            .withEndAction {
                scheduleFadeOut(tv)
            }
    }

    private fun scheduleFadeOut(view: TextView) {
        handler.postDelayed({
            fadeOutText(view)
        }, 500)
    }

    private fun fadeOutText(view: TextView) {
        view.animate()
            .setDuration(250)
            .alpha(0f)
            .withEndAction {
                scheduleTextCycle()
            }
    }

    private fun scheduleTextCycle() {
        handler.postDelayed({
            restartTextCycle()
        }, 500)
    }

    private fun restartTextCycle() {
        showLoadingText()
    }
}
