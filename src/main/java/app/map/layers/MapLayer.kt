package app.map.layers

import app.risk.index.TileCacheHolder
import maps.MapController

abstract class MapLayer(
    protected val gMap: MapController,
    protected val tilesProviders: TileCacheHolder,
) {
    abstract fun start()
    abstract fun stop()

    /**
     * Lets callers build a layer from just the map and tile cache.
     */
    abstract class LayerFactory<out L : MapLayer> {
        abstract fun create(gMap: MapController, tileProviders: TileCacheHolder): L
    }
}
