/*
 * Turns flash-light requests attached to alerts into FlashLightSequence runs. On each alert-list
 * change, handle picks out the requests the tracker does not report as recently seen. For each one
 * it launches a coroutine that maps the request's speed to two timing values and sends a sequence
 * into the channel. The loop started by start receives from that channel and runs each sequence
 * before it takes the next one. Destroy cancels that loop and tries to switch off the torch on the
 * first camera.
 */
package app.alerts.handlers

import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.SystemClock
import app.accessibility.AppAccess
import app.alerts.FlashLightSequence
import app.alerts.RecentValueTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.QueueType
import app.lifecycle.scope.CoroutineThreadScope
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.support.AppUtils
import com.privobex.app.PrivoBexApplication
import com.privobex.app.events.types.state.AlertsListChangeEvent
import com.privobex.app.settings.definitions.notifications.components.flash_light.SVFlashLightSpeed
import java.util.concurrent.CancellationException

class FlashLightController(private val coroutineScopeManager: CoroutineThreadScope) : AlertHandlerBase() {
    companion object {
        @JvmField
        val mainLock: LockRegistry = LockRegistry(this, "main")
    }
    lateinit var job: Job
    private val lockToken = LockFactory.createLock(mainLock, mainLock)
    /**
     * Created with no capacity argument, so it is a rendezvous channel: each launched sender waits
     * until the loop is ready to receive, and requests queue up behind the sequence that is
     * running.
     */
    private val eventChannel = Channel<FlashLightSequence>()
    /**
     * Requests are skipped when anyRecentlySeen reports any of their ids as recent.
     */
    private val requestIds = RecentValueTracker<String>()

    suspend fun sendFlashRequests() {
        // Distinct failure messages already reported, capped at 10
        val seen = mutableSetOf<String>()
        while (true) {
            try {
                val eventObj = eventChannel.receive()
                eventObj.runFlashSequence()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                val reason = e.message ?: e.toString()
                // Each distinct message is reported only once, and once 10 distinct messages have
                // been collected, no further errors are reported. The set lasts for the whole life
                // of the loop.
                if (seen.size < 10 && reason !in seen) {
                    seen.add(reason)
                    AppUtils.logErrorWithCause("flow", "Exception in async infinite loop", e)
                    PrivoBexApplication.crashReporter.logException(e)
                }
            }
        }
    }

    override fun handle(event: Event) {
        if (event is AlertsListChangeEvent) {
            val _lk = lockToken
            // This is a per-thread stack of held lock tokens. The order check compares the newest
            // held token with this one, and is skipped when the two are the same token.
            val _held = LockRegistry.heldLocks.get()!!
            _held.lastOrNull()?.let {
                if (_lk != it) LockLogger.checkOrder(it.registry, _lk.registry)
            }
            _held.add(_lk)
            val _t0 = SystemClock.elapsedRealtime()
            try {
            synchronized(_lk) {
                // The request list is built while holding the lock, but each channel send happens
                // inside a launched block and not directly in handle.
                AlertsRepository.alerts
                    .asSequence()
                    .mapNotNull { alert -> alert.flashLightRequest }
                    .filterNot { req -> requestIds.anyRecentlySeen(req.requestIds) }
                    .toList()
                    .forEach { request ->
                        coroutineScopeManager.launch {
                            // Both values fall as speed rises, e.g. SLOW gives 0.4 and 0.2, FAST gives
                            // 0.1 and 0.1.
                            val interval = when (request.speed) {
                                SVFlashLightSpeed.Value.SLOW -> 0.4
                                SVFlashLightSpeed.Value.MEDIUM -> 0.2
                                SVFlashLightSpeed.Value.FAST -> 0.1
                            }
                            val stopInterval = when (request.speed) {
                                SVFlashLightSpeed.Value.SLOW -> 0.2
                                SVFlashLightSpeed.Value.MEDIUM -> 0.15
                                SVFlashLightSpeed.Value.FAST -> 0.1
                            }
                            eventChannel.send(FlashLightSequence(interval, stopInterval, request.count))
                        }
                    }
            }
            } finally {
                // Milliseconds are converted to seconds; for example, 450 ms gives 0.45, which is
                // over the threshold and gets reported.
                val _elapsed = (SystemClock.elapsedRealtime() - _t0) / 1000.0
                _held.removeLast()
                // Report locks held for longer than 0.3 seconds
                if (_elapsed > 0.3) LockLogger.slowLock(_lk, String.format("Lock %s took %.3fs to execute", LockNames.describe(_lk.registry.owner), _elapsed))
            }
        } else {
            logUnprocessed(event)
        }
    }

    override fun start() {
        super.start()
        // The job is kept so destroy can cancel the loop. Because job is lateinit, destroy depends
        // on start having run first.
        job = coroutineScopeManager.launch { sendFlashRequests() }
    }

    override fun getSlots(): List<ClassReceiverSlot> {
        return listOf(
            ClassReceiverSlot(AlertsListChangeEvent::class, QueueType.HIGH)
        )
    }

    override fun destroy() {
        super.destroy()
        // Throws if start never ran, since job is lateinit.
        job.cancel(null)
        // setTorchMode exists only from API 23, so older devices skip the torch reset.
        if (Build.VERSION.SDK_INT < 23) return
        val cameraManager = AppAccess.appContext.getSystemService(Context.CAMERA_SERVICE) as? CameraManager ?: return
        // Only the first listed camera id is switched off; an empty id list ends destroy here.
        val activeCameraId = cameraManager.cameraIdList.getOrNull(0) ?: return
        try {
            cameraManager.setTorchMode(activeCameraId, false)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            AppUtils.logErrorWithCause(this, "Exception suppressed", e)
        }
    }
}
