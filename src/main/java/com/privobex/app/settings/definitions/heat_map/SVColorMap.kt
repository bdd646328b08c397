/*
 * Defines the heat-map color-map setting as an enum stored by name, with JET as the default.
 * getListItemTitle gives labels that include each map's color sequence, and getValueDescription
 * gives only the name. migrate converts the old lowercase string from heatmap_color_map into an
 * enum name.
 */
package com.privobex.app.settings.definitions.heat_map

import app.alerts.ColorMap
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVEnumString

class SVColorMap(parent: SGHeatMap) : BaseSVEnumString<ColorMap, SGHeatMap>(parent) {
	override val name get() = "cmap"
	override fun getTitle(acc: SettingsAccessor) = "Color map"
	override val defaultValue get() = ColorMap.JET
	override val legacyKeys get() = listOf("heatmap_color_map")

	override fun getEnumValueOf(name: String) = ColorMap.valueOf(name)

	override fun getEnumValues() = ColorMap.values()

	override fun getListItemTitle(value: ColorMap): String {
		return when (value) {
			ColorMap.JET -> "Jet (blue-green-yellow-red)"
			ColorMap.PLASMA -> "Plasma (blue-orange-yellow)"
			ColorMap.HOT -> "Hot (black-red-yellow-white)"
			ColorMap.GNUPLOT2 -> "GnuPlot2 (black-blue-yellow-white)"
			ColorMap.RAINBOW -> "Rainbow (blue-green-red)"
		}
	}

	override fun getValueDescription(acc: SettingsAccessor, value: ColorMap): String {
		return when (value) {
			ColorMap.JET -> "Jet"
			ColorMap.PLASMA -> "Plasma"
			ColorMap.HOT -> "Hot"
			ColorMap.GNUPLOT2 -> "GnuPlot2"
			ColorMap.RAINBOW -> "Rainbow"
		}
	}

	override fun migrate(ev: SettingsStore) {
		// A missing or non-string old value becomes "jet". Matching is exact and lowercase, so
		// "hot" gives HOT, while "Hot" or an unknown name gives JET; the enum name is then written
		// under the new key.
		val cmapStr = (ev[legacyKeys.first()] as? String) ?: "jet"
		ev.put(when (cmapStr) {
			"plasma" -> ColorMap.PLASMA
			"hot" -> ColorMap.HOT
			"gnuplot2" -> ColorMap.GNUPLOT2
			"rainbow" -> ColorMap.RAINBOW
			else -> ColorMap.JET
		}.name, key)
	}
}
