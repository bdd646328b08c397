/*
 * Yields the first non-null auto-lockouts override in rule order, or null when no rule sets one.
 */
package app.alerts3

import app.settings.SettingsAccessor

class AutoLockoutsProvider(
	private val accessor: SettingsAccessor,
	private val alert: LockoutAlert
) : () -> Boolean? {
	override fun invoke() = alert.frequencyRules
		.asSequence()
		.mapNotNull(AutoLockoutsOverrideSelector(accessor))
		.firstOrNull()
}
