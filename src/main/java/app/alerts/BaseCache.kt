/*
 * Provides a two-level cache that returns parsed results from an in-memory LRU map keyed by each
 * key's describe() string. On a miss it starts a background read instead. requestLoad marks each
 * key in pendingRequests so only one read per key runs at a time. It then reads stored bytes
 * through CacheReader on a coroutine and caches either the parsed data or a subclass fallback.
 * Subclasses supply parsing, the fallback, the cache group and the size. initCaches must run
 * before get or requestLoad, because the three fields it sets are lateinit.
 */
package app.alerts

import android.content.Context
import android.util.LruCache
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore
import app.support.AppUtils
import com.privobex.app.settings.definitions.cache.BaseSGCacheGroup
import java.util.concurrent.CancellationException

abstract class BaseCache<TCacheKey: StringableBase, TResult> constructor(
    val context: Context,
    val settingsEv: SettingsStore,
    val coroutineScopeManager: CoroutineThreadScope,
    val cacheManager: CacheCleaner,
) {
    companion object {
        val MAIN_LOCK = LockRegistry(Companion, "main")
    }

    val lock = LockFactory.createLock(MAIN_LOCK, MAIN_LOCK)

    lateinit var resultsCache: LruCache<String, TResult>
    lateinit var pendingRequests: MutableSet<String>
    lateinit var dataManager: CacheReader<TCacheKey>

    /**
     * A miss returns null, and the value shows up on a later call once the launched read finishes.
     */
    fun get(key: TCacheKey): TResult? {
        requestLoad(key)
        return resultsCache[key.describe()]?: run {
            loadAsync(key)
            null
        }
    }

    open fun onReset() {}

    abstract fun loadAsync(key: StringableBase)

    @Suppress("UNCHECKED_CAST")
    fun requestLoad(key: TCacheKey) {
        val strKey = key.describe()
        lock.withLock {
            synchronized(lock) {
                // A key that is already being read, or is already cached, starts no second read.
                if (strKey in pendingRequests || resultsCache[strKey] != null) return
                pendingRequests.add(strKey)
            }
        }

        coroutineScopeManager.launch {
            val cacheResult = dataManager.readCache( key, settingsEv)
            when (cacheResult) {
                is CacheResult.Success -> {
                    try {
                        resultsCache.put(strKey, parseData(key, cacheResult.data))
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Throwable) {
                        AppUtils.logErrorWithCause(this, "Failed parsing data", e)
                        // Drops the stored entry whose bytes failed to parse.
                        cacheManager.deleteCacheItem(dataManager.cacheGroup, key.describe())
                    }
                }
                is CacheResult.Fallback -> resultsCache.put(strKey, createFallback(key))
                is CacheResult.Failure -> {
                    // Nothing...
                }
            }
            // A parse failure still counts as Success here, so onReset runs for it as well as for
            // fallbacks.
            if (cacheResult !is CacheResult.Failure) onReset()

            // Clearing the pending mark lets the key be requested again, for example after a
            // Failure left nothing cached.
            lock.withLock {
                synchronized(lock) { pendingRequests.remove(strKey) }
            }
        }
    }

    abstract fun parseData(key: TCacheKey, data: ByteArray): TResult

    abstract fun createFallback(key: TCacheKey): TResult

    abstract fun getCacheGroup(): BaseSGCacheGroup

    abstract fun getCacheSize(): Int

    fun initCaches() {
        dataManager = CacheReader(context, getCacheGroup(), cacheManager)
        pendingRequests = mutableSetOf()
        resultsCache = LruCache(getCacheSize())
    }
}
