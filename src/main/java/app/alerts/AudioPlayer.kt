/*
 * Plays a PCM clip on one AudioTrack from BeepPlayer, optionally looping it, and runs a callback
 * once playback reaches the marker at the clip's end. Callers load a clip with play, which halts
 * any current playback, writes the bytes and sets the loop points and the marker. They must then
 * call start to hear anything, and stop halts the sound. Every state change goes through withLock,
 * and the track reports the marker back through onMarkerReached.
 */
package app.alerts

import android.media.AudioTrack
import android.os.SystemClock
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils
import app.support.AtConfig
import app.support.BeepPlayer
import kotlin.math.abs

class AudioPlayer(atConfig: AtConfig) : AudioTrack.OnPlaybackPositionUpdateListener {
    private val lockHandle = LockFactory.createLock(lock, lock)
    val audioTrack: AudioTrack = BeepPlayer.createAudioTrack(
        atConfig, 5, false
    )
    var pcmData = ByteArray(0)
    /**
     * Renames the generated setter so it does not clash on the JVM with setVolume(Float) below.
     * Assigning this property directly only stores the value and leaves the track's volume
     * unchanged.
     */
    @set:JvmName("storeVolume")
    var volume = 1.0f
    var isPlaying = false
    /**
     * Does nothing until play supplies a callback.
     */
    private var onEnd: (() -> Unit) = DefaultOnEndAction

    init {
        audioTrack.setPlaybackPositionUpdateListener(this)
    }

    fun play(pcmData: ByteArray, loopCount: Int, onEnd: (() -> Unit)) {
        withLock {
            if (isPlaying) {
                isPlaying = false
                audioTrack.stop()
            }
            this.pcmData = pcmData
            audioTrack.write(pcmData, 0, pcmData.size)
            // The loop end and the marker both sit at half the byte count, so 8000 bytes gives
            // 4000. loopCount goes straight to AudioTrack.
            audioTrack.setLoopPoints(0, pcmData.size / 2, loopCount)
            audioTrack.setNotificationMarkerPosition(pcmData.size / 2)
            this.onEnd = onEnd
        }
    }

    fun setVolume(volume: Float) {
        withLock {
            // Differences under 0.00001 are treated as equal, so setting the same volume again
            // never calls the track.
            if (abs(volume - this.volume) < 0.00001)
                return
            audioTrack.setVolume(volume)
            this.volume = volume
        }
    }

    fun start() {
        withLock {
            if (!isPlaying) {
                isPlaying = true
                audioTrack.play()
            }
        }
    }

    fun stop() {
        withLock {
            if (isPlaying) {
                isPlaying = false
                audioTrack.stop()
            }
        }
    }

    override fun onMarkerReached(track: AudioTrack) {
        // Runs on the thread AudioTrack uses for callbacks; reads onEnd under the lock and calls
        // it after the lock is released.
        val callback = withLock { onEnd }
        callback()
    }

    override fun onPeriodicNotification(track: AudioTrack) {}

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

    private object DefaultOnEndAction : () -> Unit {
        override fun invoke() {}
    }

    companion object {
        private val lock = LockRegistry(this, "main")
    }
}
