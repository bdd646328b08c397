/*
 * Combines the latest location fix with the current AlteLio snap data into a DriverInfo and
 * publishes it through driverInfoSeries. It reacts to both LocationFixEvent and AlteLioEvent on
 * the HIGH queue, and both rebuild the value the same way. The other providers are read through
 * their companion accessors.
 */
package app.altelio

import android.os.SystemClock
import com.privobex.app.events.types.location.DriverInfoChangeEvent
import com.privobex.app.events.types.location.LocationFixEvent
import com.privobex.app.events.types.location.AlteLioEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.utils.DriverInfo
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.alerts.handlers.AlertHandlerBase
import app.alerts.SyncedValue

class DriverInfoProvider : AlertHandlerBase() {
  private val driverInfoSeries : SyncedValue<DriverInfo?> = SyncedValue(DriverInfoChangeEvent::class,null)

  /**
   * Serialises handle calls so that two events cannot publish interleaved DriverInfo values.
   */
  private val lockHandle = LockFactory.createLock(mainLock, mainLock)

  override fun getSlots() : List<ReceiverSlot> =
    listOf(
      ClassReceiverSlot(LocationFixEvent::class, QueueType.HIGH),
      ClassReceiverSlot(AlteLioEvent::class, QueueType.HIGH),

      )

  override fun destroy() {
    super.destroy()
    // Flushes the published value after the base teardown.
    SyncedValue.flush(driverInfoSeries)
  }

  override fun handle(event : Event) {
    // tracks the locks held by this thread to verify acquisition order and report slow sections
    val lock = lockHandle
    val held = LockRegistry.heldLocks.get()!!
    val previous = held.lastOrNull()
    if (previous != null && lock !== previous) {
      LockLogger.checkOrder(previous.registry, lock.registry)
    }
    held.add(lock)
    val startedAt = SystemClock.elapsedRealtime()
    try {
      synchronized(lock) {
        when (event) {
          is LocationFixEvent -> {
            // Until a first fix exists, both events leave the published value unchanged.
            val locationFix = LocationProvider.current()

            if(locationFix != null) {
              // Read on every event so the newest snap data is paired with the newest fix.
              val alteLioData = AlteLioHandler.currentSnapData()
              val driverInfo = DriverInfo(locationFix,alteLioData)
              driverInfoSeries.setValue(driverInfo, null)
            }
          }
          is AlteLioEvent -> {
            val locationFix = LocationProvider.current()

            if(locationFix != null) {
              val alteLioData = AlteLioHandler.currentSnapData()
              val driverInfo = DriverInfo(locationFix,alteLioData)
              driverInfoSeries.setValue(driverInfo, null)
            }
          }
          else -> BaseSubscriber.logUnprocessed(event)
        }
      }
    }
    finally {
      val elapsed = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
      held.removeLast()
      if (elapsed > 0.3) {
        LockLogger.slowLock(
            lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), elapsed)
        )
      }
    }
  }

  companion object{
    private val mainLock = LockRegistry(this,"main")

    /**
     * Null when the service, its processor or this provider is absent, or before any DriverInfo
     * has been published.
     */
    fun current() = WorkerService.instance?.processor?.driverInfoProvider?.value?.driverInfoSeries?.value
  }
}
