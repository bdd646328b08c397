/*
 * An enum setting that picks the map style preset and uses its parent's title and visibility. Each
 * theme variant offers only its own presets plus `CUSTOM`. Stored names outside that set resolve
 * to the variant's default, which is its first allowed value: `SILVER` for light and `DARK` for
 * dark.
 */
package com.privobex.app.settings.definitions.display.map.style

import com.privobex.app.settings.definitions.common.BaseSVEnumString
import app.settings.SettingsAccessor
import app.settings.SettingsStore

class SVStylePreset(parent: SGStyle) : BaseSVEnumString<SVStylePreset.Value, SGStyle>(parent) {
	override val name get() = "preset"
	override fun getIsVisible(acc: SettingsAccessor) = parent.getIsVisible(acc)

	override fun getTitle(acc: SettingsAccessor) = parent.getTitle(acc)

	/**
	 * The dark variant lists no old key, so `migrate` returns before writing anything.
	 */
	override val legacyKeys get() = if (parent.darkTheme) emptyList<String>() else listOf("map_style")
	override fun migrate(ev: SettingsStore) {
		// A missing or non-string old value is treated as "silver".
		val preset = ev[legacyKeys.firstOrNull() ?: return] as? String ?: "silver"
		// Stores the enum name under `key`; unrecognized old names fall back to `SILVER`.
		ev.put(when (preset) {
			"standard" -> Value.STANDARD
			"silver" -> Value.SILVER
			"custom" -> Value.CUSTOM
			"retro" -> Value.RETRO
			else -> Value.SILVER
		}.name, key)
	}

	override val defaultValue get() = allowedValues.first()

	enum class Value {
		SILVER, STANDARD, RETRO, DARK, NIGHT, AUBERGINE, CUSTOM
	}

	override fun getListItemTitle(value: Value) = when (value) {
		Value.STANDARD -> "Standard"
		Value.SILVER -> "Silver"
		Value.RETRO -> "Retro"
		Value.DARK -> "Dark"
		Value.NIGHT -> "Night"
		Value.AUBERGINE -> "Aubergine"
		Value.CUSTOM -> "Custom"
	}

	// Dark-theme styles only offer dark presets, light-theme styles only light ones
	private val allowedValues: Array<Value> by lazy {
		if (parent.darkTheme)
			arrayOf(Value.DARK, Value.NIGHT, Value.AUBERGINE, Value.CUSTOM)
		else
			arrayOf(Value.SILVER, Value.STANDARD, Value.RETRO, Value.CUSTOM)
	}

	/**
	 * `valueOf` throws for names not in `Value`; a valid but disallowed name, such as "SILVER" on
	 * the dark variant, yields `DARK`.
	 */
	override fun getEnumValueOf(name: String): Value {
		val value = Value.valueOf(name)
		return if (!allowedValues.contains(value)) defaultValue else value
	}

	override fun getEnumValues() = allowedValues
}
