/*
 * Keeps one weather layer running that matches the weather source in settings, and swaps it when
 * that setting changes. start() creates and starts the first layer. A source change stops the
 * current layer on the main thread and creates a new one. stop() cancels the subscription and
 * stops the active layer.
 */
package app.map.layers

import android.os.Handler
import android.os.Looper
import app.risk.index.TileCacheHolder
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.weather.SVWeatherSource
import com.privobex.app.utils.MapOverlay
import com.google.android.gms.maps.GoogleMap
import app.weather.overlay.HeatmapLayer as DefaultWeatherLayer

class WeatherSourceLayer(gMap: GoogleMap, tilesProviders: TileCacheHolder) : MapLayer(gMap, tilesProviders) {
    /**
     * The layer now shown; createLayer has already called start() on it.
     */
    var activeLayer: MapLayer? = null
    private var subscriptions: List<SettingsStore.Pruner>? = null

    init {
        val mapOverlay = MapOverlay.HEATMAP
    }

    override fun start() {
        activeLayer = createLayer(AppSettings.weather.source.value)
        subscriptions = listOf(
            AppSettings.weather.source.subscribe(SettingsStore.getInstance()) {
                Handler(Looper.getMainLooper()).post {
                    // stop() sets subscriptions to null, so a swap posted before stop() but run
                    // after it does nothing and does not start a new layer.
                    if (subscriptions == null) return@post
                    activeLayer?.stop()
                    activeLayer = createLayer(AppSettings.weather.source.value)
                }
            }
        )
    }

    override fun stop() {
        subscriptions?.forEach { it.prune() }
        subscriptions = null
        activeLayer?.stop()
    }

    // Creates and starts the layer matching the selected weather source
    private fun createLayer(source: SVWeatherSource.Value) = when (source) {
        // NWS and OWM both map to WeatherLayer, which picks its own tile provider. Every other
        // value uses the class imported as DefaultWeatherLayer.
        SVWeatherSource.Value.NWS, SVWeatherSource.Value.OWM -> WeatherLayer(gMap, tilesProviders)
        else -> DefaultWeatherLayer(gMap, tilesProviders)
    }.apply { start() }

    companion object

    object WeatherSourceFactory : LayerFactory<MapLayer>() {
        override fun create(gMap: GoogleMap, tileProviders: TileCacheHolder): MapLayer =
            WeatherSourceLayer(gMap, tileProviders)
    }
}
