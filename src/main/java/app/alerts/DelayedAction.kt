/*
 * Repeats an action on a Handler about once a second for as long as scheduled stays true. Each
 * runAction call, made under the instance lock, first posts the next runAction at the current
 * uptime plus delayMillis and then runs the action. Setting scheduled to false therefore ends the
 * chain at the next run.
 */
package app.alerts

import android.os.Handler
import android.os.SystemClock
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils

class DelayedAction(
        val handler: Handler,
        private val action: () -> Unit
) {
    var scheduled = false
    val delayMillis: Long = 1000
    val lockHandle = LockFactory.createLock(lock, lock)

    fun runAction() {
        withLock {
            if (scheduled) {
                // Posting before the action queues the next run even if the action throws. Passing
                // this as the token ties every post to this object, so Handler calls keyed by that
                // token can find them.
                handler.postAtTime(
                        { this.runAction() }, this, SystemClock.uptimeMillis() + delayMillis
                )
                this.action()
            }
        }
    }

    // Records the lock in the thread's held-lock list (checking acquisition order against the
    // last held lock) and logs critical sections that take longer than 0.3 s.
    private inline fun <R> withLock(block: () -> R): R {
        val heldLocks = LockRegistry.heldLocks.get()!!
        val lastHeld = heldLocks.lastOrNull()
        if (lastHeld != null && lockHandle !== lastHeld) {
            LockLogger.checkOrder(lastHeld.registry, lockHandle.registry)
        }
        heldLocks.add(lockHandle)
        val start = SystemClock.elapsedRealtime()
        try {
            return synchronized(lockHandle) { block() }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            heldLocks.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                        lockHandle,
                        "Lock %s took %.3fs to execute".format(LockNames.describe(lockHandle.registry.owner), seconds)
                )
            }
        }
    }

    companion object {
        private val lock =
                LockRegistry(this, "main")
    }
}
