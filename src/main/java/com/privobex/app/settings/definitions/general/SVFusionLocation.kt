/*
 * Defines a boolean switch setting, off by default, that chooses whether location comes from the
 * service the summary describes, which blends GPS, cell and Wi-Fi data, or from GPS alone.
 */
package com.privobex.app.settings.definitions.general

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVFusionLocation(parent: SGGeneral) : BaseSVSwitch<SGGeneral>(parent) {
	override val name get() = "use_fusion_location"
	override fun getTitle(acc: SettingsAccessor) = "Use Google location services"
	override val summary get() =
			"If selected location is requested from Google Play Services which estimates it based on GPS, cells and Wi-Fi. Otherwise only GPS is used."

	override val defaultValue get() = false
	override val legacyKeys get() = listOf("allow_fusion_location")
}
