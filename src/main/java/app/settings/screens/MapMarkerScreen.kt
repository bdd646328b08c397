/*
 * Edits one SGMapMarker group: Factory creates the screen, and safeAsGroupDef keeps the setting
 * resolved from the argument key only if it is an SGMapMarker; otherwise groupDef throws.
 */
package app.settings.screens

import com.privobex.app.settings.definitions.ISettingsDefinition
import com.privobex.app.settings.definitions.notifications.components.map_marker.SGMapMarker

class MapMarkerScreen : NotificationMethodScreen<SGMapMarker>() {

	object Factory : GroupScreenFragment.ScreenFactory<MapMarkerScreen>() {
		override fun createScreen() = MapMarkerScreen()

	}

	override fun safeAsGroupDef(value: ISettingsDefinition) = value as? SGMapMarker

	private val cache = mutableMapOf<String, Any?>()

	override fun onDestroyView() {
		super.onDestroyView()
		clearCache()
	}

	override fun clearCache() {
		cache.clear()
	}
}
