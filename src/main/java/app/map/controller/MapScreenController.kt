/*
 * Builds the map screen from a GoogleMap and three views: it creates eight alert-map listeners,
 * each given this controller, then starts the activity's panel view models and every listener, and
 * finally posts one deferred refresh on the main looper. That refresh walks the listeners in the
 * fixed order of layers, so the same order governs both start and refresh.
 */
package app.map.controller

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.alerts.DelayedAction
import app.map.alerts.AlertLabelsOverlay
import app.map.alerts.AlertMapLayer
import app.map.alerts.MapCameraController
import app.map.alerts.AlertMapListener
import app.map.alerts.MapMarginsOverlay
import app.map.alerts.MapOverlayManager
import app.map.alerts.MapStyleController
import app.map.alerts.OverlayController
import app.map.alerts.OverlayVisibilityController
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapAlertsLabelsOverlayView
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapView
import com.privobex.app.ui.main_activity.views.fluid.map.FluidMapControlsView
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import com.google.android.gms.maps.GoogleMap

class MapScreenController(
    mapCtl: GoogleMap,
    mapView: FluidGMapView,
    labelsView: FluidGMapAlertsLabelsOverlayView,
    buttonsView: FluidMapControlsView
) {

    val mapCtl = mapCtl

    val mapView = mapView
    val labelsView = labelsView
    val buttonsView = buttonsView
    /**
     * Read from mapView on every access; the listeners below receive it while being constructed,
     * so mapView must already return its activity by then.
     */
    val activity: MainActivity get() = mapView.activity
    val cameraController = MapCameraController(activity, this)
    val labelsOverlay = AlertLabelsOverlay(activity, this)
    val overlayManager = MapOverlayManager(activity, this)
    val marginsOverlay = MapMarginsOverlay(activity, this)
    val alertLayer = AlertMapLayer(activity, this)
    val overlayController = OverlayController(activity, this)
    val styleController = MapStyleController(activity, this)
    val visibilityController = OverlayVisibilityController(activity, this)

    /**
     * The builder reruns on each iteration but always yields the same eight instances in this
     * order.
     */
    val layers: Sequence<AlertMapListener> = sequence {
        yield(cameraController)
        yield(labelsOverlay)
        yield(overlayManager)
        yield(marginsOverlay)
        yield(alertLayer)
        yield(overlayController)
        yield(styleController)
        yield(visibilityController)
    }

    /**
     * Each run refreshes every listener in layers order, on the main thread.
     */
    val deferredRunner = DelayedAction(Handler(Looper.getMainLooper())) {
        for (layer in layers) {
            layer.refresh()
        }
    }

    init {
        for (vm in activity.viewModel.screens.panels) {
            vm.start()
        }
        for (layer in layers) {
            layer.start()
        }
        // Schedules the first refresh while holding the runner's lock; lock order and slow acquisitions are tracked
        val runner = deferredRunner
        val lock = runner.lockHandle
        val heldLocks = LockRegistry.heldLocks.get()!!
        val outerLock = heldLocks.lastOrNull()
        // A different lock already on top of the held list is checked against this one for lock
        // ordering; re-entering the same lock skips the check.
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                runner.scheduled = true
                // Passing runner as the message token lets these posts be removed with
                // removeCallbacksAndMessages(runner); the run time is delayMillis past the current
                // uptime clock.
                runner.handler.postAtTime(Runnable { runner.runAction() }, runner, runner.delayMillis + SystemClock.uptimeMillis())
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            heldLocks.removeLast()
            // Only holds longer than 0.3 s are logged; for example 450 ms gives 0.45 and the
            // message reads "took 0.450s".
            if (seconds > 0.3) {
                LockLogger.slowLock(lock, "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), seconds))
            }
        }
    }

}
