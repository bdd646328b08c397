/*
 * Decides whether a hazard raises a system notification. A muted frozen cell gives false;
 * otherwise the result is the hazard setting's check on acc and severity.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings

internal class HazardSystemNotification(
    private val state: AlertItem,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val src = state
        return if (src.frozenCell.isMuted) {
            false
        } else {
            AppSettings.notifications.hazards.systemNotification.check(
                src.acc,
                src.severity,
            )
        }
    }
}
