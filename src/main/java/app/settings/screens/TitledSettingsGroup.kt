/*
 * Generic screen for any settings group definition, listing its widgets and wrapping them in one
 * category only when a title is passed in the fragment arguments.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.ISettingsGroupDefinition
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.widgets.CategoryWidget

class TitledSettingsGroup: GroupScreenFragment<ISettingsGroupDefinition>(), IDestroyCache {

    override val cache: MutableMap<Int, Any> = mutableMapOf()

    override fun reset() {
        super.reset()
        clearCache()
    }

    /**
     * Returns SettingWidget rather than CategoryWidget so the untitled case can hand back raw
     * widgets. For example, a "title" argument of "Sound" yields one "cat_main" category named
     * Sound, while no title, or no arguments at all, yields the widgets flat.
     */
    override fun getCategories(acc: SettingsStore): List<SettingWidget> {
        val items = groupDef.getAll(acc).mapNotNull {
            it.getWidget(acc)
        }
        // Without a title the widgets are shown without a wrapping category
        val title = arguments?.getString("title")
            ?: return items
        return listOf(CategoryWidget(key = "cat_main", title = title, items = items))
    }

    override fun safeAsGroupDef(value: ISettingsDefinition): ISettingsGroupDefinition? {
        return value as? ISettingsGroupDefinition
    }

    companion object
}
