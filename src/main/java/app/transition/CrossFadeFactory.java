/*
 * Supplies cross-fade transitions for drawables. build returns the no-op transition for
 * memory-cache loads, and otherwise one lazily created CrossFadeTransition that is reused for
 * every load. Builder collects a duration and a cross-fade flag before it creates the factory.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public class CrossFadeFactory implements TransitionFactory<Drawable> {
    public final int duration;
    public final boolean crossFade;
    public CrossFadeTransition cachedTransition;

    public CrossFadeFactory(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    /**
     * Creates the transition on first use with the fixed duration and flag, and returns that same
     * object on later calls.
     */
    public final Transition<Drawable> getTransition() {
        if (cachedTransition == null) {
            cachedTransition = new CrossFadeTransition(duration, crossFade);
        }
        return cachedTransition;
    }

    @Override
    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        // Unlike the animation factories, this ignores isFirstResource, so resources after the
        // first also fade in.
        return dataSource == DataSource.MEMORY_CACHE ? NoTransition.<Drawable>get() : getTransition();
    }

    public static class Builder{

        public final int duration;
        /**
         * Stays false unless setCrossFadeEnabled is called before build.
         */
        public boolean crossFade;

        public Builder() {
            // The default duration of 300 reaches TransitionDrawable.startTransition, which reads
            // it as milliseconds.
            this(300);
        }
        public Builder(int duration){
            this.duration = duration;
        }

        public CrossFadeFactory build() {
            return new CrossFadeFactory(duration,crossFade);
        }

        public Builder setCrossFadeEnabled(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }
    }

}
