package app.lifecycle

import app.components.ActivityCallbacks
import app.dedup.BaseSubscriber
import app.dedup.Event

/**
 * A MainActivity handler that also listens to events: subscribed while the activity is started.
 */
abstract class BaseEventHandler : BaseSubscriber(), ActivityCallbacks {
    abstract override fun onEvent(event: Event)

    final override fun handle(event: Event) = onEvent(event)

    override fun onStart() = subscribeToEvents()

    override fun onStop() = unsubscribeFromEvents()

    fun subscribeToEvents() = subscribe()

    fun unsubscribeFromEvents() = unsubscribe()
}
