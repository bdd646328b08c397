/*
 * Runs the block of each CoroutineDispatcherEvent carrying config.eventId as its dispatcherId, on
 * the pool chosen by config.queueType; other event types are only logged.
 */
package app.dedup

import com.privobex.app.events.types.CoroutineDispatcherEvent

/**
 * Bridge: receives [CoroutineDispatcherEvent] events, filters by dispatcherId,
 * and runs their blocks.
 */
internal class CoroutineEventHandler(
    private val config: EventDispatcher
) : BaseSubscriber(config) {

    override fun getSlots(): List<ClassReceiverSlot> =
        listOf(
            ClassReceiverSlot(CoroutineDispatcherEvent::class, config.queueType)
        )

    override fun handle(event: Event) {
        when (event) {
            is CoroutineDispatcherEvent -> {
                // Events aimed at other dispatchers are ignored without logging.
                if (event.dispatcherId == config.eventId) {
                    event.block.run()
                }
            }
            else -> logUnprocessed(event)
        }
    }
}
