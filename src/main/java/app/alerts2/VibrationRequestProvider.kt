/*
 * Each call builds the group's vibration request from police notification settings, using its
 * account, its severity and a single-id list, or returns null while frozen memory is muted.
 */
package app.alerts2

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.support.alerts.VibrationRequest

class VibrationRequestProvider(private val group: AlertGroup) : () -> VibrationRequest? {

    override fun invoke(): VibrationRequest? {
        val stat = group.frozenMemory
        return if (stat.isMuted) null // don't buzz while frozen
        else AppSettings.notifications.police.vibration.getRequest(
            group.acc, group.severity, listOf(group.id)
        )
    }
}
