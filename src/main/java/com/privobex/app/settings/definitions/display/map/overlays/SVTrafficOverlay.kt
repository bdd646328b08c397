/*
 * Traffic overlay switch named traffic, with legacy key isTrafficOverlayVisible and off by
 * default; all behavior comes from BaseSVOverlay.
 */
package com.privobex.app.settings.definitions.display.map.overlays

import app.settings.SettingsAccessor

class SVTrafficOverlay(parent: SGOverlays) : BaseSVOverlay(parent) {
    override val shortTitle: String get() = "traffic"

    override val name get() = "traffic"
    override val legacyKeys get() = listOf("isTrafficOverlayVisible")
    override val defaultValue get() = false
    override fun getTitle(acc: SettingsAccessor) = "Show traffic overlay"
}
