/*
 * Ranks the alert: high-threat alerts get outer priority 10 versus 5, and adjustedStrength orders
 * alerts within the type.
 */
package app.alerts3

import com.privobex.app.support.alerts.AlertPriorities

class PriorityProvider(private val alert: LockoutAlert) : () -> AlertPriorities {
	override fun invoke() = AlertPriorities(
		alertTypeOuterPriority = (if (alert.isHighThreat) 10 else 5),
		alertTypeInnerPriority = 30,
		withinTypePriority = alert.adjustedStrength.toFloat()
	)
}
