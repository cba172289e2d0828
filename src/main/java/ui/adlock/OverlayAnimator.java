/*
 * Runs one shared looping slide animation on whichever container was last set. setContainerView
 * swaps the target and stops any running animation first. startAnimation shows the container and
 * slides its first child back and forth until stopAnimation cancels it.
 */
package ui.adlock;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows how to allow "display over other apps": the hand in the given container taps the switch
 * over and over until stopped.
 */
public class OverlayAnimator {
	private static OverlayAnimator instance;
	private LinearLayout containerView;
	private ObjectAnimator animator;

	public static synchronized OverlayAnimator getInstance(Context context) {
		if (instance == null) instance = new OverlayAnimator();
		return instance;
	}

	public void setContainerView(LinearLayout containerView) {
		// Cancelled first so the old container's view is not left moving after its replacement
		// takes over.
		stopAnimation();
		this.containerView = containerView;
	}

	public void startAnimation() {
		if (containerView == null) return;
		containerView.setVisibility(View.VISIBLE);
		View target = containerView.getChildCount() > 0 ? containerView.getChildAt(0) : containerView;
		// 24 dp in pixels: at density 2.0 the hand slides 48 px right and back, 800 ms each way.
		float d = 24 * containerView.getResources().getDisplayMetrics().density;
		animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, d);
		animator.setDuration(800);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.start();
	}

	public void stopAnimation() {
		// Clearing the field after cancelling makes a second stop, or a stop with nothing started,
		// do nothing.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}
}
