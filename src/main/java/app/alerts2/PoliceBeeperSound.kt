/*
 * Produces the police beeper background sound from the police policy. It passes severity as a
 * double and the first activation time from frozen memory. The sound is null when muted, and label
 * visibility is not checked.
 */
package app.alerts2

import com.privobex.app.support.alerts.BackgroundSound

import com.privobex.app.settings.definitions.AppSettings

internal class PoliceBeeperSound(
    private val state: AlertGroup,
) : () -> BackgroundSound? {
    override fun invoke(): BackgroundSound? {
        val src = state
        val source = src.frozenMemory
        return if (source.isMuted) {
            null
        } else {
            val policies = AppSettings.notifications.police
            policies.beeper.getBackgroundSound(
                src.acc,
                src.severity.toDouble(),
                src.driver,
                source.firstActivationMs
            )
        }
    }
}
