/*
 * Drives three Lottie views through a fixed sequence. startAnimation loads the assets and loops
 * the main and spread animations, and finishAnimation stops the main one repeating. The main
 * animation's end hides both and plays the finishing animation once, and that animation's end
 * hides the whole container and is passed on to the listener. The two internal listeners are
 * registered once in init, so a new run needs only another startAnimation call.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import app.weather.binding.OptimizerLoadingViewBinding
import com.airbnb.lottie.LottieDrawable

/**
 * The battery-saving loading animation of the optimizer card: the main animation loops until
 * finishAnimation, then the finishing animation plays and the listener hears its end.
 */
abstract class OptimizerLoadingUtil(val context: Context, val binding: OptimizerLoadingViewBinding) {
    /**
     * Optional; only its onAnimationEnd is called, with the finishing animation's Animator.
     */
    private var animatorListener: Animator.AnimatorListener? = null

    init {
        binding.mainAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Reached only once the main animation stops repeating, which needs
                // finishAnimation; the spread loop is hidden here, but its repeat count stays
                // infinite.
                binding.mainAnimation.visibility = View.GONE
                binding.loopAnimation.visibility = View.GONE
                binding.lastAnimation.visibility = View.VISIBLE
                binding.lastAnimation.playAnimation()
            }
        })
        binding.lastAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                binding.optimizerLoadingAnimationContainer.visibility = View.GONE
                animatorListener?.onAnimationEnd(animation)
            }
        })
    }

    fun setAnimatorListner(listener: Animator.AnimatorListener) {
        animatorListener = listener
    }

    fun startAnimation() {
        binding.loopAnimation.setAnimation("circle_spread.json")
        binding.mainAnimation.setAnimation("battery_save.json")
        binding.lastAnimation.setAnimation("battery_save_finished.json")
        binding.optimizerLoadingAnimationContainer.visibility = View.VISIBLE
        binding.mainAnimation.visibility = View.VISIBLE
        binding.loopAnimation.visibility = View.VISIBLE
        binding.subAnimation.visibility = View.GONE
        binding.lastAnimation.visibility = View.GONE
        // With infinite repeats the main animation fires no onAnimationEnd until finishAnimation
        // sets the count to 0.
        binding.mainAnimation.repeatCount = LottieDrawable.INFINITE
        binding.loopAnimation.repeatCount = LottieDrawable.INFINITE
        binding.mainAnimation.playAnimation()
        binding.loopAnimation.playAnimation()
    }

    /** Lets the looping animation end after its current round. */
    fun finishAnimation() {
        // Posted to the view's thread so the change lands where the animation runs; the current
        // round then completes before the end callback fires.
        binding.mainAnimation.post { binding.mainAnimation.repeatCount = 0 }
    }
}
