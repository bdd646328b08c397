/*
 * Exposes fallbackLazy's current value converted to Int.
 */
package app.alerts3

class SpeedProvider(private val alert: LockoutAlert) : () -> Int {
	override fun invoke() = alert.fallbackLazy.value.toInt()
}
