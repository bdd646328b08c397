/*
 * Presents every frame of a radar collection as its own tile. The factory rebuilds only when
 * another collection type is current or the frame data carries a newer generation time.
 */
package tiles

import app.radar.tiles.RainRadarFrame
import viewmodel.AppRuntime

class TileList(
    val rawTc: RainRadarFrame,
) : TileCollection {
    override val tiles: List<IndexedTile> by lazy {
        List(rawTc.getTiles().size) { i -> IndexedTile(rawTc, i) }
    }

    override fun destroy() {}

    object TileListFactory : TileCollection.TileCollectionFactory {
        override fun create(
            currentRawCollection: RainRadarFrame,
            vm: AppRuntime,
        ): TileCollection = TileList(currentRawCollection)

        override fun isStale(
            current: TileCollection?,
            currentRawCollection: RainRadarFrame,
        ): Boolean {
            // Null or another collection type counts as stale, which forces a fresh list.
            if (current !is TileList) return true
            return currentRawCollection.getGeneratedTime() >
                current.rawTc.getGeneratedTime()
        }
    }
}
