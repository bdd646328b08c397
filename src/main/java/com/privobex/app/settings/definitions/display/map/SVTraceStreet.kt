/*
 * Defines a switch, off by default, for showing the current street ahead on the map. Its legacy
 * key list is empty, so there is no older key to carry over from.
 */
package com.privobex.app.settings.definitions.display.map

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVTraceStreet(parent: SGMap) : BaseSVSwitch<SGMap>(parent) {
	override val name: String
		get() = "trace_street"

	override val defaultValue get() = false
	override fun getTitle(acc: SettingsAccessor): String = "Display current street ahead"

	override val legacyKeys: List<String>
		get() = listOf<String>()
}
