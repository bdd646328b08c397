package app.alerts2

import com.privobex.app.settings.definitions.AppSettings

internal class AircraftFlashLight(
    private val state: Alert2,
) : () -> Any? {
    override fun invoke(): Any? {
        val src = state
        // A muted alert gets no request. The uid is the bare alert id.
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
