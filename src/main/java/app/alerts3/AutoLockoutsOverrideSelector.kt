/*
 * Reads one rule's auto-lockouts override; a null means the rule sets none, and
 * AutoLockoutsProvider then skips it.
 */
package app.alerts3

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class AutoLockoutsOverrideSelector(
	private val accessor: SettingsAccessor
) : (SGOneFrequencyRule) -> Boolean? {
	override fun invoke(rule: SGOneFrequencyRule) =
		rule.autoLockoutsOverride.getValue(accessor)
}
