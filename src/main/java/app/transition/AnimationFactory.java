/*
 * Builds view-animation transitions for loaded resources, and skips animation when a resource
 * comes from the memory cache or is not the first one delivered. An
 * AnimationTransition.AnimationProvider decides where each Animation comes from.
 * ResourceAnimationProvider inflates one from an animation resource on every build, while
 * AnimationHolder hands back one fixed instance. build creates a single AnimationTransition lazily
 * and returns that same object for every later animated load.
 */
package app.transition;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.load.DataSource;

public class AnimationFactory<R> implements TransitionFactory<R> {
    public final AnimationTransition.AnimationProvider animationProvider;
    /**
     * Null until the first animated build, then reused for all later ones.
     */
    public Transition<R> cachedTransition;

    public AnimationFactory(int resourceId) {
        this(new ResourceAnimationProvider(resourceId));
    }
    public AnimationFactory(Animation animation) {
        this(new AnimationHolder(animation));
    }

    public AnimationFactory(AnimationTransition.AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
        // A memory-cache hit or any resource after the first gets the shared no-op transition, so
        // nothing animates.
        if (dataSource == DataSource.MEMORY_CACHE || !isFirstResource) {
            return NoTransition.get();
        }
        if (cachedTransition == null) {
            this.cachedTransition = new AnimationTransition<>(animationProvider);
        }
        return cachedTransition;
    }

    public static class AnimationHolder implements AnimationTransition.AnimationProvider {

        public final Animation animation;

        public AnimationHolder(Animation animation) {
            this.animation = animation;
        }

        @Override
        public Animation build(Context context) {
            // The same Animation object is returned on every call, so each transition restarts
            // that one instance instead of getting a fresh copy.
            return animation;
        }
    }
    public static class ResourceAnimationProvider implements AnimationTransition.AnimationProvider {
        public final int resourceId;

        public ResourceAnimationProvider(int resourceId) {
            this.resourceId = resourceId;
        }

        @Override
        public Animation build(Context context) {
            // Inflates a new Animation per call, using the view's context that AnimationTransition
            // passes in.
            return AnimationUtils.loadAnimation(context, resourceId);
        }
    }
}
