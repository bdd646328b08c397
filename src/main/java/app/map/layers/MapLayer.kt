/*
 * Common base for map layers: a LayerFactory builds a layer for a map and tile source, start()
 * shows its content and stop() takes it off.
 */
package app.map.layers

import app.risk.index.TileCacheHolder
import com.google.android.gms.maps.GoogleMap

abstract class MapLayer(
    protected val gMap: GoogleMap,
    protected val tilesProviders: TileCacheHolder,
) {
    abstract fun start()
    abstract fun stop()

    abstract class LayerFactory<out L : MapLayer> {
        abstract fun create(gMap: GoogleMap, tileProviders: TileCacheHolder): L
    }
}
