/*
 * Coroutine dispatcher that hands every dispatched block to the event bus, wrapped in an event
 * tagged with this dispatcher's sequence-counter id.
 */
package app.dedup

import app.alerts.SequenceCounter
import com.privobex.app.events.types.CoroutineDispatcherEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

internal class EventDispatcher: CoroutineDispatcher() {
	val queueType = QueueType.LOW
	val eventId = SequenceCounter.nextId()
	val dispatchHelper = CoroutineEventHandler(this)
	override fun dispatch(context: CoroutineContext, block: Runnable) {
		CoroutineDispatcherEvent(eventId, block).submit()
	}
}
