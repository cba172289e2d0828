/*
 * Defines a transition that applies a loaded resource to a target. Its target interface lets
 * implementations read the shown drawable, set a new one, or reach the view.
 */
package app.transition;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

public interface Transition<R> {
    boolean transition(R current, TransitionTarget adapter);
    interface TransitionTarget {
        void setDrawable(Drawable drawable);
        @Nullable
        Drawable getCurrentDrawable();
        View getView();
    }

}
