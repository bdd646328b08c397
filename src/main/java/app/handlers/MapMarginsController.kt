/*
 * Recomputes the map's margins as the insets of a stub view's rect inside the map view's visible
 * rect, and publishes them through a SyncedValue tied to MapMarginsChangeEvent. A recompute runs
 * on each MapMarginsRecomputeRequestEvent and on resume. It always runs inside one lock that every
 * instance shares through the companion object. Each run pushes onto the held-lock list, checks
 * ordering, times the critical section and pops in finally.
 */
package app.handlers

import android.graphics.Rect
import android.os.SystemClock
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lifecycle.BaseEventHandler
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.alerts.SyncedValue
import com.privobex.app.R
import com.privobex.app.events.types.ui.MapMarginsChangeEvent
import com.privobex.app.events.types.ui.MapMarginsRecomputeRequestEvent
import com.privobex.app.ui.main_activity.MainActivity
import com.privobex.app.ui.main_activity.views.fluid.map.FluidGMapView
import com.privobex.app.ui.main_activity.views.fluid.map.FluidMapMarginsStubView

class MapMarginsController(private val activity: MainActivity) : BaseEventHandler() {

    private val mainLockToken = LockFactory.createLock(mainLock, mainLock)
    val margins = SyncedValue<Rect>(MapMarginsChangeEvent::class, Rect())

    override fun onEvent(event: Event) = when(event) {
        is MapMarginsRecomputeRequestEvent -> updateMargins()
        else -> logUnprocessed(event)
    }

    private fun updateMargins() {
        val lock = mainLockToken
        // Checks lock ordering and reports locks held for too long
        val heldLocks = LockRegistry.heldLocks.get()!!
        val lastLock = heldLocks.lastOrNull()
        if (lastLock != null && lock !== lastLock) {
            LockLogger.checkOrder(lastLock.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val mapAreaStub: FluidMapMarginsStubView? = activity.findViewById(R.id.mapAreaStubView)
                if (mapAreaStub != null) {

                    val rootMapView = activity.findViewById<FluidGMapView>(R.id.mapView)
                    if (rootMapView == null) {
                        SyncedValue.commit(margins)
                        return
                    }
                    val rootRect = mapAreaStub.getRect()
                    val screenRect = Rect()
                    rootMapView.getGlobalVisibleRect(screenRect)

                    // Example: a map visible at (0,100,1080,2000) and a stub at (20,150,1060,1900)
                    // give margins of left 20, top 50, right 20 and bottom 100.
                    val left = rootRect.left - screenRect.left
                    val top = rootRect.top - screenRect.top
                    val right = screenRect.right - rootRect.right
                    val bottom = screenRect.bottom - rootRect.bottom

                    margins.setValue(Rect(left, top, right, bottom), null)
                } else {
                    SyncedValue.commit(margins)
                }
            }
        } finally {
            // The elapsed time covers waiting for the lock as well as running the body. For
            // example, 450 ms gives 0.45, which passes the 0.3 s limit and is logged as 0.450s.
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    override fun getSlots(): List<ClassReceiverSlot> = listOf(
        ClassReceiverSlot(MapMarginsRecomputeRequestEvent::class, QueueType.REALTIME),
    )

    override fun onDestroy() { SyncedValue.flush(margins) }
    override fun onResume() { updateMargins() }

    companion object {
        private val mainLock = LockRegistry(this, "main")
    }
}
