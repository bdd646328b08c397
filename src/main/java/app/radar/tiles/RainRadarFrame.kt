/*
 * Wraps one radar snapshot and lazily builds one RadarTile per active tiles location, and every
 * tile shares the same PNG cache.
 */
package app.radar.tiles

import cache.hybrid.HybridAsyncLruCache
import com.privobex.app.support.tiles.rainviewer.RvRootObject

class RainRadarFrame(
      val rootObject: RvRootObject
    , private val pngCache: HybridAsyncLruCache<ByteArray>
) {
    /**
     * The delegated property gets its own JVM getter, and this rename stops it clashing with the
     * explicit getTiles().
     */
    @get:JvmName("tilesList")
    private val tiles: List<RadarTile> by lazy {
        rootObject.activeTilesLocations.map(
            { tilesLocation -> RadarTile(rootObject, tilesLocation, pngCache) }
        )
    }

    fun getGeneratedTime(): Long
        = rootObject.generated

    fun getTiles(): List<RadarTile>
        = tiles
}
