/*
 * Muted alerts never notify; otherwise the systemNotification rule decides from acc and severity.
 */
package app.alerts3

class ShouldAlertCheck(private val alert: LockoutAlert) : () -> Boolean {
	override fun invoke(): Boolean =
		when {
			alert.isMuted -> false
			else -> alert.ruleSet.systemNotification.check(alert.acc, alert.severity)
		}
}
