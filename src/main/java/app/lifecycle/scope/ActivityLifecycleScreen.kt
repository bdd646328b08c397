package app.lifecycle.scope

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Provides the [LifecycleEventObserver] relation with the activity's onStart and onStop
 * lifecycle events. Registration only takes effect for Views whose context is a [FragmentActivity].
 */
interface ActivityLifecycleScreen : StartStopObserver {
    val activity: FragmentActivity
    fun release()

    fun registerIfActivityContext() {
        // Implementers that are not Views never register, so they get no start or stop callbacks.
        val contextHolder = this as? View ?: return
        if (contextHolder.context !is FragmentActivity) return
        activity.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event): Unit =
        LifecycleScreenHelper.dispatchLifecycleEvent(this, source, event)

    /**
     * The observer is removed before release(), so no later start or stop callback reaches a
     * released object.
     */
    fun dispose() {
        activity.lifecycle.removeObserver(this)
        release()
    }

    /**
     * The default bodies in static form, for implementers that override a member and still want
     * its default behaviour.
     */
    object LifecycleScreenHelper {
        fun registerIfActivityContext(screen: ActivityLifecycleScreen) = screen.registerIfActivityContext()

        fun dispose(screen: ActivityLifecycleScreen) = screen.dispose()

        /**
         * Only ON_START and ON_STOP are forwarded; all other events are ignored.
         */
        fun dispatchLifecycleEvent(screen: ActivityLifecycleScreen, source: LifecycleOwner, event: Lifecycle.Event): Unit =
            when (event) {
                Lifecycle.Event.ON_START -> screen.onScreenStart()
                Lifecycle.Event.ON_STOP -> screen.onScreenStop()
                else -> {}
            }
    }
}
