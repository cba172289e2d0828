package com.lantatix.fineadscreensdk.activity.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view in the thin weight of the system sans-serif font (the big temperature of the
 * lock screen's weather page).
 */
public class ThinTextView extends AppCompatTextView {
    public ThinTextView(Context context) {
        this(context, null);
    }

    public ThinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so the thin weight replaces any typeface from the layout attributes.
        setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
    }
}
