package app.dedup

import android.os.SystemClock
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import java.util.LinkedHashSet
import java.util.concurrent.LinkedBlockingQueue

/**
 * A queue that skips enqueuing an item whose dedup key is already in [pendingKeys].
 */
class DedupQueue<TItem : DedupQueue.DedupItem> {
    interface DedupItem { val dedupKey: String? }

    @JvmField
    val lock: LockRegistry.LockEntry = LockFactory.createLock(mainTracer, mainTracer)
    @JvmField
    val queue = LinkedBlockingQueue<Pair<TItem, Long>>()
    @JvmField
    val pendingKeys = LinkedHashSet<String>()

    fun enqueue(item: TItem) {
        val lock = this.lock
        val held: MutableList<LockRegistry.LockEntry> = LockRegistry.heldLocks.get()!!
        val last = held.lastOrNull()
        // Record the acquisition order against the lock already held by this thread
        if (last != null && lock !== last) {
            LockLogger.checkOrder(last.registry, lock.registry)
        }
        held.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val key = item.dedupKey
                // An item with a null key is always queued; one whose key is already pending is
                // dropped silently.
                if (!(key != null && pendingKeys.contains(key))) {
                    // Stored with its enqueue time from the monotonic clock.
                    queue.put(item to SystemClock.elapsedRealtime())
                    if (key != null) pendingKeys.add(key)
                    return
                }
            }
        } finally {
            // Covers both waiting for and holding the lock; 450 ms gives 0.45 and is reported.
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            // Pops the entry added before the try, keeping the held-lock list balanced on early
            // return or exception.
            held.removeLast()
            // Report locks held for longer than 300 ms
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    /** Waits for the next item with its enqueue time. */
    fun take(): Pair<TItem, Long> = queue.take()

    @JvmField
    var lastCheckMs = 0L
    companion object {
        @JvmField
        val mainTracer = LockRegistry(DedupQueue, "main")
    }
}
