/*
 * Defines a switch in the aircraft presentation group, named show_reg, with one legacy key.
 */
package com.privobex.app.settings.definitions.aircraft.presentation

import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor

class SVShowTailNumbers(parent: SGAircraftPresentation) : BaseSVSwitch<SGAircraftPresentation>(parent) {
	override val name: String get() = "show_reg"

	override fun getTitle(acc: SettingsAccessor): String {
		return "Show aircraft tail numbers"
	}

	/**
	 * Off until the user turns it on.
	 */
	override val defaultValue: Boolean get() = false

	override val legacyKeys: List<String> get() = listOf("show_aircraft_tail_numbers")
}
