/*
 * Edits one SGBeeper group: Factory creates the screen, and safeAsGroupDef narrows the setting
 * found by the argument key, returning null for any other type, which makes groupDef throw.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.components.beeper_sound.SGBeeper

class BeeperScreen : NotificationMethodScreen<SGBeeper<*>>() {

	object Factory : GroupScreenFragment.ScreenFactory<BeeperScreen>() {
		override fun createScreen() = BeeperScreen()
	}

	override fun safeAsGroupDef(value: ISettingsDefinition) = value as? SGBeeper<*>
	private val cache = mutableMapOf<String, Any?>()

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun clearCache() {
		cache.clear()
	}
}
