package app.alerts3

/**
 * Each call builds a fresh ResolvedAlertSettings for this alert.
 */
class AlertStateFactory(private val alert: LockoutAlert) : () -> ResolvedAlertSettings {
    override operator fun invoke() = ResolvedAlertSettings(alert)
}
