/*
 * Lists the DS1 internal group's widgets under one category titled by the group and always appends
 * a PushSettingsDs1 item at the end. reset chains to the base reset before clearing this screen's
 * cache map.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.rd.ds1_internal.SGDS1Internal
import app.settings.SettingsStore
import app.settings.widgets.CategoryWidget
import app.settings.prefs.PushSettingsDs1

class DS1InternalGroup: GroupScreenFragment<SGDS1Internal>(), IDestroyCache {

    override val factory get() = Factory

    override val cache = mutableMapOf<Int, Any>()

    override fun reset() {
        super.reset()
        clearCache()
    }

    override fun getCategories(acc: SettingsStore): List<CategoryWidget> {
        // With no group definition the title falls back to empty and the list holds only the
        // PushSettingsDs1 item, so one category is still shown.
        val title = groupDef?.getTitle(acc) ?: ""
        var items = groupDef?.getAll(acc)?.mapNotNull { it.getWidget(acc) } ?: listOf()
        items = items + listOf(PushSettingsDs1())
        return listOf(CategoryWidget(key = "cat_main", title = title, items = items))
    }

    override fun safeAsGroupDef(value: ISettingsDefinition): SGDS1Internal? {
        return value as? SGDS1Internal
    }

    object Factory: ScreenFactory<SGDS1Internal>() {
        override fun createScreen(): GroupScreenFragment<SGDS1Internal> {
            return DS1InternalGroup()
        }
    }
}
