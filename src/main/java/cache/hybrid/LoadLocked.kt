/*
 * Runs a blocking loader without the cache's lock held. Then, under that lock, it stores a
 * non-null result into diskCache and clears the key from inFlight. It returns the loaded entry or
 * null.
 */
package cache.hybrid

import android.os.SystemClock
import app.support.AppUtils
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import java.util.concurrent.CancellationException

internal fun <T> HybridAsyncLruCache<T>.loadLocked(
    key: String,
    fn: () -> CacheEntry<T>?,
): CacheEntry<T>? {
    // Running fn before synchronized keeps the cache's lock free for other threads while a slow
    // loader works.
    val entry = try {
        fn()
    } catch (t: CancellationException) {
        throw t
    } catch (t: Throwable) {
        AppUtils.logErrorWithCause(
            "HybridAsyncLruCache",
            "Exception while executing fn for key $key",
            t
        )
        null
    }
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
                // diskCache.put takes DiskCache's own lock inside this one, so the last held lock
                // is this cache's lock and the order check goes from it to DiskCache's.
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
