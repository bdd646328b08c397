/*
 * Creates a session-lock handle from R4Manager in onStart and releases it in onStop. Each step
 * runs under the instance's lock, which is pushed on the list from LockRegistry.heldLocks for
 * order checks and timed for slow-lock logging. The handle is read and written only inside
 * synchronized blocks, so start and stop calls from different threads see it consistently.
 */
package app.handlers

import android.os.SystemClock
import r4.R4Manager
import runtime.LifecycleAware
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.map.lifecycle.RadarDetectorManager

class ScopedLockHolder : LifecycleAware {

    companion object {
        /**
         * Shared by every instance of the class; each instance's lock is built from it.
         */
        private val mainScope = LockRegistry(this, "main")
    }

    private val lockScope = LockFactory.createLock(mainScope, mainScope)
    private var lockHandle: RadarDetectorManager.SessionLock? = null

    override fun onStart() {
        val lock = lockScope
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        // Record the nesting so lock ordering can be verified
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        // Timing starts before synchronized, so time spent waiting for the monitor counts toward
        // the 0.3 s threshold.
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                // Repeated onStart calls keep the first handle instead of creating another.
                if (lockHandle == null) {
                    lockHandle = R4Manager.instance.createLock()
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            // For example, 450 ms elapsed gives 0.45 seconds and logs "took 0.450s"; exactly 300
            // ms does not log.
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    override fun onStop() {
        val lock = lockScope
        val heldLocks = LockRegistry.heldLocks.get()!!
        val previous = heldLocks.lastOrNull()
        // Record the nesting so lock ordering can be verified
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                lockHandle?.releaseLock()
                // Clearing lets the next onStart create a fresh handle; onStop without a prior
                // onStart releases nothing.
                lockHandle = null
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }
}
