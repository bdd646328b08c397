package app.dedup

/**
 * A null dedupKey opts the event out of deduplication.
 */
interface Event {
	val referenceTime: Long
	val eventTypeId: String
	val dedupKey: String? //for deduplication, if any
	fun submit() // Submits this event to the EventBus.
}
