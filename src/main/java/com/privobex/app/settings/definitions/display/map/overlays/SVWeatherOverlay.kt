/*
 * Weather overlay switch named wx, with legacy key isWeatherOverlayVisible and off by default; all
 * behavior comes from BaseSVOverlay.
 */
package com.privobex.app.settings.definitions.display.map.overlays

import app.settings.SettingsAccessor

class SVWeatherOverlay(parent: SGOverlays) : BaseSVOverlay(parent) {
    override val shortTitle: String get() = "weather"

    override val name get() = "wx"
    override val legacyKeys get() = listOf("isWeatherOverlayVisible")
    override val defaultValue get() = false
    override fun getTitle(acc: SettingsAccessor) = "Show weather overlay"
}
