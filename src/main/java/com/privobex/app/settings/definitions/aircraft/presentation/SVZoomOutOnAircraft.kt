/*
 * Defines a switch in the aircraft presentation group, named zoom_out, with one legacy key.
 */
package com.privobex.app.settings.definitions.aircraft.presentation

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVZoomOutOnAircraft(parent: SGAircraftPresentation) : BaseSVSwitch<SGAircraftPresentation>(parent) {
	override val name: String get() = "zoom_out"

	override fun getTitle(acc: SettingsAccessor): String {
		return "Zoom out map on active aircraft alert"
	}

	/**
	 * Off until the user turns it on.
	 */
	override val defaultValue: Boolean get() = false

	override val legacyKeys: List<String> get() = listOf("zoom_out_on_aircraft_alert")
}
