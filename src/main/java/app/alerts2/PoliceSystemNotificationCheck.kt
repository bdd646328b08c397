package app.alerts2

import com.privobex.app.settings.definitions.AppSettings

/**
 * Lambda for [AlertGroup.showSystemNotification]. A muted group never notifies; otherwise the police
 * setting decides for the group's severity.
 */
internal class PoliceSystemNotificationCheck(private val alert: AlertGroup) : () -> Boolean {
    override fun invoke(): Boolean =
        if (alert.frozenMemory.isMuted) false
        else AppSettings.notifications.police.systemNotification.check(alert.acc, alert.severity)
}
