package app.alerts2

import com.privobex.app.support.alerts.AlertPriorities

class AlertPrioritiesFactory(
    val owner: AlertContext,
) : () -> AlertPriorities {
    override fun invoke() = AlertPriorities(
        alertTypePriority = 5,
        severityPriority = 0,
        distancePriority = -owner.distanceM.toFloat()
    )
}
