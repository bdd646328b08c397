/*
 * Heat map overlay switch named heatmap, with legacy key isHeatmapOverlayVisible and on by
 * default; all behavior comes from BaseSVOverlay.
 */
package com.privobex.app.settings.definitions.display.map.overlays

import app.settings.SettingsAccessor

class SVHeatmapOverlay(parent: SGOverlays) : BaseSVOverlay(parent) {
    override val shortTitle: String get() = "heat map"

    override val name get() = "heatmap"
    override val legacyKeys get() = listOf("isHeatmapOverlayVisible")
    override val defaultValue get() = true
    override fun getTitle(acc: SettingsAccessor) = "Show heat map overlay"
}
