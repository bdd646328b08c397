package app.alerts2

import com.privobex.app.settings.definitions.AppSettings

class VibrationRequestProvider(private val group: Alert3) : () -> FeedbackAm.VibrationRequest? {

    override fun invoke(): FeedbackAm.VibrationRequest? {
        // Frozen state is checked on every call, so a request is built only while unfrozen.
        val stat = group.frozenMemory
        return if (stat.isMuted) null // don't buzz while frozen
        else AppSettings.notifications.police.vibration.getRequest(
            group.acc, group.severity, listOf(group.id)
        )
    }
}
