/*
 * A subscription target: event type id plus queue level.
 */
package app.dedup

interface ReceiverSlot {
	val queue: QueueType
	val eventTypeId: String
}
