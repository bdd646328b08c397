/*
 * Muted alerts get no vibration; otherwise the rule set's vibration rule builds the request, keyed
 * by the alert id.
 */
package app.alerts3

import com.privobex.app.support.alerts.VibrationRequest

class RequestProvider(private val alert: LockoutAlert) : () -> VibrationRequest? {
	override fun invoke() = when {
		alert.isMuted -> null
		else -> alert.ruleSet.vibration.getRequest(
			alert.acc,
			alert.severity,
			listOf(alert.alertId)
		)
	}
}
