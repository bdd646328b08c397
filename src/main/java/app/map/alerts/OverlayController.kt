package app.map.alerts

import app.dedup.BaseSubscriber
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.SettingsReceiverSlot
import app.map.controller.MapScreenController
import app.map.layers.HeatmapLayer
import app.map.layers.MapLayer
import app.map.layers.TrafficLayer
import app.map.layers.WeatherSourceLayer
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsValueDefinition
import com.privobex.app.ui.main_activity.MainActivity

class OverlayController(
        private val activity: MainActivity,
        private val gMap: MapScreenController
) : AlertMapListener {
    private class OverlayHolder<TOverlay : MapLayer>(
            val controller: OverlayController,
            val pref: ISettingsValueDefinition<*, Boolean>,
            val factory: MapLayer.LayerFactory<TOverlay>
    ) {
        var overlay: MapLayer? = null
    }

    /**
     * Declared before overlayHolders so the list below receives an initialised holder; moved after
     * it, the list would hold null.
     */
    private val weatherHolder = OverlayHolder(this, AppSettings.display.map.overlays.weather, WeatherSourceLayer.WeatherSourceFactory)

    private fun applyOverlays() {
        // Once stopped, settings events already posted to the UI thread change nothing.
        if(destroyed) return

        for(holder in overlayHolders) {
            val shouldBeEnabled = started && holder.pref.value
            val isEnabled = holder.overlay != null

            // Skipping matching states keeps repeated settings events from recreating a running
            // layer.
            if(shouldBeEnabled == isEnabled) continue

            if(shouldBeEnabled) {
                // Throws if the tile cache is still null when a layer is enabled.
                val overlay = holder.factory.create(gMap.mapCtl, activity.viewModel.screens.statusPanel.session!!)
                overlay.start()
                holder.overlay = overlay
            }
            else {
                holder.overlay?.stop()
                holder.overlay = null
            }
        }
    }

    private val overlayHolders = listOf(
            OverlayHolder(this, AppSettings.display.map.overlays.heatmap, HeatmapLayer.HeatmapFactory),
            weatherHolder,
            OverlayHolder(this, AppSettings.display.map.overlays.traffic, TrafficLayer.TrafficFactory)
    )

    override fun onZoomChanged(zoom: Int) {}
    override fun onMapEventL() {}
    override fun onMapEventM() {}
    override fun onMapEventN() {}
    override fun onMapEventO() {}
    override fun onMapEventP() {}
    override fun onMapEventQ() {}
    override fun onMapEventR() {}
    override fun onMapEventS() {}
    override fun onMapEventT() {}
    override fun onMapEventU() {}

    private var started = false
    private var destroyed = false

    override fun start() {
        started = true
        applyOverlays()
        subscriber.subscribe()
    }

    override fun stop() {
        started = false
        // Runs with started false before destroyed is set, so every running layer is stopped;
        // swapping these lines would leave layers running.
        applyOverlays()
        destroyed = true
        subscriber.unsubscribe()
    }

    private val subscriber = object : BaseSubscriber(this) {
        // Must list the same prefs as overlayHolders; a pref missing here only takes effect on the
        // next start.
        override fun getSlots() = sequenceOf(
                AppSettings.display.map.overlays.heatmap,
                AppSettings.display.map.overlays.weather,
                AppSettings.display.map.overlays.traffic
        ).map { SettingsReceiverSlot(it, QueueType.MEDIUM) }.toList()

        override fun handle(event: Event) {
            when(event) {
                is SettingsChangeEvent -> activity.runOnUiThread {
                    applyOverlays()
                }
                else -> logUnprocessed(event)
            }
        }
    }

    companion object {
    }
}
