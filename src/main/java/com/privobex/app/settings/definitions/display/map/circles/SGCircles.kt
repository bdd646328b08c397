/*
 * Holds four map circle radii and reads them back together as a list in red, yellow, green, violet
 * order. Each radius is a distance group built by SGDistance from a name, a default value and a
 * factory that makes the SVCircleRadius for the given units.
 */
package com.privobex.app.settings.definitions.display.map.circles

import app.settings.SettingsAccessor
import app.settings.groups2.CirclesPage
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.SGDistance
import com.privobex.app.settings.definitions.display.map.SGMap

class SGCircles(parent: SGMap) : BaseSG<SGMap>(parent) {
	override val name: String
		get() = "circles"
	override fun getTitle(acc: SettingsAccessor): String = "Map circles"

	/**
	 * The page is built without this group's items.
	 */
	override fun getWidget(acc: SettingsAccessor): CirclesPage {
		return CirclesPage()
	}

	/**
	 * Legacy indexes 1 to 4 follow the colour order and go into each radius's legacy key name.
	 */
	val red = SGDistance<SGCircles>(this, "red", 0.8e3) { it, units ->
		SVCircleRadius(it, units, "Red", 1)
	}

	val yellow = SGDistance<SGCircles>(this, "yellow", 1.6e3) { it, units ->
		SVCircleRadius(it, units, "Yellow", 2)
	}

	val green = SGDistance<SGCircles>(this, "green", 3.2e3) { it, units ->
		SVCircleRadius(it, units, "Green", 3)
	}

	val violet = SGDistance<SGCircles>(this, "violet", 8e3) { it, units ->
		SVCircleRadius(it, units, "Violet", 4)
	}

	override fun getAll(acc: SettingsAccessor): List<SGDistance<SGCircles>> = listOf(red, yellow, green, violet)

	// Disabled circles (non-positive radius) are reported as null
	fun getRadiuses(acc: SettingsAccessor): List<Double?> {
		// For example, radii of 800, -1000, 3200 and 8000 give [800, null, 3200, 8000]. A radius
		// of zero is treated like a negative one.
		return getAll(acc).map { it.getValueM(acc).takeUnless { it <= 0.0 } }
	}
}
