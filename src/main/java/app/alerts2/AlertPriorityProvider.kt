/*
 * Builds priorities with the fixed values 5 and 20 and a third value that grows as the group gets
 * nearer.
 */
package app.alerts2

import com.privobex.app.support.alerts.AlertPriorities

class AlertPriorityProvider(private val alertState: AlertGroup) : () -> AlertPriorities {
    override fun invoke() = alertState.run {
        AlertPriorities(5, 20, -distanceM.toFloat())
    }
}
