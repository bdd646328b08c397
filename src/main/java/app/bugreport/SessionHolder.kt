/*
 * Keeps at most one session acquired from the V1ConnectionManager instance, taken on onStart and
 * released on onStop. It uses the same held-lock bookkeeping and slow-lock logging as
 * ResourceHolder: the lock is recorded on LockRegistry.heldLocks around a synchronized block, and
 * a hold above 0.3 s is logged.
 */
package app.bugreport

import android.os.SystemClock
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import runtime.LifecycleAware
import app.ble.V1ConnectionManager

/**
 * Удерживает сессию [V1ConnectionManager] между [onStart] и [onStop].
 *
 * Доступ к сессии выполняется под блокировкой; если блокировка удерживалась
 * дольше 0.3 с, это записывается в лог.
 */
class SessionHolder : LifecycleAware {
    companion object {
        private val mainLock = LockRegistry(SessionHolder, "main")
    }

    private val lock = LockFactory.createLock(mainLock, mainLock)
    private var session: V1ConnectionManager.Session? = null
    /**
     * The manager instance is looked up once at construction and reused for every acquisition.
     */
    private val telemetry = V1ConnectionManager.getInstance()

    final override fun onStart() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val lastLock = heldLocks.lastOrNull()
        if (lastLock != null && lock !== lastLock)
            LockLogger.checkOrder(lastLock.registry, lock.registry)
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // A session is acquired only while none is held, so a second onStart without
                // onStop keeps the existing one.
                if (session == null)
                    session = telemetry.acquireSession()
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            // Removing the last entry in finally keeps the held-lock list balanced even when
            // acquireSession throws.
            heldLocks.removeLast()
            if (seconds > 0.3)
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
        }
    }

    final override fun onStop() {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val lastLock = heldLocks.lastOrNull()
        if (lastLock != null && lock !== lastLock)
            LockLogger.checkOrder(lastLock.registry, lock.registry)
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // Releasing and nulling under the lock lets a later onStart acquire a fresh
                // session; a repeated onStop finds null and does nothing.
                session?.release()
                session = null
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
