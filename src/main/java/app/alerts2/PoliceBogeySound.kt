/*
 * Builds the police bogey sound with the request id "<id>/main", or returns null while the group's
 * frozen memory is muted.
 */
package app.alerts2

import com.privobex.app.support.alerts.BogeySound

import com.privobex.app.settings.definitions.AppSettings

internal class PoliceBogeySound(
    private val state: AlertGroup,
) : () -> BogeySound? {
    override fun invoke(): BogeySound? {
        val src = state
        return if (src.frozenMemory.isMuted) {
            null
        } else {
            val policies = AppSettings.notifications.police
            policies.bogey.getBogeySound(
                src.acc,
                src.severity,
                src.driver,
                requestIds = listOf("${src.id}/main"),
            )
        }
    }
}
