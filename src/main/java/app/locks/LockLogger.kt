package app.locks

import android.os.SystemClock
import android.util.Log

/**
 * Lock diagnostics: the order in which locks nest and locks held too long.
 */
object LockLogger {
    /** For each key, the keys taken while it was held. */
    private val takenWhileHolding = HashMap<LockRegistry, MutableSet<LockRegistry>>()

    /**
     * Records that [acquired] is taken while [held] is the innermost lock of this thread, and
     * reports an inversion when the recorded order so far has [acquired] before [held] (a
     * possible deadlock). Each new pair is recorded and reported once.
     */
    fun checkOrder(held: LockRegistry, acquired: LockRegistry) {
        if (held === acquired) return
        val inverted = synchronized(takenWhileHolding) {
            if (!takenWhileHolding.getOrPut(held) { HashSet() }.add(acquired)) return
            isTakenBefore(acquired, held)
        }
        if (inverted) {
            warn(
                this,
                "Lock order inversion: ${LockNames.describe(acquired)} taken while holding " +
                    "${LockNames.describe(held)}, which was taken while holding it before"
            )
        }
    }

    /** Whether the recorded order leads from [first] to [then]; called holding the map. */
    private fun isTakenBefore(first: LockRegistry, then: LockRegistry): Boolean {
        val seen = HashSet<LockRegistry>()
        val pending = ArrayDeque<LockRegistry>().apply { add(first) }
        while (pending.isNotEmpty()) {
            val key = pending.removeFirst()
            if (key === then) return true
            if (seen.add(key)) takenWhileHolding[key]?.let { pending.addAll(it) }
        }
        return false
    }

    /**
     * Warns that [lock] was held too long; [message] is the formatted
     * "Lock %s took %.3fs to execute".
     */
    fun slowLock(lock: Any?, message: String) {
        warn(lock, message)
    }

    private fun warn(tag: Any?, message: String) {
        Log.w("RoadWatch", "${LockNames.describe(tag)}: $message")
    }
}

/**
 * Runs [block] holding this lock: checks its order against the innermost lock this thread holds,
 * tracks it in [LockRegistry.heldLocks] and warns when it took more than 0.3 s.
 */
inline fun <T> LockRegistry.LockEntry.withLock(block: () -> T): T {
    val held = LockRegistry.heldLocks.get()!!
    val previous = held.lastOrNull()
    if (previous != null && this !== previous) {
        LockLogger.checkOrder(previous.registry, registry)
    }
    held.add(this)
    val start = SystemClock.elapsedRealtime()
    try {
        return synchronized(this) { block() }
    } finally {
        val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
        held.removeAt(held.lastIndex)
        if (seconds > 0.3) {
            LockLogger.slowLock(
                this, String.format("Lock %s took %.3fs to execute", LockNames.describe(registry.owner), seconds)
            )
        }
    }
}
