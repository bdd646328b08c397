/*
 * Defines the heat-map transparency threshold as a Double seek-bar setting with a default of 0.40.
 * It supplies separate text for the summary and for the value description.
 */
package com.privobex.app.settings.definitions.heat_map

import app.settings.callbacks.DoubleRangeMapper
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import kotlin.math.roundToInt

class SVTransparentThreshold(parent: SGHeatMap): BaseSVSeekBarWithHelper<Double, SGHeatMap>(parent) {
	override val helper = DoubleRangeMapper(0.00, 0.95, 0.05)

	override val name get() = "transparent_threshold"

	override fun getSummary(acc: SettingsAccessor, value: Double) =
		if (value < 1e-7)
			"No transparent areas"
		else
			"Transparent areas with heat below ${(value * 100).roundToInt()}%"

	override fun getTitle(acc: SettingsAccessor) = "Transparent background"
	override val defaultValue get() = 0.40
	override val legacyKeys get() = listOf("heatmapTransparentThreshold")
	override fun getValueDescription(acc: SettingsAccessor, value: Double) =
		if (value in (0.0..1e-7))
			"Not transparent"
		else
			"Transparent below ${(value * 100).roundToInt()}%"

	override fun migrate(ev: SettingsStore) {
		ev.put(castPrefValue(ev[legacyKeys.first()]) ?: defaultPrefValue, key)
	}
}
