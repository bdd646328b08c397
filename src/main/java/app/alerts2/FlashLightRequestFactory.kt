/*
 * Gives no flash-light request for a muted snapshot; otherwise asks the hazard setting, passing
 * severity and this alert's id.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.FlashLightRequest

class FlashLightRequestFactory(val alert: AlertItem) : () -> FlashLightRequest? {
    override fun invoke(): FlashLightRequest? = if (alert.frozenCell.isMuted) {
        null
    } else {
        AppSettings.notifications.hazards.flashLight
            .getRequest(alert.acc, alert.severity, listOf(alert.id))
    }
}
