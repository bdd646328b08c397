package app.settings.screens

import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.widgets.CategoryWidget
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.rd.operational.SGOperational

/**
 * The radar detector's operational settings under the group title.
 */
internal class OperationalSettingsScreen : GroupScreenFragment<SGOperational>() {

	override fun getCategories(acc: SettingsStore): List<SettingWidget> {
		val group = groupDef
		return listOf(
			CategoryWidget(key = "cat_main", title = group.getTitle(acc), items = group.getAll(acc).mapNotNull { it.getWidget(acc) })
		)
	}

	override fun safeAsGroupDef(value: ISettingsDefinition): SGOperational? = value as? SGOperational

	object OperationalScreenFactory : ScreenFactory<SGOperational>() {
		override fun createScreen(): GroupScreenFragment<SGOperational> = OperationalSettingsScreen()
	}
}
