/*
 * Keeps a GridCache of road-graph tiles keyed by major and minor values, decoding each tile's raw
 * bytes through RoadGraphParser at a fixed zoom of 14. A key with no data gets an empty tile from
 * the same parser. Its size comes from capacity, its settings group from
 * AppSettings.cache.roadGraph, and each reset submits a RoadGraphTilesChangeEvent.
 */
package app.risk.index

import android.content.Context
import app.alerts.CacheCleaner
import app.alerts.GridCache
import app.alerts.StringableBase
import app.locks.LockFactory
import app.locks.LockRegistry
import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore
import com.privobex.app.events.types.location.RoadGraphTilesChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.cache.BaseSGCacheGroup
import com.privobex.app.settings.definitions.cache.SGRoadGraphCache

class RoadGraphCache(
    context: Context,
    settingsEv: SettingsStore,
    coroutineScopeManager: CoroutineThreadScope,
    cacheManager: CacheCleaner,
) : GridCache<RoadGraphTileKey, RoadGraphTile>(context, settingsEv, coroutineScopeManager, cacheManager) {

    companion object {
        val cacheGroupName = LockRegistry(RoadGraphCache, "main")
    }

    private val cacheGroup = LockFactory.createLock(cacheGroupName, cacheGroupName)
    private val version: Int = 1
    private val zoom: Int = 14
    private val roadGraphCache: SGRoadGraphCache = AppSettings.cache.roadGraph
    val capacity: Int = 50

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so version, zoom,
     * roadGraphCache and capacity are already set when initCaches runs; moving this block above
     * them would leave them unset at that point.
     */
    init { initCaches() }

    override fun getCacheSize() = capacity
    override fun getCacheGroup(): BaseSGCacheGroup = roadGraphCache
    override fun getRadius() = version
    override fun loadAsync(key: StringableBase) {}
    /**
     * The key's major becomes tileX and its minor becomes tileY; null data makes the parser return
     * a tile whose three lists are empty.
     */
    override fun createFallback(key: RoadGraphTileKey): RoadGraphTile =
        RoadGraphTile.RoadGraphParser.parse(key.major, null, key.minor, zoom)
    override fun parseData(key: RoadGraphTileKey, rawData: ByteArray): RoadGraphTile =
        RoadGraphTile.RoadGraphParser.parse(key.major, rawData, key.minor, zoom)
    /**
     * baseKey is ignored: the new key is built from major and minor alone.
     */
    override fun createKey(baseKey: RoadGraphTileKey, major: Int, minor: Int) = RoadGraphTileKey(major, minor)
    override fun onReset() { RoadGraphTilesChangeEvent().submit() }
}
