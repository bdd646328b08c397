package input

import com.google.android.gms.maps.GoogleMap
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapView

/**
 * Tells every part of the map screen that the camera moved, so labels and the camera follow keep
 * up with it.
 */
class MapClickListener(val mapView: FluidGMapView) : GoogleMap.OnCameraMoveListener {
    override fun onCameraMove() {
        mapView.activity.touchBridge.mapOverlay?.layers?.forEach { it.onCameraChanged() }
    }
}
