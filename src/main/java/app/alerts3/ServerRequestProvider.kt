/*
 * Muted alerts get no screen flash; otherwise the rule set's screenFlasher builds the request for
 * this alert id.
 */
package app.alerts3

import com.privobex.app.support.alerts.ScreenFlasherRequest

class ServerRequestProvider(private val alert: LockoutAlert) : () -> ScreenFlasherRequest? {
	override fun invoke() = when {
		alert.isMuted -> null
		else -> alert.ruleSet.screenFlasher.getRequest(
			alert.acc,
			alert.severity,
			listOf(alert.alertId)
		)
	}
}
