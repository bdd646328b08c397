/*
 * Groups the map display settings under the display group and shows them as one category. Each
 * child definition is built with this group as its parent, getAll lists the children in a fixed
 * order, and getWidget turns that list into the category's items, so the list order is also the
 * on-screen order.
 */
package com.privobex.app.settings.definitions.display.map

import app.settings.SettingsAccessor
import app.settings.widgets.CategoryWidget
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSettingsDefinition
import com.privobex.app.settings.definitions.display.SGDisplay
import com.privobex.app.settings.definitions.display.map.circles.SGCircles
import com.privobex.app.settings.definitions.display.map.overlays.SGOverlays
import com.privobex.app.settings.definitions.display.map.style.SGStyle
import com.privobex.app.settings.definitions.display.map.zoom.SGZoom

class SGMap(parent: SGDisplay) : BaseSG<SGDisplay>(parent) {

	val overlays = SGOverlays(this)
	val labelsOpacity = SVLabelsOpacity(this)
	val zoom = SGZoom(this)
	val tilt = SVTiltMap(this)
	/**
	 * The boolean picks the variant: false builds the light style and true builds the dark one.
	 */
	val styleLight = SGStyle(this, false)
	val styleDark = SGStyle(this, true)
	val circles = SGCircles(this)
	val traceStreet = SVTraceStreet(this)

	/**
	 * Only these eight children are listed, so a child that is added as a field but left out here
	 * gets no widget in getWidget.
	 */
	override fun getAll(acc: SettingsAccessor): List<BaseSettingsDefinition<SGMap>> = listOf(
		overlays, labelsOpacity,
		zoom,
		tilt, styleLight, styleDark,
		circles,
		traceStreet
	)

	override val name: String
		get() = "map"

	override fun getTitle(acc: SettingsAccessor): String = "Map options"

	override fun getWidget(acc: SettingsAccessor): CategoryWidget {
		val title = getTitle(acc)
		// Definitions without a widget are left out
		val widgets = getAll(acc).mapNotNull { it.getWidget(acc) }
		return CategoryWidget(this, title = title, items = widgets)
	}
}
