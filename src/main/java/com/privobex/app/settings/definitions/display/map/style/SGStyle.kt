/*
 * A settings group for one map style, created once per theme variant and selected by `darkTheme`.
 * It pairs a preset choice with a custom style definition. `getValue` turns the chosen preset into
 * a `MapStyle`, and reads the definition only when the preset is `CUSTOM`. The group's visibility
 * follows the app's dark-theme setting, and both child settings check it too.
 */
package com.privobex.app.settings.definitions.display.map.style

import com.privobex.app.settings.definitions.AppSettings
import com.privobex.app.settings.definitions.common.BaseSG
import com.privobex.app.settings.definitions.common.BaseSVString
import com.privobex.app.settings.definitions.display.SVDarkTheme
import com.privobex.app.settings.definitions.display.map.SGMap
import com.privobex.app.utils.MapStyle
import app.settings.SettingsAccessor
import app.settings.api.SettingWidget
import app.settings.widgets.CompositeWidget

class SGStyle(parent: SGMap, val darkTheme: Boolean) : BaseSG<SGMap>(parent) {
	/**
	 * The light and dark instances get different names, for example `darkTheme = true` gives
	 * "style_dark".
	 */
	override val name = if (darkTheme) "style_dark" else "style"
	override val isInlined = true

	override fun getAll(acc: SettingsAccessor): List<BaseSVString<out Any, SGStyle>> = listOf(preset, definition)

	/**
	 * `LIGHT` and `DARK` show only the matching variant, while `SYSTEM` and `SCHEDULE` show both
	 * groups.
	 */
	override fun getIsVisible(acc: SettingsAccessor) = when (AppSettings.display.darkTheme.getValue(acc)) {
		SVDarkTheme.Value.LIGHT -> !darkTheme
		SVDarkTheme.Value.DARK -> darkTheme
		SVDarkTheme.Value.SYSTEM -> true
		SVDarkTheme.Value.SCHEDULE -> true
	}

	override fun getTitle(acc: SettingsAccessor) = if (darkTheme) "Dark-theme map style" else "Light-theme map style"

	/**
	 * The six fixed presets map one-to-one; `CUSTOM` wraps the stored definition string.
	 */
	fun getValue(acc: SettingsAccessor): MapStyle = when (preset.getValue(acc)) {
		SVStylePreset.Value.STANDARD -> MapStyle.STANDARD
		SVStylePreset.Value.SILVER -> MapStyle.SILVER
		SVStylePreset.Value.AUBERGINE -> MapStyle.AUBERGINE
		SVStylePreset.Value.DARK -> MapStyle.DARK
		SVStylePreset.Value.NIGHT -> MapStyle.NIGHT
		SVStylePreset.Value.RETRO -> MapStyle.RETRO
		SVStylePreset.Value.CUSTOM -> MapStyle.CUSTOM(definition.getValue(acc))
	}

	/**
	 * These are built with `this` while `SGStyle` is still initializing; `darkTheme` is already
	 * set because it is a constructor property.
	 */
	val preset = SVStylePreset(this)
	val definition = SVStyleDefinition(this)

	override fun getWidget(acc: SettingsAccessor) = CompositeWidget(
		listOf<SettingWidget>(
			preset.getWidget(acc),
			definition.getWidget(acc),
		)
	)
}
