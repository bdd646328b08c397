/*
 * Hands the position count and both conversions to a PrefValueMapper, so a subclass only supplies
 * helper.
 */
package com.privobex.app.settings.definitions.common

import app.settings.SettingsAccessor
import app.settings.callbacks.PrefValueMapper
import com.privobex.app.settings.definitions.ISettingsGroupDefinition

abstract class BaseSVSeekBarWithHelper<TValue, TParent: ISettingsGroupDefinition>(parent: TParent): BaseSVSeekBar<TValue, TParent>(parent) {

	abstract val helper: PrefValueMapper<TValue>

	override fun getPositionsCount(acc: SettingsAccessor): Int =
			helper.positionsCount

	/**
	 * A missing pref value gives defaultValue without calling the helper.
	 */
	override fun prefValueToValue(value: Int?): TValue =
			value?.let { helper.prefValueToValue(it) } ?: defaultValue

	override fun valueToPrefValue(value: TValue): Int =
			helper.valueToPrefValue(value)

}
