/*
 * Builds a single "cat_main" category titled "Map circles" from the fixed explanation row and one
 * widget per map circle setting.
 */
package app.settings.screens

import app.settings.SettingsStore
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.AppSettings
import app.settings.widgets.CategoryWidget

class MapCirclesScreen : SettingsFragment() {

	override fun getCategories(acc: SettingsStore): List<SettingWidget> {
		// The explanation row comes first, and the circle widgets follow in the order getAll
		// returns them.
		val items = listOf<SettingWidget>(MapCirclesExplanation()) +
			AppSettings.display.map.circles.getAll(acc).map { dist -> dist.getWidget(acc) }

		return listOf(CategoryWidget(
			key = "cat_main",
			title = "Map circles",
			items = items,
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
