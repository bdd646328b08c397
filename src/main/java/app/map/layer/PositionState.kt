/*
 * Holds a captured camera position and an animation flag, and is reached from the other states
 * when the camera changes. Every change, including capturePosition and setAnimated, builds a new
 * PositionState and hands it to the state holder rather than mutating this one. Entering or
 * exiting moves on to a TimedPositionState carrying the same position and flag, while reset
 * returns to ReadyState.
 */
package app.map.layer

import android.os.RemoteException
import app.map.controller.MapScreenController
import app.map.viewmodel.LiveStateHolder
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.RuntimeRemoteException

class PositionState(
    private val stateKeeper: LiveStateHolder,
    private val cameraPosition: CameraPosition,
    private val animate: Boolean,
) : CameraState {

    override fun onStart() {}

    override fun onStop() {}

    override fun reset(gMap: MapScreenController) {
        stateKeeper.setState(ReadyState(stateKeeper))
    }

    override fun zoomBy(gMap: MapScreenController, zoomBy: Float) {
        // Starts from the stored position's zoom, not the live camera's: stored 10 with zoomBy 2.5
        // gives 12.5 before clamping.
        val zoom = cameraPosition.zoom + zoomBy
        val minZoom = try {
            gMap.mapCtl.minZoomLevel
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val mapCtl = gMap.mapCtl
        val maxZoom = try {
            mapCtl.maxZoomLevel
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // With a map range of 2..21, a sum of 25 becomes 21 and 0 becomes 2; coerceIn throws if
        // the minimum exceeds the maximum.
        val targetZoom = zoom.coerceIn(minZoom..maxZoom)
        val update = try {
            val cameraUpdate = CameraUpdateFactory.zoomTo(targetZoom)
            cameraUpdate
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            // Only the map is animated; the state and its stored position stay as they were.
            mapCtl.animateCamera(update)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    override fun capturePosition(gMap: MapScreenController) {
        copy(position = gMap.mapCtl.cameraPosition)
    }

    override fun onEnter(gMap: MapScreenController) {
        stateKeeper.setState(TimedPositionState(stateKeeper, cameraPosition, animate))
    }

    override fun getTargetZoom(): Float? = null

    override fun canZoomIn(): Boolean {
        return false
    }

    override fun canZoomOut(): Boolean {
        return true
    }

    /**
     * A null argument keeps the current value, so each caller overrides just one field of the
     * replacement state.
     */
    private fun copy(position: CameraPosition? = null, animate: Boolean? = null) {
        stateKeeper.setState(
            PositionState(
                cameraPosition = position ?: this.cameraPosition,
                animate = animate ?: this.animate,
                stateKeeper = stateKeeper,
            ),
        )
    }

    override fun setAnimated(gMap: MapScreenController, animated: Boolean) {
        copy(animate = animated)
    }

    override fun isAnimated(): Boolean {
        return animate
    }

    override fun isInstant(): Boolean {
        return !animate
    }

    override fun onCameraChange(gMap: MapScreenController, reason: Int) {}

    override fun onFrame(gMap: MapScreenController) {}

    override fun onExit(gMap: MapScreenController) {
        stateKeeper.setState(
            TimedPositionState(stateKeeper, cameraPosition, animate),
        )
    }

}
