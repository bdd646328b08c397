package runtime

import app.dedup.BaseSubscriber
import app.dedup.Event

/**
 * An event subscriber owned by [viewmodel.AppRuntime]: it listens to its slots from onStart to
 * onStop. Presenters handle events in [handle] or take them directly in onEvent.
 */
abstract class BasePresenter : BaseSubscriber(), LifecycleAware {
    override fun handle(event: Event) = logUnprocessed(event)

    override fun onStart() = subscribe()

    override fun onStop() = unsubscribe()
}
