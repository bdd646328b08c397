/*
 * Listener contract: receiver slots, a timeout, a name and a handler.
 */
package app.dedup

import java.io.IOException

interface Subscriber {
	fun getTimeout(): Long
	fun getSimpleName2(): String
	fun getSlots(): List<ReceiverSlot>
	@Throws(IOException::class, InterruptedException::class)
	fun onEvent(event: Event)
}
