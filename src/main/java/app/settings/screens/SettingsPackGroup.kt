package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.profiles.SGOneProfile
import app.settings.SettingsStore
import app.settings.widgets.CategoryWidget

class SettingsPackGroup: GroupScreenFragment<SGOneProfile>(), IDestroyCache {

    override val factory get() = Factory

    override val cache = mutableMapOf<Int, Any>()

    override fun reset() {
        super.reset()
        clearCache()
    }

    /**
     * Definition widgets come first, then the pack buttons in fixed order, and SummaryItem is
     * always last.
     */
    override fun getCategories(acc: SettingsStore): List<CategoryWidget> {
        // A missing group definition leaves only the buttons and the summary.
        var items = groupDef?.getAll(acc)?.mapNotNull { it.getWidget(acc) }
            ?: listOf()
        // Each entry is given this screen rather than the definition.
        items = items + listOf(
            LoadPackButton(this),
            StorePackButton(this),
            AllowAllButton(this),
            DisallowAllButton(this),

            ClearPackButton(this),
            DeletePackButton(this),

            SummaryItem(this),
        )
        return listOf(CategoryWidget(id = "cat_main", title = "Edit settings pack", content = items))
    }

    override fun safeAsGroupDef(value: ISettingsDefinition): SGOneProfile? {
        return value as? SGOneProfile
    }

    object Factory: ScreenFactory<SGOneProfile>() {
        override fun createScreen(): GroupScreenFragment<SGOneProfile> {
            return SettingsPackGroup()
        }
    }
}
