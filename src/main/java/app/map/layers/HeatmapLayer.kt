/*
 * Shows the heatmap tiles as a tile overlay and keeps it in line with the heatmap settings while
 * the layer runs. start() builds the overlay from the heatmap tile provider and subscribes to four
 * settings. Opacity changes update the overlay's transparency in place. Threshold, color map and
 * dilation changes clear the tile cache, so the map asks the provider for every tile again. stop()
 * drops the subscriptions, then removes the overlay.
 */
package app.map.layers

import android.os.Handler
import android.os.Looper
import app.risk.index.TileCacheHolder
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.utils.MapOverlay
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileOverlay

class HeatmapLayer(gMap: GoogleMap, tilesProviders: TileCacheHolder) : MapLayer(gMap, tilesProviders) {
    private var overlay: TileOverlay? = null
    /**
     * Pruners from start(), kept so that stop() can cancel every setting subscription.
     */
    private var subscriptions: List<SettingsStore.Pruner>? = null

    init {
        val mapOverlay = MapOverlay.HEATMAP
    }

    override fun start() {
        val options = TileOverlayOptions()
        options.tileProvider(tilesProviders.heatMap)
        options.visible(true)
        options.zIndex(1f)
        options.transparency(AppSettings.heatMap.opacity.value.toFloat())

        overlay = gMap.addTileOverlay(options)

        val store = SettingsStore.getInstance()
        subscriptions = listOf(
            AppSettings.heatMap.opacity.subscribe(store) {
                // Overlay calls are posted to the main looper, so they run on the main thread
                // whatever thread the setting callback runs on.
                Handler(Looper.getMainLooper()).post {
                    overlay?.setTransparency(AppSettings.heatMap.opacity.value.toFloat())
                }
            },
            AppSettings.heatMap.transparentThreshold.subscribe(store) { refresh() },
            AppSettings.heatMap.colorMap.subscribe(store) { refresh() },
            AppSettings.heatMap.dilation.subscribe(store) { refresh() },
        )
    }

    override fun stop() {
        subscriptions?.forEach { it.prune() }
        Handler(Looper.getMainLooper()).post { overlay?.remove() }
    }

    private fun refresh() {
        Handler(Looper.getMainLooper()).post { overlay?.clearTileCache() }
    }

    object HeatmapFactory : LayerFactory<MapLayer>() {
        override fun create(gMap: GoogleMap, tileProviders: TileCacheHolder): MapLayer =
            HeatmapLayer(gMap, tileProviders)
    }
}
