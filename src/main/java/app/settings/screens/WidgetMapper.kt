package app.settings.screens

import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule
import app.settings.SettingsStore

class WidgetMapper(
    private val acc: SettingsStore
): (SGOneFrequencyRule) -> BaseWidget {

    /**
     * Uses the captured settings store, so callers pass only the rule.
     */
    override fun invoke(rule: SGOneFrequencyRule): BaseWidget {
        return rule.getWidget(acc)
    }
}
