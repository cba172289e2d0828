package screenlock.ui;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Base of the lock views (pattern, password): shared text, background and wrong-entry feedback.
 */
public class BaseScreenLockView extends FrameLayout {
	/**
	 * ARGB black at alpha 0x99, 153 of 255 (about 60 %).
	 */
	private static final int DIM_COLOR = 0x99000000;

	public BaseScreenLockView(Context context) {
		super(context);
	}

	public BaseScreenLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseScreenLockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Subclasses find their views here. */
	public void initView() {
	}

	public void setText(TextView textView, String text) {
		if (textView != null) textView.setText(text);
	}

	/** Dims what lies behind the lock view. */
	public void setBlur() {
		setBackgroundColor(DIM_COLOR);
	}

	/** Shakes the view sideways and buzzes once, for a wrong entry. */
	@SuppressWarnings("deprecation")
	public void shake(View view, Vibrator vibrator) {
		// Twelve dp in pixels, e.g. 24 px at density 2.0.
		float d = 12 * getResources().getDisplayMetrics().density;
		// Cancelling and recentring first makes a shake during a shake start again from 0 instead
		// of drifting.
		view.animate().cancel();
		view.setTranslationX(0);
		// Right, left, then back to 0, at 50 ms each: 150 ms in all.
		view.animate().translationX(d).setDuration(50).withEndAction(() ->
				view.animate().translationX(-d).setDuration(50).withEndAction(() ->
						view.animate().translationX(0).setDuration(50))).start();
		// With no vibrator service or no vibrator hardware, only the shake runs.
		if (vibrator != null && vibrator.hasVibrator()) {
			// VibrationEffect exists from API 26. Older releases take the deprecated duration-only
			// call.
			if (Build.VERSION.SDK_INT >= 26) {
				vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
			} else {
				vibrator.vibrate(100);
			}
		}
	}
}
