package app.lifecycle.scope

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * For a view that is its own LifecycleOwner: at detach its observers pause (CREATED) and come back
 * at the next attach; once the activity is destroyed the registry stays DESTROYED.
 */
fun LifecycleRegistry.pauseAtDetach() {
    if (currentState != Lifecycle.State.DESTROYED) currentState = Lifecycle.State.CREATED
}

/**
 * Destroys this view's registry, and so removes its observers, when [activity] is destroyed.
 */
fun LifecycleRegistry.destroyWith(activity: LifecycleOwner) {
    activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            // A view never attached is still INITIALIZED, which must pass CREATED on its way to
            // DESTROYED.
            currentState = Lifecycle.State.CREATED
            currentState = Lifecycle.State.DESTROYED
        }
    })
}
