/*
 * Provides a do-nothing transition and a factory that always produces it. Each is one shared
 * instance, handed out under any type parameter.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class NoTransition<R> implements Transition<R> {
    public static final NoTransition<?> INSTANCE = new NoTransition<>();
    public static final TransitionFactory<?> FACTORY = new NoTransitionFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> Transition<R> get() {
        // The unchecked cast holds for every R because transition never touches its arguments.
        return (Transition<R>) INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> getFactory() {
        return (TransitionFactory<R>) FACTORY;
    }

    @Override
    public boolean transition(R current, TransitionTarget adapter) {
        // Leaves the target untouched and reports false.
        return false;
    }

    public static class NoTransitionFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
            return NoTransition.get();
        }
    }
}
