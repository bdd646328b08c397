/*
 * Provides a subscriber base class whose start and destroy subscribe and unsubscribe under a lock
 * shared by the class, plus a lock helper that subclasses use for their own sections. withLock
 * pushes the entry onto the thread's held-lock list, checks ordering against the previous top,
 * runs the block inside synchronized, and pops the entry in finally even when the block throws.
 */
package app.alerts.handlers

import android.os.SystemClock
import app.dedup.BaseSubscriber
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry

abstract class AlertHandlerBase : BaseSubscriber(null), ServiceLifecycle {

    companion object {
        /**
         * One registry for the whole class, so every handler instance's base lock reports under
         * it.
         */
        private val baseMainLock = LockRegistry(this, "main")
    }

    private val lock = LockFactory.createLock(baseMainLock, baseMainLock)

    override fun destroy() = withLock(lock) {
        unsubscribe()
    }

    override fun start() = withLock(lock) {
        subscribe()
    }

    /**
     * Runs [block] while holding [lock], checking the order against the lock this thread
     * already holds and reporting sections that keep the lock for more than 0.3 seconds.
     */
    protected inline fun <T> withLock(lock: LockRegistry.LockEntry, block: () -> T): T {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        // Taking the lock already on top again skips the order check.
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            return synchronized(lock) { block() }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                      lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

}
