/*
 * Returns null when the police group's frozen memory is muted. Otherwise the police flash-light
 * setting builds a request from accuracy, severity and the group id.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.FlashLightRequest

class PoliceFlashLightRequest(
    val alert: AlertGroup
) : () -> FlashLightRequest? {
    override fun invoke(): FlashLightRequest? {
        return if (alert.frozenMemory.isMuted) null else
            AppSettings.notifications.police.flashLight.getRequest(
                alert.acc,
                alert.severity,
                listOf(alert.id)
            )
    }
}
