/*
 * Drains and runs the stop and start callbacks that SubscriptionManager.dispatch queues. It holds
 * callbackLock for the whole run, so runs on different threads cannot interleave their callbacks.
 * It takes cbModLock only long enough to copy and clear the queue. Each push onto the held list is
 * paired with a pop in a finally block, innermost first.
 */
package app.alerts

import android.os.SystemClock
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils

class LockedTaskRunnable : Runnable {
    override fun run() {
        val priority = SubscriptionManager.callbackLock
        // The !! throws if heldLocks yields null. The order check compares the top of this list
        // with the lock about to be taken and is skipped when they are the same entry.
        val locks = LockRegistry.heldLocks.get()!!
        locks.lastOrNull()?.let {
            if (SubscriptionManager.callbackLock != locks.lastOrNull()) {
                LockLogger.checkOrder(locks.lastOrNull()!!.registry, priority.registry)
            }
        }
        locks.add(priority)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(SubscriptionManager.callbackLock) {
                val priority = SubscriptionManager.cbModLock
                val locks = LockRegistry.heldLocks.get()!!
                locks.lastOrNull()?.let {
                    if (SubscriptionManager.cbModLock != locks.lastOrNull()) {
                        LockLogger.checkOrder(locks.lastOrNull()!!.registry, priority.registry)
                    }
                }
                locks.add(priority)
                val t = SystemClock.elapsedRealtime()
                val items = try {
                    synchronized(SubscriptionManager.cbModLock) {
                        val list = SubscriptionManager.pendingCallbacks
                        // Copying and then clearing hands each queued callback to exactly one run:
                        // if two dispatches queue four callbacks and post two runnables, the first
                        // run executes all four and the second finds an empty list.
                        val items = list.toList()
                        list.clear()
                        items
                    }
                } finally {
                    val duration = (SystemClock.elapsedRealtime() - t).toDouble() / 1000.0
                    locks.removeLast()
                    if (duration > 0.3) {
                        AppUtils.logWarning(
                            SubscriptionManager.cbModLock,
                            "Lock %s took %.3fs to execute".format(
                                LockNames.describe(SubscriptionManager.cbModLock.registry.owner),
                                duration))
                    }
                }
                // queued callbacks run outside the cbMod lock
                for (it in items) it()
            }
        } finally {
            // If a callback throws, the rest of its batch is lost, because the queue was already
            // cleared. This finally still pops callbackLock.
            val duration = (SystemClock.elapsedRealtime() - t).toDouble() / 1000.0
            locks.removeLast()
            if (duration > 0.3) {
                AppUtils.logWarning(
                    SubscriptionManager.callbackLock,
                    "Lock %s took %.3fs to execute".format(
                        LockNames.describe(SubscriptionManager.callbackLock.registry.owner),
                        duration))
            }
        }
    }
}
