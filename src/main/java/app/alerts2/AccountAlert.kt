/*
 * Abstract alert built on a settings store; subclasses implement setActive.
 */
package app.alerts2

import app.settings.SettingsStore
import com.privobex.app.support.alerts.Alert

abstract class AccountAlert(acc: SettingsStore) : Alert(acc) {
    abstract fun setActive(active: Boolean)
}
