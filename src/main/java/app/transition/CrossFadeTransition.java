/*
 * Fades from the drawable the target currently shows to the newly loaded one, by wrapping both in
 * a TransitionDrawable and setting it on the target.
 */
package app.transition;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements Transition<Drawable> {
    public final int duration;
    public final boolean crossFade;

    public CrossFadeTransition(int duration,boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean transition(Drawable current, TransitionTarget adapter) {
        Drawable previous = adapter.getCurrentDrawable();
        if (previous == null) {
            // An empty target starts from a transparent layer, so the new drawable fades in from
            // nothing and the layer array never holds null.
            previous = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        }
        TransitionDrawable result = new TransitionDrawable(new Drawable[] { previous, current });
        // When enabled, the old layer fades out while the new one fades in; when disabled, the old
        // layer stays drawn underneath.
        result.setCrossFadeEnabled(crossFade);
        result.startTransition(duration);
        adapter.setDrawable(result);
        // Returns true, unlike the other transitions, because this method has already set the
        // drawable on the target itself.
        return true;
    }
}
