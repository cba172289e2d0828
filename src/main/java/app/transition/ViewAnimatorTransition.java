/*
 * Hands the target's view to a ViewAnimator callback, which may animate it in any way. Targets
 * without a view are skipped, and the result is always false.
 */
package app.transition;

import android.view.View;

public class ViewAnimatorTransition<R> implements Transition<R> {
    public final ViewAnimator viewAnimator;

    public interface ViewAnimator {
        void animate(View view);
    }

    public ViewAnimatorTransition(ViewAnimator viewAnimator) {
        this.viewAnimator = viewAnimator;
    }

    @Override
    public boolean transition(R current, TransitionTarget adapter) {
        if (adapter.getView() != null) {
            viewAnimator.animate(adapter.getView());
        }
        return false;
    }
}
