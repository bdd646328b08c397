/*
 * Predicate that keeps a frequency rule only when its enable value in the given store is true.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule
import app.settings.SettingsStore

class EnabledFilter(private val acc: SettingsStore): (SGOneFrequencyRule) -> Boolean {

    override fun invoke(rule: SGOneFrequencyRule): Boolean {
        // A non-Boolean value makes this cast throw.
        return rule.enable.getValue(acc) as Boolean
    }
}
