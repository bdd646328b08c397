package app.handlers

import android.os.SystemClock
import app.alerts.handlers.DispatchRunnable
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lifecycle.BaseEventHandler
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.map.controller.MapScreenController
import app.maps.MapController
import app.altelio.DriverInfoProvider
import app.settings.prefs.UiTaskRunnable
import com.privobex.app.R
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapAlertsLabelsOverlayView
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapView
import com.privobex.app.ui.main_activity.views.fluid.map.FluidMapControlsView

/**
 * Keeps a MapScreenController only while the worker service runs, driver info exists and the map
 * views are present; otherwise it releases it.
 */
class MapOverlayController(private val activity: MainActivity) : BaseEventHandler() {

    private var mapProvider: MapController? = null
    var mapOverlay: MapScreenController? = null
        private set
    private var destroyed = false

    override fun onEvent(event: Event) = when (event) {
        is WorkerServiceStatusChangeEvent -> {
            // Both events are handed to the UI thread, where the overlay and its views are
            // touched.
            activity.runOnUiThread(DispatchRunnable(this, 3))
        }
        is DriverInfoChangeEvent -> {
            activity.runOnUiThread(UiTaskRunnable(this, 3))
        }
        else -> logUnprocessed(event)
    }

    /**
     * destroy = false also stops every view-model component; destroy = true skips that. Does
     * nothing once destroyed is set.
     */
    private fun releaseOverlay(destroy: Boolean) {
        if (destroyed) return
        if (!destroy) {
            for (item in activity.viewModel.screens.panels) item.stop()
        }
        mapOverlay?.let { mapOverlay ->
            val deferredRunner = mapOverlay.deferredRunner
            val lock = deferredRunner.lock
            // Checks lock ordering and reports locks held for too long
            val heldLocks = LockRegistry.heldLocks.get()!!
            // If this thread already holds another lock, the order from that lock to this one is
            // checked before acquiring. The lock goes on the per-thread stack, and the finally
            // block pops it.
            val lastLock = heldLocks.lastOrNull()
            if (lastLock != null && lock !== lastLock) {
                LockLogger.checkOrder(lastLock.registry, lock.registry)
            }
            heldLocks.add(lock)
            val startTime = SystemClock.elapsedRealtime()
            try {
                synchronized(lock) {
                    // Under the lock, clears the scheduled flag and drops every callback posted
                    // with the runner as token, so pending deferred work can't run after release.
                    deferredRunner.isScheduled = false
                    deferredRunner.handler.removeCallbacksAndMessages(deferredRunner)
                }
            } finally {
                // Milliseconds to seconds. For example 450 ms gives 0.45, which is above 0.3 and
                // gets logged.
                val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
                heldLocks.removeLast()
                if (seconds > 0.3) {
                    LockLogger.slowLock(
                        lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                    )
                }
            }
            // Layers are released after the lock is let go.
            for (item in mapOverlay.getLayers()) item.release()
        }
        mapOverlay = null
    }

    /**
     * Missing service or driver info releases with components stopped. Missing map or views
     * releases without stopping them.
     */
    fun attachOverlay() {
        if (destroyed) return
        if (!WorkerService.isRunning()) {
            releaseOverlay(destroy = false)
            return
        }
        val driverInfo = DriverInfoProvider.getInfo()
        if (driverInfo == null) {
            releaseOverlay(destroy = false)
            return
        }
        // An overlay that is already attached is kept, not rebuilt.
        if (mapOverlay != null) return
        val aMap = mapProvider
        if (aMap == null) {
            releaseOverlay(destroy = true)
            return
        }
        val mapView = (activity.findViewById<FluidGMapView>(R.id.mapView))
        if (mapView == null) {
            releaseOverlay(destroy = true)
            return
        }

        val overlayView = activity.findViewById<FluidGMapView>(R.id.mapView)
            ?.findViewById<FluidGMapAlertsLabelsOverlayView>(R.id.overlay)
        if (overlayView == null) {
            releaseOverlay(destroy = true)
            return
        }

        val controls = (activity.findViewById<FluidMapControlsView>(R.id.mapControls))
        if (controls == null) {
            releaseOverlay(destroy = true)
            return
        }

        mapOverlay = MapScreenController(aMap, mapView, overlayView, controls)
    }

    override fun getSlots() = listOf(
        ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.HIGH),
        ClassReceiverSlot(DriverInfoChangeEvent::class, QueueType.HIGH)
    )

    override fun onDestroy() {
        // Release must run before destroyed is set, because releaseOverlay returns early once it
        // is true.
        releaseOverlay(destroy = true)
        destroyed = true
    }
    override fun onResume() = attachOverlay()

    companion object {
        private const val DISPATCH_ATTACH_OVERLAY = 0
    }
}
