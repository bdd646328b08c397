/*
 * Builds the frequency rules screen: a rule-creation entry, then two categories that split the
 * stored rules by their enable flag.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.AppSettings
import app.settings.api.SettingWidget
import app.settings.prefs.CreateRuleGroup
import app.settings.widgets.CategoryWidget
import app.settings.SettingsStore

class FrequencyRulesPage : SettingsFragment() {
    override fun getCategories(acc: SettingsStore): List<SettingWidget> {
        val rulesSG = AppSettings.rd.frequencyRules.getRulesSG(acc)
        // Both filters read the same flag from acc, so each rule lands in exactly one category, in
        // the order of rulesSG; if every rule is enabled, the disabled category is still built,
        // just with no items.
        return listOf(
            CreateRuleGroup(),
            CategoryWidget(
                key = "cat_enabled",
                title = "Enabled rules",
                items = rulesSG.asSequence()
                    .filter { it.enable.getValue(acc) }
                    .map { it.getWidget(acc) }
                    .toList()
            ),
            CategoryWidget(
                key = "cat_disabled",
                title = "Disabled rules",
                items = rulesSG.asSequence()
                    .filterNot { it.enable.getValue(acc) }
                    .map { it.getWidget(acc) }
                    .toList()
            )
        )
    }

    val extraWidgetsEnabled: Boolean = true
}
