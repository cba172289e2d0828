/*
 * Plays an Animation on the target's view each time a resource arrives, getting the animation from
 * an AnimationProvider with the view's context. Nothing happens when the target has no view, and
 * the method always returns false.
 */
package app.transition;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class AnimationTransition<R> implements Transition<R> {

    public final AnimationProvider animationProvider;

    public interface AnimationProvider{
        Animation build(Context context);
    }

    public AnimationTransition(AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public boolean transition(R current, TransitionTarget adapter) {
        View view = adapter.getView();
        if (view != null) {
            // Stops any animation still running on the view, so the new one starts from its
            // beginning.
            view.clearAnimation();
            view.startAnimation(animationProvider.build(view.getContext()));
        }
        return false;
    }
}
