/*
 * Emits cameras for a TILES source from the road-graph segment cache. The tiles neighbouring the
 * position's tile are looked up, and the ones already loaded are flattened into one list. That
 * list is memoized per centre tile together with the number of tiles that went into it.
 */
package app.cameras.load

import com.privobex.app.settings.definitions.cameras.source.SGCamerasSource
import com.privobex.app.support.excam.CameraInfo
import com.privobex.app.utils.Coord
import app.risk.index.CameraTileKey
import app.risk.index.RoadGraphCaches

internal class TilesCameraLoader(
    private val tilesProviders: RoadGraphCaches,
) : CameraSourceLoader<SGCamerasSource.Value.TILES>() {

    override val radius = 10.0
    override val step = 10.0
    override fun selectSource(src: SGCamerasSource.Value) = src as? SGCamerasSource.Value.TILES

    override fun collectCameras(position: Coord) {
        val cache = tilesProviders.segmentCache
        val (sx, sy) = position.toSlippyTile(cache.zoom)
        val center = CameraTileKey(sx, sy)

        val requiredTiles = cache.collectNeighborKeys(center)

        val loadedTiles = requiredTiles.mapNotNull { cache.get(it) }
        // This counts only tiles that are present in the cache, because mapNotNull drops absent
        // ones. The count therefore grows as neighbouring tiles load.
        val requiredCount = loadedTiles.size

        val memCache = cache.memoryCache
        val memCached = memCache[center] as Pair<List<CameraInfo>, Int>?

        val result = if (memCached != null && memCached.second >= requiredCount) {
            memCached.first
        } else {
            val flattened = loadedTiles.flatten()
            memCache.put(center, flattened to requiredCount)
            flattened
        }

        emit(result)
    }
}
