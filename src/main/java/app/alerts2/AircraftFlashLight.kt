/*
 * Asks the aircraft flash-light policy for a request keyed by the alert id, or returns null while
 * the frozen memory is muted. Unlike the aircraft sounds, this does not check label visibility.
 */
package app.alerts2

import com.privobex.app.support.alerts.FlashLightRequest

import com.privobex.app.settings.definitions.AppSettings

internal class AircraftFlashLight(
    private val state: AircraftAlert,
) : () -> FlashLightRequest? {
    override fun invoke(): FlashLightRequest? {
        val src = state
        return if (src.frozenMemory.isMuted) {
            null
        } else {
            AppSettings.notifications.aircraft.flashLight.getRequest(
                src.acc,
                src.severity,
                requestIds = listOf(src.id),
            )
        }
    }
}
