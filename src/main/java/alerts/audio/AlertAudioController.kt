/*
 * Routes alert-list and voice-command events to three audio outputs that share one BackgroundTone:
 * a speech queue, a queued sound player and a continuous background tone. On each alert-list
 * change, under mainLock, the new list goes to all three outputs first. Then the first alert with
 * a background sound picks the tone, unmuted alerts with speech requests are enqueued, and unmuted
 * bogey sounds are queued unless their request ids were recently seen. destroy sets a released
 * flag under the same lock, so later list changes are ignored, and then stops the players.
 */
package alerts.audio

import android.os.SystemClock
import app.alerts.RecentValueTracker
import app.alerts.handlers.AlertHandlerBase
import app.alerts.handlers.AlertsRepository
import app.bugreport.VoiceController
import app.locks.LockFactory
import app.locks.LockRegistry
import app.locks.withLock
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.BaseSubscriber.Companion.logUnprocessed
import app.lifecycle.scope.CoroutineThreadScope
import viewmodel.AppRuntime
import app.settings.SettingsStore
import app.support.AppUtils
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.events.types.voice.VoiceCommandStateChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.support.alerts.Alert
import kotlin.math.pow
import kotlin.math.roundToInt

class AlertAudioController(context: WorkerService, coroutineScopeManager: CoroutineThreadScope) : AlertHandlerBase() {
    companion object {
        /**
         * Keys for three separate locks: mainLock serialises event handling and teardown,
         * bogeyLock guards bogeyRequestIds, and ttsLock guards pendingTtsIds.
         */
        val mainLockKey = LockRegistry(this, "main")
        val bogeyLockKey = LockRegistry(this, "bogey")
        val ttsLockKey = LockRegistry(this, "tts")
    }

    val mainLock = LockFactory.createLock(mainLockKey, mainLockKey)
    val bogeyLock = LockFactory.createLock(bogeyLockKey, bogeyLockKey)
    val ttsLock = LockFactory.createLock(ttsLockKey, ttsLockKey)

    val toneController = BackgroundTone(context, SettingsStore.getInstance())
    val foregroundAudio = AlertSpeaker(context, SettingsStore.getInstance(), coroutineScopeManager, toneController)
    val backgroundAudio = BogeyTone(context, SettingsStore.getInstance(), coroutineScopeManager, toneController)

    var released = false

    /**
     * Request-id trackers consulted before speaking or queuing a sound, so a request seen recently
     * is not repeated across successive alert-list changes.
     */
    val pendingTtsIds = RecentValueTracker<String>()
    val bogeyRequestIds = RecentValueTracker<String>()

    /**
     * Last list applied by handle; it is only written while mainLock is held.
     */
    var alerts: List<Alert>? = null

    override fun handle(event: Event) {
        when (event) {
            is AlertsListChangeEvent -> {
                mainLock.withLock {
                    // Once destroy has set released, later list changes return here without
                    // touching the torn-down players.
                    if (released) return
                    val alerts = AlertsRepository.alerts
                    this.foregroundAudio.updateAlerts(alerts)
                    this.toneController.applyAlerts(alerts)
                    this.backgroundAudio.setAlerts(alerts)
                    this.alerts = alerts
                    // Every output has the new list before the tone, speech and sound steps below
                    // act on it.
                    updateBackgroundTone(alerts)
                    speakTts(alerts)
                    playBogeySounds(alerts)
                }
            }
            is VoiceCommandStateChangeEvent -> {
                onVoiceCommandStateChanged()
            }
            else -> logUnprocessed(event)
        }
    }

    fun onVoiceCommandStateChanged() {
        val runtime = AppRuntime.instance
        // A null runtime or voice controller falls through to the else branch.
        when (runtime?.voiceController?.state) {
            is VoiceController.VoiceState.Starting,
            is VoiceController.VoiceState.Listening,
            is VoiceController.VoiceState.Pending -> {
                foregroundAudio.stop()
                backgroundAudio.playing = true
            }

            else -> {
                // Clears stopRequested under the speaker's own playLock once the voice command is
                // no longer in an active state.
                foregroundAudio.playLock.withLock {
                    foregroundAudio.stopRequested = false
                }
                backgroundAudio.playing = false
            }
        }
    }

    fun updateBackgroundTone(alerts: List<Alert>) {
        // Only the first alert in list order that has a backgroundSound decides the tone, and
        // later ones are ignored.
        val tone = alerts.mapNotNull { it.backgroundSound }
            .firstOrNull()

        if (tone == null) {
            /* Ok, do not play any tones at all */
            stopBackgroundTone()
            return
        }

        val severity = tone.severity
        val toneId = tone.toneId
        toneController.descriptorLock.withLock {
            // The source string identifies the tone by severity and toneId, so the player is
            // reconfigured only when either value changes, not on every list update.
            val source = "TONE:$severity:$toneId"
            if (source != toneController.currentSource) {
                AppUtils.logInfo("BackgroundTone", "Replacing tone source ${toneController.currentSource} -> $source")
                // descriptorLock is taken before atLock here and in stopBackgroundTone, so both
                // paths lock in the same order.
                toneController.atLock.withLock {
                    // Example: severity 5 gives 2^0*0.1*44100 = 4410, severity 4 gives 8820, and
                    // severity 3 gives 17640. With no player nothing is set, yet currentSource is
                    // still updated.
                    toneController.player?.let { player ->
                        player.endFrequency = toneId
                        /* Halves with each step of severity, scaled to 44.1 kHz samples */
                        player.readOffset = (2.0.pow(5.0 - severity) * 0.1 * 44100.0).roundToInt()
                    }
                }
                toneController.currentSource = source
            }
        }

        // Volume and quiet settings are reapplied on every call, even when the tone source is
        // unchanged.
        toneController.volume = tone.volume
        toneController.volumeQuiet = tone.volumeQuiet
        toneController.suppressed = tone.isQuietDown
        toneController.applyVolume()
    }

    fun playBogeySounds(alerts: List<Alert>) {
        alerts
            .filter { !it.isMuted }
            .mapNotNull { it.bogeySound }
            .forEach { sound ->
                val requestIds = sound.requestIds.toSet()
                // The shared tracker is read under bogeyLock, and a sound whose ids count as
                // recently seen is skipped.
                val alreadyPlayed = bogeyLock.withLock {
                    bogeyRequestIds.anyRecentlySeen(requestIds)
                }

                if (!alreadyPlayed) {
                    backgroundAudio.queueSound(sound)
                }
            }
    }

    fun speakTts(alerts: List<Alert>) {
        alerts
            .filter { !it.isMuted }
            .forEachIndexed { alertOffset, alert ->
                val requestIds = alert.ttsRequest?.requestIds

                // Alerts without a speech request or without its ids are skipped.
                if (
                    alert.ttsRequest == null ||
                    requestIds == null
                ) {
                    return@forEachIndexed
                }

                // The tracker is read under ttsLock, and the alert is spoken only if none of its
                // ids count as recently seen.
                val ttsPassed = ttsLock.withLock {
                    !pendingTtsIds.anyRecentlySeen(requestIds)
                }

                if (!ttsPassed) {
                    return@forEachIndexed
                }

                val request = if (alert.ttsRequest == null) null else AlertSpeechRequest(this, alert)
                if (request != null) {
                    // A null priority enqueues nothing. Example: priority 5, elapsedRealtime
                    // 1,000,000 ms and offset 1 give 5 - 0.0001 - 0.000000000001, so for equal
                    // priorities a later call or a later list position gets a slightly smaller
                    // value. The tone is enqueued just before the speech at the same value.
                    alert.ttsRequest?.priority?.also { ttsPriority ->
                        /* Later requests and later positions in the list get a marginally lower priority */
                        val hackyPrio = ttsPriority - SystemClock.elapsedRealtime() * 0.0000000001 - alertOffset * 0.000000000001
                        foregroundAudio.enqueueTone(hackyPrio)
                        foregroundAudio.enqueue(hackyPrio, request)
                    }
                }
            }
    }

    fun stopBackgroundTone() {
        toneController.descriptorLock.withLock {
            // NO_TONE marks silence, so repeated calls with no background sound leave the player
            // untouched.
            if ("NO_TONE" != toneController.currentSource) {
                toneController.atLock.withLock {
                    toneController.player?.endFrequency = null
                }
                toneController.currentSource = "NO_TONE"
            }
        }
    }

    override fun destroy() {
        super.destroy()

        // Holding mainLock makes teardown wait for any running handle call to finish.
        mainLock.withLock {
            AppUtils.logInfo(this, "Releasing audio module")

            this.released = true
            foregroundAudio.shutdown()
            AppUtils.logInfo(this, "Released FG tone")

            // Sets the player's stopped flag, then join blocks until its thread exits.
            toneController.player?.apply {
                stopped = true
                playerThread.join()
            }

            AppUtils.logInfo(this, "Released BG tone")
        }
    }

    /**
     * Both subscribed event types are delivered on the realtime queue.
     */
    override fun getSlots() = listOf(
        ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.REALTIME),
        ClassReceiverSlot(VoiceCommandStateChangeEvent::class, QueueType.REALTIME),
    )
}
