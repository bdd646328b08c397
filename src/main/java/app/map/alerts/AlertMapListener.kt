package app.map.alerts

/**
 * One part of the map screen (camera, labels, markers, margins, overlays, style, visibility). The
 * MapScreenController starts every part, refreshes them together and releases them with the
 * overlay; each part overrides only the calls it acts on, the rest do nothing.
 */
interface AlertMapListener {
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}

    /** Brings the part up: onStart, then onResume. */
    fun start() {
        onStart()
        onResume()
    }

    /** Takes the part down: onPause, onStop, then onDestroy. */
    fun stop() {
        onPause()
        onStop()
        onDestroy()
    }

    /** Called when the overlay is let go; the part stops. */
    fun release() = stop()

    /** Periodic redraw from the controller's deferred runner. */
    fun refresh() {}

    /** The overlay manager's geometry (driver, zoom, margins, settings) changed. */
    fun update() {}

    fun onMapReady() {}
    fun onLayoutChanged() {}
    fun onCameraChanged() {}
    fun onZoomChanged(zoom: Int) {}
    fun onLayerChanged(newType: Int) {}
    fun detachMap() {}
    fun enableMapGestures() {}
    fun disableMapGestures() {}
    fun clearOverlays() {}
    fun updateOverlays() {}
    fun resetMap() {}
    fun zoomIn() {}
    fun zoomOut() {}
    fun setLayerMode(i: Int) {}

    fun onMapEventL() {}
    fun onMapEventM() {}
    fun onMapEventN() {}
    fun onMapEventO() {}
    fun onMapEventP() {}
    fun onMapEventQ() {}
    fun onMapEventR() {}
    fun onMapEventS() {}
    fun onMapEventT() {}
    fun onMapEventU() {}
}
