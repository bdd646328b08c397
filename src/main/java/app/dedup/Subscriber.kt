package app.dedup

import java.io.IOException

interface Subscriber {
	fun getTimeout(): Long
	fun getSimpleName2(): String
	/**
	 * Each slot pairs an event type id with the queue type it receives on.
	 */
	val slots: List<ReceiverSlot>
	@Throws(IOException::class, InterruptedException::class)
	fun onEvent(event: Event)
}
