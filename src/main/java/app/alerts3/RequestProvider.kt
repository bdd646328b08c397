package app.alerts3

class RequestProvider(private val alert: LockoutAlert) : () -> AlertFovRequest? {
	override fun invoke() = when {
		// Muted alerts yield no request, and otherwise the rule set decides.
		alert.isMuted() -> null
		else -> alert.ruleSet().h.getRequest(
			alert.accessor,
			alert.severity,
			listOf(alert.alertId)
		)
	}
}
