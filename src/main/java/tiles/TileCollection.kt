/*
 * Groups tiles under one lifecycle, with a factory that builds a collection from a radar frame and
 * decides when an existing collection must be rebuilt.
 */
package tiles

import app.radar.tiles.RainRadarFrame
import viewmodel.AppRuntime

interface TileCollection {
    val tiles: List<Tile>

    fun destroy()

    interface TileCollectionFactory {
        fun create(
            currentRawCollection: RainRadarFrame,
            vm: AppRuntime,
        ): TileCollection

        fun isStale(
            current: TileCollection?,
            currentRawCollection: RainRadarFrame,
        ): Boolean
    }
}
