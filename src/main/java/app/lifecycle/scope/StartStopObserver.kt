package app.lifecycle.scope

import androidx.lifecycle.LifecycleEventObserver

/**
 * Provides the [LifecycleEventObserver] relation with the [LifecycleOwner]'s onStart and onStop
 * lifecycle events.
 */
interface StartStopObserver : LifecycleEventObserver {
    /**
     * ActivityLifecycleScreen forwards ON_START and ON_STOP to this pair.
     */
    fun onScreenStart()
    fun onScreenStop()
}
