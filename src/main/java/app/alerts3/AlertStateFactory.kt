package app.alerts3

/**
 * Each call builds a fresh LockoutSettings for this alert.
 */
class AlertStateFactory(private val alert: LockoutAlert) : () -> LockoutSettings {
    override operator fun invoke() = LockoutSettings(alert)
}
