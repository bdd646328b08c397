/*
 * Screen for a detector's internal settings root. It shows one category holding a widget for each
 * child definition that yields one, then a push button that matches the detector model. The root
 * comes from groupDef, which safeAsGroupDef fills only with BaseSGUnidenInternalRoot definitions,
 * and RootPageFactory creates the page.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.rd.uniden_internal.BaseSGUnidenInternalRoot
import com.privobex.app.settings.definitions.rd.uniden_internal.UnidenDetectorType
import app.settings.api.SettingWidget
import app.settings.prefs.PushSettingsR4
import app.settings.prefs.PushSettingsR8
import app.settings.prefs.PushSettingsPreference
import app.settings.widgets.CategoryWidget
import app.settings.SettingsStore

class UnidenRootPage : GroupScreenFragment<BaseSGUnidenInternalRoot>() {
    override fun getCategories(acc: SettingsStore): List<SettingWidget> {
        // With no root set, the screen has no categories.
        val root = groupDef ?: return emptyList()
        val title = root.getTitle(acc)
        val widgets = root.getAll(acc).mapNotNull { it.getWidget(acc) }
        // The push button depends on the detector model of this group
        val pushWidget: PushSettingsPreference = when (root.unidenDetectorType) {
            // The when has no else branch, so a new UnidenDetectorType value will not compile
            // until it gets a push button here.
            UnidenDetectorType.R4 -> PushSettingsR4()
            UnidenDetectorType.R8 -> PushSettingsR8()
        }
        // The push button always comes after the child widgets.
        return listOf(CategoryWidget(key = "cat_main", title = title, items = widgets + listOf(pushWidget)))
    }

    override fun safeAsGroupDef(value: ISettingsDefinition): BaseSGUnidenInternalRoot? =
        value as? BaseSGUnidenInternalRoot

    object RootPageFactory : GroupScreenFragment.ScreenFactory<BaseSGUnidenInternalRoot>() {
        override fun createScreen(): GroupScreenFragment<*> = UnidenRootPage()
    }
}
