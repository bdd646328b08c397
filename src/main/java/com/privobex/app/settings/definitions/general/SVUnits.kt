/*
 * Defines the measurement-units setting as an enum over MeasurementUnits, stored by name with US
 * as the default, and migrates the old measurement_units string into it.
 */
package com.privobex.app.settings.definitions.general

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import com.privobex.app.settings.definitions.common.BaseSVEnumString
import com.privobex.app.utils.MeasurementUnits

class SVUnits(parent: SGGeneral) : BaseSVEnumString<MeasurementUnits, SGGeneral>(parent) {
	override val name get() = "units"
	override fun getTitle(acc: SettingsAccessor) = "Measurement units"
	override val defaultValue: MeasurementUnits get() = MeasurementUnits.US
	override val legacyKeys: List<String> get() = listOf("measurement_units")

	override fun getEnumValueOf(name: String) = MeasurementUnits.valueOf(name)

	override fun getEnumValues() = MeasurementUnits.values()

	override fun getListItemTitle(value: MeasurementUnits): String {
		return when (value) {
			MeasurementUnits.US -> "U.S."
			MeasurementUnits.METRIC -> "Metric"
		}
	}

	override fun migrate(ev: SettingsStore) {
		// A missing or non-string old value becomes "us". Only the exact lowercase "metric" maps
		// to METRIC, so "Metric" or any other text ends up as US.
		val unitsStr = (ev[legacyKeys.first()] as? String) ?: "us"
		ev.put(when (unitsStr) {
			"metric" -> MeasurementUnits.METRIC
			else -> MeasurementUnits.US
		}.name, key)
	}
}
