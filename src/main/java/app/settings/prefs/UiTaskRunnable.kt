/*
 * Runnable that uses taskId to choose a job on target. The jobs are refreshing the settings
 * screen, running a beeper playback loop, updating map labels, attaching an overlay, setting
 * mute-button visibility, posting bug-report state under a lock, or refreshing a settings view for
 * any other id. target is cast to the type each id expects, so a mismatched pair throws
 * ClassCastException. Both locking jobs use enterLock and exitLock, which keep a per-thread stack
 * of held locks and check acquisition order. Each also warns when a hold exceeds 0.3 seconds.
 */
package app.settings.prefs

import android.os.SystemClock
import android.view.View
import app.alerts.Beeper
import app.alerts.handlers.AlertsRepository
import app.map.alerts.AlertLabelsOverlay
import app.handlers.MapOverlayController
import app.bugreport.BugReportController
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils
import app.support.BeepPlayer
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.SettingsActivity
import com.privobex.app.ui.main_activity.views.fluid.bottom_card.hidden.FluidBcMuteButton
import com.privobex.app.ui.v1_activity.settings.V1SettingsView

class UiTaskRunnable(private val target: Any, private val taskId: Int) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> (target as SettingsActivity).forceUpdateScreen()
            1 -> runBeeper(target as Beeper)
            2 -> (target as AlertLabelsOverlay).updateLabels(true)
            3 -> (target as MapOverlayController).attachOverlay()
            4 -> updateMuteVisibility(target as FluidBcMuteButton)
            5 -> runTimedLock()
            else -> (target as V1SettingsView).refreshVisibility()
        }
    }

    // Pushes the lock onto this thread's held-lock stack, checking the acquisition order first.
    private fun enterLock(lock: LockRegistry.LockEntry): MutableList<LockRegistry.LockEntry> {
        // The !! throws if the held-lock list is absent for this thread.
        val held = LockRegistry.heldLocks.get()!!
        held.lastOrNull()?.let {
            // Re-entering the lock that is already on top skips the order check.
            if (it !== lock) LockLogger.checkOrder(it.registry, lock.registry)
        }
        held.add(lock)
        return held
    }

    private fun exitLock(held: MutableList<LockRegistry.LockEntry>, start: Long): Double {
        // Converts the millisecond clock to seconds; for example, 450 ms gives 0.45.
        val elapsed = (SystemClock.elapsedRealtime() - start) / 1000.0
        // Pops the newest entry, so every exit must mirror the most recent enterLock.
        held.removeLast()
        return elapsed
    }

    private fun runBeeper(m: Beeper) {
        // Loops until stopped becomes true, then releases the track.
        while (!m.stopped) {
            val lock = m.stateLock
            val held = enterLock(lock)
            val startTime = SystemClock.elapsedRealtime()
            val buf = try {
                synchronized(lock) {
                    // With no endFrequency, nothing is played. A new frequency rebuilds the PCM
                    // buffer and records itself as startFrequency, otherwise the cached buffer is
                    // reused.
                    when (val freq = m.endFrequency) {
                        null -> null
                        else -> if (freq != m.startFrequency) {
                            m.startFrequency = freq
                            m.buffer = BeepPlayer.buildPcm(freq, listOf(1.0))
                            m.buffer
                        } else {
                            m.buffer
                        }
                    }
                }
            } finally {
                // Placed in finally so the stack entry is popped even when building the buffer
                // throws.
                exitLock(held, startTime).let { elapsed ->
                    if (elapsed > 0.3) AppUtils.logWarning(
                        lock,
                        "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), elapsed)
                    )
                }
            }
            when {
                buf == null -> {
                    // With nothing to play, a track in play state 3 is stopped and sampleCount is
                    // reset to 0, then the loop polls again after 50 ms.
                    if (m.track.playState == 3) {
                        m.track.stop()
                        m.sampleCount = 0
                    }
                    Thread.sleep(50)
                }
                // While at least 2205 written samples are still ahead of the playback head, it
                // waits 25 ms instead of writing.
                m.sampleCount - m.track.playbackHeadPosition >= 2205 -> Thread.sleep(25)
                else -> {
                    // writeOffset wraps to 0 once it reaches readOffset.
                    if (m.writeOffset >= m.readOffset) m.writeOffset = 0
                    // Each pass writes 4410 positions starting at twice writeOffset, then advances
                    // writeOffset and sampleCount by 2205.
                    val start = m.writeOffset * 2
                    val end = start + 4410
                    when {
                        end <= buf.size -> m.track.write(buf, start, end - start)
                        // Example: with buf.size 6000 and writeOffset 2205, start is 4410 and end
                        // is 8820. So 1590 positions come from buf and 2820 come from silence.
                        start < buf.size -> {
                            val first = buf.size - start
                            m.track.write(buf, start, first)
                            m.track.write(m.silenceBuffer.value, 0, 4410 - first)
                        }
                        else -> m.track.write(m.silenceBuffer.value, 0, 4410)
                    }
                    m.writeOffset += 2205
                    m.sampleCount += 2205
                    // Playback starts after a write only if the track is not already in state 3.
                    if (m.track.playState != 3) m.track.play()
                }
            }
        }
        // The track is released only after the loop ends, once stopped is true.
        m.track.release()
    }

    private fun runTimedLock() {
        val m = target as BugReportController
        val lock = m.mainLock
        val held = enterLock(lock)
        val startTime = SystemClock.elapsedRealtime()
        try {
            // The session check and the post happen under the lock, so the controller is posted only while
            // voiceCaptureSession is null.
            synchronized(lock) { if (m.voiceCaptureSession == null) { m.stateLiveData.postValue(m) } }
        } finally {
            exitLock(held, startTime).let { elapsed ->
                if (elapsed > 0.3) AppUtils.logWarning(
                    lock,
                    "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), elapsed)
                )
            }
        }
    }

    private fun updateMuteVisibility(v: View) {
        val alerts = AlertsRepository.alerts
        val running = WorkerService.isRunning()
        // The mute button shows only while the worker service runs and at least one alert is
        // active and not muted.
        val hasMuteable = running && alerts.any { it.isActive && !it.isMuted }
        v.visibility = if (hasMuteable) View.VISIBLE else View.GONE
    }
}
