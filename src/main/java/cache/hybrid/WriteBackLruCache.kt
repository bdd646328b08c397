package cache.hybrid

import android.os.SystemClock
import android.util.LruCache
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import java.io.FileOutputStream
import java.io.IOException

// Writes evicted entries to their files and moves them to the memory index.
class WriteBackLruCache(val diskCache: DiskCache<*>) :
    LruCache<String, CacheEntry<*>>(50) {

    /**
     * Only evictions are written. Replacements and removals drop the entry with its bytes
     * unwritten.
     */
    override fun entryRemoved(
        evicted: Boolean,
        key: String,
        oldValue: CacheEntry<*>?,
        newValue: CacheEntry<*>?
    ) {
        super.entryRemoved(evicted, key, oldValue, newValue)
        if (evicted && oldValue != null) {
            // Expired entries are discarded rather than written.
            if (SystemClock.elapsedRealtime() > oldValue.expiresAt) {
                return
            }

            // Eviction normally happens inside DiskCache.put or lookup, which already hold this
            // lock. Re-entry skips the ordering check.
            val lock = diskCache.lock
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
                    // take clears the in-memory bytes, so the memory tier keeps only the file
                    // path. If the write fails, the entry is dropped and not
                    // indexed.
                    try {
                        FileOutputStream(oldValue.filePath).use { os -> os.write(oldValue.take()) }
                    } catch (e: IOException) {
                        return
                    }
                    // This can evict the oldest memory entry and delete its file.
                    diskCache.memory.put(key, oldValue)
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
        }
    }
}
