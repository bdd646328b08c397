/*
 * Owns an AudioTrack for beeps, together with the buffer, offset, frequency and stop fields that a
 * dedicated player thread works on. That thread is started at the end of construction, after every
 * property declared above it has been initialized, so its runnable sees a built track, buffers and
 * lock. setVolume catches and reports track errors instead of rethrowing them.
 */
package app.alerts

import android.media.AudioTrack
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.locks.LockFactory
import app.locks.LockRegistry
import app.settings.prefs.UiTaskRunnable
import app.tasks2.UiTaskRunner
import app.support.AtConfig
import app.support.BeepPlayer
import com.privobex.app.PrivoBexApplication

class Beeper(atConfig: AtConfig) {

    /**
     * The start threshold is set only on API 31 and above.
     */
    val track: AudioTrack = BeepPlayer.createAudioTrack(atConfig, 1, true).apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // AudioTrack starts playing once this many frames are buffered, so a threshold of 1
            // lets sound begin after the first frame is written.
            setStartThresholdInFrames(1)
        }
    }

    val silenceBuffer = lazy { ByteArray(4410) }
    /**
     * Both arguments are the companion's shared registry, so the lock of every Beeper belongs to
     * the same "main" registry.
     */
    val stateLock = LockFactory.createLock(mainRegistry, mainRegistry)

    var buffer: ByteArray? = null
    var writeOffset = 0
    var readOffset  = 0
    var sampleCount = 0

    var startFrequency: Int? = null
    var endFrequency: Int? = null
    var stopped  = false



    val playerThread = Thread(UiTaskRunnable(this, 1))

    init {
        playerThread.priority = Thread.MAX_PRIORITY
        playerThread.isDaemon = true
        playerThread.start()
    }

    fun setVolume(vol: Float) {
        if (track.state != AudioTrack.STATE_INITIALIZED) return

        try {
            track.setVolume(vol)

        } catch (e: IllegalStateException) {
            Handler(Looper.getMainLooper()).post(
                UiTaskRunner("Unable change beeper volume", 8)
            )

            PrivoBexApplication.crashReporter.reportWithData(
                mapOf(
                    "volume" to vol.toString(),
                    "at_state" to track.state.toString(),
                    "at_play_state" to track.playState.toString(),
                    "at_stream" to track.streamType.toString(),
                ),
                e)
        }
    }

    companion object {
        val mainRegistry = LockRegistry(this, "main")
    }

}
