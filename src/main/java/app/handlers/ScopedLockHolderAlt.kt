/*
 * Each lifecycle callback wraps its handle work in the same bookkeeping. It pushes the instance
 * lock onto the held-lock list, checks ordering against the previous entry, synchronizes, then
 * pops in finally and reports any run over 0.3 seconds. onStart must come before onStop for there
 * to be a handle to release.
 */
package app.handlers

import android.os.SystemClock
import quamemex.QuamemexManager
import runtime.LifecycleAware
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.map.lifecycle.RadarDetectorManager

/**
 * Same structure as ScopedLockHolder, but the session lock comes from QuamemexManager. It keeps at
 * most one handle per instance.
 */
class ScopedLockHolderAlt : LifecycleAware {

    companion object {
        /**
         * One registry for the whole class, passed as both arguments when each instance's lock is
         * created.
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
            // Skipped when the list is empty or its top is already this lock, so re-entering the
            // same lock records no ordering pair.
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        heldLocks.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                if (lockHandle == null) {
                    lockHandle = QuamemexManager.instance.createLock()
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            // Popping in finally keeps the list balanced even when createLock throws.
            heldLocks.removeLast()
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
                // A null handle is simply cleared again, so calling onStop twice releases at most
                // once.
                lockHandle = null
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            // Seconds come from whole milliseconds, so 1234 ms gives 1.234 and is logged as
            // "1.234s".
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }
}
