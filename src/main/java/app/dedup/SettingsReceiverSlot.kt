/*
 * Receiver slot for changes to one settings value. Its type id is a fixed prefix plus the
 * setting's key, and equality and hash combine the definition with the queue.
 */
package app.dedup

import com.privobex.app.settings.definitions.ISettingsValueDefinition

class SettingsReceiverSlot(val sv: ISettingsValueDefinition<*, *>, override val queue: QueueType): ReceiverSlot {
	override val eventTypeId: String = "SettingsChangeEvent:" + sv.key
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SettingsReceiverSlot) return false

		if (sv != other.sv) return false
		return queue == other.queue
	}

	override fun hashCode(): Int {
		var result = sv.hashCode()
		result = 31 * result + queue.hashCode()
		return result
	}

	override fun toString(): String {
		return "SettingsReceiverSlot(sv=$sv, queue=$queue)"
	}
}
