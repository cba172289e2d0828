/*
 * Records which activities are started and resumed through a lifecycle callback that is registered
 * on the application once. Start and resume append weak references, stop and pause drop the first
 * entry for that activity, and create and destroy purge collected ones. Both properties read false
 * until init or register runs.
 */
package com.kakao.adfit.monitor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

internal object ActivityTracker {

    private val lifecycleCallbacks = ActivityLifecycleTracker()

    private val initialized = AtomicBoolean(false)

    /**
     * Collected references are skipped, so entries that have not been purged yet don't count.
     */
    val hasStartedActivity: Boolean
        get() = lifecycleCallbacks.startedActivities.any { it.get() != null }

    val hasResumedActivity: Boolean
        get() = lifecycleCallbacks.resumedActivities.any { it.get() != null }

    fun init(context: Context) {
        if (!initialized.get()) {
            register(context.applicationContext as Application)
        }
    }

    fun register(application: Application) {
        // compareAndSet makes registration happen at most once, even when init and register race;
        // the check in init is only a shortcut.
        if (initialized.compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }

    class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

        internal val startedActivities = ArrayList<WeakReference<Activity?>>()
        internal val resumedActivities = ArrayList<WeakReference<Activity?>>()

        private fun removeClearedRefs() {
            resumedActivities.removeAll { it.get() == null }
            startedActivities.removeAll { it.get() == null }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            removeClearedRefs()
        }

        override fun onActivityDestroyed(activity: Activity) {
            removeClearedRefs()
        }

        override fun onActivityPaused(activity: Activity) {
            // Matches by identity and removes one entry only, so an activity resumed twice without
            // a pause stays listed once.
            val index = resumedActivities.indexOfFirst { it.get() === activity }
            if (index >= 0)
                resumedActivities.removeAt(index)
        }

        override fun onActivityResumed(activity: Activity) {
            resumedActivities.add(WeakReference(activity))
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // No operation
        }

        override fun onActivityStarted(activity: Activity) {
            startedActivities.add(WeakReference(activity))
        }

        override fun onActivityStopped(activity: Activity) {
            val index = startedActivities.indexOfFirst { it.get() === activity }
            if (index >= 0)
                startedActivities.removeAt(index)
        }
    }
}
