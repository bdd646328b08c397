package mapui

import android.os.RemoteException
import app.actions.MapCameraListener
import app.actions.MapSettingsOwner
import app.dispatch.SettingsCallbacks
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.RuntimeRemoteException
import input.MapClickListener
import listeners.MapEventHandler

class FluidMapReadyListener(val mapView: FluidGMapView) : OnMapReadyCallback {
    /**
     * Runs once the map is available. It hands the map to the overlay controller, then registers
     * five listeners on the map in order.
     */
    override fun onMapReady(gMap: GoogleMap) {
        val mapView = mapView

        // mapProvider is assigned first, so attachOverlay runs with this map already set.
        with(mapView.activity.touchBridge) {
            mapProvider = gMap
            attachOverlay()
        }

        // Remote failures of the map are rethrown unchecked
        val eventHandler = MapEventHandler()
        try {
            gMap.setOnMarkerClickListener(eventHandler)
        } catch (e: RemoteException) {
            // The first registration that fails stops the rest. Listeners registered before it
            // stay on the map.
            throw RuntimeRemoteException(e)
        }
        val callbacks = SettingsCallbacks(mapView)
        try {
            gMap.setOnMapLoadedCallback(callbacks)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val clickListener = MapClickListener(mapView)
        try {
            gMap.setOnCameraMoveListener(clickListener)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val cameraListener = MapCameraListener(mapView)
        try {
            gMap.setOnCameraMoveStartedListener(cameraListener)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val settingsOwner = MapSettingsOwner(mapView, 3)
        try {
            gMap.setOnCameraIdleListener(settingsOwner)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }
}
