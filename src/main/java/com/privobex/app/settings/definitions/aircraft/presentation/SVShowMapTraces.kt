/*
 * Defines a switch in the aircraft presentation group, named show_traces, with one legacy key.
 */
package com.privobex.app.settings.definitions.aircraft.presentation

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVShowMapTraces(parent: SGAircraftPresentation) : BaseSVSwitch<SGAircraftPresentation>(parent) {
	override val name: String get() = "show_traces"

	override fun getTitle(acc: SettingsAccessor): String {
		return "Show aircraft traces on the map"
	}

	/**
	 * This is the only switch in this group that starts enabled.
	 */
	override val defaultValue: Boolean get() = true

	override val legacyKeys: List<String> get() = listOf("display_aircraft_trace")
}
