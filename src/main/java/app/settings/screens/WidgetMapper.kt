/*
 * Function object, usable wherever a (SGOneFrequencyRule) -> SettingWidget is expected, that
 * returns the rule's widget for the store it was built with.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule
import app.settings.SettingsStore
import app.settings.api.SettingWidget

class WidgetMapper(
    private val acc: SettingsStore
): (SGOneFrequencyRule) -> SettingWidget {

    override fun invoke(rule: SGOneFrequencyRule): SettingWidget {
        return rule.getWidget(acc)
    }
}
