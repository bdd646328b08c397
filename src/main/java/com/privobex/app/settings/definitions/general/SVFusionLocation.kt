package com.privobex.app.settings.definitions.general

import app.settings.SettingsAccessor
import com.privobex.app.settings.definitions.common.BaseSVSwitch

class SVFusionLocation(parent: SGGeneral) : BaseSVSwitch<SGGeneral>(parent) {
	override fun getName() = "use_fusion_location"
	override fun getTitle(acc: SettingsAccessor) = "Use Google location services"
	override fun getSummary() =
			"If selected location is requested from Google Play Services which estimates it based on GPS, cells and Wi-Fi. Otherwise only GPS is used."

	/**
	 * Off by default, so per the summary only GPS is used until the user opts in.
	 */
	override fun getDefaultValue() = false
	/**
	 * Earlier key name for this switch.
	 */
	override fun getLegacyKeys() = listOf("allow_fusion_location")
}
