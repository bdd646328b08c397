package app.map.layers

import app.risk.index.TileCacheHolder
import com.privobex.app.utils.MapOverlay
import com.google.android.gms.maps.GoogleMap

/**
 * Turns the map's built-in traffic display on in start() and off in stop(). It uses no tile
 * provider.
 */
class TrafficLayer(gMap: GoogleMap, tilesProviders: TileCacheHolder) : MapLayer(gMap, tilesProviders) {
    init {
        val mapOverlay = MapOverlay.HEATMAP
    }

    override fun start() {
        gMap.setTrafficEnabled(true)
    }

    override fun stop() {
        gMap.setTrafficEnabled(false)
    }

    object TrafficFactory : LayerFactory<MapLayer>() {
        override fun create(gMap: GoogleMap, tileProviders: TileCacheHolder): MapLayer =
            TrafficLayer(gMap, tileProviders)
    }
}
