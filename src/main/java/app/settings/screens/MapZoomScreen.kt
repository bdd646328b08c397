/*
 * Builds one "cat_main" category for the map zoom settings, followed by a police values row.
 */
package app.settings.screens

import app.settings.SettingsStore
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.AppSettings
import app.settings.groups.PoliceValuesPreference
import app.settings.widgets.CategoryWidget

class MapZoomScreen : SettingsFragment() {

	override fun getCategories(acc: SettingsStore): List<SettingWidget> {
		// Settings whose getWidget gives null are dropped, and PoliceValuesPreference always comes
		// last, after every zoom widget.
		return listOf(CategoryWidget(
			key = "cat_main",
			title = "Map zoom settings",
			items = AppSettings.display.map.zoom.getAll(acc)
				.mapNotNull { it.getWidget(acc) } +
					listOf(PoliceValuesPreference()),
		))
	}

	private val cache = mutableMapOf<String, Any?>()

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun clearCache() {
		cache.clear()
	}
}
