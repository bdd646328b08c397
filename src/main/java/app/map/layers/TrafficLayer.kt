package app.map.layers

import app.risk.index.TileCacheHolder
import com.privobex.app.utils.MapOverlay
import maps.MapController

/**
 * There is no tile overlay here. The layer only switches the map's built-in traffic display.
 */
class TrafficLayer(gMap: MapController, tilesProviders: TileCacheHolder) : MapLayer(gMap, tilesProviders) {
    init {
        val mapOverlay = MapOverlay.HEATMAP
    }

    override fun start() {
        gMap.setTrafficEnabled(true)
    }

    /**
     * Turning traffic off is the whole cleanup, since start creates nothing else.
     */
    override fun stop() {
        gMap.setTrafficEnabled(false)
    }

    object TrafficFactory : LayerFactory<MapLayer>() {
        override fun create(gMap: MapController, tileProviders: TileCacheHolder): MapLayer =
            TrafficLayer(gMap, tileProviders)
    }
}
