/*
 * Receiver slot keyed by an event class and a queue. Equality and hash combine both, so one class
 * on two queues gives two distinct slots, and its type id is the class's qualified name.
 */
package app.dedup

import kotlin.reflect.KClass

class ClassReceiverSlot(val eventKClass: KClass<out Event>, override val queue: QueueType) : ReceiverSlot {
	override val eventTypeId: String = eventKClass.qualifiedName.toString()
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ClassReceiverSlot) return false

		if (eventKClass != other.eventKClass) return false
		return queue == other.queue
	}

	override fun hashCode(): Int {
		var result = eventKClass.hashCode()
		result = 31 * result + queue.hashCode()
		return result
	}

	override fun toString(): String {
		return "ReceiverSlot(eventKClass=$eventKClass, queue=$queue)"
	}

}
