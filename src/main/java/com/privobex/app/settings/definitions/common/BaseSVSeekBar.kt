/*
 * Shows a setting as a seek bar whose positions run from zero to one less than getPositionsCount.
 * The widget converts its int pref value back to TValue through prefValueToValue before calling
 * getSummary, so the bar's summary and the value description give the same text.
 */
package com.privobex.app.settings.definitions.common

import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.api.SettingWidget
import app.settings.binding.SeekBarPrefDef
import com.privobex.app.settings.definitions.ISettingsGroupDefinition

abstract class BaseSVSeekBar<TValue, TParent: ISettingsGroupDefinition>(parent: TParent): BaseSVInt<TValue, TParent>(parent) {

	abstract fun getPositionsCount(acc: SettingsAccessor): Int

	abstract fun getSummary(acc: SettingsAccessor, value: TValue): String

	override fun getValueDescription(acc: SettingsAccessor, value: TValue): String =
			getSummary(acc, value)

	override fun getWidget(acc: SettingsAccessor): SettingWidget? {
		val count = getPositionsCount(acc)
		// Positions start at zero, so 5 positions give a maximum of 4.
		val maxValue = count - 1
		return object : SeekBarPrefDef(this, maxValue, { newPrefValue: Int, ev: SettingsStore -> onChange(newPrefValue, ev) }) {
			override fun getSummary(prefValue: Int, acc: SettingsAccessor): String =
					this@BaseSVSeekBar.getSummary(acc, this@BaseSVSeekBar.prefValueToValue(prefValue))
		}
	}

	/**
	 * Gets the new raw position and the store from the widget. It does nothing by default, so
	 * subclasses can write related keys.
	 */
	open fun onChange(newPrefValue: Int, ev: SettingsStore) { }

}
