/*
 * Generic screen for a settings group: one category titled with the group's title, holding the
 * push-settings reminder first and then a widget for each child definition that yields one.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import app.settings.widgets.CategoryWidget
import app.settings.api.SettingWidget
import app.settings.SettingsStore

class GroupPage : GroupScreenFragment<ISettingsGroupDefinition>() {
    override fun getCategories(acc: SettingsStore): List<SettingWidget> {
        // Before a group definition is set, the screen has no categories.
        val definition = groupDef ?: return emptyList()
        // A null title throws a NullPointerException here.
        val title = definition.getTitle(acc)!!
        val header = listOf<SettingWidget>(DescriptionItem())
        val widgets = definition.getAll(acc).mapNotNull { it.getWidget(acc) }
        return listOf(CategoryWidget(key = "cat_main", title = title, items = header + widgets))
    }

    /**
     * A definition of another type gives null.
     */
    override fun safeAsGroupDef(value: ISettingsDefinition): ISettingsGroupDefinition? =
        value as? ISettingsGroupDefinition

    /**
     * Factory that creates a GroupPage for generic group definitions.
     */
    object GroupPageFactory : GroupScreenFragment.ScreenFactory<ISettingsGroupDefinition>() {
        override fun createScreen(): GroupScreenFragment<*> = GroupPage()
    }
}
