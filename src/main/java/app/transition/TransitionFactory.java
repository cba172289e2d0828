/*
 * Picks a transition for each load from where the resource came from and whether it is the first
 * one delivered.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory<R> {
    Transition<R> build(DataSource dataSource, boolean isFirstResource);
}
