/*
 * Draws one filled circle centred in the view; the state picks its color and the volume sets its
 * radius. Each setter stores its value and asks for a redraw.
 */
package com.lantatix.fineadscreensdk.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The voice screen's record button: a circle that swells with the input volume while listening.
 * States: 0 idle, 1 listening, 2 error.
 */
public class VoiceRecButton extends View {
	/**
	 * One color per state, indexed by state 0, 1 and 2.
	 */
	private static final int[] STATE_COLORS = {0x664a6cf7, 0xaa4a6cf7, 0x66f4511e};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int state;
	private float volume;

	public VoiceRecButton(Context context) {
		super(context);
	}

	public VoiceRecButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoiceRecButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
		// Leaving the listening state resets the volume, so the circle shrinks back to its base
		// size.
		if (state != 1) volume = 0;
		invalidate();
	}

	/** The input volume, about 0 (silence) to 2 (loud). */
	public void setVolumn(float volume) {
		// Only the top is clamped; a negative volume would draw the circle smaller than its base
		// size.
		this.volume = Math.min(volume, 2f);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float max = Math.min(getWidth(), getHeight()) / 2f;
		// Out-of-range states clamp to the nearest color; for example, state 5 uses the error
		// color.
		paint.setColor(STATE_COLORS[Math.max(0, Math.min(state, 2))]);
		// The radius runs from half (volume 0) to all (volume 2) of half the shorter side; a
		// 200x100 view gives max 50, so radius 25 to 50.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.5f + 0.25f * volume), paint);
	}
}
