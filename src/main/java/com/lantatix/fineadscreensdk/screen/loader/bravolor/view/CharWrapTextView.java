package com.lantatix.fineadscreensdk.screen.loader.bravolor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that may break a line between any two characters (Korean text has few spaces).
 */
public class CharWrapTextView extends AppCompatTextView {
    public CharWrapTextView(Context context) {
        super(context);
    }

    public CharWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null passes through. Only ordinary spaces are replaced; toString also drops any styling
     * spans of the text.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // with non-breaking spaces a line may end after any character
        super.setText(text == null ? null : text.toString().replace(" ", "\u00A0"), type);
    }
}
