/*
 * Plays alert sounds one at a time from a FIFO queue while turning the background tone down.
 * queueSound appends under queueLock. A coroutine launched at construction takes the front request
 * and awaits playSound. playSound lowers bgTone and starts the AudioPlayer under atLock. It then
 * suspends until the player's onEnd resumes it. The AudioPlayer is only created by replacePlayer,
 * which setAlerts calls, and it is rebuilt whenever the settings-derived AtConfig changes.
 */
package alerts.audio

import android.os.SystemClock
import app.alerts.AudioPlayer
import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore
import app.support.AppUtils
import app.support.AtConfig
import app.support.BeepPlayer
import com.privobex.app.service.WorkerService
import com.privobex.app.support.alerts.Alert
import com.privobex.app.support.alerts.BogeySound
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry

class BogeyTone(context: WorkerService,
                private val settingsEv: SettingsStore,
                coroutineScopeManager: CoroutineThreadScope,
                val bgTone: BackgroundTone){
    companion object {
        val atLockType = LockRegistry(this, "at")
        val queueLockType = LockRegistry(this, "queue")
        val alertsLockType = LockRegistry(this, "alerts")
    }

    var track: AtConfig? = null
    /**
     * Renames the JVM setter so it does not clash with the setAlerts method below, which has the
     * same signature.
     */
    @set:JvmName("storeAlerts")
    var alerts: List<Alert>? = null
    private val atLock = LockFactory.createLock(atLockType, atLockType)
    val queueLock = LockFactory.createLock(queueLockType, queueLockType)
    private val alertsLock = LockFactory.createLock(alertsLockType, alertsLockType)
    /**
     * 11 is only the starting capacity; addLast grows the deque, so the queue has no size limit.
     */
    val queue = ArrayDeque<SoundRequest>(11)
    private var player: AudioPlayer? = null
    var playing = false

    init {
        coroutineScopeManager.launch {
            while (true) {
                var request: SoundRequest? = null
                // Lock held only to dequeue, so the suspending playSound runs outside it. While a
                // voice command runs (playing), sounds stay queued until it ends.
                queueLock.withLockUnit {
                    request = if (playing) null else queue.removeFirstOrNull()
                }
                val next = request
                if (next == null) {
                    // An empty or held queue is polled once a second, so a new sound may wait up
                    // to 1 s.
                    delay(1000)
                    continue
                }
                // The loop does not dequeue again until this suspending call returns, so sounds
                // never overlap.
                next.playSound(this@BogeyTone)
            }
        }
    }

    fun replacePlayer(){
        val q = AtConfig.fromSettings(settingsEv)
        atLock.withLockUnit {
            // An unchanged config keeps the current player and whatever it is sounding.
            if (q == track) return@withLockUnit
            AppUtils.logInfo("BogeyTone", "Replacing AudioTrack")
            val old = player
            player = AudioPlayer(q).also { n ->
                if (old != null) {
                    // New player loops the old PCM (loopCount = -1) at the old volume, so a sound
                    // carries over.
                    n.play(old.pcmData, loopCount = -1, onEnd = {})
                    n.setVolume(old.volume)
                    // Only a player that was sounding hands playback on; otherwise the new player
                    // stays loaded but not started.
                    if (old.isPlaying){
                        old.stop()
                        n.start()
                    }
                    // The old player is stopped and its AudioTrack released in every case, so it
                    // must not be used afterwards.
                    old.stop()
                    old.audioTrack.release()
                }
            }
            track = q
        }
    }

    fun queueSound(sound: BogeySound) = queueLock.withLockUnit {
        queue.addLast(SoundRequest(sound))
    }

    fun setAlerts(alerts: List<Alert>) {
        alertsLock.withLockUnit {
            this.alerts = alerts
        }
        // Alerts are stored under their own lock first, then the player is rebuilt under atLock,
        // so the two locks are not held together here.
        replacePlayer()
    }

    // Runs the block while holding the lock, checking the lock order and logging slow sections
    private inline fun LockRegistry.LockEntry.withLockUnit(block: () -> Unit) {
        val held = LockRegistry.heldLocks.get()!!
        val last = held.lastOrNull()
        if (last != null && this !== last) {
            LockLogger.checkOrder(last.registry, registry)
        }
        held.add(this)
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

    inner class SoundRequest(val sound: BogeySound){
        suspend fun playSound(tone: BogeyTone){
            // Makes BackgroundTone scale its volume by volumeQuiet while this sound runs.
            tone.bgTone.playing = true
            tone.bgTone.applyVolume()
            // One 0.15 entry per repetition: repetitions = 3 gives [0.15, 0.15, 0.15].
            val bs: ByteArray = BeepPlayer.buildPcm(
                sound.toneId,
                List(sound.repetitions) { 0.15 }
            )
            // Stays suspended until the player calls onEnd, which resumes it through
            // ResumeContinuation.
            suspendCancellableCoroutine<Unit> { k_ ->
                tone.atLock.withLockUnit {
                    player?.play(pcmData = bs, loopCount = 0, onEnd = ResumeContinuation(k_))
                    player?.setVolume(sound.volume.toFloat())
                    player?.start()
                }
            }
            // The background stays lowered another 500 ms after the sound ends.
            delay(500)
            tone.bgTone.playing = false
            tone.bgTone.applyVolume()
        }
    }
}
