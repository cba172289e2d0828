/*
 * Works like AnimationFactory, but for view-animation code that the caller supplies. Memory-cache
 * loads and resources after the first get the no-op transition. All other loads share one lazily
 * built ViewAnimatorTransition that wraps the same ViewAnimator.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class ViewAnimatorFactory<R> implements TransitionFactory<R> {
    public final ViewAnimatorTransition.ViewAnimator viewAnimator;
    public ViewAnimatorTransition<R> cachedTransition;

    public ViewAnimatorFactory(ViewAnimatorTransition.ViewAnimator viewAnimator) {
        this.viewAnimator = viewAnimator;
    }

    @Override
    public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
        if (dataSource == DataSource.MEMORY_CACHE || !isFirstResource) {
            return NoTransition.get();
        }
        if (cachedTransition == null) {
            cachedTransition = new ViewAnimatorTransition<>(viewAnimator);
        }
        return cachedTransition;
    }
}
