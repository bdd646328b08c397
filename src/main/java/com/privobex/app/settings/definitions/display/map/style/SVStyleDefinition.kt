/*
 * A text setting that holds the custom map style JSON. It is shown only while its parent group is
 * visible and the preset is `CUSTOM`. Its default is "[]".
 */
package com.privobex.app.settings.definitions.display.map.style

import com.privobex.app.settings.definitions.common.BaseSVString
import app.settings.SettingsAccessor
import app.settings.SettingsStore
import app.settings.binding.EditTextSettingBase

class SVStyleDefinition(parent: SGStyle) : BaseSVString<String, SGStyle>(parent) {
	override val name get() = "definition"

	override val legacyKeys: List<String> get() = listOf("map_style_custom_value")
	override fun getIsVisible(acc: SettingsAccessor) = parent.getIsVisible(acc) && parent.preset.getValue(acc) == SVStylePreset.Value.CUSTOM

	/**
	 * A missing stored value reads as "[]".
	 */
	override fun prefValueToValue(value: String?) = value ?: defaultValue
	override fun valueToPrefValue(value: String) = value

	/**
	 * Copies the value under the first listed old key, or stores "[]" when that entry is absent or
	 * not a `String`.
	 */
	override fun migrate(ev: SettingsStore) {
		val value = ev[legacyKeys.first()] as? String
		putPrefValue(ev, value ?: defaultValue)
	}

	override fun getTitle(acc: SettingsAccessor) = "Map style definition"
	/**
	 * Both "[]" and an empty string report "Not set".
	 */
	override fun getValueDescription(acc: SettingsAccessor, value: String) = if (value == defaultValue || value == "") "Not set" else "Set"

	override val defaultValue get() = "[]"

	override fun getWidget(acc: SettingsAccessor) = object : EditTextSettingBase(this) {
		override fun getSummary(acc: SettingsAccessor) = "Create definition on https://mapstyle.withgoogle.com/ and paste JSON here"
	}
}
