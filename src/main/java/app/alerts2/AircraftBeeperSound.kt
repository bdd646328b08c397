/*
 * Produces the background beeper sound for an aircraft alert. It returns null when the alert's
 * frozen memory is muted or its label is hidden. Otherwise the aircraft beeper policy builds the
 * sound from acc, severity and the first activation time.
 */
package app.alerts2

import com.privobex.app.support.alerts.BackgroundSound

import com.privobex.app.settings.definitions.AppSettings

internal class AircraftBeeperSound(
    private val state: AircraftAlert,
) : () -> BackgroundSound? {
    /**
     * The severity is passed as a double, and firstActivationMs comes from the same frozen memory
     * that decides muting.
     */
    override fun invoke(): BackgroundSound? {
        val src = state
        val memory = src.frozenMemory
        return if (memory.isMuted || !src.isLabelVisible) {
            null
        } else {
            val policies = AppSettings.notifications.aircraft
            policies.beeper.getBackgroundSound(
                src.acc,
                src.severity.toDouble(),
                src.driver,
                memory.firstActivationMs,
            )
        }
    }
}
