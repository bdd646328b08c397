package app.alerts2

import com.privobex.app.settings.definitions.AppSettings

/**
 * Lambda for [AircraftAlert.showSystemNotification]: a muted alert never notifies; otherwise the aircraft
 * setting decides for the alert's severity.
 */
internal class AircraftSystemNotificationLambda(private val alert: AircraftAlert) : () -> Boolean {
    override fun invoke(): Boolean =
        if (alert.frozenMemory.isMuted) false
        else AppSettings.notifications.aircraft.systemNotification.check(alert.acc, alert.severity)
}
