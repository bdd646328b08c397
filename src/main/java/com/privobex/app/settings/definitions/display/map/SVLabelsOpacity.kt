/*
 * Defines the map labels opacity as a seek-bar setting stored as a fraction and shown as a
 * percentage, and carries its value over from one older key in migrate.
 */
package com.privobex.app.settings.definitions.display.map

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.callbacks.DoubleRangeMapper
import com.privobex.app.settings.definitions.common.BaseSVSeekBarWithHelper
import kotlin.math.roundToInt

class SVLabelsOpacity(parent: SGMap) : BaseSVSeekBarWithHelper<Double, SGMap>(parent) {
	override val name: String
		get() = "labels_opacity"

	override val helper = DoubleRangeMapper(0.05, 1.0, 0.05)

	override val defaultValue get() = 0.7
	/**
	 * Scales to a whole percent, so 0.7 becomes 70 and the summary reads "70%".
	 */
	override fun getSummary(acc: SettingsAccessor, value: Double): String {
		return "${(value * 100).roundToInt()}%"
	}

	override fun getTitle(acc: SettingsAccessor): String = "Map labels opacity"

	override val legacyKeys: List<String>
		get() = listOf("mapLabelOpacity")

	/**
	 * Reads the legacy value as an Int and falls back to the default preference value cut to an
	 * Int when that cast yields null, then writes the result under the current key.
	 */
	override fun migrate(ev: SettingsStore) {
		val legacyValue: Int? = castPrefValue(ev.get(legacyKeys.first()))
		val value = legacyValue ?: (defaultPrefValue as Number).toInt()
		ev.put(value, key)
	}
}
