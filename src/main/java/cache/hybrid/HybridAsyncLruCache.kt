/*
 * Puts loaders in front of a DiskCache. getOrAdd checks diskCache under this cache's lock and, on
 * a miss, hands fn to loadLocked, which runs it and stores any non-null result. loadSafely is the
 * suspending counterpart that turns failures into null.
 */
package cache.hybrid

import android.content.Context
import app.lifecycle.scope.CoroutineThreadScope
import app.support.AppUtils
import kotlinx.coroutines.CoroutineDispatcher
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException

class HybridAsyncLruCache<T>(
    context: Context,
    val coroutineScopeManager: CoroutineThreadScope,
    val coroutineDispatcher: CoroutineDispatcher,
) {
    val lock = LockFactory.createLock(mainLock, mainLock)

    companion object {
        @JvmField
        val mainLock = LockRegistry(this, "main")
    }

    val diskCache = DiskCache<T>(context)

    /**
     * loadLocked and loadEntry remove a key here after each load, whether or not it succeeded.
     */
    val inFlight = LinkedHashMap<String, Any?>()

    suspend fun loadSafely(key: String, fn: suspend () -> CacheEntry<T>?): CacheEntry<T>? {
        try {
            return fn()
        } catch (t: CancellationException) {
            throw t
        } catch (t: Throwable) {
            AppUtils.logErrorWithCause(
                "HybridAsyncLruCache",
                "Exception while executing fn for key $key",
                t
            )
            return null
        }
    }

    /**
     * Returns the entry stored under [key], or runs [fn] on the calling thread and stores what it
     * gives; a failed load gives null.
     */
    fun getOrAdd(key: String, fn: () -> CacheEntry<T>?): CacheEntry<T>? =
        lock.withLock { diskCache.get(key) } ?: loadLocked(key, fn)
}
