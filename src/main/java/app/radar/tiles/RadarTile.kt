/*
 * Serves radar tile images through a shared hybrid cache, building each tile's URL from the root
 * object's host, the tiles location path and the tile coordinates. loadTile takes the cache's lock
 * and checks the disk cache. On a miss, it starts one background load in the cache's coroutine
 * scope, unless a load for that key is already running, and returns null right away. The load uses
 * fetchTileData, which runs a Fuel GET on the IO dispatcher. While it holds the lock, loadTile
 * records the lock in LockRegistry.heldLocks, checks the lock order and logs holds over 0.3
 * seconds.
 */
package app.radar.tiles

import android.os.SystemClock
import cache.hybrid.CacheEntry
import cache.hybrid.HybridAsyncLruCache
import cache.hybrid.loadEntry
import com.privobex.app.support.tiles.rainviewer.RvRootObject
import com.privobex.app.support.tiles.rainviewer.RvRootTilesLocation
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.deserializers.ByteArrayDeserializer
import com.github.kittinunf.fuel.core.response
import com.github.kittinunf.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils.logError

class RadarTile(
      val rootObject: RvRootObject
    , val tilesLocation: RvRootTilesLocation
    , private val pngCache: HybridAsyncLruCache<ByteArray>
) {

    /**
     * Gets the response body as bytes. On failure it logs the exception type and message and
     * returns null, so the caller gets no entry to cache.
     */
    private suspend fun fetchTileData(
        location: String
    ): ByteArray? {
        val request = FuelManager.instance.request(Method.GET, location, null)
        val deserializer = ByteArrayDeserializer()

        val (_, response, result) = withContext(Dispatchers.IO) {
            request.response(
                  deserializer
            )
        }

        return when (result) {
            is Result.Success -> {
                result.value
            }
            is Result.Failure -> {
                logError(
                    this,
                    "When querying $location " +
                    "an error of type ${result.error.exception.javaClass.simpleName} " +
                    "happened: ${result.error.message}"
                )
                null
            }
        }
    }

    fun loadTile(x: Int, y: Int, zoom: Int): ByteArray? {
        // The key is also the request URL; for example, zoom 3, x 4, y 2 gives
        // "<host><path>/256/3/4/2/4/1_1.png".
        val key = "${rootObject.host}${tilesLocation.path}/256/$zoom/$x/$y/4/1_1.png"
        // A null fetch stays null, so only successful bodies are wrapped as
        // CachedTileResultFactory.
        val loader = suspend { fetchTileData(key)?.let { CacheEntry.CachedTileResultFactory(it) } }

        // Record which lock this thread already holds to check the acquisition order
        val lock = pngCache.lock
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        // The order check is skipped when no lock is held or when the same lock is taken again.
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        // The timing starts before synchronized, so it includes the wait to acquire the monitor.
        val startTime = SystemClock.elapsedRealtime()
        val entry = try {
            synchronized(lock) {
                val cached = pngCache.diskCache.get(key)
                // Start loading in the background unless a load for this key is already running
                if (cached == null && !pngCache.inFlight.containsKey(key)) {
                    pngCache.inFlight[key] = pngCache.coroutineScopeManager.awaitScope().async {
                        pngCache.loadEntry(key, loader)
                    }
                }
                // A miss returns null from this call while the load runs.
                cached
            }
        } finally {
            // For example, 450 ms gives 0.45 seconds, which is over 0.3 and so gets logged.
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            // Report locks that were held for too long
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
        return entry?.get()
    }

    fun getTimestamp(): Long
        = tilesLocation.time
}
