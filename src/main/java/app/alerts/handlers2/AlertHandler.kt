/*
 * Declares the base for alert handlers: each has a key and turns driver info, settings and the
 * previous alert into a new alert or null.
 */
package app.alerts.handlers2

import com.privobex.app.support.alerts.Alert
import com.privobex.app.utils.DriverInfo
import app.settings.SettingsStore

abstract class AlertHandler<out TAlert : Alert> {
    abstract val key: String

    abstract fun evaluate(driverInfo: DriverInfo, settings: SettingsStore, previousAlert: Alert?): Alert?
}
