/*
 * Keeps the map camera following the geometry from the overlay manager. It forwards
 * AlertMapListener callbacks to the current state object held by the default panel's
 * LiveStateHolder. The class is its own LifecycleOwner: onStart sets it to RESUMED and observes
 * the state LiveData, so each new state moves the camera. onDestroy marks it DESTROYED, which
 * makes LiveData drop that observer. Every forwarding method does nothing while the state has no
 * value.
 */
package app.map.alerts

import android.os.RemoteException
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.map.controller.MapScreenController
import app.map.viewmodel.LiveStateHolder
import app.settings.SettingsStore
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.RuntimeRemoteException
import units.UnitConversions
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.utils.Coord
import com.privobex.app.utils.Point
import kotlin.math.abs
import kotlin.math.pow

class MapCameraController(private val activity: MainActivity, private val gMap: MapScreenController) : AlertMapListener, LifecycleOwner {

    override val lifecycle: LifecycleRegistry = LifecycleRegistry(this)

    fun getMapViewModel(): LiveStateHolder {
        return activity.viewModel.screens.defaultPanel
    }

    /* own life cycle */

    override fun onStart() {
        // The state is set before observing, so the observer is active at once and receives the
        // current state value.
        lifecycle.currentState = Lifecycle.State.RESUMED
        getMapViewModel().state.observe(this) { moveCameraToLocation() }
    }

    override fun onDestroy() {
        lifecycle.currentState = Lifecycle.State.DESTROYED
    }

    /* Interface: AlertMapListener */

    override fun onMapReady() {
        getMapViewModel().state.value?.capturePosition(gMap)
    }

    override fun onCameraChanged() {
        moveCameraToLocation()
    }

    override fun detachMap() {
        getMapViewModel().state.value?.onFrame(gMap)
    }

    override fun enableMapGestures() {
        getMapViewModel().state.value?.setAnimated(gMap, true)
    }

    override fun disableMapGestures() {
        getMapViewModel().state.value?.setAnimated(gMap, false)
    }

    override fun clearOverlays() {
        getMapViewModel().state.value?.onExit(gMap)
    }

    override fun updateOverlays() {
        getMapViewModel().state.value?.onEnter(gMap)
    }

    override fun resetMap() {
        getMapViewModel().state.value?.reset(gMap)
    }

    override fun zoomIn() {
        // Zoom steps are 0.75 in both directions; zoomOut passes the negative value.
        getMapViewModel().state.value?.zoomBy(gMap, 0.75f)
    }

    override fun zoomOut() {
        getMapViewModel().state.value?.zoomBy(gMap, -0.75f)
    }

    override fun setLayerMode(i: Int) {
        getMapViewModel().state.value?.onCameraChange(gMap, i)
    }

    override fun update() = moveCameraToLocation()

    fun moveCameraToLocation() {
        // The camera is not moved if there is no geometry, there is no state, or the state's
        // canZoomIn returns false.
        val labelContext = gMap.overlayManager.getGeometry() ?: return
        val alertMapState = getMapViewModel().state.value ?: return
        if (!alertMapState.canZoomIn()) {
            return
        }
        val position = gMap.mapCtl.cameraPosition

        val target = labelContext.center.forGMaps
        val tilt = AppSettings.display.map.tilt.getTiltAngle(SettingsStore.getInstance())
        val bearing = UnitConversions.radToDeg(labelContext.driver.bearingRad).toFloat()
        // The geometry's scale is used directly as the Google Maps zoom level.
        val zoom = labelContext.scale.toFloat()

        // The distance check runs only when tilt, bearing and zoom all already match. Any change
        // in one of them always leads to a move.
        if (abs(position.tilt - tilt) < 0.00001f && abs(position.bearing - bearing) < 0.001f &&
                abs(position.zoom - zoom) < 0.00001f) {
            val cp = position.target
            // m is 2 to the power of the zoom, for example 32768 at zoom 15. Both Mercator points
            // are scaled by it, and the distance is then multiplied by 256 before being compared
            // with 0.5.
            val m = 2.0.pow(labelContext.scale)
            val mercator0 = Coord(cp.latitude, cp.longitude).toMercatorPoint()
            val mp0 = Point(mercator0.x * m, mercator0.y * m)
            val mercator1 = labelContext.center.toMercatorPoint()
            val mp1 = Point(mercator1.x * m, mercator1.y * m)
            // skip when the target moved less than half a pixel at this zoom
            val dist = mp1.distanceTo(mp0) * 256
            if (dist < 0.5) return
        }

        // This throws if the target is null, before any CameraPosition is built.
        Preconditions.checkNotNull(target, "location must not be null.")
        val cameraPosition = CameraPosition(target, zoom, tilt, bearing)

        val cameraUpdate = try {
            CameraUpdateFactory.newCameraPosition(cameraPosition)
        } catch (e: RemoteException) {
            // The checked RemoteException is wrapped in the Maps SDK's runtime exception.
            throw RuntimeRemoteException(e)
        }

        // moveCamera applies the change right away, without animation.
        gMap.mapCtl.moveCamera(cameraUpdate)

        // bearing changed: apply the update a second time
        if (!(abs(position.bearing - bearing) < 0.001f)) {
            gMap.mapCtl.moveCamera(cameraUpdate)
        }
    }
}
