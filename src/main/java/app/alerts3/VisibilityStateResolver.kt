/*
 * Maps the first rule override other than NOT_AFFECTED to a visibility, and the sequence stops
 * reading rules at that match; for example, [NOT_AFFECTED, NO_ALERT, DISCARD] gives NO_ALERT.
 */
package app.alerts3

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.rd.frequency_rules.actions.SVSignalVisibilityOverride

class VisibilityStateResolver(
	private val accessor: SettingsAccessor,
	private val alert: LockoutAlert
) : () -> LockoutAlert.Visibility {
	override fun invoke() = alert.frequencyRules
		.asSequence()
		.map(VisibilityOverrideSelector(accessor))
		.firstOrNull { it != SVSignalVisibilityOverride.Value.NOT_AFFECTED }
		.let {
			when (it) {
				// No deciding rule, or an empty rule list, also gives NORMAL.
				SVSignalVisibilityOverride.Value.NORMAL,
				null -> LockoutAlert.Visibility.NORMAL

				SVSignalVisibilityOverride.Value.NO_ALERT -> LockoutAlert.Visibility.NO_ALERT

				SVSignalVisibilityOverride.Value.DISCARD -> LockoutAlert.Visibility.DISCARD

				// The firstOrNull filter already excludes NOT_AFFECTED here.
				SVSignalVisibilityOverride.Value.NOT_AFFECTED -> error("Unreachable code")
			}
		}
}
