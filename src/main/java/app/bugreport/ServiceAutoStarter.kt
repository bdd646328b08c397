/*
 * Starts WorkerService automatically once the settings and the location permission allow it. An
 * attempt runs at construction and again on each SabreStatusChangeEvent from the HIGH queue, so a
 * start blocked earlier by permission or settings can happen later. The started flag, guarded by a
 * tracked lock, limits each instance to one start attempt.
 */
package app.bugreport

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import com.privobex.app.events.types.sabre.SabreStatusChangeEvent
import com.privobex.app.service.WorkerService
import com.privobex.app.settings.definitions.AppSettings
import androidx.core.content.ContextCompat
import app.accessibility.AppAccess
import app.dedup.ClassReceiverSlot
import app.dedup.Event
import app.dedup.BaseSubscriber
import app.dedup.QueueType
import app.locks.LockFactory
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.alerts.PermissionGuard
import app.settings.SettingsStore
import app.support.AppUtils
import runtime.BasePresenter

class ServiceAutoStarter() : BasePresenter() {
    companion object {
        private val MAIN_LOCK = LockRegistry(this, "main")
    }
    /**
     * Declared before the init block, so the lock and the started flag are set when init calls
     * tryStartService; moving init above them would run it on uninitialized fields.
     */
    private val lock = LockFactory.createLock(MAIN_LOCK, MAIN_LOCK)
    private var started = false

    init {
        tryStartService()
    }

    override fun getSlots() = listOf(
        ClassReceiverSlot(
            SabreStatusChangeEvent::class,
            QueueType.HIGH
        ),
    )

    override fun handle(event: Event) {
        when (event) {
            is SabreStatusChangeEvent -> tryStartService()
            else -> BaseSubscriber.logUnprocessed(event)
        }
    }

    private fun tryStartService() {
        // Track the lock per thread to check acquisition order and report slow critical sections.
        val held = LockRegistry.heldLocks.get()!!
        val previous = held.lastOrNull()
        if (previous != null && lock !== previous) {
            LockLogger.checkOrder(previous.registry, lock.registry)
        }
        held.add(lock)
        val startedAt = SystemClock.elapsedRealtime()
        try {
            synchronized(lock) {
                val store = SettingsStore.getInstance()
                // All must hold: no earlier attempt, auto start enabled, service not running, and
                // either a non-blank server host or Sabre use enabled for the current store.
                if (!started && AppSettings.general.autoStartService.value && !WorkerService.isRunning() &&
                    (AppSettings.crowdSourced.serverHost.value.isNotBlank() || AppSettings.crowdSourced.useSabre.getAdjustedValue(store))
                ) {
                    // Without fine location permission nothing changes and started stays false, so
                    // the next event tries again.
                    if (PermissionGuard.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Set before the start call, so even a start that throws counts as the one
                        // attempt.
                        started = true
                        val serviceIntent = Intent(AppAccess.appContext, WorkerService::class.java)
                        try {
                            // From API 26 a background start has to go through
                            // startForegroundService; older versions use a plain startService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ContextCompat.startForegroundService(AppAccess.appContext, serviceIntent)
                            } else {
                                AppAccess.appContext.startService(serviceIntent)
                            }
                        } catch (t: Throwable) {
                            AppUtils.showToastOnMain("Failed to start Speedwatch service")
                        }
                    }
                }
            }
        } finally {
            val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000.0
            held.removeLast()
            if (seconds > 0.3) {
                LockLogger.slowLock(
                    lock, String.format("Lock %s took %.3fs to execute", LockNames.describe(lock.registry.owner), seconds)
                )
            }
        }
    }
}
