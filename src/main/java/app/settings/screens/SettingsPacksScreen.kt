package app.settings.screens

import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.prefs.CreatePackGroup
import app.settings.widgets.CategoryWidget
import com.privobex.app.settings.definitions.AppSettings

/**
 * Lists the settings packs. The create entry comes first; each pack row opens its own
 * SettingsPackGroup.
 */
class SettingsPacksScreen : SettingsFragment() {

	override fun getCategories(acc: SettingsStore): List<SettingWidget> {
		return listOf(
			CreatePackGroup(),
			CategoryWidget(
				key = "cat_packs",
				title = "Settings packs",
				items = AppSettings.profiles.getProfilesSG(acc).map { it.getWidget(acc) }
			)
		)
	}
}
