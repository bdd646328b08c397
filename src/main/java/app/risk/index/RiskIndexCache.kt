/*
 * Keeps a grid cache of risk map tiles whose parsed data is the raw bytes unchanged, and fills
 * riskIndexes in the background with one decoded JSON index per RiskVariant. The init block calls
 * initCaches, then launches a coroutine that repeatedly walks the variants: under lock6 it checks
 * whether a variant is present, downloads the missing index outside the lock, and stores the
 * decoded result under lock6 again. Each lock6 acquisition is pushed onto LockRegistry's held-lock
 * list, checked for ordering against the previously held lock, popped in a finally, and logged
 * when it takes over 0.3 s.
 */
package app.risk.index

import android.content.Context
import android.os.SystemClock
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cache.SGRiskScoresCache
import com.privobex.app.support.tiles.RiskMapIndexData
import app.alerts.CacheCleaner
import app.alerts.GridCache
import app.alerts.MajorMinorVersion
import app.alerts.StringableBase
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.awaitResponse
import com.github.kittinunf.fuel.core.deserializers.StringDeserializer
import com.privobex.app.settings.definitions.cache.BaseSGCacheGroup
import app.settings.callbacks.JsonCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore
import app.support.AppUtils
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import kotlin.text.Charsets

class RiskIndexCache(context: Context, settingsEv: SettingsStore, coroutineScopeManager: CoroutineThreadScope, cacheManager: CacheCleaner) : GridCache<RiskMapTile, UnsignedTileData>(context, settingsEv, coroutineScopeManager, cacheManager) {
    val lock6 = LockFactory.createLock(indexDataKey, indexDataKey)
    /**
     * Keyed by enum constant, so a repeated store replaces rather than grows the map; insertion
     * order follows each variant's first successful load.
     */
    val riskIndexes = LinkedHashMap<RiskVariant, RiskMapIndexData>()
    private val cacheVersion = 1
    private val riskScoresCache: SGRiskScoresCache = AppSettings.cache.riskScores
    private val cacheSize: Int = 18

    override fun getRadius() = cacheVersion
    override fun getCacheGroup(): BaseSGCacheGroup = riskScoresCache
    override fun getCacheSize() = cacheSize

    companion object {
        @JvmField
        val indexDataKey = LockRegistry(this, "indexData")
    }

    init {
        initCaches()
        // Keeps retrying until an index has been loaded for every variant
        coroutineScopeManager.launch {
            // Ends once the map holds one entry per enum constant, i.e. every variant has been
            // loaded at least once.
            while (riskIndexes.size != RiskVariant.values().size) {
                try {
                    for (variant in RiskVariant.values()) {
                        val heldLocks = LockRegistry.heldLocks.get()!!
                        val previousLock = heldLocks.lastOrNull()
                        // The ordering check is skipped when nothing is held or when lock6 is
                        // already the most recent entry.
                        if (previousLock != null && lock6 !== previousLock) {
                            LockLogger.checkOrder(previousLock.registry, lock6.registry)
                        }
                        heldLocks.add(lock6)
                        val lockStart = SystemClock.elapsedRealtime()
                        val alreadyLoaded = try {
                            synchronized(lock6) { riskIndexes.containsKey(variant) }
                        } finally {
                            // Example: 450 ms elapsed gives 0.45, which exceeds 0.3 and triggers
                            // the warning.
                            val seconds = (SystemClock.elapsedRealtime() - lockStart) / 1000.0
                            heldLocks.removeLast()
                            if (seconds > 0.3) {
                                AppUtils.logWarning(lock6, "Lock %s took %.3fs to execute".format(LockNames.describe(lock6.registry.owner), seconds))
                            }
                        }
                        // Loaded variants are skipped, so a retry pass only fetches the ones that
                        // failed.
                        if (alreadyLoaded) continue

                        // For S25 this requests s25_index_v2.json.
                        val indexRequest = Fuel.request(Method.GET, "https://tiles.example/static/risk_map_index/${indexName(variant)}_index_v2.json")
                        val deserializer = StringDeserializer(Charsets.UTF_8)
                        // The download runs on the IO dispatcher without holding lock6, so checks
                        // and stores for other variants are not blocked by network time.
                        val (_, response, body) = withContext(Dispatchers.IO) {
                            indexRequest.awaitResponse(deserializer)
                        }

                        val storeLocks = LockRegistry.heldLocks.get()!!
                        val previousStoreLock = storeLocks.lastOrNull()
                        if (previousStoreLock != null && lock6 !== previousStoreLock) {
                            LockLogger.checkOrder(previousStoreLock.registry, lock6.registry)
                        }
                        storeLocks.add(lock6)
                        val storeStart = SystemClock.elapsedRealtime()
                        try {
                            synchronized(lock6) {
                                // A decode failure throws out of the for loop; variants after it
                                // wait for the next pass.
                                riskIndexes[variant] = JsonCodec.instance().decodeFromString(RiskMapIndexData.serializer(), body)
                            }
                        } finally {
                            val storeSeconds = (SystemClock.elapsedRealtime() - storeStart) / 1000.0
                            storeLocks.removeLast()
                            if (storeSeconds > 0.3) {
                                AppUtils.logWarning(lock6, "Lock %s took %.3fs to execute".format(LockNames.describe(lock6.registry.owner), storeSeconds))
                            }
                        }
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the scope can stop the loop; any other error is
                    // only logged and retried.
                    throw e
                } catch (e: Throwable) {
                    AppUtils.logErrorWithCause(this, "Failed to fetch risk index", e)
                } finally {
                    // Waits 2 s after every pass, successful or not, before the loop condition is
                    // checked again.
                    delay(2000L)
                }
            }
        }
    }

    /**
     * An exhaustive when expression, so a new RiskVariant constant will not compile until it gets
     * a name here.
     */
    fun indexName(variant: RiskVariant): String = when (variant) {
        RiskVariant.S10 -> "s10"
        RiskVariant.S25 -> "s25"
    }

    override fun createFallback(key: RiskMapTile): UnsignedTileData {
        // The fallback carries no bytes.
        return UnsignedTileData(null)
    }

    override fun loadAsync(key: StringableBase) {
        // Only casts the key, throwing for a non-RiskMapTile; no loading is started here.
        key as RiskMapTile
    }

    override fun parseData(key: RiskMapTile, rawData: ByteArray): UnsignedTileData {
        return UnsignedTileData(rawData)
    }

    override fun createKey(baseKey: RiskMapTile, x: Int, y: Int): RiskMapTile {
        // Shifting left by 8 multiplies by 256, so x = 3 becomes 768; mv, frame and weekend are
        // copied from the base key.
        return RiskMapTile(x shl 8, y shl 8, baseKey.mv, baseKey.frame, baseKey.weekend)
    }
}
