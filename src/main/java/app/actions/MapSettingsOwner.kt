package app.actions

import com.google.android.gms.maps.GoogleMap
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapView

/**
 * Once the camera settles, hands its whole zoom level to every part of the map screen. [kind]
 * is the map event this owner was registered for (3 = camera idle).
 */
class MapSettingsOwner(val mapView: FluidGMapView, val kind: Int) : GoogleMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        val overlay = mapView.activity.touchBridge.mapOverlay ?: return
        val zoom = overlay.mapCtl.cameraPosition.zoom.toInt()
        overlay.layers.forEach { it.onZoomChanged(zoom) }
    }
}
