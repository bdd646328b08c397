package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.ScreenFlasherRequest

class AircraftFlasherRequest(val alert: app.alerts2.AircraftAlert) : Function0<ScreenFlasherRequest?> {
    override fun invoke(): ScreenFlasherRequest? {
        val alert = alert
        // Muted alerts never flash; otherwise the request carries only this alert's id.
        return if (alert.frozenMemory.isMuted) {
            null
        } else AppSettings.notifications.aircraft.screenFlasher.getRequest(
            alert.acc,
            alert.severity,
            listOf(alert.id)
        )
    }
}
