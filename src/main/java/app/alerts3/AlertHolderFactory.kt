/*
 * Builds a fresh AlertHolder around the same alert on each call.
 */
package app.alerts3

class AlertHolderFactory(private val alert: LockoutAlert) : () -> AlertHolder {
	override fun invoke() = AlertHolder(alert)
}
