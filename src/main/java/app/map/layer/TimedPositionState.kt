/*
 * Holds a position and animation flag like PositionState, plus a deadline ten seconds after
 * construction. When not animated, the first onFrame after that deadline drops back to ReadyState,
 * and a camera change switches to PositionState with the live position. Copies made by
 * capturePosition or setAnimated are new instances, so they restart the ten-second window.
 */
package app.map.layer

import android.os.SystemClock
import app.map.controller.MapScreenController
import app.map.viewmodel.LiveStateHolder
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.RuntimeRemoteException
import android.os.RemoteException

class TimedPositionState(
    private val stateKeeper: LiveStateHolder,
    private val cameraPosition: CameraPosition,
    private val animate: Boolean,
) : CameraState {

    // Non-animated states fall back to ReadyState once this passes
    private val deadline = SystemClock.elapsedRealtime() + 10_000L

    override fun onStart() {}

    override fun onStop() {}

    override fun onExit(gMap: MapScreenController) {
    }

    override fun reset(gMap: MapScreenController) {
        stateKeeper.setState(ReadyState(stateKeeper))
    }

    override fun zoomBy(gMap: MapScreenController, zoomBy: Float) {
        // Adds to the stored position's zoom and animates the map there, leaving the state
        // unchanged.
        val targetZoom = cameraPosition.zoom + zoomBy
        val mapCtl = gMap.mapCtl
        val update = try {
            val cameraUpdate = CameraUpdateFactory.zoomTo(targetZoom)
            cameraUpdate
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        try {
            mapCtl.animateCamera(update)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    override fun capturePosition(gMap: MapScreenController) {
        copy(position = gMap.mapCtl.cameraPosition)
    }

    override fun onEnter(gMap: MapScreenController) {
        // noop
    }

    override fun getTargetZoom(): Float? = null

    override fun canZoomIn(): Boolean {
        return false
    }

    override fun canZoomOut(): Boolean {
        return true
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

    private fun copy(position: CameraPosition? = null, animate: Boolean? = null) {
        stateKeeper.setState(
            TimedPositionState(
                cameraPosition = position ?: this.cameraPosition,
                animate = animate ?: this.animate,
                stateKeeper = stateKeeper,
            ),
        )
    }

    /**
     * Reason 3 sets a refreshed copy first, but the setState below runs for every reason, so the
     * holder always ends on a PositionState with the live position.
     */
    override fun onCameraChange(gMap: MapScreenController, reason: Int) {
        if (reason == 3) {
            copy(position = gMap.mapCtl.cameraPosition)
        }
        stateKeeper.setState(
            PositionState(stateKeeper, gMap.mapCtl.cameraPosition, animate),
        )
    }

    override fun onFrame(gMap: MapScreenController) {
        // Animated states never time out here; one built at elapsedRealtime 5,000 ms expires on
        // the first frame after 15,000 ms, unaffected by wall-clock changes.
        if (!animate && deadline < SystemClock.elapsedRealtime()) {
            stateKeeper.setState(ReadyState(stateKeeper))
        }
    }

}
