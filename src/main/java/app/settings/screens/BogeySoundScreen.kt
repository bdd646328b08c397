/*
 * Edits one SGBogey group: Factory creates the screen, and safeAsGroupDef accepts the setting
 * resolved from the stored group key only when it is an SGBogey; a null result makes groupDef
 * throw.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.components.bogey_sound.SGBogey

class BogeySoundScreen : NotificationMethodScreen<SGBogey<*>>() {
	object Factory : GroupScreenFragment.ScreenFactory<BogeySoundScreen>() {
		override fun createScreen() = BogeySoundScreen()
	}

	override fun safeAsGroupDef(value: ISettingsDefinition) = value as? SGBogey<*>

	private val cache = mutableMapOf<String, Any?>()

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun clearCache() {
		cache.clear()
	}
}
