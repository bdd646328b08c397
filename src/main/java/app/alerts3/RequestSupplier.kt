package app.alerts3

import kotlin.jvm.functions.Function0

class RequestSupplier(private val state: LockoutAlert) : Function0<String?> {
    override fun invoke() = with(state) {
        // Muted alerts get no request. Only the alert id is passed as tag.
        if (isMuted) null else notificationSettings().requestProvider.getRequest(acc, severity, listOf(alertId))
    }
}
