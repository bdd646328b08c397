package app.alerts2

import com.privobex.app.settings.definitions.AppSettings

/**
 * Lambda for [Alert3.showSystemNotification]. A muted group never notifies; otherwise the police
 * setting decides for the group's severity.
 */
internal class PoliceSystemNotificationCheck(private val alert: Alert3) : () -> Boolean {
    override fun invoke(): Boolean =
        if (alert.frozenMemory.isMuted) false
        else AppSettings.notifications.police.systemNotification.check(alert.acc, alert.severity)
}
