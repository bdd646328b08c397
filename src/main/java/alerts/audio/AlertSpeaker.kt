/*
 * Plays queued alert speech and tone pauses one at a time, using a coroutine started in init that
 * polls a priority queue. Items are ordered first by the sequence number given at enqueue and then
 * by delaySeconds. Because each item gets a new, larger sequence number, they play in the order
 * they were added. Speech items duck the background tone and look up their text again in the
 * latest alert list. A watcher stops the engine and cancels the request once that text is gone.
 * stop() sets stopRequested, so the loop takes no more items, and halts the current utterance.
 */
package alerts.audio

import android.os.SystemClock
import android.speech.tts.TextToSpeech
import com.privobex.app.service.WorkerService
import com.privobex.app.support.alerts.Alert
import kotlinx.coroutines.delay
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.lifecycle.scope.CoroutineThreadScope
import app.settings.SettingsStore
import app.speech.TextToSpeechManager
import app.support.AppUtils
import java.util.Locale
import java.util.PriorityQueue
import java.util.concurrent.CancellationException
import kotlin.comparisons.compareBy
import kotlin.math.roundToLong

class AlertSpeaker(
    context: WorkerService,
    settingsEv: SettingsStore,
    coroutineScopeManager: CoroutineThreadScope,
    bgTone: BackgroundTone
) {
    /**
     * The registries live in the companion, so every instance shares them, while init creates a
     * separate lock entry from each for that instance.
     */
    companion object {
        val playStateKey = LockRegistry(this, "playState")
        val queueKey = LockRegistry(this, "queue")
        val alertsKey = LockRegistry(this, "alerts")
    }

    /**
     * The loop sets PLAYING around each play call and NONE after it, whatever stop() changed it to
     * in between.
     */
    enum class PlayState {
        NONE, PLAYING, RESCHEDULE_ON_END
    }

    /**
     * priority and delaySeconds are the queue's primary and secondary sort keys.
     */
    abstract class QueueItem(val priority: Int, val delaySeconds: Double) {
        abstract suspend fun play(context: SettingsStore, speaker: AlertSpeaker)
    }

    /**
     * A null bgToneEnabled leaves the background tone as it is, while true or false sets its
     * ducked flag before the pause.
     */
    class ToneItem(priority: Int, delaySeconds: Double, val bgToneEnabled: Boolean?) :
        QueueItem(priority, delaySeconds) {
        val pauseSeconds = 1.5

        override suspend fun play(context: SettingsStore, speaker: AlertSpeaker) {
            if (bgToneEnabled != null) {
                speaker.bgTone.ducked = bgToneEnabled
                speaker.bgTone.applyVolume()
            }
            // 1.5 s becomes 1500 ms, and the loop takes the next item only after this delay ends.
            delay((pauseSeconds * 1000.0).roundToLong())
        }
    }

    abstract class SpokenItem(priority: Int, delaySeconds: Double) :
        QueueItem(priority, delaySeconds) {
        override suspend fun play(context: SettingsStore, speaker: AlertSpeaker) {
            speak(this, speaker)
        }

        companion object {
            /**
             * alerts!! requires updateAlerts to have run before the first speech item plays.
             * Looking the text up at play time means an alert removed after enqueue is cancelled
             * rather than spoken.
             */
            suspend fun speak(item: SpokenItem, speaker: AlertSpeaker) {
                val alerts = speaker.alerts!!
                val request = (item as SpeechItem).request
                val text = request.findText(alerts)
                if (text == null) {
                    request.onCancel()
                    return
                }
                // The background tone is ducked while speaking, and back at full volume once the
                // speech ends or fails.
                speaker.bgTone.ducked = true
                speaker.bgTone.applyVolume()
                try {
                    // Stops the speech once the alert has nothing left to say
                    val task = speaker.scope.launch {
                        delay(50L)
                        while (true) {
                            if (request.findText(speaker.alerts!!) == null) {
                                if (!speaker.tts.stopped) {
                                    AppUtils.logInfo(
                                        "TextToSpeechManager",
                                        "Stop TTS",
                                    )
                                    speaker.tts.tts?.stop()
                                }
                                request.onCancel()
                                return@launch
                            }
                            delay(50L)
                        }
                    }
                    // QUEUE_ADD appends to the engine's queue instead of flushing what is already
                    // queued.
                    speaker.tts.speak(text, TextToSpeech.QUEUE_ADD)
                    try {
                        task.cancel(null)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (ignored: Throwable) {
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (ignored: Throwable) {
                } finally {
                    speaker.bgTone.ducked = false
                    speaker.bgTone.applyVolume()
                }
            }
        }
    }

    class SpeechItem(priority: Int, delaySeconds: Double, request: AlertSpeechRequest) :
        SpokenItem(priority, delaySeconds) {
        val request: SpeechRequest = request
    }

    var state = PlayState.NONE
    /**
     * Only ever incremented under queueLock, so every item gets a distinct, growing number, for
     * example 1, 2, 3 for three enqueues.
     */
    private var sequence = 0
    var stopRequested = false
    val queue = PriorityQueue(11, compareBy<QueueItem>({ it.priority }, { it.delaySeconds }))
    private val tts = TextToSpeechManager(
        context,
        settingsEv,
        coroutineScopeManager,
        Locale.ENGLISH
    )
    val settings = settingsEv
    val bgTone = bgTone
    val playLock: LockRegistry.LockEntry
    val queueLock: LockRegistry.LockEntry
    val alertsLock: LockRegistry.LockEntry
    private val scope: CoroutineThreadScope

    /**
     * Written only by updateAlerts under alertsLock, but read in speak and the watcher without
     * taking that lock.
     */
    var alerts: List<Alert>? = null
        private set

    init {
        playLock = LockFactory.createLock(playStateKey, playStateKey)
        queueLock = LockFactory.createLock(queueKey, queueKey)
        alertsLock = LockFactory.createLock(alertsKey, alertsKey)
        scope = coroutineScopeManager
        coroutineScopeManager.launch {
            // Plays the queued items one after another
            while (true) {
                // The item is taken under queueLock but played outside it, so enqueueing never
                // waits for speech to finish. An empty queue, or a stop still requested, is polled
                // again every 50 ms, so queued items wait until the voice command ends.
                val item = if (playLock.withLock { stopRequested }) null else queueLock.withLock { queue.poll() }
                if (item == null) {
                    delay(50L)
                    continue
                }
                // A requested stop is not cleared here: only the end of the voice command clears
                // it.
                playLock.withLock {
                    state = PlayState.PLAYING
                }
                // No lock is held during playback, so stop() and enqueue can run while an item
                // plays.
                item.play(settings, this@AlertSpeaker)
                playLock.withLock {
                    state = PlayState.NONE
                }
            }
        }
    }

    /**
     * The state flag is changed under playLock, but the engine is stopped after the lock is
     * released. An utterance in progress is cut off at once instead of waiting for the watcher.
     */
    fun stop() {
        playLock.withLock {
            stopRequested = true
            if (state == PlayState.PLAYING) {
                state = PlayState.RESCHEDULE_ON_END
            }
        }
        if (!tts.stopped) {
            AppUtils.logInfo("TextToSpeechManager", "Stop TTS")
            tts.tts?.stop()
        }
    }

    /**
     * The new item gets the next sequence number as its priority, so it plays after everything
     * already queued.
     */
    fun enqueue(delaySeconds: Double, request: AlertSpeechRequest) {
        queueLock.withLock {
            queue.add(SpeechItem(++sequence, delaySeconds, request))
        }
    }

    /**
     * The priority argument becomes the item's delaySeconds, the secondary key, while the primary
     * key is still the next sequence number.
     */
    fun enqueueTone(priority: Double, bgToneEnabled: Boolean? = null) {
        queueLock.withLock {
            queue.add(ToneItem(++sequence, priority, bgToneEnabled))
        }
    }

    /**
     * stopped is set first, so stop() and the watcher no longer call stop on the engine. The loop
     * then blocks the calling thread, checking every 100 ms until an engine exists, and any error
     * ends it silently.
     */
    fun shutdown() {
        val manager = tts
        if (!manager.stopped) {
            manager.stopped = true
            try {
                AppUtils.logInfo("TextToSpeechManager", "Preparing for shutdown")
                // Waits until the engine exists, then releases it
                while (true) {
                    // The engine is read under the manager's lock, and the field is cleared so
                    // nothing else reuses the released engine.
                    val engine = manager.lock.withLock { manager.tts }
                    manager.tts = null
                    if (engine != null) {
                        AppUtils.logInfo("TextToSpeechManager", "Managed to get it")
                        engine.stop()
                        engine.shutdown()
                        AppUtils.logInfo("TextToSpeechManager", "Release completed")
                        return
                    }
                    AppUtils.logInfo("TextToSpeechManager", "Not ready yet, sleeping")
                    Thread.sleep(100L)
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * The speech watcher compares against the new list on its next 50 ms check.
     */
    fun updateAlerts(alerts: List<Alert>) {
        alertsLock.withLock {
            this.alerts = alerts
        }
    }
}

// Runs the block while holding the lock, records the lock order and warns about slow sections
internal inline fun <T> LockRegistry.LockEntry.withLock(block: () -> T): T {
    // held acts as a stack of the lock entries this code has entered, and the order check runs
    // only against its top entry. Re-entering that same entry skips the check.
    val held = LockRegistry.heldLocks.get()!!
    val last = held.lastOrNull()
    if (last != null && this !== last) {
        LockLogger.checkOrder(last.registry, registry)
    }
    held.add(this)
    // Timing starts before synchronized, so the measured time includes waiting for the monitor.
    // For example, a 450 ms wait gives 0.45 s, which is above 0.3 and logs a warning.
    val start = SystemClock.elapsedRealtime()
    try {
        return synchronized(this) { block() }
    } finally {
        val seconds = (SystemClock.elapsedRealtime() - start) / 1000.0
        // Popping in finally keeps the stack balanced even when the block throws.
        held.removeLast()
        if (seconds > 0.3) {
            AppUtils.logWarning(
                this,
                "Lock %s took %.3fs to execute".format(LockNames.describe(registry.owner), seconds),
            )
        }
    }
}
