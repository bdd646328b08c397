package app.weather.overlay

/**
 * Takes every tile overlay of [overlays] off the map; posted to the main thread when the weather
 * layer stops.
 */
class OverlayRemoveTask(val overlays: HeatmapOverlays) : Runnable {
    override fun run() {
        for (entry in overlays.overlays) {
            entry.overlay?.remove()
            entry.overlay = null
        }
    }
}
