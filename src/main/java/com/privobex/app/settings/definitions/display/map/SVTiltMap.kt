/*
 * Stores a switch for tilting the map and turns its state into an angle for callers through
 * getTiltAngle.
 */
package com.privobex.app.settings.definitions.display.map

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVTiltMap(parent: SGMap) : BaseSVSwitch<SGMap>(parent) {
	override val name: String
		get() = "tilt"

	/**
	 * On gives 45 and off gives 0, so with the default off an unset switch yields 0.
	 */
	fun getTiltAngle(acc: SettingsAccessor): Float {
		return if (getValue(acc)) 45f else 0f
	}

	override val defaultValue get() = false
	override fun getTitle(acc: SettingsAccessor): String = "Tilted map view"
	override val legacyKeys: List<String>
		get() = listOf("tilt_map")
}
