/*
 * Tracks a pending target zoom level, the only state here whose getTargetZoom returns a value.
 * Repeated zoomBy calls add to that stored target and replace the state with a new clamped copy
 * without moving the map itself. Any camera change other than reason 3 moves on to PositionState.
 * Like TimedPositionState, it reverts to ReadyState on the first frame ten seconds after
 * construction when not animated, and each copy restarts that window.
 */
package app.map.layer

import android.os.RemoteException
import android.os.SystemClock
import app.map.controller.MapScreenController
import app.map.viewmodel.LiveStateHolder
import com.google.android.gms.maps.model.RuntimeRemoteException

class TimedZoomState(
    private val stateKeeper: LiveStateHolder,
    private val zoomLevel: Float,
    private val animate: Boolean,
) : CameraState {

    // Non-animated states fall back to ReadyState once this passes
    private val deadline = SystemClock.elapsedRealtime() + 10_000L

    override fun onStart() {}

    override fun onStop() {}

    override fun onExit(gMap: MapScreenController) {
    }

    override fun zoomBy(gMap: MapScreenController, zoomBy: Float) {
        // Builds on the pending target rather than the live camera, so two quick zoomBy(1f) calls
        // starting from 10 target 12.
        val targetZoom = zoomLevel + zoomBy
        val minZoom = try {
            gMap.mapCtl.minZoomLevel
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val maxZoom = try {
            gMap.mapCtl.maxZoomLevel
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // Clamping keeps stacked requests from drifting past the map's limits: at a max of 21, a
        // target of 20 plus 5 stays at 21.
        val clamped = targetZoom.coerceIn(minZoom..maxZoom)
        copy(zoomLevel = clamped)
    }

    override fun capturePosition(gMap: MapScreenController) {
    }

    override fun onEnter(gMap: MapScreenController) {
        // noop
    }

    override fun reset(gMap: MapScreenController) {
        stateKeeper.setState(ReadyState(stateKeeper))
    }

    override fun getTargetZoom() = zoomLevel

    override fun canZoomIn(): Boolean {
        return true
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

    /**
     * A null argument keeps the current value; the replacement gets a fresh deadline.
     */
    private fun copy(zoomLevel: Float? = null, animate: Boolean? = null) {
        stateKeeper.setState(
            TimedZoomState(
                zoomLevel = zoomLevel ?: this.zoomLevel,
                animate = animate ?: this.animate,
                stateKeeper = stateKeeper,
            ),
        )
    }

    override fun onCameraChange(gMap: MapScreenController, reason: Int) {
        // Reason 3 keeps the pending zoom target in place.
        if (reason == 3) {
            return
        }
        stateKeeper.setState(
            PositionState(stateKeeper, gMap.mapCtl.cameraPosition, animate),
        )
    }

    override fun onFrame(gMap: MapScreenController) {
        if (!animate && deadline < SystemClock.elapsedRealtime()) {
            stateKeeper.setState(ReadyState(stateKeeper))
        }
    }

}
