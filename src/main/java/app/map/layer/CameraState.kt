/*
 * Defines the camera states that swap themselves out through a LiveStateHolder in response to zoom
 * requests, camera-change callbacks and per-frame ticks.
 */
package app.map.layer

import app.map.controller.MapScreenController

interface CameraState {
    fun onStart()
    fun onStop()

    fun onEnter(gMap: MapScreenController): Unit

    fun reset(gMap: MapScreenController)
    fun zoomBy(gMap: MapScreenController, zoomBy: Float): Unit
    fun capturePosition(gMap: MapScreenController)

    fun setAnimated(gMap: MapScreenController, animated: Boolean)

    fun isAnimated(): Boolean
    fun isInstant(): Boolean
    fun canZoomIn(): Boolean
    fun canZoomOut(): Boolean
    /**
     * Among the states here, only TimedZoomState returns a pending target; the others return null.
     */
    fun getTargetZoom(): Float?

    fun onCameraChange(gMap: MapScreenController, reason: Int)
    fun onFrame(gMap: MapScreenController)
    fun onExit(gMap: MapScreenController)
}
