/*
 * Bundles the repository's alerts, the current driver info and a settings dump. The alerts and
 * driver info come from property initializers, which run before the init block and take no lock.
 * Only the SettingsSnapshot is built under the settings store's stateLock. The dump is made from
 * that snapshot after the lock is released.
 */
package app.alerts

import android.os.SystemClock
import app.alerts.handlers.AlertsRepository
import app.locks.LockLogger
import app.locks.LockNames
import app.locks.LockRegistry
import app.altelio.DriverInfoProvider
import app.settings.SettingsSnapshot
import app.settings.SettingsStore
import app.support.AppUtils
import com.privobex.app.settings.helpers.SettingsBackup
import com.privobex.app.support.alerts.Alert
import com.privobex.app.utils.DriverInfo

class AlertSnapshot {

    val alerts: List<Alert> = AlertsRepository.alerts
    val driverInfo: DriverInfo? = DriverInfoProvider.current()
    val settingsDump: SettingsBackup.SettingsDump

    init {
        val store = SettingsStore.getInstance()
        val priority = store.stateLock
        val locks = LockRegistry.heldLocks.get()!!
        locks.lastOrNull()?.let {
            // The order is checked only when a different entry is already on top, so re-entering
            // the same lock logs nothing.
            if (priority != locks.lastOrNull()) {
                LockLogger.checkOrder(locks.lastOrNull()!!.registry, priority.registry)
            }
        }
        locks.add(priority)
        val t = SystemClock.elapsedRealtime()
        // the settings are copied while holding the store's lock
        val snapshot = try {
            synchronized(priority) {
                SettingsSnapshot(store)
            }
        } finally {
            val duration = (SystemClock.elapsedRealtime() - t).toDouble() / 1000.0
            locks.removeLast()
            if (duration > 0.3) {
                AppUtils.logWarning(
                    priority,
                    "Lock %s took %.3fs to execute".format(
                        LockNames.describe(priority.registry.owner),
                        duration))
            }
        }
        settingsDump = SettingsBackup.createDump(snapshot, false)
    }

}
