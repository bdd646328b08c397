/*
 * Holds a value behind a lock and, after each real change, submits a change event or runs a given
 * callback. Changes happen under the lock, while most notifications run after it is released. Once
 * flush sets pending, reads return the initial value and update, setValue and commit do nothing.
 */
package app.alerts

import android.os.SystemClock
import app.dedup.Event
import app.support.AppUtils
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

/**
 * Runs [block] while holding this lock entry. The lock order is checked against the
 * entries this thread already holds, and a wait plus run longer than 0.3s is logged.
 */
internal inline fun <R> LockRegistry.LockEntry.loggedWithLock(block: () -> R): R {
    val held = LockRegistry.heldLocks.get()!!
    val last = held.lastOrNull()
    // Only the most recent entry is compared, and re-entering that same entry skips the check.
    if (last != null && this !== last) {
        LockLogger.checkOrder(last.registry, registry)
    }
    held.add(this)
    val start = SystemClock.elapsedRealtime()
    try {
        return synchronized(this) { block() }
    } finally {
        // This counts waiting for the monitor as well as running block: 250ms waited plus 100ms
        // run gives 0.35s, which is logged.
        val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
        // This runs in finally, so the held list stays balanced even when block throws.
        held.removeLast()
        if (seconds > 0.3) {
            AppUtils.logWarning(this, "Lock %s took %.3fs to execute".format(LockNames.describe(registry.owner), seconds))
        }
    }
}

class SyncedValue<T>(private val changeEvent: KClass<out Event>, private val initialValue: T) {
    private val lock = LockFactory.createLock(mainLock, mainLock)
    private var current: T = initialValue
    // Once set by flush, reads return initialValue and changes are ignored
    private var pending = false

    companion object {
        private val mainLock = LockRegistry(this, "main")

        fun flush(s: SyncedValue<*>) {
            s.lock.loggedWithLock {
                s.pending = true
                // Unlike the other mutators, flush submits while still holding the lock.
                s.submit(null)
            }
        }

        fun <T> commit(s: SyncedValue<T>) {
            s.lock.loggedWithLock {
                if (!s.pending) {
                    if (s.initialValue != s.current) {
                        s.current = s.initialValue
                    } else {
                        // Since loggedWithLock is inline, this return leaves commit itself, so no
                        // event is submitted.
                        return
                    }
                } else {
                    return
                }
            }
            s.submit(null)
        }

    }

    fun update(fn: (T) -> T) {
        lock.loggedWithLock {
            if (pending) {
                return
            }
            val newValue = fn(current)
            // An unchanged result is dropped, so nothing is submitted for it.
            if (newValue == current) {
                return
            }
            current = newValue
        }
        // Submitting here, after the lock is released, keeps event code out of the locked section.
        submit(null)
    }

    val value
        get() = lock.loggedWithLock {
            if (pending) {
                initialValue
            } else {
                current
            }
        }

    fun setValue(v: T, after: (() -> Unit)?) {
        this.lock.loggedWithLock {
            if (!pending) {
                if (v != current) {
                    current = v
                } else {
                    return
                }
            } else {
                return
            }
        }
        // A given callback replaces the change event instead of running alongside it.
        submit(after)
    }

    // Runs after if given, else submits a new instance of the change event
    fun submit(after: (() -> Unit)?) {
        if (after != null) {
            after()
        } else {
            // createInstance needs the event class to have a constructor callable with no
            // arguments.
            changeEvent.createInstance().submit()
        }
    }
}
