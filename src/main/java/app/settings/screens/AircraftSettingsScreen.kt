package app.settings.screens

import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.widgets.CategoryWidget
import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.aircraft.SGAircraft

/**
 * The aircraft group's screen. As on the police and cameras screens, the aircraft alert
 * notifications come right after the enable switch.
 */
class AircraftSettingsScreen : GroupScreenFragment<SGAircraft>() {

	override fun getCategories(acc: SettingsStore): List<SettingWidget> {
		val items = groupDef.getAll(acc).mapNotNull { it.getWidget(acc) }
		val completeItems = items.take(1) +
			listOfNotNull(AppSettings.notifications.aircraft.getWidget(acc)) +
			items.drop(1)
		return listOf(CategoryWidget(key = "cat_main", title = groupDef.getTitle(acc), items = completeItems))
	}

	override fun safeAsGroupDef(value: ISettingsDefinition): SGAircraft? = value as? SGAircraft

	object Factory : ScreenFactory<SGAircraft>() {
		override fun createScreen(): GroupScreenFragment<SGAircraft> = AircraftSettingsScreen()
	}
}
