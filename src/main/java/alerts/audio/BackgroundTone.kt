/*
 * Keeps one Beeper for the background tone and sets its loudness. applyAlerts rebuilds the Beeper
 * only when the AtConfig read from settings differs from the one in use. applyVolume scales the
 * level and hands it to the player under atLock. Because applyVolume takes volumeLock and then
 * atLock, withLockUnit records held locks so LockLogger can check that order.
 */
package alerts.audio

import android.os.SystemClock
import app.alerts.Beeper
import app.settings.SettingsStore
import app.support.AppUtils
import app.support.AtConfig
import com.privobex.app.service.WorkerService
import com.privobex.app.support.alerts.Alert
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import kotlin.math.pow

class BackgroundTone(context: WorkerService, private val settingsEv: SettingsStore){
    companion object {
        val atLockType = LockRegistry(this, "at")
        val volumeLockType = LockRegistry(this, "volume")
        val descriptorLockType = LockRegistry(this, "descriptor")
    }

    /**
     * This is the config the current player was built from; a fresh config equal to it keeps the
     * existing player.
     */
    var track: AtConfig? = null
    val atLock = LockFactory.createLock(atLockType, atLockType)
    private val volumeLock = LockFactory.createLock(volumeLockType, volumeLockType)
    val descriptorLock = LockFactory.createLock(descriptorLockType, descriptorLockType)
    var ducked = false
    var playing = false
    var suppressed = false
    var currentSource = "NO_TONE"
    var volume = 1.0
    var volumeQuiet = 1.0
    var player: Beeper? = null
    private var alerts: List<Alert>? = null

    fun applyAlerts(alerts: List<Alert>) {
        this.alerts = alerts
        val q = AtConfig.fromSettings(settingsEv)
        atLock.withLockUnit {
            if (q == track) return@withLockUnit
            AppUtils.logInfo("BackgroundTone", "Replacing AudioTrack")
            player?.let { old ->
                old.stopped = true
                // The old player's thread is joined while atLock is held, so applyVolume waits
                // until this replacement finishes before touching the player.
                old.playerThread.join()
            }
            player = Beeper(q)
            track = q
        }
    }

    fun applyVolume() = volumeLock.withLockUnit {
        var v = volume
        // Any one flag is enough: volume 0.8 with volumeQuiet 0.5 gives 0.4, and 0.4.pow(1.5) ≈
        // 0.253 reaches the player.
        if (ducked || playing || suppressed) v *= volumeQuiet
        val curved = v.pow(1.5)
        atLock.withLockUnit {
            player?.setVolume(curved.toFloat())
        }
    }

    // Runs the block while holding the lock, checking the lock order and logging slow sections
    private inline fun LockRegistry.LockEntry.withLockUnit(block: () -> Unit) {
        val held = LockRegistry.heldLocks.get()!!
        val last = held.lastOrNull()
        // Re-entering the entry already on top of the held list skips the order check.
        if (last != null && this !== last) {
            LockLogger.checkOrder(last.registry, registry)
        }
        held.add(this)
        // Timing starts before synchronized, so the logged duration includes time spent waiting
        // for the monitor, not only the block.
        val start = SystemClock.elapsedRealtime()
        try {
            synchronized(this) {
                block()
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                AppUtils.logWarning(this, "Lock %s took %.3fs to execute".format(LockNames.describe(registry.owner), seconds))
            }
        }
    }
}
