/*
 * Defines the heat-map dilation setting as an integer seek bar with a default of 0. Its summary
 * reads "No dilation" at zero and shows a pixel count otherwise.
 */
package com.privobex.app.settings.definitions.heat_map

import app.settings.callbacks.IntRangeMapper
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper

class SVDilation(parent: SGHeatMap): BaseSVSeekBarWithHelper<Int, SGHeatMap>(parent) {
	override val helper = IntRangeMapper(0, 25, 5)

	override val name get() = "dilation"
	override fun getSummary(acc: SettingsAccessor, value: Int) =
		if (value == 0) "No dilation" else "$value pixels"

	override fun getTitle(acc: SettingsAccessor) = "Heatmap dilation"
	override val defaultValue get() = 0
	override val legacyKeys get() = listOf("heatmapDilation")

	override fun migrate(ev: SettingsStore) {
		// Carries over the old heatmapDilation value through castPrefValue, and writes the
		// default's stored form if that returns null.
		ev.put(castPrefValue(ev[legacyKeys.first()]) ?: defaultPrefValue, key)
	}
}
