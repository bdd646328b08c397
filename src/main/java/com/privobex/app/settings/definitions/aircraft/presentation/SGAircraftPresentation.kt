/*
 * Groups three aircraft presentation switches under the aircraft settings group. The group is
 * visible only while the parent's enable value is true, and its widget is a category built from
 * the switches' own widgets.
 */
package com.privobex.app.settings.definitions.aircraft.presentation

import com.privobex.app.settings.definitions.aircraft.SGAircraft
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSVSwitch
import app.settings.SettingsAccessor
import app.settings.widgets.CategoryWidget

class SGAircraftPresentation(parent: SGAircraft) : BaseSG<SGAircraft>(parent) {
	override val name: String get() = "presentation"

	override fun getTitle(acc: SettingsAccessor): String {
		return "Aircraft presentation settings"
	}

	val showMapTraces = SVShowMapTraces(this)
	val zoomOut = SVZoomOutOnAircraft(this)
	val showTailNumbers = SVShowTailNumbers(this)

	/**
	 * The order of this list sets the order of the items in the category.
	 */
	override fun getAll(acc: SettingsAccessor): List<BaseSVSwitch<SGAircraftPresentation>> {
		return listOf(showMapTraces, zoomOut, showTailNumbers)
	}

	/**
	 * Visibility is read through the same accessor that is passed in, so it follows the parent's
	 * current enable value.
	 */
	override fun getIsVisible(acc: SettingsAccessor): Boolean {
		return parent.enable.getValue(acc)
	}

	// Category of all switch widgets that are shown
	override fun getWidget(acc: SettingsAccessor): CategoryWidget {
		val title = getTitle(acc)
		// mapNotNull drops any switch whose widget is null, so the category may hold fewer than
		// three items, or none.
		return CategoryWidget(this, title = title, items = getAll(acc).mapNotNull { it.getWidget(acc) })
	}
}
