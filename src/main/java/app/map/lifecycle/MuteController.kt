/*
 * Switches the radar detector's mute on or off through the manager, and skips the call when the
 * alert rows or a recent toggle show it is not needed. Both toggle methods follow the same steps:
 * a one-second debounce, a read of the rows through computeMuteState, a check of the cached
 * lastResult, and then a claim of the inProgress flag. The flag is set and cleared in short
 * synchronized sections, so setMuted runs outside the lock and a second caller returns at once
 * instead of waiting.
 */
package app.map.lifecycle

import android.os.SystemClock
import app.device.DeviceSession
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import java.util.concurrent.CancellationException

internal class MuteController(
    mgr: RadarDetectorManager<*, *>
) {

    @JvmField val manager: RadarDetectorManager<*, *> = mgr
    @JvmField val muteLock: LockRegistry.LockEntry =
        DeviceSession.Locks.root.let { LockFactory.createLock(it, it) }
    /**
     * Direction of the latest toggle, read only by the one-second debounce.
     */
    @JvmField @Volatile var isMuteRequested: Boolean = true
    /**
     * Read and written only inside withMuteLock; it is true while setMuted runs.
     */
    @JvmField @Volatile var inProgress: Boolean = false
    @JvmField @Volatile var lastToggleTime: Long = 0L
    /**
     * Result of the last setMuted call, or null after a failure that was not a cancellation.
     */
    @JvmField @Volatile var lastResult: Boolean? = null

    suspend fun enableMute() {
        // Example: a mute toggle at 5000 ms makes a call at 5600 ms return here.
        if (isMuteRequested &&
            SystemClock.elapsedRealtime() - lastToggleTime < 1000L
        ) return
        val isMuted = computeMuteState() ?: return

        // When the manager supports settings, a cached mute is trusted over the rows.
        if (lastResult == true && manager.supportsSettings) return
        if (isMuted) return
        if (!acquireMuteLock()) return

        try {
            lastToggleTime = SystemClock.elapsedRealtime()
            isMuteRequested = true
            manager.setMuted(true)
            lastResult = true
        } catch (e: Throwable) {
            // A cancellation keeps the old cached value, and any other failure clears it so the
            // next call is not skipped by the cache check.
            if (e !is CancellationException) lastResult = null
            throw e
        } finally {
            // This runs on both success and failure, so a throw from setMuted never leaves
            // inProgress stuck true.
            releaseMuteLock()
        }
    }

    /**
     * Mirrors enableMute with every state check inverted.
     */
    suspend fun disableMute() {
        if (!isMuteRequested &&
            SystemClock.elapsedRealtime() - lastToggleTime < 1000L
        ) return
        val isMuted = computeMuteState() ?: return

        if (lastResult == false && manager.supportsSettings) return
        if (!isMuted) return
        if (!acquireMuteLock()) return

        try {
            lastToggleTime = SystemClock.elapsedRealtime()
            isMuteRequested = false
            manager.setMuted(false)
            lastResult = false
        } catch (e: Throwable) {
            if (e !is CancellationException) lastResult = null
            throw e
        } finally {
            releaseMuteLock()
        }
    }

    // null when there are no rows or every row is held in a mute memory state;
    // otherwise true when no row is unmuted
    fun computeMuteState(): Boolean? {
        val rows = manager.alertRows
        if (rows.isEmpty()) return null

        val allMuted = rows.all {
            when (it.fs.muteStatus) {
                FsBackedRecord.MuteStatus.MUTE_MEMORY,
                FsBackedRecord.MuteStatus.AUTO_MUTE_MEMORY,
                FsBackedRecord.MuteStatus.BLOCKED_MUTE -> true
                else -> false
            }
        }
        // Example: rows MUTE_MEMORY and NOT_MUTED are not all in memory states, so the check below
        // finds NOT_MUTED and returns false.
        if (allMuted) return null

        return rows.none {
            when (it.fs.muteStatus) {
                FsBackedRecord.MuteStatus.NOT_MUTED,
                FsBackedRecord.MuteStatus.QUITE_RIDE_MUTE -> true
                else -> false
            }
        }
    }

    private fun acquireMuteLock(): Boolean {
        var acquired = false
        withMuteLock {
            // Check and set under one lock, so only one caller at a time gets through to setMuted.
            if (!inProgress) {
                inProgress = true
                acquired = true
            }
        }
        return acquired
    }

    private fun releaseMuteLock() {
        withMuteLock {
            inProgress = false
        }
    }

    // Tracks the lock on this thread's held list and reports slow critical sections
    private inline fun <T> withMuteLock(block: () -> T): T {
        val entry = muteLock
        val held = LockRegistry.heldLocks.get()!!
        val outer = held.lastOrNull()
        // The registry order is checked only when this lock nests under a different one.
        if (outer != null && entry !== outer) {
            LockLogger.checkOrder(outer.registry, entry.registry)
        }
        held.add(entry)
        val start = SystemClock.elapsedRealtime()
        try {
            return synchronized(entry) { block() }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            // Popping in finally keeps the held list balanced when block throws.
            held.removeLast()
            // Timing starts before entering synchronized, so time spent waiting also counts toward
            // the 0.3 s limit.
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    entry, String.format("Lock %s took %.3fs to execute", LockNames.describe(entry.registry.owner), seconds)
                )
            }
        }
    }

    companion object {
        init {
            LockRegistry(this, "main")
        }
    }
}
