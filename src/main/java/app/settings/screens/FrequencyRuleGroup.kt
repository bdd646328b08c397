/*
 * Edit screen for one frequency rule, split into four categories: general fields, conditions,
 * actions and a danger zone holding the delete row. Each rule section maps its definitions to
 * widgets and drops those with none, and the delete row receives this screen so it can reach the
 * rule being edited. reset clears the cache map after the base reset.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.rd.frequency_rules.SGOneFrequencyRule
import app.settings.SettingsStore
import app.settings.widgets.CategoryWidget

class FrequencyRuleGroup: GroupScreenFragment<SGOneFrequencyRule>(), IDestroyCache {

    override val factory get() = Factory

    override val cache = mutableMapOf<Int, Any>()

    override fun reset() {
        super.reset()
        clearCache()
    }

    override fun getCategories(acc: SettingsStore): List<CategoryWidget> {
        // Without a rule definition the screen shows no categories at all, not even the delete
        // row.
        val group = this.groupDef
            ?: return emptyList()
        // Categories appear in this order, and an empty conditions or actions list still yields
        // its own, empty category.
        return listOf(
            CategoryWidget(
                key = "cat_main",
                title = "Edit rule",
                items = group.allGeneral.mapNotNull { it.getWidget(acc) }
            ),
            CategoryWidget(
                key = "cat_conditions",
                title = "Conditions",
                items = group.allConditions.mapNotNull { it.getWidget(acc) }
            ),
            CategoryWidget(
                key = "cat_actions",
                title = "Actions",
                items = group.allActions.mapNotNull { it.getWidget(acc) }
            ),
            CategoryWidget(
                key = "cat_danger",
                title = "Danger zone",
                items = listOf(DeleteRuleItem(this))
            )
        )
    }

    override fun safeAsGroupDef(value: ISettingsDefinition): SGOneFrequencyRule? {
        return value as? SGOneFrequencyRule
    }

    object Factory: ScreenFactory<SGOneFrequencyRule>() {
        override fun createScreen(): GroupScreenFragment<SGOneFrequencyRule> {
            return FrequencyRuleGroup()
        }
    }
}
