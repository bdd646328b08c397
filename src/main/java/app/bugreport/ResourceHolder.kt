/*
 * Acquires a lock object from Ds1Connection when started and releases it when stopped, guarding
 * the cached value with a monitor. Both lifecycle methods wrap that monitor in the same
 * bookkeeping. The lock is pushed onto LockRegistry.heldLocks so its order can be checked against
 * the lock taken before it, then popped in finally, and a hold longer than 0.3 s is logged.
 */
package app.bugreport

import android.os.SystemClock
import app.ds1.Ds1Connection
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.map.lifecycle.RadarDetectorManager
import runtime.LifecycleAware

/**
 * Удерживает ресурс, полученный от [Ds1Connection], между [onStart] и [onStop].
 *
 * Доступ к ресурсу выполняется под блокировкой; если блокировка удерживалась
 * дольше 0.3 с, это записывается в лог.
 */
class ResourceHolder : LifecycleAware {
    companion object {
        private val mainLock = LockRegistry(ResourceHolder, "main")
    }

    private val lock = LockFactory.createLock(mainLock, mainLock)
    private var cachedResource: RadarDetectorManager.SessionLock? = null

    /**
     * Запрашивает ресурс, если он ещё не получен.
     */
    final override fun onStart() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val lastLock = heldLocks.lastOrNull()
        // Ordering is checked only when another lock is already recorded as held; when this same
        // lock is last, the check is skipped.
        if (lastLock != null && lock !== lastLock)
            LockLogger.checkOrder(lastLock.registry, lock.registry)
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // Only the first onStart after construction or after onStop creates a lock, so
                // repeated starts keep one.
                if (cachedResource == null) {
                    // interact with ds1
                    cachedResource = Ds1Connection.instance.createLock()
                }
            }
        } finally {
            // Elapsed milliseconds become seconds as a double: 450 ms gives 0.45 and is logged as
            // 0.450s, while 300 ms gives 0.3 and is not logged.
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3)
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
        }
    }

    /**
     * Освобождает ресурс.
     */
    final override fun onStop() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val lastLock = heldLocks.lastOrNull()
        if (lastLock != null && lock !== lastLock)
            LockLogger.checkOrder(lastLock.registry, lock.registry)
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                cachedResource?.releaseLock()
                cachedResource = null
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3)
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
        }
    }
}
