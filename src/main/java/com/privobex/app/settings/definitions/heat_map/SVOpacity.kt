/*
 * Defines the heat-map overlay opacity as a Double seek-bar setting, default 0.70, shown as a
 * whole percentage.
 */
package com.privobex.app.settings.definitions.heat_map

import app.settings.callbacks.DoubleRangeMapper
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import kotlin.math.roundToInt

class SVOpacity(parent: SGHeatMap): BaseSVSeekBarWithHelper<Double, SGHeatMap>(parent) {
	override val helper = DoubleRangeMapper(0.05, 1.00, 0.05)

	override val name get() = "opacity"
	override fun getSummary(acc: SettingsAccessor, value: Double) =
		"${(value * 100).roundToInt()}%"

	override fun getTitle(acc: SettingsAccessor) = "Overlay opacity"
	override val defaultValue get() = 0.70
	override val legacyKeys get() = listOf("heatmap_opacity")

	override fun migrate(ev: SettingsStore) {
		// Carries over heatmap_opacity, or writes the default's stored form when castPrefValue
		// returns null.
		ev.put(castPrefValue(ev[legacyKeys.first()]) ?: defaultPrefValue, key)
	}
}
