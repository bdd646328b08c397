/*
 * Keeps the voice spotter listening only while every required condition holds. start and stop set
 * an enabled flag, and each subscribed event re-runs setValidState. setValidState compares the
 * wanted state with voiceCapture.isListening, then starts listening or interrupts the listen
 * thread. All of this runs inside guarded, which holds a lock, checks lock order and logs slow
 * sections. onStart subscribes to events and SubscriptionManager, and onStop undoes both.
 */
package app.handlers

import android.Manifest
import android.os.SystemClock
import android.util.Log
import app.alerts.PermissionGuard
import app.alerts.SubscriptionManager
import app.lifecycle.BaseEventHandler
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.dedup.ReceiverSlot
import app.dedup.SettingsReceiverSlot
import app.support.AppUtils
import com.privobex.app.events.types.SettingsChangeEvent
import com.privobex.app.events.types.resources.PermissionGrantedEvent
import com.privobex.app.events.types.state.WorkerServiceStatusChangeEvent
import com.privobex.app.events.types.voice.SphinxReadyStateChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.ui.main_activity.MainActivity

// Runs block while holding the lock, checking lock order and reporting slow sections
private inline fun <T> guarded(lock: LockRegistry.LockEntry, block: () -> T): T {
    val held = LockRegistry.heldLocks.get()!!
    val last = held.lastOrNull()
    // Order is checked only when another lock is already last in heldLocks, and re-entering that
    // same lock skips the check. setValidState takes the voiceCapture lock while lockKey is held,
    // so that nesting is checked here.
    if (last != null && lock !== last) {
        LockLogger.checkOrder(last.registry, lock.registry)
    }
    held.add(lock)
    // Timing starts before synchronized, so the measured time includes waiting for the monitor as
    // well as running block.
    val startedAt = SystemClock.elapsedRealtime()
    try {
        return synchronized(lock) { block() }
    } finally {
        val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
        held.removeLast()
        // For example, 450 ms gives 0.45 s, which is above 0.3 and is logged as "took 0.450s".
        // Exactly 300 ms is not logged.
        if (seconds > 0.3) {
            LockLogger.slowLock(
                lock,
                "Lock %s took %.3fs to execute".format(LockNames.describe(lock.registry.owner), seconds)
            )
        }
    }
}

class SpotterStarter(private val activity: MainActivity) : BaseEventHandler(), SubscriptionManager.Subscriber {
    companion object {
        private val MAIN_LOCK = LockRegistry(this, "main")
    }

    override val priority: Int get() = 10

    private var spotterEnabled = false

    private val lockKey = LockFactory.createLock(MAIN_LOCK, MAIN_LOCK)
    private var recognizer: SubscriptionManager.SubscriptionHandle? = null

    /**
     * Every handled event type re-runs setValidState under lockKey, the same lock start and stop
     * use, so the state is never evaluated concurrently from these paths.
     */
    override fun onEvent(event: Event) = guarded(lockKey) {
        when (event) {
            is SphinxReadyStateChangeEvent,
            is PermissionGrantedEvent,
            is WorkerServiceStatusChangeEvent,
            is SettingsChangeEvent -> {
                setValidState()
            }
            else -> logUnprocessed(event)
        }
    }

    private fun setValidState() {
        val spotterSettings = AppSettings.voice
        // Listening is wanted only when start came after the last stop, both voice settings are
        // on, RECORD_AUDIO is granted, Sphinx is ready, the worker service runs and
        // MainActivity.voiceCommandFlag is false.
        val shouldRecognize = spotterEnabled &&
                spotterSettings.enable.value &&
                spotterSettings.enableSpotter.value &&
                PermissionGuard.isGranted(Manifest.permission.RECORD_AUDIO) &&
                activity.viewModel.voiceCapture.sphinxReady &&
                WorkerService.isRunning() &&
                !MainActivity.voiceCommandFlag
        // When the wanted state already matches, duplicate events change nothing.
        if (shouldRecognize == activity.viewModel.voiceCapture.isListening) return
        if (shouldRecognize) {
            activity.viewModel.voiceCapture.baseStartListen()
        } else {
            with(activity.viewModel.voiceCapture) {
                guarded(lock) {
                    // isListening is checked again under the capture's lock, since it may have
                    // changed after the unlocked check above.
                    if (isListening) {
                        isListening = false
                        val current = voiceRecognizer
                        if (current != null) {
                            val thread = current.listenThread
                            val cancelled = if (thread == null) {
                                false
                            } else {
                                try {
                                    thread.interrupt()
                                    // join waits for the listen thread to exit. If this thread is
                                    // interrupted meanwhile, its interrupt flag is restored and
                                    // listenThread is still cleared.
                                    thread.join()
                                } catch (e: InterruptedException) {
                                    Thread.currentThread().interrupt()
                                }
                                current.listenThread = null
                                true
                            }
                            if (cancelled) {
                                Log.i("c", "Cancel recognition")
                            }
                        }
                    }
                }
            }
        }
    }

    override fun start() {
        guarded(lockKey) {
            spotterEnabled = true
            setValidState()
        }
    }

    /**
     * SettingsChangeEvent comes only through the enable and enableSpotter settings slots, on the
     * REALTIME queue.
     */
    override fun getSlots(): List<ReceiverSlot> {
        return listOf(
            ClassReceiverSlot(SphinxReadyStateChangeEvent::class, QueueType.MEDIUM),
            ClassReceiverSlot(PermissionGrantedEvent::class, QueueType.MEDIUM),
            ClassReceiverSlot(WorkerServiceStatusChangeEvent::class, QueueType.MEDIUM)
        ) + listOf(
            AppSettings.voice.enable,
            AppSettings.voice.enableSpotter
        ).map { SettingsReceiverSlot(it, QueueType.REALTIME) }
    }

    override fun onStart() {
        subscribeToEvents()
        recognizer = SubscriptionManager.subscribe(this)
    }

    /**
     * Runs under lockKey. recognizer is set to null so a later onStart stores a fresh handle.
     */
    override fun onStop() = guarded(lockKey) {
        unsubscribeFromEvents()
        recognizer?.cancel()
        recognizer = null
    }

    override fun stop() {
        guarded(lockKey) {
            spotterEnabled = false
            setValidState()
        }
    }
}
