package com.lantatix.fineadscreensdk.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Root of the lock-screen layouts (fassdk_activity_screen / _abs): a FrameLayout that hands key
 * events to a listener first (the lock screen's back key handling), and consumes those it accepts.
 */
public class KeyEventFrameLayout extends FrameLayout {

    public interface OnKeyEventListener {
        boolean onKeyEvent(KeyEvent event);
    }

    /**
     * Null means plain FrameLayout dispatch.
     */
    private OnKeyEventListener mOnKeyEventListener;

    public KeyEventFrameLayout(Context context) {
        super(context);
    }

    public KeyEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyEventListener(OnKeyEventListener listener) {
        mOnKeyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // True from the listener consumes the event, so the children never see it. False lets
        // normal dispatch continue.
        if (mOnKeyEventListener != null && mOnKeyEventListener.onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
