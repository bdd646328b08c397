/*
 * Returns null when the frozen cell is muted. Otherwise the hazard vibration setting builds a
 * request from accuracy, severity and the alert id.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.VibrationRequest

class HazardVibrationRequest(
    val alert: AlertItem
) : () -> VibrationRequest? {
    override fun invoke(): VibrationRequest? =
        if (alert.frozenCell.isMuted) null else AppSettings.notifications.hazards.vibration.getRequest(
            alert.acc,
            alert.severity,
            listOf(alert.id)
        )

}
