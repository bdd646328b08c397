package app.actions

import com.google.android.gms.maps.GoogleMap
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapView

/**
 * Hands the reason a camera move started (gesture 1, API animation 2, the app's own move 3) to
 * every part of the map screen; the camera state leaves its follow mode on a move it did not make.
 */
class MapCameraListener(val mapView: FluidGMapView) : GoogleMap.OnCameraMoveStartedListener {
    override fun onCameraMoveStarted(reason: Int) {
        mapView.activity.touchBridge.mapOverlay?.layers?.forEach { it.setLayerMode(reason) }
    }
}
