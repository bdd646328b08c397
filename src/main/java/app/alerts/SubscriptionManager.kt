/*
 * Keeps a set of prioritized subscribers so that only the highest-priority one is active.
 * subscribe and SubscriptionHandle.cancel change the map under mainLock and then call dispatch. On
 * a change of winner, dispatch queues the old subscriber's stop and the new one's start into
 * pendingCallbacks under cbModLock. A LockedTaskRunnable posted to the main looper later drains
 * that queue under callbackLock, so start and stop run outside dispatch's locks. Every lock taken
 * is recorded on the held list, checked for order and timed.
 */
package app.alerts

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils

object SubscriptionManager {
    val cbModLock = LockRegistry.LockEntry(LockRegistry(this, "cbMod"))
    val mainLock = LockRegistry.LockEntry(LockRegistry(this, "main"))
    val callbackLock = LockRegistry.LockEntry(LockRegistry(this, "callback"))
    /**
     * Keyed by the id held in SubscriptionHandle, and guarded by mainLock.
     */
    val subscribers = mutableMapOf<Long, Subscriber>()
    /**
     * Guarded by cbModLock; filled by dispatch and emptied by LockedTaskRunnable.
     */
    val pendingCallbacks = mutableListOf<() -> Unit>()
    /**
     * The subscriber whose start was last queued; it is null before any subscribe and after the
     * last cancel.
     */
    var active : Subscriber? = null

    // Activates the subscriber with the highest priority and queues stop/start of the change
    fun dispatch() {
        var should_post = false
        val priority = mainLock
        val locks = LockRegistry.heldLocks.get()!!
        locks.lastOrNull()?.let {
            if (mainLock != locks.lastOrNull()) {
                LockLogger.checkOrder(locks.lastOrNull()!!.registry, priority.registry)
            }
        }
        locks.add(priority)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(mainLock) {
                // maxByOrNull returns the first of equal maxima and mutableMapOf keeps insertion
                // order, so among equal priorities the earliest subscriber wins; an empty map
                // yields null.
                val sub = subscribers.values.maxByOrNull { it.priority }
                val current = active

                if (sub != current) {
                    val priority = cbModLock
                    val locks = LockRegistry.heldLocks.get()!!
                    locks.lastOrNull()?.let {
                        if (cbModLock != locks.lastOrNull()) {
                            LockLogger.checkOrder(locks.lastOrNull()!!.registry, priority.registry)
                        }
                    }
                    locks.add(priority)
                    val t = SystemClock.elapsedRealtime()
                    try {
                        synchronized(cbModLock) {
                            // The lambdas capture current and sub, so they stop and start those
                            // exact objects even if active changes before the queue runs; a null
                            // side does nothing. Example: A (priority 5) is active and B (7)
                            // subscribes, which queues A.stop then B.start; cancelling B later
                            // queues B.stop then A.start.
                            pendingCallbacks.add { current?.stop() }
                            pendingCallbacks.add { sub?.start() }
                        }
                    } finally {
                        val duration = (SystemClock.elapsedRealtime() - t).toDouble() / 1000.0
                        locks.removeLast()
                        if (duration > 0.3) {
                            AppUtils.logWarning(
                                cbModLock,
                                "Lock %s took %.3fs to execute".format(
                                    LockNames.describe(cbModLock.registry.owner),
                                    duration))
                        }
                    }
                    active = sub
                    should_post = true
                }
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t).toDouble() / 1000.0
            locks.removeLast()
            if (duration > 0.3) {
                AppUtils.logWarning(
                    mainLock,
                    "Lock %s took %.3fs to execute".format(
                        LockNames.describe(mainLock.registry.owner),
                        duration))
            }
        }
        // The post comes after dispatch's own hold on mainLock ends and only enqueues the
        // runnable, so the callbacks run on a later turn of the main looper.
        if (should_post) {
            Handler(Looper.getMainLooper()).post(
                LockedTaskRunnable()
            )
        }
    }

    interface Subscriber {
        /**
         * Read by dispatch on each call to pick the subscriber that should be active.
         */
        val priority: Int
        fun start()
        fun stop()
    }


    fun subscribe(sub: Subscriber): SubscriptionHandle {
        val priority = mainLock
        val locks = LockRegistry.heldLocks.get()!!
        locks.lastOrNull()?.let {
            if (mainLock != locks.lastOrNull()) {
                LockLogger.checkOrder(locks.lastOrNull()!!.registry, priority.registry)
            }
        }
        locks.add(priority)
        val t = SystemClock.elapsedRealtime()
        try {
            synchronized(mainLock) {
                val id = SequenceCounter.nextId()
                subscribers[id] = sub
                // The mainLock monitor is reentrant. Because mainLock is then on top of the held
                // list, dispatch skips the order check.
                dispatch()
                // Returning from inside synchronized still runs the finally below, which pops
                // mainLock and times the hold.
                return SubscriptionHandle(id)
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t).toDouble() / 1000.0
            locks.removeLast()
            if (duration > 0.3) {
                AppUtils.logWarning(
                    mainLock,
                    "Lock %s took %.3fs to execute".format(
                        LockNames.describe(mainLock.registry.owner),
                        duration))
            }
        }
    }


    class SubscriptionHandle(val id: Long) {

        fun cancel() {
            val priority = mainLock
            val locks = LockRegistry.heldLocks.get()!!
            locks.lastOrNull()?.let {
                if (mainLock != locks.lastOrNull()) {
                    LockLogger.checkOrder(locks.lastOrNull()!!.registry, priority.registry)
                }
            }
            locks.add(priority)
            val t = SystemClock.elapsedRealtime()
            try {
                synchronized(mainLock) {
                    // Removing an unknown or already cancelled id leaves the map unchanged.
                    // dispatch then queues nothing unless the winner differs from active.
                    subscribers.remove(id)
                    dispatch()
                }
            } finally {
                val duration = (SystemClock.elapsedRealtime() - t).toDouble() / 1000.0
                locks.removeLast()
                if (duration > 0.3) {
                    AppUtils.logWarning(
                        mainLock,
                        "Lock %s took %.3fs to execute".format(
                            LockNames.describe(mainLock.registry.owner),
                            duration))
                }
            }
        }
    }
}
