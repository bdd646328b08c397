/*
 * Keeps all mutable per-alert state behind one monitor, and every mutator runs its body inside
 * locked. Before it synchronizes, locked pushes the lock onto LockRegistry.heldLocks and checks
 * ordering against the lock on top. Afterwards it pops the lock and reports holds longer than 0.3
 * s. addStrength appends timestamped samples, and trimHistory drops those older than a window.
 * freeze then copies the fields into an immutable FrozenState whose adjustedStrength is the
 * largest sample still retained.
 */
package app.alerts3

import android.os.SystemClock
import app.alerts3.LockoutAlert.LockoutHistoryEntry
import app.alerts3.LockoutAlert.RuleVerdict
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import kotlin.math.roundToLong

/**
 * A data structure containing all the mutable state associated with a LockoutAlert.
 */
class AlertTracker(

    var firstActivationMs: Long? = null,

    // The alert was manually locked out
    var manuallyLockedOut: Boolean = false,

    // The device's lockout was removed from this alert
    var lockoutRemoved: Boolean = false,

    var aloPermissionStatus: RuleVerdict = RuleVerdict.NOT_SET,

    val lockouts: MutableMap<Long, LockoutState> = mutableMapOf(),

    // History entry of this alert, or null
    var lastHistoryItem: LockoutHistoryEntry? = null,

    // Strength samples with their elapsedRealtime timestamps, oldest first
    val latestStrengths: ArrayDeque<Pair<Long, Double>> = ArrayDeque(),

    var disappearTime: Long? = null
) {
    companion object {
        private val mainLock = LockRegistry(AlertTracker.Companion, "main")
    }

    /**
     * This is the object that every locked block synchronizes on.
     */
    val lock = LockFactory.createLock(mainLock, mainLock)

    // Holds [lock] while running block; checks lock order and reports holds longer than 0.3 s
    private inline fun <T> locked(block: () -> T): T {
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        // Ordering is checked only when a different lock is already on top, so re-entering this
        // same lock skips the check.
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val start = SystemClock.elapsedRealtime()
        try {
            return synchronized(lock) { block() }
        } finally {
            // The measured time includes waiting to acquire the monitor as well as running the
            // block. The finally clause pops the lock even when the block throws.
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }

    data class FrozenState(
        val muted: Boolean,
        val firstActivationMs: Long?,
        val manuallyLockedOut: Boolean,
        val lockoutRemoved: Boolean,
        val aloPermissionStatus: RuleVerdict,
        val lockouts: Map<Long, LockoutState>,
        val lastHistoryItem: LockoutHistoryEntry?,
        val adjustedStrength: Double?,
        val disappearTime: Long?
    )

    /**
     * lockouts is copied, so the snapshot is not affected by later edits. The fold yields null
     * when there are no samples and otherwise the maximum strength.
     */
    fun freeze() = locked {
        FrozenState(
            muted,
            firstActivationMs,
            manuallyLockedOut,
            lockoutRemoved,
            aloPermissionStatus,
            lockouts.toMap(),
            lastHistoryItem,
            latestStrengths.fold(null as Double?) { curr: Double?, next: Pair<Long, Double> ->
                if (curr == null) next.second
                else maxOf(curr, next.second)
            },
            disappearTime
        )
    }

    fun setFirstActivation(active: Boolean) {
        locked {
            // While active, the earliest timestamp is kept, so repeated true calls do not reset
            // it. A false call clears it.
            firstActivationMs = if (active)
                firstActivationMs ?: (SystemClock.elapsedRealtime())
            else null
        }
    }

    fun trimHistory(expiryTime: Double) {
        // expiryTime is in seconds. At a now of 10000 ms with expiryTime 2.5, the limit is 7500,
        // and samples stamped before that are removed from the oldest end until one is kept.
        val limit = SystemClock.elapsedRealtime() - (expiryTime * 1000.0).roundToLong()
        locked {
            while (latestStrengths.isNotEmpty() && latestStrengths.first().first < limit) {
                latestStrengths.removeFirst()
            }
        }
    }

    fun updateAloPermission(aloRule: Boolean?) {
        locked {
            // A null rule leaves the status unchanged. A false rule pins BLOCKED_BY_RULE, which a
            // later true cannot override: true gives ALLOWED, then false gives BLOCKED, then true
            // still leaves BLOCKED.
            if (aloRule != null) {
                if (!aloRule) aloPermissionStatus = RuleVerdict.BLOCKED_BY_RULE
                else if (aloPermissionStatus != RuleVerdict.BLOCKED_BY_RULE &&
                    aloRule
                ) {
                    aloPermissionStatus = RuleVerdict.ALLOWED_BY_RULE
                }
            }
        }
    }

    fun addStrength(strength: Double) {
        locked {
            latestStrengths.addLast(SystemClock.elapsedRealtime() to strength)
        }
    }

    /**
     * This flag is part of the snapshot that freeze takes.
     */
    var muted = false
}
