/*
 * Suspending form of loadLocked: loadSafely runs fn, with failures logged and turned into null.
 * Then a non-null entry goes to diskCache and the key leaves inFlight under the cache's lock.
 */
package cache.hybrid

import android.os.SystemClock
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry

internal suspend fun <T> HybridAsyncLruCache<T>.loadEntry(
    key: String,
    fn: suspend () -> CacheEntry<T>?,
): CacheEntry<T>? {
    // The loader, which may suspend, finishes before synchronized begins, so no suspension happens
    // while the monitor is held.
    val entry =
loadSafely(key, fn)
    // Record the held lock for ordering checks and slow-hold reporting.
    val held = LockRegistry.heldLocks.get()!!
    val last = held.lastOrNull()
    if (last != null && lock !== last) {
        LockLogger.checkOrder(last.registry, lock.registry)
    }
    held.add(lock)
    val start = SystemClock.elapsedRealtime()
    try {
        synchronized(lock) {
            if (entry != null) {
                diskCache.put(key, entry)
            }

            inFlight.remove(key)
        }
    } finally {
        val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
        held.removeLast()
        if (seconds > 0.3) {
            LockLogger.slowLock(
                lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
            )
        }
    }
    return entry
}
