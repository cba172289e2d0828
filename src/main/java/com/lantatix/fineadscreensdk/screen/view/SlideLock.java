package com.lantatix.fineadscreensdk.screen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The lock screen's bottom bar when slide mode is on: a left and a right action button with the
 * statistics label between them (ScreenViewManager.setBottomView fills it).
 */
public class SlideLock extends LinearLayout {
    public ImageView leftButton;
    public ImageView rightButton;
    public TextView middleButton;

    /**
     * Code-only use: no XML attributes.
     */
    public SlideLock(Context context) {
        this(context, null);
    }

    public SlideLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48dp in pixels: at density 2.0 each button is 96 px square.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        leftButton = new ImageView(context);
        middleButton = new TextView(context);
        middleButton.setGravity(Gravity.CENTER);
        rightButton = new ImageView(context);
        addView(leftButton, new LayoutParams(size, size));
        // Width 0 with weight 1 gives the label all the space between the two fixed buttons.
        addView(middleButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightButton, new LayoutParams(size, size));
    }

    public void setLeftButton(int iconResId, View.OnClickListener listener) {
        leftButton.setImageResource(iconResId);
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(int iconResId, View.OnClickListener listener) {
        rightButton.setImageResource(iconResId);
        rightButton.setOnClickListener(listener);
    }

    // An empty label keeps its space, as the plain bar does.
    public void setMiddleButton(String label, View.OnClickListener listener) {
        middleButton.setText(label);
        middleButton.setVisibility(TextUtils.isEmpty(label) ? INVISIBLE : VISIBLE);
        // The listener is set even when the label is hidden; an INVISIBLE view receives no taps.
        middleButton.setOnClickListener(listener);
    }
}
