package app.alerts2

import com.privobex.app.support.alerts.AlertPriorities

/**
 * Ranks hazards only within their type, using the negated distance. A hazard 50 m away scores -50,
 * which is higher than -200 for one at 200 m.
 */
internal class HazardPriorities(
    private val state: AlertItem,
) : () -> AlertPriorities {
    override fun invoke(): AlertPriorities {
        val prio = -state.distanceMeters.toFloat()
        return AlertPriorities(
            alertTypeOuterPriority = 0,
            alertTypeInnerPriority = 0,
            withinTypePriority = prio,
        )
    }
}
