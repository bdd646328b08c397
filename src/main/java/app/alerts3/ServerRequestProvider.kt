package app.alerts3

class ServerRequestProvider(private val alert: LockoutAlert) : () -> Any? {
	override fun invoke() = when {
		// Muted alerts produce no request, and the rule set is not consulted.
		alert.isMuted() -> null
		else -> alert.ruleSet().f.getRequest(
			alert.accessor,
			alert.severity,
			listOf(alert.alertId)
		)
	}
}
