/*
 * Fixed summary row under the key "explanation", shown first on the map circles screen.
 */
package app.settings.screens

import app.settings.SettingsAccessor
import app.settings.groups.BaseSettingPreference

class MapCirclesExplanation: BaseSettingPreference() {
	override fun prefKey(): String = "explanation"
	override fun summaryText(acc: SettingsAccessor): String =
		"Map circles can be useful for estimated distances"
}
