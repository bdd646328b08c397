/*
 * Collects pending timing rows under a shared registry lock. flushPending snapshots and clears
 * them, then hands the copy to a minimum-priority daemon thread.
 */
package app.dedup

import app.actions.DeferredUiTask
import app.locks.LockRegistry
import app.locks.withLock

object LockTracker {
	val mainLock = LockRegistry.LockEntry(LockRegistry(this, "main"))
	val pending = mutableListOf<Row>()

	data class Row(
		val receiverName: String,
		val eventTypeId: String,
		val durationMs: Int
	)

	/**
	 * Formats a name with a millisecond duration as seconds and percent of total, e.g. 1500 of
	 * 6000 gives 1.500s / 25.000%.
	 */
	class RowFormatter(private val total: Int) : (Pair<String, Long>) -> String {
		override fun invoke(pair: Pair<String, Long>): String =
			"%s (%.3fs / %.3f%%)".format(
				pair.first,
				pair.second / 1000.0,
				(pair.second * 100.0 / total)
			)
	}

	class DurationComparator : Comparator<Pair<String, Long>> {
		override fun compare(a: Pair<String, Long>, b: Pair<String, Long>): Int =
			compareValues(-a.second.toInt(), -b.second.toInt())
	}

	var pendingRunTime: Long? = null


	fun flushPending() {
		mainLock.withLock {
			val dbg = pending.toList()
			pending.clear()
			pendingRunTime = null
			Thread(DeferredUiTask(dbg)).apply {
				priority = Thread.MIN_PRIORITY
				isDaemon = true
				start()
			}
		}
	}

}
