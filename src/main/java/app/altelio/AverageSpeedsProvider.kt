/*
 * Turns the stream of location fixes into ten average speeds, one for each window of 1 to 10
 * minutes ending at the newest fix. Each LocationFixEvent is handled under lockHandle and passed
 * to processFix. processFix appends the current fix to fixHistory, trims the history, and at most
 * every 5 s publishes a fresh list through speedsSeries. After destroy sets the destroyed flag,
 * later fixes are ignored.
 */
package app.altelio

import android.os.SystemClock
import com.privobex.app.events.types.location.AverageSpeedsChangeEvent
import com.privobex.app.events.types.location.LocationFixEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.utils.LocationFix
import app.dedup.BaseSubscriber
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.support.GeoMath
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.alerts.handlers.AlertHandlerBase
import app.alerts.SyncedValue
import kotlin.math.abs

class AverageSpeedsProvider : AlertHandlerBase() {
  /**
   * Seeded with ten zeros so readers always get ten entries. Index i holds the speed over roughly
   * the last i+1 minutes.
   */
  private val speedsSeries : SyncedValue<List<Double>?> = SyncedValue(AverageSpeedsChangeEvent::class,List(10) { 0.0 })

  /**
   * The same lock guards destroy, handle and processFix. processFix runs while handle already
   * holds it, so synchronized re-enters, and the order check is skipped because the lock is
   * already the innermost held one.
   */
  private val lockHandle = LockFactory.createLock(mainLock, mainLock)

  override fun getSlots() : List<ReceiverSlot> =
    listOf(
      ClassReceiverSlot(LocationFixEvent::class, QueueType.LOW))

  /**
   * Ordered oldest to newest by ts, which lets the binary search below work.
   */
  private val fixHistory = ArrayDeque<LocationFix>(670)

  /**
   * Set to 0 so the first fix after start triggers a computation.
   */
  private var lastUpdateMs = 0L

  override fun destroy() {
    super.destroy()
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
        destroyed = true
      }
    }
    finally {
      val elapsed = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
      held.removeLast()
      // Sections that held the lock longer than 0.3 s are reported.
      if (elapsed > 0.3) {
        LockLogger.slowLock(
            lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), elapsed)
        )
      }
    }

    SyncedValue.flush(speedsSeries)
  }

  override fun handle(event : Event) {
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
            this.processFix()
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

  /**
   * Read under the lock in processFix, so a fix queued before destroy is dropped once destroy has
   * run.
   */
  private var destroyed = false

  private fun processFix() {
    val lock = lockHandle
    val held = LockRegistry.heldLocks.get()!!
    val previous = held.lastOrNull()
    if (previous != null && lock !== previous) {
      LockLogger.checkOrder(previous.registry, lock.registry)
    }
    held.add(lock)
    val startedAt = SystemClock.elapsedRealtime()
    val isDestroyed = try {
      synchronized(lock) {
        destroyed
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
    if (isDestroyed)
      return

    // No fix yet means nothing to record.
    val fix = LocationProvider.current() ?: return

    fixHistory.addLast(fix)
    // 660000 ms is 11 minutes, one minute beyond the 10-minute window. The newest fix is never
    // removed because its own difference is 0.
    while (fix.ts - fixHistory.first().ts > 660000L) {
      fixHistory.removeFirst()
    }

    val now = SystemClock.elapsedRealtime()

    // Throttles the scan to at most once per 5000 ms of elapsedRealtime.
    if (lastUpdateMs < now - 5000) {
      lastUpdateMs = now

      // scan through history
      val currentFix = fixHistory.lastOrNull()
      val timeSpeeds = mutableListOf<Double>()

      if (currentFix == null) {
        for (minute in 1..10) {
          timeSpeeds.add(0.0)
        }
      }
      else {
        for (minute in 1..10) {
          val lookingFor = currentFix.ts - minute * 60000
          // Relies on fixHistory being sorted by ts. A miss returns -(insertionPoint)-1.
          val fixIx = fixHistory.binarySearch { compareValues(it.ts, lookingFor) }

          // Index of the first fix at or after lookingFor. The fix before it is the last one
          // earlier than lookingFor.
          val nearestAfter0 = if (fixIx >= 0) fixIx else (-fixIx-1)
          val nearestBefore0 = nearestAfter0 - 1

          // only fixes more than a second older than the current one are usable
          val nearestAfter = fixHistory.getOrNull(nearestAfter0)?.takeIf { currentFix.ts > it.ts + 1000 }
          val nearestBefore = fixHistory.getOrNull(nearestBefore0)?.takeIf { currentFix.ts > it.ts + 1000 }

          // Picks whichever candidate is nearer in time to the current fix, and ties go to
          // nearestBefore. With 90 s of history and minute 5, nearestAfter is the oldest fix and
          // nearestBefore is null, so the oldest fix is used.
          val fix0 = if (nearestAfter == null || (nearestBefore != null
                  && abs(nearestAfter.ts - currentFix.ts) >= abs(nearestBefore.ts - currentFix.ts))) {
            nearestBefore
          }
          else {
            nearestAfter
          }

          // Both candidates are missing or less than a second old, so this window reports zero.
          if (fix0 == null) {
            timeSpeeds.add(0.0)
            continue
          }

          val dist = GeoMath.distanceBetween(currentFix.position, fix0.position)

          // Distance per second of elapsed ts. A fix 178000 ms older at 2000 distance units gives
          // 2000 / 178 ≈ 11.2.
          timeSpeeds.add(dist / ((currentFix.ts - fix0.ts) * 0.001))
        }
      }

      speedsSeries.setValue(timeSpeeds, null)
    }
  }

  companion object{
    private val mainLock = LockRegistry(this,"main")

    /**
     * Falls back to ten zeros when the service, processor or provider is absent.
     */
    fun averageSpeeds() = WorkerService.instance?.processor?.averageSpeedsProvider?.value?.speedsSeries?.value ?: List(10) { 0.0 }
  }
}
