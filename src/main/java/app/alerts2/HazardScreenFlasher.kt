package app.alerts2

import com.privobex.app.support.alerts.ScreenFlasherRequest

import com.privobex.app.settings.definitions.AppSettings

internal class HazardScreenFlasher(
    private val state: AlertItem,
) : () -> ScreenFlasherRequest? {
    override fun invoke(): ScreenFlasherRequest? {
        val src = state
        // A muted hazard gets no flash request. The uid is the bare alert id.
        return if (src.frozenCell.isMuted) {
            null
        } else {
            AppSettings.notifications.hazards.screenFlasher.getRequest(
                src.acc,
                src.severity,
                requestIds = listOf(src.id),
            )
        }
    }
}
