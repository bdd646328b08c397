/*
 * Returns, in settings order, the frequency rules that are enabled and match the alert state, or
 * an empty list. Because of &&, match is never called for disabled rules.
 */
package app.alerts3

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule

class MatchingFrequencyRules(private val acc: SettingsAccessor, private val state: LockoutAlert) : Function0<List<SGOneFrequencyRule>> {
    override fun invoke(): List<SGOneFrequencyRule> {
        return AppSettings.rd.frequencyRules.getRulesSG(acc).filter {
            it.enable.getValue(acc) && it.match(acc, state)
        }
    }
}
