/*
 * Queue levels named by receiver slots; EventDispatcher always uses LOW.
 */
package app.dedup

enum class QueueType {
	LOW,
	MEDIUM,
	HIGH,
	REALTIME
}
