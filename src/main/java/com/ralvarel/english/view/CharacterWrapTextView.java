package com.ralvarel.english.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that breaks lines at any character (for Korean text) rather than only at spaces.
 */
public class CharacterWrapTextView extends AppCompatTextView {
	public CharacterWrapTextView(Context context) {
		super(context);
	}

	public CharacterWrapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharacterWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * toString drops spans, so styled text comes out plain. Only the ASCII space is replaced, so
	 * tabs and newlines still break lines.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// with no breakable spaces left, lines break between any two characters
		super.setText(text == null ? null : text.toString().replace(" ", "\u00A0"), type);
	}
}
