/*
 * Returns widgets with no enclosing category: one for each setting from AppSettings.getAll that
 * has a widget, then a licenses row that opens the page TextSnippetFactory builds.
 */
package app.settings.screens

import com.privobex.app.R
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import com.privobex.app.settings.definitions.AppSettings
import app.settings.groups2.LicensesPref

class MiscScreen : SettingsFragment() {

	override fun getCategories(acc: SettingsStore): List<SettingWidget> {
		return AppSettings.getAll(acc)
				.mapNotNull { it.getWidget(acc) } +
			listOf(LicensesPref(R.drawable.ic_baseline_text_snippet_24, TextSnippetFactory))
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
