/*
 * Reads one rule's visibility override. In VisibilityStateResolver, NOT_AFFECTED lets the next
 * rule decide, while a null result stops the search and maps to NORMAL.
 */
package app.alerts3

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVSignalVisibilityOverride

class VisibilityOverrideSelector(
	private val accessor: SettingsAccessor
) : (SGOneFrequencyRule) -> SVSignalVisibilityOverride.Value? {
	override fun invoke(rule: SGOneFrequencyRule) =
		rule.visibilityOverride.getValue(accessor)
}
