package app.map.alerts

import android.os.SystemClock
import mapui.AlertLabelFactory
import mapui.AlertViewBinder
import mapui.MapLabelFilter
import app.alerts.handlers.AlertsRepository
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.map.controller.MapScreenController
import app.map.labels.LabelPlacer
import app.settings.SettingsStore
import app.support.AlertViewsUpdater
import app.support.RemoveChildViewFunction
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.events.types.ui.MapMarginsChangeEvent
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity
import app.alert.ui.AlertMapLabelView
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapAlertsLabelsOverlayView

/**
 * Places one label view per placed alert in gMap.labelsView. It updates on alert, margin,
 * settings, layout, camera and zoom changes.
 */
class AlertLabelsOverlay(
    private val activity: MainActivity,
    private val gMap: MapScreenController
) : AlertMapListener {

    private val eventListener = object : BaseSubscriber(this) {
        // Alert-list and settings changes pass isInitialUpdate = true, while margin changes pass
        // false. Every update runs on the UI thread.
        override fun handle(event: Event) {
            when (event) {
                is AlertsListChangeEvent -> activity.runOnUiThread { updateLabels(isInitialUpdate = true) }
                is MapMarginsChangeEvent -> activity.runOnUiThread { updateLabels(isInitialUpdate = false) }
                is SettingsChangeEvent -> activity.runOnUiThread { updateLabels(isInitialUpdate = true) }
                else -> logUnprocessed(event)
            }
        }

        override fun getSlots(): List<ReceiverSlot> = buildList<ReceiverSlot> {
            add(ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH))
            add(ClassReceiverSlot(MapMarginsChangeEvent::class, QueueType.HIGH))

            sequenceOf(
                AppSettings.display.map.labelsOpacity,
            ).forEach { setting ->
                add(SettingsReceiverSlot(setting, QueueType.HIGH))
            }
        }
    }

    override fun onResume() {
        eventListener.subscribe()
        updateLabels(isInitialUpdate = true)
    }

    override fun onDestroy() {
        destroyed = true
        eventListener.unsubscribe()
        // Label views are removed so none stay on the map after destroy.
        gMap.labelsView.removeAllViews()
    }

    override fun onLayoutChanged() {
        updateLabels(isInitialUpdate = false)
    }

    override fun onCameraChanged() {
        updateLabels(isInitialUpdate = false)
    }

    override fun onZoomChanged(zoom: Int) {
        updateLabels(isInitialUpdate = false)
    }

    private var destroyed = false

    fun updateLabels(isInitialUpdate: Boolean) {
        // Updates posted to the UI thread before onDestroy can still run afterwards; this check
        // stops them.
        if (destroyed) return
        val margins = activity.lifecycleBridge.marginsTracker.currentMargins()

        val alerts = AlertsRepository.alerts
        val projection = gMap.mapCtl.projection
        val settings = SettingsStore.getInstance()
        // The placement area starts at the left and top margins. For example, margins 40 and 60 on
        // a 1080-wide view give x from 40, width 980.
        val labelPlacer = LabelPlacer(
            alerts, projection, settings,
            margins.left, margins.top,
            gMap.mapView.width - (margins.left + margins.right),
            gMap.mapView.height - (margins.top + margins.bottom)
        )

        val layoutView: FluidGMapAlertsLabelsOverlayView = gMap.labelsView
        val lock = layoutView.labelsLayer
        // Track the locks held by this thread and report slow critical sections
        val heldLocks = LockRegistry.heldLocks.get()!!
        // The order check runs only when another lock is already held. Re-entering the same lock
        // is not checked.
        val outerLock = heldLocks.lastOrNull()
        if (outerLock != null && lock !== outerLock) {
            LockLogger.checkOrder(outerLock.registry, lock.registry)
        }
        // The lock is pushed before synchronized, so the finally block always has an entry to pop,
        // even if the body throws.
        heldLocks.add(lock)
        // The timing starts before synchronized, so the measured time includes waiting for the
        // lock.
        val startedAt = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val updater = AlertViewsUpdater(
                    parentView = layoutView,
                    checkIsApplicable = MapLabelFilter,
                    updateViewAlert = AlertViewBinder,
                    createView = AlertLabelFactory(layoutView),
                    removeView = RemoveChildViewFunction
                )

                val placements = labelPlacer.placements

                val activeAlerts = placements.map { it.alert }
                updater.syncAlerts(activeAlerts, isInitialUpdate)
                // apply bounds from label placer
                val boundsCache = placements.associateBy { it.alert.id }
                for (i in 0 until updater.childViews.size) {
                    // Every child is expected to be an AlertMapLabelView; any other view
                    // fails this cast.
                    val child = updater.childViews[i] as AlertMapLabelView
                    // A child with no placement keeps its previous bounds and z.
                    val boundsEntry = boundsCache[child.alertId] ?: continue
                    child.setBounds(boundsEntry.bounds)
                    child.z = boundsEntry.zIndex
                }
            }
        } finally {
            // elapsedRealtime is in milliseconds. For example, 450 ms becomes 0.45 s, which is
            // over 0.3 and gets logged.
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }
}
