package mapui

import android.os.RemoteException
import app.actions.MapCameraListener
import app.actions.MapSettingsOwner
import app.dispatch.SettingsCallbacks
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapView
import errors.MapRemoteException
import input.MapClickListener
import listeners.MapEventHandler
import maps.CallbacksAdapter
import maps.CameraListenerAdapter
import maps.ClickListenerAdapter
import maps.EventHandlerAdapter
import maps.MapController
import maps.MapReadyCallback
import maps.SettingsOwnerAdapter

class FluidMapReadyListener(val mapView: FluidGMapView) : MapReadyCallback {
    /**
     * Runs once the map is available. It hands the map to the overlay controller, then registers
     * five listeners on the delegate in order.
     */
    override fun onMapReady(gMap: MapController) {
        val mapView = mapView

        // mapProvider is assigned first, so attachOverlay runs with this map already set.
        with(mapView.activity.touchBridge) {
            mapProvider = gMap
            attachOverlay()
        }

        // Every listener goes to the map's remote delegate; remote failures are rethrown unchecked
        val delegate = gMap.delegate
        val eventHandler = MapEventHandler()
        try {
            delegate.setEventHandler(EventHandlerAdapter(eventHandler))
        } catch (e: RemoteException) {
            // The first registration that fails stops the rest. Listeners registered before it
            // stay on the delegate.
            throw MapRemoteException(e)
        }
        val callbacks = SettingsCallbacks(mapView)
        try {
            delegate.setCallbacks(CallbacksAdapter(callbacks))
        } catch (e: RemoteException) {
            throw MapRemoteException(e)
        }
        val clickListener = MapClickListener(mapView)
        try {
            delegate.setClickListener(ClickListenerAdapter(clickListener))
        } catch (e: RemoteException) {
            throw MapRemoteException(e)
        }
        val cameraListener = MapCameraListener(mapView)
        try {
            delegate.setCameraListener(CameraListenerAdapter(cameraListener))
        } catch (e: RemoteException) {
            throw MapRemoteException(e)
        }
        val settingsOwner = MapSettingsOwner(mapView, 3)
        try {
            delegate.setSettingsOwner(SettingsOwnerAdapter(settingsOwner))
        } catch (e: RemoteException) {
            throw MapRemoteException(e)
        }
    }
}
