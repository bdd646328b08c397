package app.settings.screens

import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.groups.ActivationSpeedExamples
import app.settings.groups.ActivationSpeedExplanation
import app.settings.widgets.CategoryWidget
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.components.activation_speed.SGActivationSpeed

/**
 * One alert type's activation speed settings, then a plain-words explanation of the current
 * configuration and example activation speeds for a range of speed limits. Both follow the values
 * as they change.
 */
class ActivationSpeedScreen : GroupScreenFragment<SGActivationSpeed>() {

	override fun getCategories(acc: SettingsStore): List<SettingWidget> {
		val group = groupDef
		val title = arguments?.getString("title") ?: group.getTitle(acc)
		val items = group.getAll(acc).mapNotNull { it.getWidget(acc) } + listOf(
			ActivationSpeedExplanation(group),
			ActivationSpeedExamples(group),
		)
		return listOf(CategoryWidget(key = "cat_main", title = title, items = items))
	}

	override fun safeAsGroupDef(value: ISettingsDefinition): SGActivationSpeed? = value as? SGActivationSpeed
}
