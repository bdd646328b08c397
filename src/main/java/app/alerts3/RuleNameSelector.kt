/*
 * Returns a rule's name read through the alert's acc, the same way RuleNameMapper does.
 */
package app.alerts3

import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class RuleNameSelector(private val alert: LockoutAlert) : (SGOneFrequencyRule) -> CharSequence {
	override fun invoke(rule: SGOneFrequencyRule) = rule.ruleName.getValue(alert.acc)
}
