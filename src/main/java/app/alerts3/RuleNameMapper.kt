/*
 * Gives a rule's name as read through the alert's acc; SpeechTextBuilder uses it to join the
 * announced rule names.
 */
package app.alerts3

import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class RuleNameMapper(private val alert: LockoutAlert) : (SGOneFrequencyRule) -> CharSequence {
	override fun invoke(subRule: SGOneFrequencyRule) = subRule.ruleName.getValue(alert.acc)
}
