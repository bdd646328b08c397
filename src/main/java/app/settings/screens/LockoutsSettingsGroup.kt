/*
 * Settings screen fragment for the SGLockouts group, built from three categories. The first holds
 * the group's own setting widgets, the second a single statistics item, and the third the export,
 * import and clear actions, each given this fragment. Resetting the screen also empties its cache
 * map, and the nested factory hands out fresh instances.
 */
package app.settings.screens

import app.settings.SettingsStore
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.rd.lockouts.SGLockouts
import app.settings.widgets.CategoryWidget

internal class LockoutsSettingsGroup : GroupScreenFragment<SGLockouts>() {
    override fun reset() {
        super.reset()

        // Clear cache
        clearCache()
    }

    override fun getCategories(acc: SettingsStore): List<CategoryWidget> {
        return listOf(
            CategoryWidget(key = "cat_main", title = "Lockouts configuration", items = run {
                // With no group definition the category is empty, and settings that give no widget
                // are dropped by mapNotNull.
                val group = groupDef as SGLockouts?
                group?.getAll(acc)?.mapNotNull { it.getWidget(acc) } ?: listOf()
            }),
            CategoryWidget(
                key = "cat_stats", title = "Database statistics", items = listOf(StatsSummaryItem())
            ),
            CategoryWidget(
                key = "cat_management", title = "Database management", items = listOf(
                    ExportLockoutsAction(this),
                    ImportLockoutsAction(this),
                    ClearLockoutsAction(this)
                )
            )
        )
    }

    private val cache = mutableMapOf<Any, Any>()
    override fun clearCache() = cache.clear()

    /**
     * Returns null rather than throwing when value is not an SGLockouts.
     */
    override fun safeAsGroupDef(value: ISettingsDefinition) = value as? SGLockouts

    object LockoutsGroupFactory : GroupScreenFragment.ScreenFactory<SGLockouts>() {
        override fun createScreen() = LockoutsSettingsGroup()
    }
}
