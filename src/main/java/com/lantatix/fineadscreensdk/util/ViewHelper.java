package com.lantatix.fineadscreensdk.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * View animations of the theme editor's guide.
 */
public class ViewHelper {
    /** Moves the view by distance px along x and y and back, repeating, each way in duration ms. */
    public static void setRountTripAnimation(View view, int distance, int duration) {
        ObjectAnimator x = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, distance);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, distance);
        // Both axes share duration and repeat, so the view moves diagonally by distance on each
        // axis and back.
        for (ObjectAnimator animator : new ObjectAnimator[]{x, y}) {
            animator.setDuration(duration);
            // REVERSE runs every other repeat back toward 0 instead of jumping to the start.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }
}
