/*
 * Builds the aircraft bogey sound from the aircraft bogey policy, or returns null while the alert
 * is muted or its label is hidden.
 */
package app.alerts2

import com.privobex.app.support.alerts.BogeySound

import com.privobex.app.settings.definitions.AppSettings

internal class AircraftBogeySound(
    private val state: AircraftAlert,
) : () -> BogeySound? {
    override fun invoke(): BogeySound? {
        val src = state
        return if (src.frozenMemory.isMuted || !src.isLabelVisible) {
            null
        } else {
            val policies = AppSettings.notifications.aircraft
            // The request id is the alert id with "/main" appended, so an id of 42 gives
            // "42/main".
            policies.bogey.getBogeySound(
                src.acc,
                src.severity,
                src.driver,
                requestIds = listOf("${src.id}/main"),
            )
        }
    }
}
