/*
 * Holds one DecelerateInterpolator for its callers to share. The single instance is built eagerly,
 * and Java reaches it through the static getInstance.
 */
package app.weather

import android.animation.TimeInterpolator
import android.view.animation.DecelerateInterpolator

/** The weather views' shared animation settings. */
class AnimationHelper private constructor() {
    val defaultInterpolator: TimeInterpolator = DecelerateInterpolator()

    companion object {
        private val instance = AnimationHelper()

        @JvmStatic
        fun getInstance(): AnimationHelper = instance
    }
}
