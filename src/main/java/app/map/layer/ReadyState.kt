/*
 * Idle state that the others fall back to on reset or timeout. A zoom request here reads the live
 * camera, clamps the target and hands off to a non-animated TimedZoomState. A camera change with
 * any reason other than 3 hands off to a PositionState holding the new position.
 */
package app.map.layer

import android.os.RemoteException
import app.map.controller.MapScreenController
import app.map.viewmodel.LiveStateHolder
import com.google.android.gms.maps.model.RuntimeRemoteException

class ReadyState(private val stateKeeper: LiveStateHolder) : CameraState {

    override fun onEnter(gMap: MapScreenController) {

    }
    override fun reset(gMap: MapScreenController) {

    }


    override fun getTargetZoom(): Float? = null

    override fun setAnimated(gMap: MapScreenController, animated: Boolean) {

    }

    override fun isAnimated(): Boolean {
        return false
    }

    override fun isInstant(): Boolean {
        return false
    }

    override fun capturePosition(gMap: MapScreenController) {
        // noop
    }

    override fun zoomBy(gMap: MapScreenController, zoomBy: Float) {
        // Uses the live camera zoom because this state stores no position of its own.
        val zoom = gMap.mapCtl.cameraPosition.zoom + zoomBy
        val mapCtl = gMap.mapCtl
        // Remote map failures are rethrown unchecked
        val minZoom = try {
            mapCtl.minZoomLevel
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val maxZoom = try {
            mapCtl.maxZoomLevel
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // A live zoom of 20 plus 3 with a max of 21 targets 21; the map itself is not moved here.
        val targetZoom = zoom.coerceIn(minZoom..maxZoom)
        stateKeeper.setState(TimedZoomState(stateKeeper, targetZoom, animate = false))
    }

    override fun canZoomIn(): Boolean {
        return true
    }

    override fun canZoomOut(): Boolean {
        return false
    }

    override fun onStart() {}

    override fun onStop() {}

    override fun onCameraChange(gMap: MapScreenController, reason: Int) {
        // Reason 3 leaves this state in place; every other reason captures the live position,
        // non-animated.
        if (reason == 3) {
            return
        }
        val cameraPosition = gMap.mapCtl.cameraPosition
        stateKeeper.setState(
            PositionState(stateKeeper, cameraPosition, animate = false),
        )
    }

    override fun onFrame(gMap: MapScreenController) {}

    override fun onExit(gMap: MapScreenController) {}
}
