/*
 * Keeps entries in two tiers behind one lock: writeBack holds up to 50 entries with their bytes in
 * memory, and memory indexes up to 500 entries whose bytes live only in files. put names a fresh
 * file and stores the entry into writeBack. When writeBack evicts an entry, it writes the file and
 * moves the entry to memory. lookup reads the file for a memory hit and returns the entry to
 * writeBack.
 */
package cache.hybrid

import android.content.Context
import android.os.SystemClock
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.UUID

class DiskCache<T>(context: Context) {
    val lock = LockFactory.createLock(mainLock, mainLock)
    /**
     * Files go under the external cache directory when there is one, else the internal one; mkdirs
     * in init creates the folder before any write.
     */
    val dir = File(context.externalCacheDir ?: context.cacheDir, "byte_array_lru")
    val writeBack: WriteBackLruCache
    val memory: MemoryLruCache

    companion object {
        private val mainLock = LockRegistry(this, "main")
    }

    init {
        dir.mkdirs()
        writeBack = WriteBackLruCache(this)
        memory = MemoryLruCache()
    }

    fun get(key: String): CacheEntry<T>? {
        // Record the held lock for ordering checks and slow-hold reporting.
        val held = LockRegistry.heldLocks.get()!!
        val last = held.lastOrNull()
        // Comparing with the innermost held lock lets nested acquisition be order-checked;
        // re-entering this same lock skips the check.
        if (last != null && lock !== last) {
            LockLogger.checkOrder(last.registry, lock.registry)
        }
        held.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                return lookup(key)
            }
        } finally {
            // Time covers both waiting for and running the block: 450 ms gives 0.45 s, which is
            // above 0.3, so a slow-lock report is logged.
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun lookup(key: String): CacheEntry<T>? {
        var entry: CacheEntry<T>? = writeBack.get(key) as CacheEntry<T>?
        if (entry != null) {
            return entry
        }

        entry = memory[key] as CacheEntry<T>?

        if (entry == null) {
            return null
        }
        // An explicit remove is not an eviction, so MemoryLruCache keeps the file, and the entry
        // goes back to writeBack with the same path.
        memory.remove(key)

        if (SystemClock.elapsedRealtime() > entry.expiresAt) {
            entry.filePath.delete()
            return null
        }

        var data: ByteArray?

        try {
            // The buffer is sized from the file length; a missing file makes data null and the
            // lookup a miss.
            FileInputStream(entry.filePath).use { `in` ->
                data = ByteArray(entry.filePath.length().toInt())
                `in`.read(data!!)
            }
        } catch (e: FileNotFoundException) {
            data = null
        }

        if (data == null) {
            return null
        }

        entry.set(data!!)
        writeBack.put(key, entry)
        return entry
    }

    fun put(key: String, entry: CacheEntry<T>) {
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
                val keyStr = UUID.randomUUID().toString() + ".cache"
                val file = File(dir, keyStr)
                entry.filePath = file
                writeBack.put(key, entry)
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
