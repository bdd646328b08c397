/*
 * Gives a camera alert fixed type priorities; negated distance ranks it within its type, e.g. 50 m
 * → -50 beats 200 m → -200.
 */
package app.alerts2

import com.privobex.app.support.alerts.AlertPriorities

class AlertPrioritiesFactory(
    val owner: CameraAlert,
) : () -> AlertPriorities {
    override fun invoke() = AlertPriorities(
        alertTypeOuterPriority = 5,
        alertTypeInnerPriority = 0,
        withinTypePriority = -owner.distance.toFloat()
    )
}
